// Stand-in for MPAndroidChart 3.0.x IBarDataSet (see charts.BarChart): a read view of one bar set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {
    String getLabel();

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    int getColor();

    boolean isHighlightEnabled();
}
