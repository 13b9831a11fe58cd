/*
 * Gives typed access to the views of one row layout: a confirm button, a delete button and cost,
 * date and item texts. The static inflate builds a binding for that row.
 */
package com.brirato.tailorpro2015.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brirato.tailorpro2015.R;

public abstract class LinearLayoutWithDeleteBinding extends ViewDataBinding {
  public final Button btnConfirmDelete;

  public final ImageButton btnDelete;

  public final TextView tvCost;

  public final TextView tvDate;

  public final TextView tvItem;

  /**
   * The root goes to the superclass, and the views follow in field order. Three TextView
   * parameters sit together, so an argument swap would compile.
   */
  protected LinearLayoutWithDeleteBinding(View _root,
      Button btnConfirmDelete,
      ImageButton btnDelete,
      TextView tvCost,
      TextView tvDate,
      TextView tvItem) {
    super(_root);
    this.btnConfirmDelete = btnConfirmDelete;
    this.btnDelete = btnDelete;
    this.tvCost = tvCost;
    this.tvDate = tvDate;
    this.tvItem = tvItem;
  }

  /**
   * Inflates R.layout.linear_layout_with_delete through DataBindingUtil. Passing a parent with
   * attachToRoot false gives the row the parent's layout params without adding it.
   */
  public static LinearLayoutWithDeleteBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.linear_layout_with_delete, root, attachToRoot);
  }
}
