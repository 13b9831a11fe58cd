/*
 * Reads every document in the "customers" database when the view is built, turns each into a
 * Customer and lists them in a vertical RecyclerView through a CustomerClothGenericRecycler
 * adapter. The customers field keeps the full, unfiltered set. The search action in the options
 * menu narrows the adapter's rows by name as the text changes, and collapsing the search hands the
 * full set back. The load step and both search handlers share the one adapter field.
 */
package com.brirato.tailorpro2015.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.adapters.CustomerClothGenericRecycler;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.models.Customer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class AllCustomersReportFragment extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * Null until at least one row has been loaded, which is why both search handlers check it
     * before use.
     */
    private CustomerClothGenericRecycler adapter;
    private final ArrayList<Customer> customers = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_all_customers, container, false);

        // Without this call onCreateOptionsMenu is never invoked, so the search action would not
        // appear.
        setHasOptionsMenu(true);

        settingRecyclerView(view);

        return view;

    }

    private void settingRecyclerView(View view) {
        RecyclerView recycler = view.findViewById(R.id.allCustomersRecyclerView);

        recycler.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(llm);

        // The fragment outlives its view in the pager, so a rebuilt view starts from an empty list.
        this.customers.clear();
        final Database customersDb = DatabaseHelper.getDatabase(getActivity(), "customers");
        // An all-documents query over the whole database; each row's document properties are
        // passed to Customer.fromDictionary.
        Query query = customersDb.createAllDocumentsQuery();
        query.setAllDocsMode(Query.AllDocsMode.ALL_DOCS);
        try {
            QueryEnumerator result = query.run();
            for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                QueryRow row = it.next();
                Map<String, Object> properties = row.getDocument().getProperties();
                Customer customer = Customer.fromDictionary(properties);
                this.customers.add(customer);
                // A new adapter is made on every row and given the same growing list, so after the
                // loop it holds every loaded customer; with zero rows none is made here.
                adapter = new CustomerClothGenericRecycler(getActivity());
                adapter.setCustomers(this.customers);

            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
            // On failure the customers read so far stay in the list, and a short toast tells the
            // user the load failed.
            Toast.makeText(getActivity(), "Get customers info failed", Toast.LENGTH_SHORT).show();
        }
        // If no adapter was made, this sets whatever the field already holds, possibly null, and
        // the list stays empty.
        recycler.setAdapter(adapter);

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
        // Every keystroke in the search box now calls onQueryTextChange.
        searchView.setOnQueryTextListener(AllCustomersReportFragment.this);


        /**
         * This is part of the search function
         */
        MenuItem.OnActionExpandListener onActionExpandListener = new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                if (adapter != null) {
                    // Closing the search resets the rows to the full list, undoing any name
                    // filter.
                    adapter.setFilterCustomers(customers);
                }
                // Returning true lets the action view collapse; false would keep it open.
                return true;

            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // True lets the search view expand.
                return true;
            }
        };

        item.setOnActionExpandListener(onActionExpandListener);
    }

    /**
     * Case-insensitive substring match on the name: "AN" becomes "an" and keeps "Daniel" but drops
     * "Ruth". An empty text keeps every item, because every string contains the empty string. The
     * input list is left unchanged.
     */
    private ArrayList<Customer> filter(ArrayList<Customer> items, String newText) {
        newText = newText.toLowerCase();
        ArrayList<Customer> filtered = new ArrayList<>();
        for (Customer item : items) {
            final String text = item.getName().toLowerCase();

            if (text.contains(newText)) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Always filters the full list, not the last result, so deleting characters widens the
        // match again.
        final ArrayList<Customer> filterList = filter(customers, newText);

        if (adapter != null) {
            adapter.setFilterCustomers(filterList);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; the rows were
        // already filtered as the text changed.
        return false;
    }
}
