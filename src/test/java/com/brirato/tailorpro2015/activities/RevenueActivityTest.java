/*
 * Drives the revenue flow from start to finish. The finance report opens the month list for the
 * year, and a month row opens the detail screen for a result. Dated items are entered through the
 * date picker. The result handed back must then update the month's total and the stored yearly
 * summary. Each call to the add helper makes one picker choice, optionally enters one item, and
 * asserts which toast, if any, followed.
 */
package com.brirato.tailorpro2015.activities;

import static com.brirato.tailorpro2015.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.TestSupport;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.models.ItemCostDate;
import com.brirato.tailorpro2015.models.YearlyFinanceSummary;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RevenueActivityTest {

    @Test
    public void aMonthsDatedRevenueIsTotalledAndSavedIntoTheYear() throws Exception {
        TestSupport.startBackend();
        TestSupport.storeLicence("a@b.co", null, 0);
        FinReportActivity report = Robolectric.buildActivity(FinReportActivity.class).setup().get();
        report.showActivity(report.findViewById(R.id.viewRevenue));
        RevenueActivity revenue = Robolectric.buildActivity(RevenueActivity.class,
                shadowOf(report).getNextStartedActivity()).setup().get();
        RecyclerView months = revenue.findViewById(R.id.rvMonthsList);

        // Row 5 is June, which matches zero-based Calendar month 5 as passed to the picker below.
        // So the July date (month 6) is refused, and the two June items total 800 + 450.75 =
        // 1250.75.
        row(months, 5).performClick();
        IntentForResult started = shadowOf(revenue).getNextStartedActivityForResult();
        RevenueDetailActivity detail = Robolectric.buildActivity(RevenueDetailActivity.class,
                started.intent).setup().get();
        add(detail, "Suit", "800", 6, "Date must be within the selected month and year");
        add(detail, "Suit", "800", 5, null);
        add(detail, "Dress", "450.75", 5, null);
        detail.getSupportActionBar().getCustomView().findViewById(R.id.don).performClick();

        // receiveResult hands the detail screen's result code and intent back to the month list as
        // if its startActivityForResult had returned. The row assertions below depend on it.
        shadowOf(revenue).receiveResult(started.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("June", ((TextView) row(months, 5).findViewById(R.id.tvMain)).getText().toString());
        assertEquals("1250.75", ((TextView) row(months, 5).findViewById(R.id.tvSubtext)).getText().toString());
        ArrayList<ItemCostDate> stored = DatabaseHelper.getAllFromDatabase(RuntimeEnvironment.getApplication(),
                "revenue", YearlyFinanceSummary.class).get(0).getMonths().get(5).getFinanceItems();
        // Only the two accepted items are stored, and Dress, the later one, sits at index 0.
        assertEquals(2, stored.size());
        assertEquals("Dress", stored.get(0).getItem());
    }

    /** Picks the 5th of the month through the picker; if it is taken, adds the item. */
    private static void add(RevenueDetailActivity detail, String item, String cost, int month, String toast) {
        // Clearing the toast record makes getTextOfLatestToast return null when neither the picker
        // nor the add button raises one. Passing a null toast therefore asserts that nothing was
        // shown.
        ShadowToast.reset();
        detail.findViewById(R.id.txtDay).performClick();
        TestSupport.settle();
        ((DatePickerDialog) detail.getSupportFragmentManager().findFragmentByTag("datepicker"))
                .onDayOfMonthSelected(Calendar.getInstance().get(Calendar.YEAR), month, 5);
        TestSupport.settle();
        if (toast == null) {
            ((EditText) detail.findViewById(R.id.txtItem)).setText(item);
            ((EditText) detail.findViewById(R.id.txtCost)).setText(cost);
            detail.findViewById(R.id.btnAddItem).performClick();
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
