/*
 * Wraps the home_top layout, whose RelativeLayout root holds two TextViews, an ImageView and a
 * nested RelativeLayout. bind looks the four up in field order and fails on the first that is
 * absent with a NullPointerException naming its resource, so any returned instance holds all four.
 * The inflate overloads build the tree and hand it to bind, optionally adding it to a parent.
 */
package com.epson.tmassistant.presentation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.epson.tmassistant.presentation.R;

/**
 * Generated class from view binding for @layout/home_top.xml
 */
public final class HomeTopBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView homePrinterName;

  @NonNull
  public final ImageView homePrinterNext;

  @NonNull
  public final TextView homePrinterStatus;

  /**
   * A RelativeLayout inside the root RelativeLayout, kept separate from rootView, which getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout homeSelectPrinterDetail;

  private HomeTopBinding(@NonNull RelativeLayout rootView, @NonNull TextView homePrinterName,
      @NonNull ImageView homePrinterNext, @NonNull TextView homePrinterStatus,
      @NonNull RelativeLayout homeSelectPrinterDetail) {
    this.rootView = rootView;
    this.homePrinterName = homePrinterName;
    this.homePrinterNext = homePrinterNext;
    this.homePrinterStatus = homePrinterStatus;
    this.homeSelectPrinterDetail = homeSelectPrinterDetail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeTopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With false, the inflater returns the layout's own root instead of the parent, so bind always
    // receives and casts the inflated root.
    View root = inflater.inflate(R.layout.home_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeTopBinding bind(@NonNull View rootView) {
    int id;
    // If home_printer_status is missing, the first two lookups succeed and id equals
    // home_printer_status. The break then skips the fourth lookup and the error reports that ID.
    missingId: {
      id = R.id.home_printer_name;
      TextView homePrinterName = ViewBindings.findChildViewById(rootView, id);
      if (homePrinterName == null) {
        break missingId;
      }

      id = R.id.home_printer_next;
      ImageView homePrinterNext = ViewBindings.findChildViewById(rootView, id);
      if (homePrinterNext == null) {
        break missingId;
      }

      id = R.id.home_printer_status;
      TextView homePrinterStatus = ViewBindings.findChildViewById(rootView, id);
      if (homePrinterStatus == null) {
        break missingId;
      }

      id = R.id.home_select_printer_detail;
      RelativeLayout homeSelectPrinterDetail = ViewBindings.findChildViewById(rootView, id);
      if (homeSelectPrinterDetail == null) {
        break missingId;
      }

      return new HomeTopBinding((RelativeLayout) rootView, homePrinterName, homePrinterNext,
          homePrinterStatus, homeSelectPrinterDetail);
    }
    // The message uses the failed ID's resource name, so it shows which layout entry is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
