// Stand-in for MPAndroidChart 3.0.x BarChart (com.github.mikephil.charting), which is not served
// here: a plain view that keeps the data and settings it is given and draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;

public class BarChart extends View {

    private BarData data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean fitBars;
    private boolean pinchZoom;
    private boolean doubleTapToZoomEnabled = true;
    // the last groupBars call: fromX, groupSpace, barSpace (null before any call)
    private float[] groupBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only stores the data; the library's setData also recomputes the chart and redraws it.
     */
    public void setData(BarData data) {
        this.data = data;
    }

    public BarData getData() {
        return data;
    }

    /**
     * Only records the arguments; the library's groupBars rewrites the x of the sets' entries, and
     * throws when no data is set.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        groupBars = new float[]{fromX, groupSpace, barSpace};
    }

    public float[] getGroupBars() {
        return groupBars;
    }

    public void setFitBars(boolean fitBars) {
        this.fitBars = fitBars;
    }

    public boolean isFitBars() {
        return fitBars;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return pinchZoom;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return doubleTapToZoomEnabled;
    }
}
