/*
 * Wraps the activity_main layout: a LinearLayout root holding a ListView with ID main_list_menu.
 * Inflating and binding are separate, so an existing view tree can also be wrapped through bind
 * alone. Either path throws a NullPointerException naming main_list_menu if that ListView is
 * absent.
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
 * Generated class from view binding for @layout/activity_main.xml
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView mainListMenu;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull ListView mainListMenu) {
    this.rootView = rootView;
    this.mainListMenu = mainListMenu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. The root is attached by the explicit
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a null lookup jumps to the error path after it instead of returning.
    missingId: {
      id = R.id.main_list_menu;
      ListView mainListMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainListMenu == null) {
        break missingId;
      }

      return new ActivityMainBinding((LinearLayout) rootView, mainListMenu);
    }
    // getResourceName turns the int ID into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
