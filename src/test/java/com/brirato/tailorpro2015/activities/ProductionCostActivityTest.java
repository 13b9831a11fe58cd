/*
 * A Robolectric test of production costs per job. It saves two customers and four clothes straight
 * through the models, one cloth tied to a customer id that was never saved. It then opens the jobs
 * list from the finance report and searches it through the toolbar SearchView. One job's detail is
 * opened for a result, costs are added and deleted there, and the result is handed back by hand.
 * Finally the cloth document is read from the "clothes" database to check the stored costs.
 */
package com.brirato.tailorpro2015.activities;

import static com.brirato.tailorpro2015.TestSupport.row;
import static com.brirato.tailorpro2015.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.TestSupport;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.models.Cloth;
import com.brirato.tailorpro2015.models.Customer;
import com.brirato.tailorpro2015.models.ItemCostDate;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ProductionCostActivityTest {
    /**
     * Application context from Robolectric, shared by the save helpers and the checks.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void jobsShowTheirCostsAreSearchedAndAJobsCostsAreAddedDeletedAndSaved() throws Exception {
        TestSupport.startBackend();
        TestSupport.storeLicence("a@b.co", null, 0);
        String ada = saveCustomer("Ada"), bola = saveCustomer("Bola");
        saveJob(ada, "Kaftan", new ItemCostDate("Lace", 100, System.currentTimeMillis()));
        String agbada = saveJob(bola, "Agbada");
        saveJob(ada, "Gown");
        // "gone" is not a saved customer, so this Skirt is not listed and 3 of the 4 clothes show.
        saveJob("gone", "Skirt");

        FinReportActivity report = Robolectric.buildActivity(FinReportActivity.class).setup().get();
        report.showActivity(report.findViewById(R.id.viewProductionCost));
        ProductionCostActivity jobs = Robolectric.buildActivity(ProductionCostActivity.class,
                shadowOf(report).getNextStartedActivity()).setup().get();
        RecyclerView rv = jobs.findViewById(R.id.rvMarketList);
        assertEquals(3, rv.getAdapter().getItemCount());
        SearchView search = (SearchView) ((Toolbar) jobs.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // Upper-case "ADA'S" matches both of Ada's jobs, so the search ignores case and matches
        // the "Ada's" part of each title.
        search.setQuery("ADA'S", false);
        assertEquals(2, rv.getAdapter().getItemCount());
        search.setQuery("kaftan", false);
        assertEquals("Ada's Kaftan", text(row(rv, 0), R.id.tvMain));
        // Kaftan shows the 100 from its seeded Lace cost.
        assertEquals("100.0", text(row(rv, 0), R.id.tvSubtext));
        search.setQuery("agbada", false);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Bola's Agbada", text(row(rv, 0), R.id.tvMain));

        row(rv, 0).performClick();
        IntentForResult started = shadowOf(jobs).getNextStartedActivityForResult();
        ProductionCostDetailActivity detail = Robolectric.buildActivity(ProductionCostDetailActivity.class,
                started.intent).setup().get();
        assertEquals("Bola's Agbada", text(detail.getSupportActionBar().getCustomView(), R.id.tvTitle));
        // No date has been picked yet, so this add fails on the date. The date picked in the next
        // call then stays set, so the later add with pick false succeeds.
        add(detail, "Silk", "5", false, "Select a date please");
        add(detail, "Silk", "five", true, "Cost must be a number");
        add(detail, "Silk", "250", false, null);
        add(detail, "Thread", "12.5", true, null);
        add(detail, "Buttons", "3000", true, null);
        // Row 0 holds the latest item, Buttons at 3000.
        View buttons = row(detail.findViewById(R.id.rvMarketListItems), 0);
        buttons.findViewById(R.id.btnDelete).performClick();
        buttons.findViewById(R.id.btnConfirmDelete).performClick();
        buttons.findViewById(R.id.btnConfirmDelete).performClick(); // a second tap before the row is gone
        // Only Buttons went, leaving 250 + 12.5 = 262.50.
        assertEquals("262.50", text(detail.getWindow().getDecorView(), R.id.tvTotal));
        detail.getSupportActionBar().getCustomView().findViewById(R.id.don).performClick();

        // The detail's result reaches the jobs screen's onActivityResult, and its row then shows
        // 262.5 as plain double text.
        shadowOf(jobs).receiveResult(started.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("262.5", text(row(rv, 0), R.id.tvSubtext));
        // There are still 4 clothes, so the costs went into the existing document, not a new one.
        assertEquals(4, DatabaseHelper.getDatabaseItemCount(context, "clothes"));
        ArrayList<ItemCostDate> costs = Cloth.fromDictionary(DatabaseHelper.getDatabase(context, "clothes")
                .getDocument(agbada).getProperties()).getProductionCosts();
        // Two costs remain on the Agbada job, with the later added Thread first.
        assertEquals(2, costs.size());
        assertEquals("Thread", costs.get(0).getItem());
    }

    private static void add(ProductionCostDetailActivity detail, String item, String cost, boolean pick, String toast) {
        if (pick) {
            Calendar today = Calendar.getInstance();
            detail.findViewById(R.id.txtDay).performClick();
            TestSupport.settle();
            ((DatePickerDialog) detail.getSupportFragmentManager().findFragmentByTag("datepicker"))
                    .onDayOfMonthSelected(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1);
            TestSupport.settle();
        }
        // The toast is reset only after picking, so a toast raised by the picker does not count
        // here.
        ShadowToast.reset();
        ((EditText) detail.findViewById(R.id.txtItem)).setText(item);
        ((EditText) detail.findViewById(R.id.txtCost)).setText(cost);
        detail.findViewById(R.id.btnAddItem).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private String saveCustomer(String name) {
        // Saves a named customer into "customers" and returns the id it gets on save.
        Customer customer = new Customer();
        customer.setName(name);
        customer.saveOrUpdate(context, DatabaseHelper.getDatabase(context, "customers"));
        return customer.getId();
    }

    private String saveJob(String customerId, String style, ItemCostDate... costs) {
        // The cloth is built from a one-element list holding "Chest"; it gets a style id of
        // "style-" plus the name, a due date of now and any given costs, and its id is returned.
        Cloth cloth = new Cloth(new ArrayList<>(Arrays.asList("Chest")));
        cloth.setCustomerID(customerId);
        cloth.setStyleID("style-" + style);
        cloth.setStyleName(style);
        cloth.setDueDate(new Date());
        // With no costs given, the cloth keeps whatever production costs its constructor set.
        if (costs.length > 0) cloth.setProductionCosts(new ArrayList<>(Arrays.asList(costs)));
        cloth.saveOrUpdate(context, DatabaseHelper.getDatabase(context, "clothes"));
        return cloth.getId();
    }
}
