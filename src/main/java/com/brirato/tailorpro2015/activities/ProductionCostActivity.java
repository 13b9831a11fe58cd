/*
 * Lists every production job (a cloth) whose customer can be read from the "customers" store,
 * showing "Name's Style" with the sum of its production costs. onResume reloads the jobs and
 * customer names into two parallel lists each time the screen comes back. filterJobs turns them
 * into rows, keeping only titles that contain the lowercased search text. Tapping a row opens
 * ProductionCostDetailActivity. A returned total is written into that row through the adapter. The
 * search box in the options menu sets searchQuery and refilters on every keystroke.
 */
package com.brirato.tailorpro2015.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015._themes.NoActionBarBackgroundActivity;
import com.brirato.tailorpro2015.adapters.FinanceSummaryAdapter;
import com.brirato.tailorpro2015.databinding.ActivityMarketListBinding;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.models.Cloth;
import com.brirato.tailorpro2015.models.Customer;
import com.brirato.tailorpro2015.models.FinanceSummary;
import com.brirato.tailorpro2015.models.ItemCostDate;

import java.util.ArrayList;

public class ProductionCostActivity extends NoActionBarBackgroundActivity implements SearchView.OnQueryTextListener {

    ActivityMarketListBinding binding;
    /**
     * Parallel to customerNames: index i of both lists belongs to the same job. Only clothes whose
     * customer record could be parsed are kept.
     */
    ArrayList<Cloth> jobs;
    ArrayList<String> customerNames;
    FinanceSummaryAdapter adapter;
    ArrayList<FinanceSummary> filteredJobs;
    /**
     * Always stored lowercased. It is null until the first text change, and TextUtils.isEmpty
     * treats null as "no filter".
     */
    String searchQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_market_list);

        // setElevation exists only from API 21 (Lollipop), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.toolbar.setElevation(0);
        }

        setSupportActionBar(binding.toolbar);

        binding.tvEmpty.setText(R.string.empty_production_cost_list);
        binding.fab.setVisibility(View.GONE);

        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both spinners only trigger a refilter. filterJobs never reads their values, and
        // their row is hidden.
        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                filterJobs();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };

        binding.spinnerMonth.setOnItemSelectedListener(onItemSelectedListener);
        binding.spinnerYear.setOnItemSelectedListener(onItemSelectedListener);

        binding.rvMarketList.setLayoutManager(new LinearLayoutManager(ProductionCostActivity.this));
        // The filter row is hidden, so the spinners above can only fire on their own initial
        // selection.
        binding.layoutFilters.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the customers store cannot be opened, jobs keeps its earlier value (null on first
        // launch), and filterJobs shows the empty text.
        Database customersDatabase = DatabaseHelper.getDatabase(getApplicationContext(), "customers");

        if (customersDatabase != null){
            ArrayList<Cloth> productionItems = DatabaseHelper.getAllFromDatabase(getApplicationContext(), "clothes", Cloth.class);
            // This return skips filterJobs, so the list keeps whatever it showed before.
            if (productionItems == null) {
                return;
            }
            Document doc;
            Customer customer;
            jobs = new ArrayList<>();
            customerNames = new ArrayList<>();
            for (Cloth cloth : productionItems) {
                doc = customersDatabase.getDocument(cloth.getCustomerID());
                // A cloth whose customer document yields no Customer is left out of both lists,
                // which keeps them the same length.
                customer = Customer.fromDictionary(doc.getProperties());
                if (customer != null) {
                    jobs.add(cloth);
                    customerNames.add(customer.getName());
                }
            }
        }

        filterJobs();

    }

    /**
     * Rebuilds the rows from jobs and customerNames. For example, with query "ann", the title
     * "Anna's Shirt" matches because the title is lowercased before the check. A job with no
     * production costs shows "0.0".
     */
    void filterJobs() {
        if (jobs == null || jobs.size() == 0) {
            binding.rvMarketList.setVisibility(View.GONE);
            binding.tvEmpty.setVisibility(View.VISIBLE);
        } else {

            binding.tvEmpty.setVisibility(View.GONE);
            binding.rvMarketList.setVisibility(View.VISIBLE);

            filteredJobs = new ArrayList<>();
            final ArrayList<String> names = new ArrayList<>();
            Cloth cloth;
            String name;
            for (int i = 0; i < jobs.size(); i++) {

                cloth = jobs.get(i);
                name = customerNames.get(i);

                String title = String.format("%s's %s", name, cloth.getStyleName());

                // searchQuery is already lowercased in onQueryTextChange, so the match ignores
                // case.
                if (TextUtils.isEmpty(searchQuery) || title.toLowerCase().contains(searchQuery)) {
                    double totalCost = 0;
                    if (cloth.getProductionCosts() != null && cloth.getProductionCosts().size() > 0){
                        for (ItemCostDate itemCostDate : cloth.getProductionCosts()) {
                            totalCost = totalCost + itemCostDate.getCost();
                        }
                    }

                    filteredJobs.add(new FinanceSummary(cloth, title, String.valueOf(totalCost)));
                    // names stays parallel to filteredJobs, so a clicked filtered index finds the
                    // right customer name.
                    names.add(name);
                }
            }

            adapter = new FinanceSummaryAdapter(filteredJobs, new FinanceSummaryAdapter.FinanceSummaryListener() {
                @Override
                public void onItemClicked(int index) {
                    Intent intent = new Intent(ProductionCostActivity.this, ProductionCostDetailActivity.class);
                    intent.putExtra("cloth", (Cloth) filteredJobs.get(index).getObject());
                    intent.putExtra("customer_name", names.get(index));
                    // This index is the position in the filtered list, which is what
                    // adapter.updateCost expects when the result returns.
                    intent.putExtra("return index", index);
                    startActivityForResult(intent, 0);
                }
            });

            binding.rvMarketList.setAdapter(adapter);

        }
    }

    /**
     * Android calls onActivityResult before onResume. onResume then reloads the jobs and replaces
     * this adapter, so the updateCost call covers the moment in between. A cost of 0 is accepted;
     * the default of -1 is not.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                int index = data.getIntExtra("return index", -1);
                double cost = data.getDoubleExtra("return data", -1);
                if (index > -1 && cost > -1) {
                    adapter.updateCost(cost, index);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        SearchView mSearchView = (SearchView) searchItem.getActionView();
        // The activity itself handles query changes, so typing drives filterJobs.
        mSearchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit to the SearchView's default handling. The filtering
        // already happened as each character was typed.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String searchText) {
        if (searchText != null) {
            searchQuery = searchText.toLowerCase();
        }else{
            // An empty query counts as no filter, so every job is shown again.
            searchQuery = "";
        }

        filterJobs();

        return true;
    }

}
