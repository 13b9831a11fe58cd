/*
 * A Robolectric test of the other costs screens. It stores the current year's summary under
 * "other_costs" with a 40 Rent cost in January, opens the months list from the finance report and
 * opens March's detail for a result. Every add runs through the date picker and the form's checks.
 * The finished detail's result is fed back by hand before the stored year is read again. The add
 * helper tells a picker rejection from a form error by whether a toast appeared after the picker.
 */
package com.brirato.tailorpro2015.activities;

import static com.brirato.tailorpro2015.TestSupport.row;
import static com.brirato.tailorpro2015.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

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
public class OtherCostsActivityTest {

    @Test
    public void aMonthsDatedCostsAreCheckedTotalledAndSavedIntoTheYear() throws Exception {
        TestSupport.startBackend();
        TestSupport.storeLicence("a@b.co", null, 0);
        Context context = RuntimeEnvironment.getApplication();
        YearlyFinanceSummary stored = new YearlyFinanceSummary(Calendar.getInstance().get(Calendar.YEAR));
        // The months must be created before month 0 can take an item.
        stored.initEmptyMonths(stored.getYear());
        // Rent costs 40, with a date of 0.
        stored.getMonths().get(0).getFinanceItems().add(new ItemCostDate("Rent", 40, 0));
        stored.saveOrUpdate(context, "other_costs");

        FinReportActivity report = Robolectric.buildActivity(FinReportActivity.class).setup().get();
        report.showActivity(report.findViewById(R.id.viewOtherCosts));
        OtherCostsActivity costs = Robolectric.buildActivity(OtherCostsActivity.class,
                shadowOf(report).getNextStartedActivity()).setup().get();
        RecyclerView months = costs.findViewById(R.id.rvMonthsList);
        // January's sum shows as "40.0", plain double text, while the detail total below uses two
        // decimals.
        assertEquals("40.0", text(row(months, 0), R.id.tvSubtext));
        // Row 2 is March, as months are indexed from zero.
        assertEquals("March", text(row(months, 2), R.id.tvMain));

        row(months, 2).performClick();
        IntentForResult started = shadowOf(costs).getNextStartedActivityForResult();
        OtherCostDetailActivity detail = Robolectric.buildActivity(OtherCostDetailActivity.class,
                started.intent).setup().get();
        add(detail, "", "5", -1, "Enter item name please");
        add(detail, "Power", "", -1, "Enter a cost please");
        // Month -1 skips the picker, so the form is submitted with no date.
        add(detail, "Power", "5", -1, "Select a date please");
        // Calendar month 3 is April, and the 5th of April lies outside March. The picker rejects
        // it, so the form is never sent.
        add(detail, "Power", "5", 3, "Date must be within the selected month and year");
        add(detail, "Power", "5x", 2, "Cost must be a number");
        add(detail, "Power", "150", 2, null);
        add(detail, "Water", "75.25", 2, null);
        add(detail, "Gas", "1000", 2, null);
        // Row 0 holds the latest item, Gas at 1000; deleting it leaves 150 + 75.25 = 225.25.
        View gas = row(detail.findViewById(R.id.rvMarketListItems), 0);
        gas.findViewById(R.id.btnDelete).performClick();
        gas.findViewById(R.id.btnConfirmDelete).performClick();
        assertEquals("225.25", text(detail.getWindow().getDecorView(), R.id.tvTotal));
        // Done finishes the detail with a result code and intent.
        detail.getSupportActionBar().getCustomView().findViewById(R.id.don).performClick();

        // receiveResult hands that result to the months screen's onActivityResult, as returning
        // from the detail would.
        shadowOf(costs).receiveResult(started.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("225.25", text(row(months, 2), R.id.tvSubtext));
        ArrayList<YearlyFinanceSummary> years = DatabaseHelper.getAllFromDatabase(context, "other_costs", YearlyFinanceSummary.class);
        // There is one summary for the year. January still has its single Rent item, and March has
        // two, with the later added Water first.
        assertEquals(1, years.size());
        assertEquals(1, years.get(0).getMonths().get(0).getFinanceItems().size());
        assertEquals(2, years.get(0).getMonths().get(2).getFinanceItems().size());
        assertEquals("Water", years.get(0).getMonths().get(2).getFinanceItems().get(0).getItem());

        ((Spinner) costs.findViewById(R.id.spinnerYear)).setSelection(1);
        TestSupport.settle();
        assertEquals("0.0", text(row(months, 0), R.id.tvSubtext));
    }

    /** Picks the 5th of the month (-1: none) through the picker; if it is taken, fills the form and adds. */
    private static void add(OtherCostDetailActivity detail, String item, String cost, int month, String toast) {
        ShadowToast.reset();
        if (month >= 0) {
            detail.findViewById(R.id.txtDay).performClick();
            TestSupport.settle();
            ((DatePickerDialog) detail.getSupportFragmentManager().findFragmentByTag("datepicker"))
                    .onDayOfMonthSelected(Calendar.getInstance().get(Calendar.YEAR), month, 5);
            TestSupport.settle();
        }
        // The fields are filled and the item added only when the picker raised no toast, so a
        // picker rejection is the toast checked below.
        if (ShadowToast.getTextOfLatestToast() == null) {
            ((EditText) detail.findViewById(R.id.txtItem)).setText(item);
            ((EditText) detail.findViewById(R.id.txtCost)).setText(cost);
            detail.findViewById(R.id.btnAddItem).performClick();
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
