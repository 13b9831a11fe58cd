// Stand-in for MPAndroidChart 3.0.x Description (see charts.BarChart).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
