/*
 * Connects LicenseFragment's annotated view fields to its inflated layout. The constructor looks
 * up each view by id in the source view and assigns it to the fragment. unbind reverses this,
 * setting every field back to null. A binding can be cleared only once.
 */
package com.brirato.tailorpro2015.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirato.tailorpro2015.R;

public class LicenseFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is what marks these bindings as cleared.
   */
  private LicenseFragment target;

  @UiThread
  public LicenseFragment_ViewBinding(LicenseFragment target, View source) {
    this.target = target;

    // The required lookups fail with an exception naming the field if the layout lacks the id. The
    // typed variants also check that the view has the expected class.
    target.viewPaymentOptions = Utils.findRequiredView(source, R.id.viewPaymentOptions, "field 'viewPaymentOptions'");
    target.viewDateError = Utils.findRequiredView(source, R.id.viewDateError, "field 'viewDateError'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.btnPayOnline = Utils.findRequiredViewAsType(source, R.id.btnPayOnline, "field 'btnPayOnline'", Button.class);
    target.btnPlaystore = Utils.findRequiredViewAsType(source, R.id.btnPlaystore, "field 'btnPlaystore'", Button.class);
    target.btnEnterCode = Utils.findRequiredViewAsType(source, R.id.btnEnterCode, "field 'btnEnterCode'", Button.class);
    target.btnRefreshLicense = Utils.findRequiredViewAsType(source, R.id.btnRefreshLicense, "field 'btnRefreshLicense'", Button.class);
    target.btnRecheck = Utils.findRequiredViewAsType(source, R.id.btnRecheck, "field 'btnRecheck'", Button.class);
    target.tvLicenseSummary = Utils.findRequiredViewAsType(source, R.id.tvLicenseSummary, "field 'tvLicenseSummary'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LicenseFragment target = this.target;
    // A second call to unbind fails here instead of clearing fields that may already belong to a
    // new binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references keeps the fragment from holding views that are no longer in use.
    target.viewPaymentOptions = null;
    target.viewDateError = null;
    target.progressBar = null;
    target.btnPayOnline = null;
    target.btnPlaystore = null;
    target.btnEnterCode = null;
    target.btnRefreshLicense = null;
    target.btnRecheck = null;
    target.tvLicenseSummary = null;
  }
}
