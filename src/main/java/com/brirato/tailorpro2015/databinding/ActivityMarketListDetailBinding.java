/*
 * Gives typed access to the views of one inflated market list detail screen: an add button, the
 * item list, date and total texts, and four edit fields. Each view is set once by the constructor.
 */
package com.brirato.tailorpro2015.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ActivityMarketListDetailBinding extends ViewDataBinding {
  public final ImageButton btnAddItem;

  public final RecyclerView rvMarketListItems;

  public final TextView tvDate;

  public final TextView tvTotal;

  public final EditText txtCost;

  public final EditText txtItem;

  public final EditText txtQuantity;

  public final EditText txtTitle;

  /**
   * After the root, views come in field order. Four EditText parameters are adjacent, so passing
   * cost where quantity belongs would compile and bind the wrong field.
   */
  protected ActivityMarketListDetailBinding(View _root,
      ImageButton btnAddItem,
      RecyclerView rvMarketListItems,
      TextView tvDate,
      TextView tvTotal,
      EditText txtCost,
      EditText txtItem,
      EditText txtQuantity,
      EditText txtTitle) {
    super(_root);
    this.btnAddItem = btnAddItem;
    this.rvMarketListItems = rvMarketListItems;
    this.tvDate = tvDate;
    this.tvTotal = tvTotal;
    this.txtCost = txtCost;
    this.txtItem = txtItem;
    this.txtQuantity = txtQuantity;
    this.txtTitle = txtTitle;
  }
}
