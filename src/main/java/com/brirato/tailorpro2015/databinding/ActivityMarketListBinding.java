/*
 * Gives typed access to the views of one inflated market list screen: a floating button, a filter
 * row, the list, month and year spinners, a toolbar and an empty-state text. Each view is set once
 * by the constructor.
 */
package com.brirato.tailorpro2015.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class ActivityMarketListBinding extends ViewDataBinding {
  public final FloatingActionButton fab;

  public final LinearLayout layoutFilters;

  public final RecyclerView rvMarketList;

  public final Spinner spinnerMonth;

  public final Spinner spinnerYear;

  public final Toolbar toolbar;

  public final TextView tvEmpty;

  /**
   * The views come positionally in field order after the root. The two Spinner parameters share a
   * type, so a swapped argument would compile and put month in place of year.
   */
  protected ActivityMarketListBinding(View _root,
      FloatingActionButton fab,
      LinearLayout layoutFilters,
      RecyclerView rvMarketList,
      Spinner spinnerMonth,
      Spinner spinnerYear,
      Toolbar toolbar,
      TextView tvEmpty) {
    super(_root);
    this.fab = fab;
    this.layoutFilters = layoutFilters;
    this.rvMarketList = rvMarketList;
    this.spinnerMonth = spinnerMonth;
    this.spinnerYear = spinnerYear;
    this.toolbar = toolbar;
    this.tvEmpty = tvEmpty;
  }
}
