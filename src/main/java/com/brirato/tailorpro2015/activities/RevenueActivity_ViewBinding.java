/*
 * Binds the RecyclerView with id rvMonthsList into RevenueActivity.rvMonthsList, using the
 * window's decor view when no root view is given. unbind sets that field and the stored target to
 * null. A second unbind throws IllegalStateException because the target is already gone.
 */
package com.brirato.tailorpro2015.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirato.tailorpro2015.R;

public class RevenueActivity_ViewBinding implements Unbinder {
  private RevenueActivity target;

  public RevenueActivity_ViewBinding(RevenueActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RevenueActivity_ViewBinding(RevenueActivity target, View source) {
    this.target = target;

    target.rvMonthsList = Utils.findRequiredViewAsType(source, R.id.rvMonthsList, "field 'rvMonthsList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RevenueActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMonthsList = null;
  }
}
