// Stand-in for MPAndroidChart 3.0.x BarData (see charts.BarChart): the bar sets of a chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Arrays;
import java.util.List;

public class BarData {

    private final List<IBarDataSet> dataSets;
    private boolean drawValues = true;

    public BarData(IBarDataSet... dataSets) {
        // The list is fixed-size and backed by the given array, unlike the library's own growable
        // copy.
        this.dataSets = Arrays.asList(dataSets);
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValues() {
        return drawValues;
    }
}
