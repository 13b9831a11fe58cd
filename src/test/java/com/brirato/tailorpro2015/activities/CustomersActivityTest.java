/*
 * Robolectric tests for the customers screen's ViewPager. Tabs 0 and 1 show ListView lists of male
 * and female customers, and tabs 2 and 3 show RecyclerView reports of all customers and all jobs.
 * The package-visible static helpers customer and cloth write records straight into the
 * "customers" and "clothes" databases. The tests then drive the toolbar's filter items and search
 * view and read rows back by binding adapter views. open() must run before the other instance
 * helpers, because it sets activity, pager and toolbar.
 */
package com.brirato.tailorpro2015.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.TestSupport;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.models.Cloth;
import com.brirato.tailorpro2015.models.Customer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CustomersActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private CustomersActivity activity;
    private ViewPager pager;
    private Toolbar toolbar;

    @Before
    public void setUp() {
        TestSupport.storeLicence("a@b.co", null, 0);
    }

    @Test
    public void sexTabsKeepLiveListsWithSearchFiltersDeleteAndAdd() {
        // The jobs are set up so the filters tell customers apart: Ada's is due in 3 days with 20
        // owed, Bradley's was due 2 days ago with 10 owed, and Cleo's was due 3 days ago with
        // nothing owed.
        Customer ada = customer("Ada", "Male");
        Customer bradley = customer("Bradley", "Male");
        Customer cleo = customer("Cleo", "Female");
        cloth(ada, "Shirt", 3, 50, 20);
        cloth(bradley, "Coat", -2, 40, 10);
        cloth(cleo, "Gown", -3, 80, 0);
        open();
        assertEquals(set("Ada", "Bradley"), names(0));
        // A customer saved after the screen opened shows up once pending work settles, so the list
        // follows the database.
        customer("Abe", "Male");
        TestSupport.settle();
        assertEquals(set("Abe", "Ada", "Bradley"), names(0));

        menu(R.id.filter_pending_jobs_customers);
        assertEquals(set("Ada"), names(0));
        assertEquals("Customers with pending jobs", toolbar.getSubtitle());
        menu(R.id.filter_completed_jobs_customers);
        assertEquals(set("Bradley"), names(0));
        menu(R.id.filter_owing_customers);
        assertEquals(set("Ada", "Bradley"), names(0));
        assertEquals("Customers owing", toolbar.getSubtitle());
        // Within the owing filter, "BR" matches Bradley regardless of case.
        search("BR");
        assertEquals(set("Bradley"), names(0));
        menu(R.id.filter_all_customers);
        // "a" appears in Abe, Ada and Bradley, but "ab" appears only in Abe.
        search("a");
        assertEquals(set("Abe", "Ada", "Bradley"), names(0));
        search("ab");
        assertEquals(set("Abe"), names(0));

        // The female tab has no subtitle. Cleo's only job is past due, so the pending filter
        // leaves that tab empty.
        pager.setCurrentItem(1);
        TestSupport.settle();
        assertNull(toolbar.getSubtitle());
        assertEquals(set("Cleo"), names(1));
        menu(R.id.filter_pending_jobs_customers);
        assertEquals(set(), names(1));
        menu(R.id.filter_all_customers);

        // A long press opens a dialog whose first item deletes the customer. Afterwards three
        // customers remain, and the clothes count drops from 3 to 2, so Cleo's job is removed as
        // well.
        ListView list = page(1).findViewById(R.id.listCustomers);
        list.getAdapter().getView(0, null, list).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        TestSupport.settle();
        assertEquals("Customer Record Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(set(), names(1));
        assertEquals(3, DatabaseHelper.getDatabaseItemCount(context, "customers"));
        assertEquals(2, DatabaseHelper.getDatabaseItemCount(context, "clothes"));

        activity.findViewById(R.id.fabAddNewCloth).performClick();
        assertEquals(AddCustomersActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reportTabsListEveryCustomerAndEveryJobWithItsCustomer() {
        Customer ada = customer("Ada", "Male");
        Customer cleo = customer("Cleo", "Female");
        cloth(ada, "Shirt", 3, 50, 20);
        cloth(ada, "Cap", -1, 10, 0);
        cloth(cleo, "Gown", 5, 80, 0);
        open();
        // The owing filter on tab 0 does not narrow the report tabs: Cleo owes nothing but is
        // still listed on tab 2.
        menu(R.id.filter_owing_customers);

        pager.setCurrentItem(2);
        TestSupport.settle();
        assertEquals("All Customers", pager.getAdapter().getPageTitle(2));
        assertNull(toolbar.getSubtitle());
        // Rows read "name|N Pending Jobs". Ada has two jobs, but only the Shirt is due in the
        // future, so her count is 1.
        assertEquals(set("Ada|1 Pending Jobs", "Cleo|1 Pending Jobs"), rows(2));
        search("CL");
        assertEquals(set("Cleo|1 Pending Jobs"), rows(2));

        pager.setCurrentItem(3);
        TestSupport.settle();
        assertEquals("All Jobs", pager.getAdapter().getPageTitle(3));
        // Job rows read "customer's style|amount due", with the amount shown as a double.
        assertEquals(set("Ada's Shirt|50.0", "Ada's Cap|10.0", "Cleo's Gown|80.0"), rows(3));
        search("gow");
        assertEquals(set("Cleo's Gown|80.0"), rows(3));

        // Far tabs lose their views; coming back reads the documents again, once.
        pager.setCurrentItem(0);
        TestSupport.settle();
        pager.setCurrentItem(3);
        TestSupport.settle();
        // The earlier "gow" search no longer applies, and the rebuilt list holds 3 items, not a
        // doubled count.
        assertEquals(3, ((RecyclerView) page(3)).getAdapter().getItemCount());
        pager.setCurrentItem(2);
        TestSupport.settle();
        assertEquals(2, ((RecyclerView) page(2)).getAdapter().getItemCount());
    }

    private void open() {
        activity = Robolectric.buildActivity(CustomersActivity.class).setup().get();
        // Settling lets the screen's initial loads finish before the pager and toolbar are read.
        TestSupport.settle();
        pager = activity.findViewById(R.id.viewpager);
        toolbar = activity.findViewById(R.id.toolbar);
    }

    private void menu(int id) {
        // Runs the menu item's action directly, as a tap on it would.
        toolbar.getMenu().performIdentifierAction(id, 0);
    }

    private void search(String query) {
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
    }

    private android.view.View page(int page) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    /**
     * Each row is bound fresh with a null convertView, and the names are returned as a set so that
     * order does not matter.
     */
    private Set<String> names(int page) {
        ListView list = page(page).findViewById(R.id.listCustomers);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString());
        return names;
    }

    private Set<String> rows(int page) {
        RecyclerView list = (RecyclerView) page(page);
        RecyclerView.Adapter adapter = list.getAdapter();
        Set<String> rows = new HashSet<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder of view type 0 is created for every position, so rows do not share a
            // bound view.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(((TextView) holder.itemView.findViewById(R.id.tv_singleCustomersName)).getText() + "|"
                    + ((TextView) holder.itemView.findViewById(R.id.tv_singleCustomersNamesubtitle)).getText());
        }
        return rows;
    }

    private static Set<String> set(String... items) {
        return new HashSet<>(Arrays.asList(items));
    }

    static Customer customer(String name, String sex) {
        Context context = RuntimeEnvironment.getApplication();
        Customer customer = new Customer();
        customer.setName(name);
        customer.setSex(sex);
        customer.setPhoneNumber("0800");
        customer.setAddress("1 Road");
        customer.saveOrUpdate(context, DatabaseHelper.getDatabase(context, "customers"));
        return customer;
    }

    static void cloth(Customer customer, String style, int days, double due, double owed) {
        Context context = RuntimeEnvironment.getApplication();
        Cloth cloth = new Cloth(new ArrayList<>());
        cloth.setCustomerID(customer.getId());
        cloth.setStyleName(style);
        // The long constant keeps the multiplication in long arithmetic, so -2 days gives
        // -172,800,000 ms.
        cloth.setDueDate(new Date(System.currentTimeMillis() + days * 86400000L));
        cloth.setAmountDue(due);
        cloth.setAmountOwed(owed);
        cloth.saveOrUpdate(context, DatabaseHelper.getDatabase(context, "clothes"));
    }
}
