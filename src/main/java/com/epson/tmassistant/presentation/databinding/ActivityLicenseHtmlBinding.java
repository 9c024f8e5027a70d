/*
 * Wraps the activity_license_html layout, exposing its LinearLayout root and the single WebView
 * inside it. inflate creates the views and bind confirms the WebView is present. When it is not,
 * bind throws a NullPointerException with that ID's resource name.
 */
package com.epson.tmassistant.presentation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.epson.tmassistant.presentation.R;

/**
 * Generated class from view binding for @layout/activity_license_html.xml
 */
public final class ActivityLicenseHtmlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView lisenceEpsonHtml;

  private ActivityLicenseHtmlBinding(@NonNull LinearLayout rootView,
      @NonNull WebView lisenceEpsonHtml) {
    this.rootView = rootView;
    this.lisenceEpsonHtml = lisenceEpsonHtml;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLicenseHtmlBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates without a parent, so the root gets no parent-derived
    // layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLicenseHtmlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout parameters come from parent when one is given. The root is added to parent
    // separately, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_license_html, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLicenseHtmlBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.lisence_epson_html;
      WebView lisenceEpsonHtml = ViewBindings.findChildViewById(rootView, id);
      if (lisenceEpsonHtml == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout.
      return new ActivityLicenseHtmlBinding((LinearLayout) rootView, lisenceEpsonHtml);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
