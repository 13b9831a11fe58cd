/*
 * Fills and clears ViewCustomerDetailActivity's bound view fields by id. The one-argument
 * constructor searches the activity window's decor view, and the two-argument one searches any
 * given root and fails if an id is missing or has the wrong type. unbind nulls the fields once and
 * rejects a second call.
 */
package com.brirato.tailorpro2015.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirato.tailorpro2015.R;

public class ViewCustomerDetailActivity_ViewBinding implements Unbinder {
  private ViewCustomerDetailActivity target;

  public ViewCustomerDetailActivity_ViewBinding(ViewCustomerDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ViewCustomerDetailActivity_ViewBinding(ViewCustomerDetailActivity target, View source) {
    this.target = target;

    // Each lookup names its field in the message, so a missing or mismatched view reports which
    // field failed.
    target.actionEdit = Utils.findRequiredViewAsType(source, R.id.actionEdit, "field 'actionEdit'", ImageView.class);
    target.listCompleted = Utils.findRequiredViewAsType(source, R.id.listCompletedWork, "field 'listCompleted'", ListView.class);
    target.listClothesTaken = Utils.findRequiredViewAsType(source, R.id.listClothesTaken, "field 'listClothesTaken'", ListView.class);
    target.spinnerSortActiveOrder = Utils.findRequiredViewAsType(source, R.id.spinnerSortActiveOrder, "field 'spinnerSortActiveOrder'", Spinner.class);
    target.spinnerCompletedClothes = Utils.findRequiredViewAsType(source, R.id.spinnerCompletedClothes, "field 'spinnerCompletedClothes'", Spinner.class);
  }

  @Override
  public void unbind() {
    ViewCustomerDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind throw instead of clearing the fields again.
    this.target = null;

    target.actionEdit = null;
    target.listCompleted = null;
    target.listClothesTaken = null;
    target.spinnerSortActiveOrder = null;
    target.spinnerCompletedClothes = null;
  }
}
