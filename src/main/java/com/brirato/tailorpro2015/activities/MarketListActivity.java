/*
 * Lists market lists for a chosen month and year. onResume reloads every market list from its
 * database and sorts them newest first. filterMarketLists, which also runs whenever either spinner
 * changes, keeps those dated in the selected month and year and binds them to the RecyclerView.
 * Tapping a row opens the detail screen with that list passed as an extra, while the fab opens the
 * same screen without one.
 */
package com.brirato.tailorpro2015.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015._themes.NoActionBarBackgroundActivity;
import com.brirato.tailorpro2015.adapters.FinanceSummaryAdapter;
import com.brirato.tailorpro2015.databinding.ActivityMarketListBinding;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.models.FinanceSummary;
import com.brirato.tailorpro2015.models.MarketList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public class MarketListActivity extends NoActionBarBackgroundActivity {

    ActivityMarketListBinding binding;
    /**
     * Formats each row's date as day-month-year using the English locale.
     */
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    ArrayList<MarketList> marketLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_market_list);

        setSupportActionBar(binding.toolbar);

        binding.fab.setOnClickListener(view -> startActivity(new Intent(MarketListActivity.this, MarketListDetailActivity.class)));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        ArrayList<String> years = new ArrayList<>();

        //populate the last 5 years into the year spinner
        for (int i = 0; i < 5; i++) {
            years.add(String.valueOf(year - i));
        }

        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                years);

        binding.spinnerYear.setAdapter(yearAdapter);
        binding.spinnerYear.setSelection(0);

        binding.spinnerMonth.setSelection(calendar.get(Calendar.MONTH));

        // One listener serves both spinners, since a change to either needs the same refiltering.
        AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                filterMarketLists();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };

        binding.spinnerMonth.setOnItemSelectedListener(itemSelectedListener);
        binding.spinnerYear.setOnItemSelectedListener(itemSelectedListener);

        binding.rvMarketList.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    protected void onResume() {
        super.onResume();
        marketLists = DatabaseHelper.getAllFromDatabase(getApplicationContext(), "market_lists_db", MarketList.class);
        // Sorts in descending date order; comparing the sign of the long difference avoids
        // narrowing it to an int.
        Collections.sort(marketLists, (marketListA, marketListB) -> {
            if ((marketListA.getDate() - marketListB.getDate()) > 0)
                return -1;
            if ((marketListA.getDate() - marketListB.getDate()) < 0)
                return 1;
            return 0;
        });

        filterMarketLists();
    }

    void filterMarketLists() {

        // The empty text depends on whether any market list exists at all, so a month with no
        // matches shows an empty list instead.
        if (marketLists == null || marketLists.size() == 0) {
            binding.rvMarketList.setVisibility(View.GONE);
            binding.tvEmpty.setVisibility(View.VISIBLE);
            return;
        }

        binding.tvEmpty.setVisibility(View.GONE);
        binding.rvMarketList.setVisibility(View.VISIBLE);


        ArrayList<FinanceSummary> financeSummaries = new ArrayList<>();

        for (MarketList marketList : marketLists) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(marketList.getDate());

            // The month spinner's item id is compared with the zero-based Calendar.MONTH, and the
            // year is compared as spinner text against the date's year string.
            if (calendar.get(Calendar.MONTH) == binding.spinnerMonth.getSelectedItemId() &&
                    binding.spinnerYear.getSelectedItem().toString().equals(String.valueOf(calendar.get(Calendar.YEAR)))) {
                // FinanceSummary keeps the MarketList itself so that the click handler can cast it
                // back.
                financeSummaries.add(new FinanceSummary(marketList, marketList.getTitle(), dateFormatter.format(calendar.getTime())));
            }
        }

        // A new adapter is built on every filter pass, and the click position indexes the filtered
        // summaries, not marketLists.
        FinanceSummaryAdapter adapter = new FinanceSummaryAdapter(financeSummaries, position -> {
            Intent intent = new Intent(MarketListActivity.this, MarketListDetailActivity.class);
            intent.putExtra("market_list", ((MarketList) financeSummaries.get(position).getObject()));
            startActivity(intent);
        });

        binding.rvMarketList.setAdapter(adapter);
    }
}
