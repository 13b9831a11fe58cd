/*
 * Builds a yearly finance report. On each resume, loadDataForSelectedYear reads the clothes,
 * other-cost and revenue databases and totals them into three twelve-slot lists indexed by
 * zero-based month. loadDataForSelectedMonth then writes the selected month's cost and revenue
 * figures, and populateBarChart draws every month as a cost/revenue bar pair. These three lists
 * are the only state the methods share, so the month and cost spinners just re-read them, while a
 * year change rebuilds them. showActivity opens the screens where each kind of entry is managed.
 */
package com.brirato.tailorpro2015.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.databinding.DataBindingUtil;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015._themes.AppThemeActivity;
import com.brirato.tailorpro2015.databinding.ActivityFinReportBinding;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.models.Cloth;
import com.brirato.tailorpro2015.models.ItemCostDate;
import com.brirato.tailorpro2015.models.MonthlyFinanceSummary;
import com.brirato.tailorpro2015.models.YearlyFinanceSummary;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FinReportActivity extends AppThemeActivity {

    ActivityFinReportBinding binding;
    /**
     * Monthly totals for the selected year, each with 12 slots where index 0 is the first month.
     * loadDataForSelectedYear replaces them wholesale, and the other two methods only read them,
     * so it must have run before either is called.
     */
    ArrayList<Double> totalProductionCosts, totalOtherCosts, totalRevenue;

    /**
     * Theme colours resolved once in onCreate: the accent colour for revenue bars, the mild text
     * colour for cost bars and the dark text colour for the legend and axis labels.
     */
    int primaryColor, textColor, secondaryColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_fin_report);

        // One TypedValue is reused for all three lookups; each resolveAttribute call overwrites
        // it, so its data is copied out right after each call.
        TypedValue typedValue = new TypedValue();

        getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
        primaryColor = typedValue.data;

        getTheme().resolveAttribute(R.attr.darkTextColor, typedValue, true);
        textColor = typedValue.data;

        getTheme().resolveAttribute(R.attr.mildTextColor, typedValue, true);
        secondaryColor = typedValue.data;

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        ArrayList<String> years = new ArrayList<>();

        //populate the last 5 years into the year spinner
        for (int i = 0; i < 5; i++) {
            years.add(String.valueOf(year - i));
        }

        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                years);

        binding.spinnerYear.setAdapter(yearAdapter);
        // Position 0 holds the current year, because the list runs from the current year back four
        // years.
        binding.spinnerYear.setSelection(0);

        // Calendar.MONTH is zero-based, matching the month spinner's positions, so this preselects
        // the current month; that same position later indexes the monthly lists.
        binding.spinnerMonth.setSelection(calendar.get(Calendar.MONTH));


        // A new year needs the monthly lists rebuilt from the databases, while the cost and month
        // spinners below only re-read lists already computed.
        binding.spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadDataForSelectedYear();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        binding.spinnerCost.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadDataForSelectedMonth();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        binding.spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadDataForSelectedMonth();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up entries added or changed in the screens opened
        // through showActivity.
        loadDataForSelectedYear();
    }

    /*
     * Loads production costs, other costs and revenue for a selected year, adds them up for each month
     * and fills into an ArrayList of double with 12 elements, one for each month
     */
    void loadDataForSelectedYear() {
        // Fresh lists are filled with 0.0 so that every month has a slot for set to replace, and
        // months without entries report zero.
        totalProductionCosts = new ArrayList<>(12);
        totalOtherCosts = new ArrayList<>(12);
        totalRevenue = new ArrayList<>(12);

        for (int i = 0; i < 12; i++) {
            totalOtherCosts.add(0.0);
            totalProductionCosts.add(0.0);
            totalRevenue.add(0.0);
        }

        // Years are compared as strings, so a dated cost matches only when String.valueOf of its
        // year equals the spinner text.
        String selectedYear = binding.spinnerYear.getSelectedItem().toString();
        ArrayList<Cloth> clothes = DatabaseHelper.getAllFromDatabase(getApplicationContext(), "clothes", Cloth.class);

        if (clothes != null) {
            for (Cloth cloth : clothes) {
                if (cloth.getProductionCosts() != null && cloth.getProductionCosts().size() > 0) {
                    // Production costs belong to individual clothes with their own timestamps, so
                    // each one is bucketed by the year and month of its own date.
                    for (ItemCostDate costDate : cloth.getProductionCosts()) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(costDate.getDate());
                        String year = String.valueOf(calendar.get(Calendar.YEAR));
                        if (selectedYear.equals(year)) {
                            int month = calendar.get(Calendar.MONTH);
                            // Adding instead of setting lets costs from many clothes accumulate;
                            // for example, 120.5 and 79.5 both dated in March leave 200.0 at index
                            // 2.
                            totalProductionCosts.set(month, totalProductionCosts.get(month) + costDate.getCost());
                        }
                    }
                }
            }
        }


        //get other costs items from db and total them for each month
        ArrayList<YearlyFinanceSummary> otherCosts = DatabaseHelper.getAllFromDatabase(getApplicationContext(),
                "other_costs", YearlyFinanceSummary.class);
        if (otherCosts != null) {
            for (YearlyFinanceSummary summary : otherCosts) {
                // Other costs are stored already grouped by year and month name, so only the
                // summary for the matching year is read.
                if (selectedYear.equals(String.valueOf(summary.getYear()))) {
                    ArrayList<MonthlyFinanceSummary> monthlyFinanceSummaries = summary.getMonths();
                    for (MonthlyFinanceSummary monthlyFinanceSummary : monthlyFinanceSummaries) {
                        double totalOtherCostsMonthly = 0;
                        for (ItemCostDate itemCostDate : monthlyFinanceSummary.getFinanceItems()) {
                            totalOtherCostsMonthly += itemCostDate.getCost();
                        }
                        // A month name is turned back into a zero-based index through its position
                        // in monthNames.
                        int month = YearlyFinanceSummary.monthNames.indexOf(monthlyFinanceSummary.getMonth());
                        // set replaces the slot, so each monthly summary's items are summed
                        // locally first; if a later summary names the same month, its total is
                        // what remains.
                        totalOtherCosts.set(month, totalOtherCostsMonthly);
                    }
                    // Stops at the first summary for the selected year, so any further summary for
                    // that year is ignored.
                    break;
                }
            }

        }

        //get revenue items from db and total them for each month
        ArrayList<YearlyFinanceSummary> revenue = DatabaseHelper.getAllFromDatabase(getApplicationContext(),
                "revenue", YearlyFinanceSummary.class);
        if (revenue != null) {
            for (YearlyFinanceSummary summary : revenue) {
                if (selectedYear.equals(String.valueOf(summary.getYear()))) {
                    ArrayList<MonthlyFinanceSummary> monthlyFinanceSummaries = summary.getMonths();
                    for (MonthlyFinanceSummary monthlyFinanceSummary : monthlyFinanceSummaries) {
                        double totalRevenueMonthly = 0;
                        for (ItemCostDate itemCostDate : monthlyFinanceSummary.getFinanceItems()) {
                            totalRevenueMonthly += itemCostDate.getCost();
                        }
                        int month = YearlyFinanceSummary.monthNames.indexOf(monthlyFinanceSummary.getMonth());
                        // Uses the same grouping and summing as other costs, applied to revenue
                        // items.
                        totalRevenue.set(month, totalRevenueMonthly);
                    }

                    break;
                }
            }

        }
        loadDataForSelectedMonth();
        populateBarChart();

    }

    /*
     * Shows the total cost of the selected cost type and the total revenue for the selected month
     * */

    void loadDataForSelectedMonth() {

        // The month position is used directly as the list index, which relies on the month spinner
        // listing twelve months in calendar order.
        int selectedMonth = binding.spinnerMonth.getSelectedItemPosition();
        int selectedCost = binding.spinnerCost.getSelectedItemPosition();

        // Position 1 shows only other costs, position 2 only production costs, and 0 or any other
        // position shows their sum.
        switch (selectedCost) {
            default:
                // The %1$,.2f format groups thousands and keeps two decimals, so 1234.5 appears as
                // 1,234.50 under a locale with comma grouping.
                binding.tvTotalCost.setText(String.format("%1$,.2f", totalProductionCosts.get(selectedMonth) + totalOtherCosts.get(selectedMonth)));
                break;
            case 1:
                binding.tvTotalCost.setText(String.format("%1$,.2f", totalOtherCosts.get(selectedMonth)));
                break;
            case 2:
                binding.tvTotalCost.setText(String.format("%1$,.2f", totalProductionCosts.get(selectedMonth)));
                break;
        }
        binding.tvTotalRevenue.setText(String.format("%1$,.2f", totalRevenue.get(selectedMonth)));

    }

    /*
     * Populates a BarChart using the monthly totals of the selected year
     * X axis has months and Y axis has total costs for each month
     * 2 types of bars are shown, one for costs and one for revenue
     */
    void populateBarChart() {

        List<BarEntry> costEntries = new ArrayList<>();
        List<BarEntry> revenueEntries = new ArrayList<>();


        // Months are laid out in pairs: month i/2 gets a cost bar at even x i and a revenue bar at
        // x i+1, so March (index 2) uses x 4 and 5. The cost bar always sums both cost types,
        // whatever the cost spinner shows.
        for (int i = 0; i < 24; i += 2) {
            int index = i / 2;
            costEntries.add(new BarEntry(i, (totalOtherCosts.get(index)).floatValue() + (totalProductionCosts.get(index)).floatValue()));
            revenueEntries.add(new BarEntry(i + 1, totalRevenue.get(index).floatValue()));
        }

        BarDataSet costsSet = new BarDataSet(costEntries, "Cost");
        costsSet.setColor(secondaryColor);
        costsSet.setHighlightEnabled(false);

        BarDataSet revenueSet = new BarDataSet(revenueEntries, "Revenue");
        revenueSet.setColor(primaryColor);
        revenueSet.setHighlightEnabled(false);

        BarData barData = new BarData(costsSet, revenueSet);
        barData.setDrawValues(false);
        binding.barChart.setData(barData);
        // Places the two data sets side by side for each entry, starting at x 0, with 0.2 of space
        // between groups and none between a group's two bars.
        binding.barChart.groupBars(0, 0.2f, 0f);
        binding.barChart.setFitBars(true);
        Description description = binding.barChart.getDescription();
        description.setEnabled(false);

        Legend legend = binding.barChart.getLegend();
        legend.setTextColor(textColor);


        //setup configuration for bar chart
        XAxis xAxis = binding.barChart.getXAxis();
        xAxis.setCenterAxisLabels(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(textColor);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The axis spans 0 to 23, and 24 forced labels put one label at each integer position,
        // matching the 24 cost and revenue slots.
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(23);
        xAxis.setTextSize(8f);
        xAxis.setLabelCount(24, true);

        // Only even positions get a label: value 4 gives index 2 and the first three letters of
        // the third month name. Odd values get an empty label, and a value outside monthNames
        // prints as the raw number.
        xAxis.setValueFormatter((value, axis) -> {

            if (value % 2 > 0) {
                return "";
            }

            int index = (int) (value / 2);

            if (index < 0 || YearlyFinanceSummary.monthNames.size() <= index) {
                return String.valueOf(value);
            }

            return YearlyFinanceSummary.monthNames.get(index).substring(0, 3);
        });


        YAxis rightAxis = binding.barChart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis leftAxis = binding.barChart.getAxisLeft();
        leftAxis.setAxisMinimum(0);
        leftAxis.setTextColor(textColor);

        //disable zoom
        binding.barChart.setPinchZoom(false);
        binding.barChart.setDoubleTapToZoomEnabled(false);
        binding.barChart.invalidate();
    }

    /**
     * Chooses the management screen from the clicked view's id; an id not listed does nothing.
     */
    public void showActivity(View v) {
        switch (v.getId()) {
            case R.id.viewMarketList:
                startActivity(MarketListActivity.class);
                break;
            case R.id.viewRevenue:
                startActivity(RevenueActivity.class);
                break;
            case R.id.viewOtherCosts:
                startActivity(OtherCostsActivity.class);
                break;
            case R.id.viewProductionCost:
                startActivity(ProductionCostActivity.class);
        }

    }

    /**
     * Overload that wraps a class in an explicit Intent for this activity.
     */
    void startActivity(Class cls) {
        startActivity(new Intent(this, cls));
    }
}
