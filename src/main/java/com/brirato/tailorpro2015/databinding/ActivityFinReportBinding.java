/*
 * Gives typed access to the views of one inflated finance report layout: a bar chart, three
 * spinners and two total texts. Each view is set once by the constructor.
 */
package com.brirato.tailorpro2015.databinding;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.github.mikephil.charting.charts.BarChart;

public abstract class ActivityFinReportBinding extends ViewDataBinding {
  public final BarChart barChart;

  public final Spinner spinnerCost;

  public final Spinner spinnerMonth;

  public final Spinner spinnerYear;

  public final TextView tvTotalCost;

  public final TextView tvTotalRevenue;

  /**
   * Takes the root first and passes it to the superclass. The views follow positionally in field
   * order, so swapping two spinners here would compile and quietly bind the wrong view.
   */
  protected ActivityFinReportBinding(View _root,
      BarChart barChart,
      Spinner spinnerCost,
      Spinner spinnerMonth,
      Spinner spinnerYear,
      TextView tvTotalCost,
      TextView tvTotalRevenue) {
    super(_root);
    this.barChart = barChart;
    this.spinnerCost = spinnerCost;
    this.spinnerMonth = spinnerMonth;
    this.spinnerYear = spinnerYear;
    this.tvTotalCost = tvTotalCost;
    this.tvTotalRevenue = tvTotalRevenue;
  }
}
