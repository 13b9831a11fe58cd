/*
 * Loads every document from the "clothes" database when the view is created, converts each into a
 * Cloth and shows the jobs in a vertical RecyclerView through the shared
 * CustomerClothGenericRecycler adapter. The clothes field keeps the complete set. The search
 * action in the options menu filters the adapter by style name on each text change, and collapsing
 * it restores the complete set. Both the load and the search callbacks read the same adapter and
 * list fields.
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
import com.brirato.tailorpro2015.models.Cloth;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class AllJobsReportFragment extends Fragment implements SearchView.OnQueryTextListener {


    /**
     * Kept as a field but only read while loading; it is null when DatabaseHelper cannot supply
     * the database.
     */
    private Database clothesDb;
    private final ArrayList<Cloth> clothes = new ArrayList<>();
    private CustomerClothGenericRecycler adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_jobs, container, false);

        // Needed so the fragment's onCreateOptionsMenu runs and the search action is added.
        setHasOptionsMenu(true);


        settingRecyclerView(view);

        return view;

    }

    private void settingRecyclerView(View view) {
        RecyclerView recycler = view.findViewById(R.id.allJobsRecyclerview);

        recycler.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(llm);

        // The fragment outlives its view in the pager, so a rebuilt view starts from an empty list.
        this.clothes.clear();
        clothesDb = DatabaseHelper.getDatabase(getActivity(), "clothes");
        // When the database is unavailable, loading is skipped and the recycler gets whatever
        // adapter the field already holds.
        if (clothesDb != null) {
            // The query covers every document in the database; each document's properties go to
            // Cloth.fromDictionary.
            Query query = clothesDb.createAllDocumentsQuery();
            query.setAllDocsMode(Query.AllDocsMode.ALL_DOCS);
            try {
                QueryEnumerator result = query.run();
                for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                    QueryRow row = it.next();
                    Map<String, Object> properties = row.getDocument().getProperties();
                    Cloth cloth = Cloth.fromDictionary(properties);
                    this.clothes.add(cloth);
                    // Each row builds a fresh adapter over the same growing list, so the last one
                    // holds every loaded job; an empty database leaves the field as it was.
                    adapter = new CustomerClothGenericRecycler(getActivity());
                    adapter.setClothes(this.clothes);

                }
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
                // Jobs read before the failure stay listed, and a short toast reports the failed
                // load.
                Toast.makeText(getActivity(), "Get cloths info failed", Toast.LENGTH_SHORT).show();
            }

        }
        // May be null when nothing was loaded, in which case no rows are shown.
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
        // The fragment itself receives every text change from the search box.
        searchView.setOnQueryTextListener(AllJobsReportFragment.this);


        /**
         * This is part of the search function
         */
        MenuItem.OnActionExpandListener onActionExpandListener = new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                if (adapter != null) {
                    // Collapsing the search puts the complete job list back in the adapter.
                    adapter.setFilterCloths(clothes);
                }
                // True allows the collapse to go ahead.
                return true;

            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // True allows the search view to open.
                return true;
            }
        };

        item.setOnActionExpandListener(onActionExpandListener);
    }

    /**
     * Lowercases both the query and each style name and keeps items whose name contains the query:
     * "SU" keeps "Suit" and "Blouse" alike. An empty query keeps all items; the source list is not
     * modified.
     */
    private ArrayList<Cloth> filter(ArrayList<Cloth> items, String newText) {
        newText = newText.toLowerCase();
        ArrayList<Cloth> filtered = new ArrayList<>();
        for (Cloth item : items) {
            final String text = item.getStyleName().toLowerCase();

            if (text.contains(newText)) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters from the complete list each time, so shortening the query brings back rows that
        // an earlier, longer query dropped.
        final ArrayList<Cloth> filterList = filter(clothes, newText);

        if (adapter != null) {
            adapter.setFilterCloths(filterList);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // False lets the SearchView handle submit itself; filtering already happens on each text
        // change.
        return false;
    }
}
