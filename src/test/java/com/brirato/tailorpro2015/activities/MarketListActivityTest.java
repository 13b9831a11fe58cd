/*
 * A single Robolectric test walks a market list from the finance report through its whole life. It
 * covers the empty list state, the title, date and item checks on the detail screen, and adding,
 * deleting and ticking items. It then saves the list, shows it under its month and edits it back
 * into the same record. done and add clear the toasts first and then compare the latest toast with
 * an expected text, where null means the action raised none.
 */
package com.brirato.tailorpro2015.activities;

import static com.brirato.tailorpro2015.TestSupport.row;
import static com.brirato.tailorpro2015.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.TestSupport;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.models.MarketList;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MarketListActivityTest {

    @Test
    public void aNewListIsCheckedTickedTotalledSavedListedAndEdited() throws Exception {
        TestSupport.startBackend();
        TestSupport.storeLicence("a@b.co", null, 0);
        Context context = RuntimeEnvironment.getApplication();
        FinReportActivity report = Robolectric.buildActivity(FinReportActivity.class).setup().get();
        // showActivity with the market list view starts MarketListActivity. Its intent builds the
        // list screen, and the controller is kept for the pause and resume below.
        report.showActivity(report.findViewById(R.id.viewMarketList));
        ActivityController<MarketListActivity> controller = Robolectric.buildActivity(
                MarketListActivity.class, shadowOf(report).getNextStartedActivity()).setup();
        MarketListActivity lists = controller.get();
        // With nothing stored, the empty text is visible.
        assertEquals(View.VISIBLE, lists.findViewById(R.id.tvEmpty).getVisibility());

        lists.findViewById(R.id.fab).performClick();
        MarketListDetailActivity detail = Robolectric.buildActivity(MarketListDetailActivity.class,
                shadowOf(lists).getNextStartedActivity()).setup().get();
        // The checks come in the order title, date, items, so each save attempt shows the next
        // missing part.
        done(detail, "Please specify a title for this market list");
        ((EditText) detail.findViewById(R.id.txtTitle)).setText(" Weekly ");
        done(detail, "Please set a date for this market list");
        Calendar today = Calendar.getInstance();
        detail.findViewById(R.id.tvDate).performClick();
        TestSupport.settle();
        ((DatePickerDialog) detail.getSupportFragmentManager().findFragmentByTag("datepicker"))
                .onDayOfMonthSelected(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        TestSupport.settle();
        // The date shows as dd-MM-yyyy.
        String date = String.format("%1$td-%1$tm-%1$tY", today);
        assertEquals(date, text(detail.getWindow().getDecorView(), R.id.tvDate));
        done(detail, "Please add items to this market list");

        // Each failing add stops at its bad field: a blank quantity counts as empty, and "two" and
        // "5x" are not numbers.
        add(detail, "", "2", "5", "Enter item name please");
        add(detail, "Thread", " ", "5", "Enter a quantity please");
        add(detail, "Thread", "two", "5", "Quantity must be a number");
        add(detail, "Thread", "2", "5x", "Cost must be a number");
        add(detail, "Thread", "2", "500", null);
        add(detail, "Buttons", "10", "734.5", null);
        add(detail, "Zips", "1", "40", null);
        // Cost is not multiplied by quantity: 500 + 734.5 + 40 = 1,274.50, shown with a grouping
        // comma and two decimals.
        assertEquals("1,274.50", text(detail.getWindow().getDecorView(), R.id.tvTotal));
        RecyclerView items = detail.findViewById(R.id.rvMarketListItems);
        row(items, 0).findViewById(R.id.btnDelete).performClick();
        // Row 0 holds the latest added item, Zips at 40, so the total drops from 1,274.50 to
        // 1,234.50.
        View confirm = row(items, 0).findViewById(R.id.btnConfirmDelete);
        confirm.performClick();
        confirm.performClick(); // a second tap before the row is gone
        // The total fell by 40 only once, so the repeated confirm tap removed no second row.
        assertEquals("1,234.50", text(detail.getWindow().getDecorView(), R.id.tvTotal));
        // After the delete the rows are Buttons then Thread, so ticking row 1 marks Thread. The
        // saved items follow that displayed order, with item 1 done.
        row(items, 1).findViewById(R.id.checkBox).performClick();
        // A null toast means the save passed every check.
        done(detail, null);
        MarketList saved = DatabaseHelper.getAllFromDatabase(context, "market_lists_db", MarketList.class).get(0);
        assertEquals("Weekly", saved.getTitle());
        assertEquals(2, saved.getMarketListItems().size());
        assertFalse(saved.getMarketListItems().get(0).isDone());
        assertTrue(saved.getMarketListItems().get(1).isDone());

        // Pausing and resuming the list screen makes it show the newly saved list.
        controller.pause().resume();
        RecyclerView rv = lists.findViewById(R.id.rvMarketList);
        assertEquals("Weekly", text(row(rv, 0), R.id.tvMain));
        assertEquals(date, text(row(rv, 0), R.id.tvSubtext));
        Spinner month = lists.findViewById(R.id.spinnerMonth);
        // Picks the next month, wrapping December to January with % 12, and the list is empty
        // there; the current month is then selected back. Spinner positions are taken as
        // zero-based months.
        month.setSelection((today.get(Calendar.MONTH) + 1) % 12);
        TestSupport.settle();
        assertEquals(0, rv.getAdapter().getItemCount());
        month.setSelection(today.get(Calendar.MONTH));
        TestSupport.settle();

        // Tapping the row opens the same detail screen, filled with the stored list.
        row(rv, 0).performClick();
        MarketListDetailActivity edit = Robolectric.buildActivity(MarketListDetailActivity.class,
                shadowOf(lists).getNextStartedActivity()).setup().get();
        assertEquals("Weekly", text(edit.getWindow().getDecorView(), R.id.txtTitle));
        ((EditText) edit.findViewById(R.id.txtTitle)).setText("Monthly");
        add(edit, "Chalk", "3", "15.5", null);
        done(edit, null);
        saved = DatabaseHelper.getAllFromDatabase(context, "market_lists_db", MarketList.class).get(0);
        // There is still one stored list: editing updated it in place with the new title and a
        // third item, Chalk.
        assertEquals(1, DatabaseHelper.getDatabaseItemCount(context, "market_lists_db"));
        assertEquals("Monthly", saved.getTitle());
        assertEquals(3, saved.getMarketListItems().size());
    }

    /**
     * Taps the done button in the action bar's custom view and expects the given toast, or none
     * when null.
     */
    private static void done(MarketListDetailActivity detail, String toast) {
        ShadowToast.reset();
        detail.getSupportActionBar().getCustomView().findViewById(R.id.don).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void add(MarketListDetailActivity detail, String item, String quantity, String cost, String toast) {
        // Resetting first stops a toast from an earlier call from satisfying this check.
        ShadowToast.reset();
        ((EditText) detail.findViewById(R.id.txtItem)).setText(item);
        ((EditText) detail.findViewById(R.id.txtQuantity)).setText(quantity);
        ((EditText) detail.findViewById(R.id.txtCost)).setText(cost);
        detail.findViewById(R.id.btnAddItem).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
