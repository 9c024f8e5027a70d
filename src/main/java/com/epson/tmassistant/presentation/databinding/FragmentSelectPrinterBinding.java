/*
 * Wraps the fragment_select_printer layout: a LinearLayout root holding a Button, a TextView, a
 * ListView and a ProgressBar. bind resolves them in the order CP_Btn_ReFind, CP_Lbl_FindInfo,
 * CP_List_Printer, CP_Prg_Finding. It gives up at the first that is missing and reports its
 * resource name in a NullPointerException. The inflate overloads build the tree first, optionally
 * attaching it to a parent.
 */
package com.epson.tmassistant.presentation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.epson.tmassistant.presentation.R;

/**
 * Generated class from view binding for @layout/fragment_select_printer.xml
 */
public final class FragmentSelectPrinterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button CPBtnReFind;

  @NonNull
  public final TextView CPLblFindInfo;

  @NonNull
  public final ListView CPListPrinter;

  @NonNull
  public final ProgressBar CPPrgFinding;

  /**
   * Private; instances only come from bind once all four children were found.
   */
  private FragmentSelectPrinterBinding(@NonNull LinearLayout rootView,
      @NonNull Button CPBtnReFind, @NonNull TextView CPLblFindInfo,
      @NonNull ListView CPListPrinter, @NonNull ProgressBar CPPrgFinding) {
    this.rootView = rootView;
    this.CPBtnReFind = CPBtnReFind;
    this.CPLblFindInfo = CPLblFindInfo;
    this.CPListPrinter = CPListPrinter;
    this.CPPrgFinding = CPPrgFinding;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectPrinterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectPrinterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_select_printer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectPrinterBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before searching, so the exception names exactly the failed view.
    // For example, with CP_List_Printer absent, the first two are found, the fourth is never
    // searched and the message names CP_List_Printer.
    missingId: {
      id = R.id.CP_Btn_ReFind;
      Button CPBtnReFind = ViewBindings.findChildViewById(rootView, id);
      if (CPBtnReFind == null) {
        break missingId;
      }

      id = R.id.CP_Lbl_FindInfo;
      TextView CPLblFindInfo = ViewBindings.findChildViewById(rootView, id);
      if (CPLblFindInfo == null) {
        break missingId;
      }

      id = R.id.CP_List_Printer;
      // The returned view is cast to ListView by assignment. A different widget type under this ID
      // throws ClassCastException rather than being reported as missing.
      ListView CPListPrinter = ViewBindings.findChildViewById(rootView, id);
      if (CPListPrinter == null) {
        break missingId;
      }

      id = R.id.CP_Prg_Finding;
      ProgressBar CPPrgFinding = ViewBindings.findChildViewById(rootView, id);
      if (CPPrgFinding == null) {
        break missingId;
      }

      return new FragmentSelectPrinterBinding((LinearLayout) rootView, CPBtnReFind, CPLblFindInfo,
          CPListPrinter, CPPrgFinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
