/*
 * Fills the five annotated view fields of ClothEditActivity by id and clears them again. The
 * constructor looks each view up under a root view and casts it, and the field description goes
 * into the error if a view is missing. unbind sets every field to null and can run only once.
 */
package com.brirato.tailorpro2015.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirato.tailorpro2015.R;

public class ClothEditActivity_ViewBinding implements Unbinder {
  private ClothEditActivity target;

  @UiThread
  public ClothEditActivity_ViewBinding(ClothEditActivity target) {
    // Uses the window's decor view as the root, so every content view can be found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClothEditActivity_ViewBinding(ClothEditActivity target, View source) {
    this.target = target;

    target.txtAmountDue = Utils.findRequiredViewAsType(source, R.id.txtAmountDue, "field 'txtAmountDue'", EditText.class);
    target.txtAmountOwed = Utils.findRequiredViewAsType(source, R.id.txtAmountOwed, "field 'txtAmountOwed'", EditText.class);
    target.tvDueDate = Utils.findRequiredViewAsType(source, R.id.tvDueDate, "field 'tvDueDate'", TextView.class);
    target.txtComments = Utils.findRequiredViewAsType(source, R.id.txtComments, "field 'txtComments'", EditText.class);
    target.btnSetDueDate = Utils.findRequiredViewAsType(source, R.id.btnSetDueDate, "field 'btnSetDueDate'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClothEditActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtAmountDue = null;
    target.txtAmountOwed = null;
    target.tvDueDate = null;
    target.txtComments = null;
    target.btnSetDueDate = null;
  }
}
