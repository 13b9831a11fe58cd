/*
 * Shows the "other costs" recorded for one of the last five years as a list of per-month totals,
 * and lets the user open a month, edit it and save it back. onCreate loads every stored yearly
 * summary from the "other_costs" store and builds one entry per year, from the current year back
 * four years. The year spinner in the action bar picks which entry showSelectedYearSummary turns
 * into rows. Tapping a row starts OtherCostDetailActivity with that month. onActivityResult puts
 * the returned month into the selected year, saves the year and redraws the list. setupActionBar
 * must run before the spinner is used, because it is the only place spinnerYear is assigned.
 */
package com.brirato.tailorpro2015.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015._themes.AppThemeActivity;
import com.brirato.tailorpro2015.adapters.FinanceSummaryAdapter;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.models.FinanceSummary;
import com.brirato.tailorpro2015.models.ItemCostDate;
import com.brirato.tailorpro2015.models.MonthlyFinanceSummary;
import com.brirato.tailorpro2015.models.YearlyFinanceSummary;

import java.util.ArrayList;
import java.util.Calendar;

public class OtherCostsActivity extends AppThemeActivity {

    @BindView(R.id.rvMonthsList)
    RecyclerView rvMonthsList;

    /**
     * Taken from the custom action-bar view in setupActionBar, not bound by ButterKnife. It stays
     * null when there is no support action bar, and onCreate then stops before any list is shown.
     */
    Spinner spinnerYear;
    /**
     * Holds exactly five years, in the same order as the spinner entries. Position i is the
     * current year minus i, so a spinner position indexes straight into this list.
     */
    ArrayList<YearlyFinanceSummary> financeSummaries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_costs);

        // Must come after setContentView, so that rvMonthsList can be found in the inflated
        // layout.
        ButterKnife.bind(this);

        // Has to run before the null check below, because it is the call that assigns spinnerYear.
        setupActionBar();

        rvMonthsList.setLayoutManager(new LinearLayoutManager(this));

        ArrayList<YearlyFinanceSummary> yearlyFinanceSummaries = DatabaseHelper.getAllFromDatabase(getApplicationContext(), "other_costs", YearlyFinanceSummary.class);
        // On either early return no adapter is set and financeSummaries stays null, so the screen
        // shows an empty list.
        if (spinnerYear == null || yearlyFinanceSummaries == null){
            return;
        }

        Calendar calendar = Calendar.getInstance();
        ArrayList<String> years = new ArrayList<>();
        financeSummaries = new ArrayList<>();
        YearlyFinanceSummary yearlyFinanceSummary;
        // Position 0 is the current year and position 4 is four years back. Each position gets its
        // stored summary when one exists, and otherwise a new empty one.
        for (int i = 0; i < 5; i++) {
            int year = calendar.get(Calendar.YEAR) - i;
            years.add(String.valueOf(year));
            yearlyFinanceSummary = null;
            // The loop does not break, so if several stored summaries share a year, the last match
            // wins.
            for (YearlyFinanceSummary financeSummary : yearlyFinanceSummaries){
                if (financeSummary.getYear() == year){
                    yearlyFinanceSummary = financeSummary;
                }
            }
            // A year with no stored record gets an in-memory summary. It is only written to the
            // store once one of its months comes back edited.
            if (yearlyFinanceSummary == null){
                yearlyFinanceSummary = new YearlyFinanceSummary(year);
            }
            financeSummaries.add(yearlyFinanceSummary);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(OtherCostsActivity.this, android.R.layout.simple_spinner_item, years);
        spinnerYear.setAdapter(adapter);
        spinnerYear.setSelection(0);
        // Draws the current year right away. Android's Spinner may also report the first selection
        // to the listener after layout, which just rebuilds the same list.
        showSelectedYearSummary(0);
        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                showSelectedYearSummary(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Builds one row per month of the chosen year. Each row's total is the sum of getCost over
     * that month's items; for example, items of 12.5 and 7.5 give 20.0. initEmptyMonths is called
     * with the summary's year when the month list is missing or has fewer than 12 entries.
     */
    void showSelectedYearSummary(int position) {
        final YearlyFinanceSummary financeSummary = financeSummaries.get(position);
        if (financeSummary.getMonths() == null || financeSummary.getMonths().size() < 12) {
            financeSummary.initEmptyMonths(financeSummary.getYear());
        }
        final ArrayList<FinanceSummary> items = new ArrayList<>();
        ArrayList<MonthlyFinanceSummary> months = financeSummary.getMonths();

        double cost;
        for (MonthlyFinanceSummary monthlyFinanceSummary : months) {
            cost = 0;
            for (ItemCostDate itemCostDate : monthlyFinanceSummary.getFinanceItems()) {
                cost = cost + itemCostDate.getCost();
            }
            // String.valueOf gives the raw double text, such as "20.0" or "0.0", with no currency
            // formatting.
            items.add(new FinanceSummary(monthlyFinanceSummary, monthlyFinanceSummary.getMonth(), String.valueOf(cost)));
        }

        FinanceSummaryAdapter adapter = new FinanceSummaryAdapter(items, new FinanceSummaryAdapter.FinanceSummaryListener() {
            @Override
            public void onItemClicked(int index) {
                Intent intent = new Intent(OtherCostsActivity.this, OtherCostDetailActivity.class);
                // The row index equals the month's position in months, because rows are added in
                // month order. onActivityResult relies on this when it writes the edit back.
                intent.putExtra("return data", (MonthlyFinanceSummary) items.get(index).getObject());
                intent.putExtra("return index", index);
                startActivityForResult(intent, 0);
            }
        });
        rvMonthsList.setAdapter(adapter);
    }

    /**
     * Request code 0 matches the one used in onItemClicked. The year is read from the spinner when
     * the result arrives, so the edit goes into whichever year is selected at that moment. A
     * missing index (default -1) or a missing month means nothing is saved.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                int index = data.getIntExtra("return index", -1);
                MonthlyFinanceSummary monthlyFinanceSummary = data.getParcelableExtra("return data");
                if (index > -1 && monthlyFinanceSummary != null) {
                    int financeSummaryIndex = spinnerYear.getSelectedItemPosition();
                    YearlyFinanceSummary financeSummary = financeSummaries.get(financeSummaryIndex);
                    ArrayList<MonthlyFinanceSummary> months = financeSummary.getMonths();
                    // Replaces the month in place, saves the whole year under "other_costs", then
                    // rebuilds the rows so the new total shows.
                    months.set(index, monthlyFinanceSummary);
                    financeSummary.setMonths(months);
                    financeSummary.saveOrUpdate(getApplicationContext(), "other_costs");
                    showSelectedYearSummary(financeSummaryIndex);
                }
            }
        }
    }

    /**
     * Replaces the action-bar contents with a custom layout that holds a title and the year
     * spinner. Nothing happens if the activity has no support action bar.
     */
    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setDisplayShowCustomEnabled(true);

            getSupportActionBar().setCustomView(R.layout.custom_spinner_toolbar);
            View mCustomView = getSupportActionBar().getCustomView();

            TextView tvTitle = mCustomView.findViewById(R.id.tvTitle);
            tvTitle.setText(R.string.other_costs);
            spinnerYear = mCustomView.findViewById(R.id.spinnerYear);
        }
    }
}
