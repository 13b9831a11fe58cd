/*
 * Gives typed access to the views of one inflated production cost detail screen: an add button,
 * the item list, a total text, a day text and two edit fields. Each view is set once by the
 * constructor.
 */
package com.brirato.tailorpro2015.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ActivityProductionCostDetailBinding extends ViewDataBinding {
  public final ImageButton btnAddItem;

  public final RecyclerView rvMarketListItems;

  public final TextView tvTotal;

  public final EditText txtCost;

  public final TextView txtDay;

  public final EditText txtItem;

  /**
   * Views follow the root in field order. tvTotal and txtDay are both TextView parameters, so
   * swapping them would compile but bind the wrong view.
   */
  protected ActivityProductionCostDetailBinding(View _root,
      ImageButton btnAddItem,
      RecyclerView rvMarketListItems,
      TextView tvTotal,
      EditText txtCost,
      TextView txtDay,
      EditText txtItem) {
    super(_root);
    this.btnAddItem = btnAddItem;
    this.rvMarketListItems = rvMarketListItems;
    this.tvTotal = tvTotal;
    this.txtCost = txtCost;
    this.txtDay = txtDay;
    this.txtItem = txtItem;
  }
}
