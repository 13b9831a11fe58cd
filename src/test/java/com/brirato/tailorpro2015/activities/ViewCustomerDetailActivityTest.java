/*
 * Robolectric test that seeds two customers, walks from the customers list into one customer's
 * detail screen and checks profile fields, both job lists and their sort spinners. It then checks
 * the add-job and edit flows. The customer and cloth helpers from CustomersActivityTest write the
 * records. In this data, jobs given a positive third cloth argument appear among the clothes
 * taken, and those with a negative one among completed work. The rows helper builds each list row
 * through its adapter so every row is read.
 */
package com.brirato.tailorpro2015.activities;

import static com.brirato.tailorpro2015.activities.CustomersActivityTest.cloth;
import static com.brirato.tailorpro2015.activities.CustomersActivityTest.customer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.TestSupport;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.models.Customer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ViewCustomerDetailActivityTest {
    /**
     * Used at the end to count the stored customers.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Stores an account with no licence type and a zero expiry before the screens open.
        TestSupport.storeLicence("a@b.co", null, 0);
    }

    @Test
    public void profileJobListsSortsEditAndAddJob() {
        Customer ada = customer("Ada", "Female");
        cloth(ada, "Shirt", 3, 50, 20);
        cloth(ada, "Gown", 2, 80, 5);
        cloth(ada, "Skirt", 9, 30, 30);
        cloth(ada, "Coat", -3, 90, 0);
        cloth(ada, "Cap", -9, 10, 4);
        // A second customer with a job, so the detail screen must show only Ada's jobs and the
        // final count of two shows the edit did not add a record.
        cloth(customer("Bob", "Male"), "Suit", 1, 100, 0);

        CustomersActivity customers = Robolectric.buildActivity(CustomersActivity.class).setup().get();
        TestSupport.settle();
        ViewPager pager = customers.findViewById(R.id.viewpager);
        // Page 1 of the pager holds the customer list; settling after the switch lets the fragment
        // create its view before it is read.
        pager.setCurrentItem(1);
        TestSupport.settle();
        ListView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.listCustomers);
        // Row 0 is Ada, as the detail asserts show; the click starts the detail screen with the
        // intent captured next.
        list.getAdapter().getView(0, null, list).performClick();
        ViewCustomerDetailActivity detail = Robolectric.buildActivity(ViewCustomerDetailActivity.class,
                shadowOf(customers).getNextStartedActivity()).setup().get();
        // Phone and address come from the customer helper's fixed values.
        assertEquals(Arrays.asList("Ada", "Female", "0800", "1 Road"), Arrays.asList(text(detail, R.id.tv_customersName),
                text(detail, R.id.tv_customerSex), text(detail, R.id.tv_phone), text(detail, R.id.tv_Address)));
        // Default order is by date, soonest first: active days 2, 3, 9 and completed days -9, -3,
        // each formatted by day().
        assertEquals(Arrays.asList("Gown " + day(2), "Shirt " + day(3), "Skirt " + day(9)), rows(detail, R.id.listClothesTaken));
        assertEquals(Arrays.asList("Cap " + day(-9), "Coat " + day(-3)), rows(detail, R.id.listCompletedWork));

        ((Spinner) detail.findViewById(R.id.spinnerSortActiveOrder)).setSelection(1);
        ((Spinner) detail.findViewById(R.id.spinnerCompletedClothes)).setSelection(2);
        // Lets both spinner selections reach their lists before the rows are read.
        TestSupport.settle();
        // Selection 1 orders active jobs by the fourth cloth argument, ascending: Skirt 30, Shirt
        // 50, Gown 80.
        assertEquals(Arrays.asList("Skirt 30.0", "Shirt 50.0", "Gown 80.0"), rows(detail, R.id.listClothesTaken));
        // Selection 2 orders completed jobs by the fifth cloth argument, ascending: Coat 0, Cap 4.
        assertEquals(Arrays.asList("Coat 0.0", "Cap 4.0"), rows(detail, R.id.listCompletedWork));

        // Adding a job goes to the style category list, carrying the customer's id and a true
        // "style parameter" flag.
        detail.findViewById(R.id.fabAddNewCloth).performClick();
        Intent addJob = shadowOf(detail).getNextStartedActivity();
        assertEquals(StyleCategoryListActivity.class.getName(), addJob.getComponent().getClassName());
        assertEquals(ada.getId(), addJob.getStringExtra("customer_id"));
        assertTrue(addJob.getBooleanExtra("style parameter", false));

        // Edit opens the customer form filled from the record, with its own save button hidden.
        detail.findViewById(R.id.actionEdit).performClick();
        AddCustomersActivity edit = Robolectric.buildActivity(AddCustomersActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("Ada", text(edit, R.id.inputCustomerName));
        assertEquals("1 Road", text(edit, R.id.txtCustomerAddress));
        assertTrue(((RadioButton) edit.findViewById(R.id.rdFemale)).isChecked());
        assertEquals(View.GONE, edit.findViewById(R.id.btnSave).getVisibility());
        ((EditText) edit.findViewById(R.id.inputCustomerName)).setText("Ada Lovelace");
        // The done control lives in the action bar's custom view; it saves the change and starts
        // the detail screen again.
        edit.getSupportActionBar().getCustomView().findViewById(R.id.don).performClick();
        Activity again = Robolectric.buildActivity(ViewCustomerDetailActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        assertEquals("Ada Lovelace", text(again, R.id.tv_customersName));
        // The reopened screen still lists Ada's three active jobs, so editing the profile kept the
        // jobs attached to the same customer.
        assertEquals(3, rows(again, R.id.listClothesTaken).size());
        // Still two customers: the edit updated Ada's record in place.
        assertEquals(2, DatabaseHelper.getDatabaseItemCount(context, "customers"));
    }

    /**
     * Formats now plus the given number of whole days as dd/MM/yyyy; the L suffix keeps the
     * multiplication in long, for example -9 gives 777,600,000 ms before now.
     */
    private static String day(int days) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Calls getView with a null convertView for each adapter position, so rows that are not laid
     * out on screen are read too. Each entry joins txtDetail1 and txtDetail2 with one space.
     */
    private static List<String> rows(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.txtDetail1)).getText() + " " + ((TextView) row.findViewById(R.id.txtDetail2)).getText());
        }
        return rows;
    }
}
