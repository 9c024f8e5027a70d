/*
 * Wraps the custom_titlebar layout, exposing its FrameLayout root and the TextView with ID
 * customTitlebar_title. Both inflate overloads pass the new tree to bind. bind throws a
 * NullPointerException carrying that ID's resource name if the TextView cannot be found under the
 * root.
 */
package com.epson.tmassistant.presentation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.epson.tmassistant.presentation.R;

/**
 * Generated class from view binding for @layout/custom_titlebar.xml
 */
public final class CustomTitlebarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Set only through the private constructor, which bind calls after a non-null lookup, so it is
   * never null.
   */
  @NonNull
  public final TextView customTitlebarTitle;

  private CustomTitlebarBinding(@NonNull FrameLayout rootView,
      @NonNull TextView customTitlebarTitle) {
    this.rootView = rootView;
    this.customTitlebarTitle = customTitlebarTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTitlebarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTitlebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. The root joins parent through addView only when attachToParent
    // is true, so parent must then be non-null.
    View root = inflater.inflate(R.layout.custom_titlebar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTitlebarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.customTitlebar_title;
      TextView customTitlebarTitle = ViewBindings.findChildViewById(rootView, id);
      if (customTitlebarTitle == null) {
        break missingId;
      }

      return new CustomTitlebarBinding((FrameLayout) rootView, customTitlebarTitle);
    }
    // Reached only when the lookup above returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
