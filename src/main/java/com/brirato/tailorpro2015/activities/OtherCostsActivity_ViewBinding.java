/*
 * Connects OtherCostsActivity's rvMonthsList field to the view with id rvMonthsList in the
 * window's decor view, failing if it is absent or not a RecyclerView. unbind clears the field, and
 * calling unbind a second time throws IllegalStateException.
 */
package com.brirato.tailorpro2015.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirato.tailorpro2015.R;

public class OtherCostsActivity_ViewBinding implements Unbinder {
  private OtherCostsActivity target;

  public OtherCostsActivity_ViewBinding(OtherCostsActivity target) {
    // With only the activity given, the window's decor view is searched as the root.
    this(target, target.getWindow().getDecorView());
  }

  public OtherCostsActivity_ViewBinding(OtherCostsActivity target, View source) {
    this.target = target;

    target.rvMonthsList = Utils.findRequiredViewAsType(source, R.id.rvMonthsList, "field 'rvMonthsList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OtherCostsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMonthsList = null;
  }
}
