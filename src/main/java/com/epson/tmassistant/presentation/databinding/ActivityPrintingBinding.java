/*
 * Wraps the activity_printing layout, binding its RelativeLayout root to one ProgressBar and three
 * TextViews. Either inflate overload ends in bind, which looks the four children up in a fixed
 * order and stops at the first missing one. A NullPointerException then gives that ID's resource
 * name, so only the earliest gap is reported even if several views are missing.
 */
package com.epson.tmassistant.presentation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.epson.tmassistant.presentation.R;

/**
 * Generated class from view binding for @layout/activity_printing.xml
 */
public final class ActivityPrintingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar CPPrgFinding;

  @NonNull
  public final TextView PRNLblPrinting;

  @NonNull
  public final TextView PRNLblWait;

  @NonNull
  public final TextView PRNLblWarning;

  /**
   * Private constructor; bind calls it only after all four lookups returned non-null views.
   */
  private ActivityPrintingBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar CPPrgFinding, @NonNull TextView PRNLblPrinting,
      @NonNull TextView PRNLblWait, @NonNull TextView PRNLblWarning) {
    this.rootView = rootView;
    this.CPPrgFinding = CPPrgFinding;
    this.PRNLblPrinting = PRNLblPrinting;
    this.PRNLblWait = PRNLblWait;
    this.PRNLblWarning = PRNLblWarning;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrintingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrintingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching. The branch below attaches instead, and needs a
    // non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.activity_printing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrintingBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so when the block is left early it holds the ID that
    // failed. For example, if PRN_Lbl_Wait is missing, CP_Prg_Finding and PRN_Lbl_Printing were
    // found and PRN_Lbl_Warning is never checked.
    missingId: {
      id = R.id.CP_Prg_Finding;
      ProgressBar CPPrgFinding = ViewBindings.findChildViewById(rootView, id);
      if (CPPrgFinding == null) {
        break missingId;
      }

      id = R.id.PRN_Lbl_Printing;
      TextView PRNLblPrinting = ViewBindings.findChildViewById(rootView, id);
      if (PRNLblPrinting == null) {
        break missingId;
      }

      id = R.id.PRN_Lbl_Wait;
      TextView PRNLblWait = ViewBindings.findChildViewById(rootView, id);
      if (PRNLblWait == null) {
        break missingId;
      }

      id = R.id.PRN_Lbl_Warning;
      TextView PRNLblWarning = ViewBindings.findChildViewById(rootView, id);
      if (PRNLblWarning == null) {
        break missingId;
      }

      return new ActivityPrintingBinding((RelativeLayout) rootView, CPPrgFinding, PRNLblPrinting,
          PRNLblWait, PRNLblWarning);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
