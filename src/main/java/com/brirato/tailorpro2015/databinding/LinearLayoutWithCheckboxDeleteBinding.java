/*
 * Gives typed access to the views of one row layout: a confirm button, a delete button, a check
 * box and item, quantity and cost texts. The static inflate builds a binding for that row.
 */
package com.brirato.tailorpro2015.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brirato.tailorpro2015.R;

public abstract class LinearLayoutWithCheckboxDeleteBinding extends ViewDataBinding {
  public final Button btnConfirmDelete;

  public final ImageButton btnDelete;

  public final CheckBox checkBox;

  public final TextView tvCost;

  public final TextView tvItem;

  public final TextView tvQuantity;

  /**
   * Views follow the root in field order. The three TextView parameters are interchangeable to the
   * compiler, so their order must be kept by hand.
   */
  protected LinearLayoutWithCheckboxDeleteBinding(View _root,
      Button btnConfirmDelete,
      ImageButton btnDelete,
      CheckBox checkBox,
      TextView tvCost,
      TextView tvItem,
      TextView tvQuantity) {
    super(_root);
    this.btnConfirmDelete = btnConfirmDelete;
    this.btnDelete = btnDelete;
    this.checkBox = checkBox;
    this.tvCost = tvCost;
    this.tvItem = tvItem;
    this.tvQuantity = tvQuantity;
  }

  /**
   * Inflates R.layout.linear_layout_with_checkbox_delete through DataBindingUtil. attachToRoot
   * keeps its LayoutInflater meaning: with a parent and false, the row takes the parent's layout
   * params without being added to it.
   */
  public static LinearLayoutWithCheckboxDeleteBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.linear_layout_with_checkbox_delete, root, attachToRoot);
  }
}
