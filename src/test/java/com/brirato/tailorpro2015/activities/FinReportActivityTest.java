/*
 * Robolectric test of the finance report. It seeds yearly other-cost and revenue summaries and
 * jobs that carry production costs, then opens the report from the home screen. It checks the
 * totals as the month, cost-type and year spinners change, the bar chart entries, and the links to
 * the four detail screens. The expected figures are the sums of the seeded items per month and
 * year.
 */
package com.brirato.tailorpro2015.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.TestSupport;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.models.Cloth;
import com.brirato.tailorpro2015.models.ItemCostDate;
import com.brirato.tailorpro2015.models.YearlyFinanceSummary;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FinReportActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final int year = Calendar.getInstance().get(Calendar.YEAR);

    @Test
    public void reportTotalsTheMonthsAndChartsTheYear() throws Exception {
        TestSupport.startBackend();
        TestSupport.storeLicence("a@b.co", null, 0);
        // All month arguments are zero-based, so 2 is March. Other costs in March are 200 + 25 =
        // 225, and 80 falls in April.
        saveYear("other_costs", item(200, year, 2), item(25, year, 2), item(80, year, 3));
        saveYear("revenue", item(1000, year, 2), item(234.5, year, 2));
        // Production costs in March this year are 100 + 50.5 = 150.5; the 70 falls in last year,
        // and the 9 falls in April.
        saveJob(item(100, year, 2), item(50.5, year, 2), item(70, year - 1, 2));
        saveJob(item(9, year, 3));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tapping the report icon starts the report screen, which is built from the intent that
        // home started.
        home.onClick(home.findViewById(R.id.img_report));
        FinReportActivity report = Robolectric.buildActivity(FinReportActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TextView cost = report.findViewById(R.id.tvTotalCost);
        TextView revenue = report.findViewById(R.id.tvTotalRevenue);
        select(report, R.id.spinnerMonth, 2);
        // The March total cost is 225 + 150.5 = 375.50, and the revenue 1000 + 234.5 is formatted
        // with grouping as "1,234.50".
        assertEquals("375.50", cost.getText().toString());
        assertEquals("1,234.50", revenue.getText().toString());
        // Cost-type position 1 counts only other costs (225.00), and position 2 counts only
        // production costs (150.50).
        select(report, R.id.spinnerCost, 1);
        assertEquals("225.00", cost.getText().toString());
        select(report, R.id.spinnerCost, 2);
        assertEquals("150.50", cost.getText().toString());

        BarChart chart = report.findViewById(R.id.barChart);
        IBarDataSet costs = chart.getData().getDataSets().get(0), income = chart.getData().getDataSets().get(1);
        // Entry 2 of the cost set sits at x = 4 with 375.5, and entry 3 holds April's 80 + 9 = 89.
        // Income entry 2 sits at x = 5, and the axis labels x = 4 as "Mar".
        assertEquals(4f, costs.getEntryForIndex(2).getX(), 0);
        assertEquals(375.5f, costs.getEntryForIndex(2).getY(), 0.001);
        assertEquals(89f, costs.getEntryForIndex(3).getY(), 0.001);
        assertEquals(5f, income.getEntryForIndex(2).getX(), 0);
        assertEquals(1234.5f, income.getEntryForIndex(2).getY(), 0.001);
        assertEquals("Mar", chart.getXAxis().getValueFormatter().getFormattedValue(4, chart.getXAxis()));

        // Year position 1 is last year: the only cost is the job's 70, and no revenue was stored
        // for that year.
        select(report, R.id.spinnerYear, 1);
        assertEquals("70.00", cost.getText().toString());
        assertEquals("0.00", revenue.getText().toString());

        int[] links = {R.id.viewMarketList, R.id.viewRevenue, R.id.viewOtherCosts, R.id.viewProductionCost};
        Class<?>[] screens = {MarketListActivity.class, RevenueActivity.class, OtherCostsActivity.class,
                ProductionCostActivity.class};
        // Each link view is passed to showActivity, and it must start the screen at the same
        // index.
        for (int i = 0; i < links.length; i++) {
            report.showActivity(report.findViewById(links[i]));
            assertEquals(screens[i].getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static void select(FinReportActivity report, int spinnerId, int position) {
        ((Spinner) report.findViewById(spinnerId)).setSelection(position);
        TestSupport.settle();
    }

    private static ItemCostDate item(double cost, int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Sets the 10th day of the zero-based month at 12:00, so the item falls clearly inside
        // that month; seconds keep the current clock's value.
        calendar.set(year, month, 10, 12, 0);
        return new ItemCostDate("item", cost, calendar.getTimeInMillis());
    }

    /** Stores the items in their months of this year, as OtherCostsActivity and RevenueActivity do. */
    private void saveYear(String db, ItemCostDate... items) {
        // The empty months are set up before the items are indexed by Calendar.MONTH (0 to 11).
        // Every item is filed under the current year.
        YearlyFinanceSummary summary = new YearlyFinanceSummary(year);
        summary.initEmptyMonths(year);
        for (ItemCostDate item : items) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(item.getDate());
            summary.getMonths().get(calendar.get(Calendar.MONTH)).getFinanceItems().add(item);
        }
        summary.saveOrUpdate(context, db);
    }

    private void saveJob(ItemCostDate... costs) {
        // Each call saves one job for customer "c1", due now, whose production costs may fall in
        // different years.
        Cloth cloth = new Cloth(new ArrayList<>(Arrays.asList("Chest")));
        cloth.setCustomerID("c1");
        cloth.setStyleName("Kaftan");
        cloth.setDueDate(new Date());
        cloth.setProductionCosts(new ArrayList<>(Arrays.asList(costs)));
        cloth.saveOrUpdate(context, DatabaseHelper.getDatabase(context, "clothes"));
    }
}
