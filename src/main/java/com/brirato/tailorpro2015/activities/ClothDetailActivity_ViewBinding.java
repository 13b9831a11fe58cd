/*
 * Links the activity's view fields to views in its layout and clears them again. The constructor
 * looks up each ID under a root view and fails when a required view is missing or has the wrong
 * type. unbind sets the same fields back to null and may run only once per binding.
 */
package com.brirato.tailorpro2015.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirato.tailorpro2015.R;

public class ClothDetailActivity_ViewBinding implements Unbinder {
  private ClothDetailActivity target;

  /**
   * Uses the window's decor view as the root, so it works only after setContentView has inflated
   * the layout.
   */
  public ClothDetailActivity_ViewBinding(ClothDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ClothDetailActivity_ViewBinding(ClothDetailActivity target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the view is missing or of
    // the wrong type.
    target.rvTasks = Utils.findRequiredViewAsType(source, R.id.rvTasks, "field 'rvTasks'", RecyclerView.class);
    target.rvMeasurements = Utils.findRequiredViewAsType(source, R.id.rvMeasurements, "field 'rvMeasurements'", RecyclerView.class);
    target.imgActionSelectImage = Utils.findRequiredViewAsType(source, R.id.img_add, "field 'imgActionSelectImage'", ImageView.class);
    target.rvImages = Utils.findRequiredViewAsType(source, R.id.rvImages, "field 'rvImages'", RecyclerView.class);
    target.tvDueDate = Utils.findRequiredViewAsType(source, R.id.tvDueDate, "field 'tvDueDate'", TextView.class);
    target.tvComments = Utils.findRequiredViewAsType(source, R.id.tvComments, "field 'tvComments'", TextView.class);
    target.tvAmountOwed = Utils.findRequiredViewAsType(source, R.id.tvAmountOwed, "field 'tvAmountOwed'", TextView.class);
    target.tvAmountDue = Utils.findRequiredViewAsType(source, R.id.tvAmountDue, "field 'tvAmountDue'", TextView.class);
    target.fullViewLayout = Utils.findRequiredView(source, R.id.fullViewLayout, "field 'fullViewLayout'");
    target.imgFullView = Utils.findRequiredViewAsType(source, R.id.imgFullView, "field 'imgFullView'", ImageView.class);
    target.imgCloseFullView = Utils.findRequiredViewAsType(source, R.id.imgCloseFullView, "field 'imgCloseFullView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ClothDetailActivity target = this.target;
    // A second unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first marks this binding as used before the fields are nulled.
    this.target = null;

    target.rvTasks = null;
    target.rvMeasurements = null;
    target.imgActionSelectImage = null;
    target.rvImages = null;
    target.tvDueDate = null;
    target.tvComments = null;
    target.tvAmountOwed = null;
    target.tvAmountDue = null;
    target.fullViewLayout = null;
    target.imgFullView = null;
    target.imgCloseFullView = null;
  }
}
