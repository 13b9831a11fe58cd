/*
 * Lists customers of one sex, passed through newInstance, in a ListView that two live queries over
 * the "customers" and "clothes" databases keep current. The queries are built in onCreateView,
 * started with this fragment as listener in onResume and stopped in onPause; each change event
 * rebuilds the matching list on the UI thread. filterCustomers is the single path to the ListView:
 * it picks all, completed, pending or owing customers by the remembered menu item id, narrows by
 * the lowercased search text and sets a new adapter. When the host activity implements
 * AllCustomersListener, the chosen filter's title becomes the action bar subtitle.
 */
package com.brirato.tailorpro2015.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.couchbase.lite.Database;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.adapters.CustomersAdapter;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.interfaces.AllCustomersListener;
import com.brirato.tailorpro2015.models.Cloth;
import com.brirato.tailorpro2015.models.Customer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * The type Customers per sex fragment.
 */
public class CustomersPerSexFragment extends Fragment implements
        SearchView.OnQueryTextListener,
        LiveQuery.ChangeListener {


    /**
     * Argument key shared by newInstance, which writes the sex, and onCreateView, which reads it.
     */
    private static final String BUNDLE_SEX = "sex";
    /**
     * Empty until the first customers result arrives. After that it holds only customers whose sex
     * matches, ignoring case.
     */
    private ArrayList<Customer> customers = new ArrayList<>();
    /**
     * Empty until the first clothes result arrives. The job-based filters read it.
     */
    private ArrayList<Cloth> clothes = new ArrayList<>();

    /**
     * Each is null when its database cannot be opened, and every use checks for that.
     */
    private LiveQuery liveCustomersQuery, liveClothesQuery;

    private ListView customersListView;
    /**
     * Zero until a filter item is chosen; zero matches none of the filter ids, so filterCustomers
     * falls through to all customers.
     */
    private int filter_menu_item_id;

    /**
     * Set only when the host context implements the interface; every call is guarded against null.
     */
    private AllCustomersListener activityListener;
    /**
     * Null until text is typed; stored lowercased so it can be compared with lowercased names.
     */
    private String searchQuery;
    /**
     * Read from the arguments in onCreateView and compared ignoring case, so "Male" and "male"
     * select the same customers.
     */
    private String sex;


    /**
     * New instance customers per sex fragment.
     *
     * @param sex the sex
     * @return the customers per sex fragment
     */
    public static CustomersPerSexFragment newInstance(String sex) {
        CustomersPerSexFragment fragment = new CustomersPerSexFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_SEX, sex);
        // Keeping the sex in the arguments bundle lets it survive when the system recreates the
        // fragment through its no-argument constructor.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AllCustomersListener) {
            activityListener = (AllCustomersListener) context;
        }
    }

    


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.activity_male, container, false);

        setHasOptionsMenu(true);


        customersListView = view.findViewById(R.id.listCustomers);

        // Assumes the fragment was created through newInstance, so the arguments are present.
        sex = getArguments().getString(BUNDLE_SEX);



        final Database customersDb = DatabaseHelper.getDatabase(getActivity(), "customers");
        if (customersDb != null) {
            Query query = customersDb.createAllDocumentsQuery();
            query.setAllDocsMode(Query.AllDocsMode.ALL_DOCS);
            // A live query runs again whenever the database changes and reports each new result
            // set to its listeners.
            liveCustomersQuery = query.toLiveQuery();
        }


        final Database clothesDb = DatabaseHelper.getDatabase(getActivity(), "clothes");
        if (clothesDb != null) {
            Query query = clothesDb.createAllDocumentsQuery();
            query.setAllDocsMode(Query.AllDocsMode.ALL_DOCS);
            liveClothesQuery = query.toLiveQuery();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (liveCustomersQuery != null) {
            // The listener is attached before start so the first result set also reaches changed.
            liveCustomersQuery.addChangeListener(this);
            liveCustomersQuery.start();
        }

        if (liveClothesQuery != null) {
            liveClothesQuery.addChangeListener(this);
            liveClothesQuery.start();

        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Stopping both queries here means no change events arrive while the fragment is not
        // resumed; onResume restarts them.
        if (liveClothesQuery != null) {
            liveClothesQuery.stop();
            liveClothesQuery.removeChangeListener(this);
        }

        if (liveCustomersQuery != null) {
            liveCustomersQuery.stop();
            liveCustomersQuery.removeChangeListener(this);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final MenuItem item = menu.findItem(filter_menu_item_id);
        // The remembered item gets checked, with its title shown as the subtitle. With none, the
        // subtitle is cleared.
        if (item != null) {
            item.setChecked(true);

            if (activityListener != null) {
                activityListener.updateActionBarSubtitle(item.getTitle().toString());
            }
        } else {
            if (activityListener != null) {
                activityListener.updateActionBarSubtitle(null);
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        /* Inflate the menu items for use in the action bar */
        inflater.inflate(R.menu.menu_overflow_styles, menu);

        /* Locate the search MenuItem */
        MenuItem item = menu.findItem(R.id.action_search);

        /**
         * This is part of the search function
         */
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(CustomersPerSexFragment.this);

    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText == null) {
            searchQuery = null;
        } else {
            searchQuery = newText.toLowerCase();
        }

        filterCustomers();
        return true;
    }

    /**
     * Applies the selected customer filter, checks its menu item and
     * shows its title as the action bar subtitle.
     *
     * @param item Item selected
     * @return boolean Indicates whether the item was handled
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The four filter items share one handling: remember the id, rebuild the list, check the
        // item and show its title as the subtitle.
        switch (item.getItemId()) {

            case R.id.filter_all_customers:
            case R.id.filter_pending_jobs_customers:
            case R.id.filter_completed_jobs_customers:
            case R.id.filter_owing_customers:
                filter_menu_item_id = item.getItemId();
                filterCustomers();
                item.setChecked(true);

                if (activityListener != null) {
                    activityListener.updateActionBarSubtitle(item.getTitle().toString());
                }

                return true;
            default:
                // Other items, such as the search action, go to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Filter current customer list values based on the selected
     * filter
     * <p>
     * If no filter selected then it selects all customers
     * <p>
     * Default filter is all customers
     */
    private void filterCustomers() {
        ArrayList<Customer> list;

        // Picks the base list from the remembered filter; any other id, including zero, means all
        // customers of this sex.
        if (filter_menu_item_id == R.id.filter_completed_jobs_customers) {
            list = completedJobs();

        } else if (filter_menu_item_id == R.id.filter_owing_customers) {
            list = owingCustomers();

        } else if (filter_menu_item_id == R.id.filter_pending_jobs_customers) {
            list = pendingJobs();

        } else {
            list = customers;
        }


        // With no search text the base list is shown as it is.
        if (searchQuery == null) {
            CustomersAdapter adapter = new CustomersAdapter(CustomersPerSexFragment.this.getActivity(),
                    list);
            customersListView.setAdapter(adapter);
        } else {
            final ArrayList<Customer> filter = new ArrayList<>();

            // Keeps customers whose lowercased name contains the search text: "ab" keeps "Tabitha"
            // and "Abel" but drops "Grace".
            for (Customer customer : list) {
                final String text = customer.getName().toLowerCase();
                if (text.contains(searchQuery)) {
                    filter.add(customer);
                }
            }

            CustomersAdapter adapter = new CustomersAdapter(CustomersPerSexFragment.this.getActivity(),
                    filter);
            customersListView.setAdapter(adapter);

        }
    }

    /**
     * A customer counts as completed when any of their clothes has a due date before now; the
     * break adds each customer at most once. The cost is customers times clothes, and the current
     * time is read again for each comparison.
     */
    private ArrayList<Customer> completedJobs() {
        final ArrayList<Customer> customersList = new ArrayList<>();

        for (Customer customer : customers) {
            for (Cloth cloth : clothes) {

                if (cloth.getCustomerID().equals((customer.getId()))
                        && cloth.getDueDate().before(Calendar.getInstance().getTime())) {
                    customersList.add(customer);
                    break;
                }
            }

        }
        return customersList;
    }

    /**
     * Mirror of completedJobs with the due date after now. A customer with one past and one future
     * job appears in both lists; a due date exactly equal to now is in neither, and a customer
     * with no clothes is in neither.
     */
    private ArrayList<Customer> pendingJobs() {
        final ArrayList<Customer> customersList = new ArrayList<>();

        for (Customer customer : customers) {
            for (Cloth cloth : clothes) {

                if (cloth.getCustomerID().equals((customer.getId()))
                        && cloth.getDueDate().after(Calendar.getInstance().getTime())) {
                    customersList.add(customer);
                    break;
                }
            }
        }
        return customersList;
    }


    /**
     * Includes a customer when any matching cloth has an owed amount above zero; zero owed on all
     * of their clothes leaves them out.
     */
    private ArrayList<Customer> owingCustomers() {
        final ArrayList<Customer> customersList = new ArrayList<>();

        for (Customer customer : customers) {
            for (Cloth cloth : clothes) {
                if (cloth.getCustomerID().equals((customer.getId())) && cloth.getAmountOwed() > 0) {
                    customersList.add(customer);
                    break;
                }
            }
        }
        return customersList;
    }


    /**
     * Events may be delivered off the main thread, so the work is posted to the UI thread, where
     * the ListView adapter may be replaced.
     */
    @Override
    public void changed(LiveQuery.ChangeEvent event) {

        // Runs on Main UI Thread
        getActivity().runOnUiThread(() -> {
            // The event source tells which of the two live queries produced the rows.
            if (event.getSource().equals(liveCustomersQuery)) {

                QueryEnumerator result = event.getRows();


                // A fresh list replaces the old one, so customers removed from the database drop
                // out.
                customers = new ArrayList<>();

                while (result.hasNext()) {
                    // get the row
                    QueryRow row = result.next();

                    // get the properties
                    Map<String, Object> properties = row.getDocument().getProperties();

                    // add to the list
                    Customer customer = Customer.fromDictionary(properties);

                    // Only customers of this fragment's sex are kept; the rest of the result set
                    // is ignored.
                    if (customer.getSex().equalsIgnoreCase(sex)) {
                        customers.add(customer);
                    }
                }

                // Refreshed on every customer change, because every filter, including all
                // customers, reads this list.
                filterCustomers();

            } else if (event.getSource().equals(liveClothesQuery)) {

                QueryEnumerator result = event.getRows();

                clothes = new ArrayList<>();

                while (result.hasNext()) {
                    // get the row
                    QueryRow row = result.next();

                    // get the properties
                    Map<String, Object> properties = row.getDocument().getProperties();

                    // add to the list
                    Cloth cloth = Cloth.fromDictionary(properties);
                    clothes.add(cloth);
                }

                int id = filter_menu_item_id;

                // Clothes only feed the completed, pending and owing filters, so with all
                // customers selected a clothes change needs no redraw.
                if (id == R.id.filter_completed_jobs_customers || id == R.id.filter_owing_customers || id == R.id.filter_pending_jobs_customers) {
                    filterCustomers();
                }
            }
        });
    }

}
