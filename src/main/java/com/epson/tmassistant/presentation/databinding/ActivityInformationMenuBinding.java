/*
 * Wraps the activity_information_menu layout, giving callers typed access to its root LinearLayout
 * and two ListViews. Both inflate overloads end in bind. bind looks up each child in turn and
 * throws a NullPointerException naming the first missing ID, so a returned instance never holds a
 * null view.
 */
package com.epson.tmassistant.presentation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.epson.tmassistant.presentation.R;

/**
 * Generated class from view binding for @layout/activity_information_menu.xml
 */
public final class ActivityInformationMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView informationListMenu;

  @NonNull
  public final ListView versionList;

  private ActivityInformationMenuBinding(@NonNull LinearLayout rootView,
      @NonNull ListView informationListMenu, @NonNull ListView versionList) {
    this.rootView = rootView;
    this.informationListMenu = informationListMenu;
    this.versionList = versionList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInformationMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInformationMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than the parent, which
    // bind needs. Attachment happens below only on request, and a true flag with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.activity_information_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInformationMenuBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks out of this block with id still holding that view's ID. If
    // information_list_menu is missing, version_list is never searched.
    missingId: {
      id = R.id.information_list_menu;
      ListView informationListMenu = ViewBindings.findChildViewById(rootView, id);
      if (informationListMenu == null) {
        break missingId;
      }

      id = R.id.version_list;
      ListView versionList = ViewBindings.findChildViewById(rootView, id);
      if (versionList == null) {
        break missingId;
      }

      return new ActivityInformationMenuBinding((LinearLayout) rootView, informationListMenu,
          versionList);
    }
    // Reached only after a failed lookup; the numeric ID becomes its resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
