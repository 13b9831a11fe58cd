/*
 * Shows recorded revenue for one of the last five years as per-month totals, using the same screen
 * layout as the other-costs view. onCreate reads all yearly summaries from the "revenue" store and
 * lines them up with a five-entry year spinner, starting at the current year.
 * showSelectedYearSummary sums each month's items into a row. A tapped month goes to
 * RevenueDetailActivity, and its returned month replaces the one in the selected year, which is
 * then saved and redrawn. setupActionBar must run first, since it supplies spinnerYear.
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

public class RevenueActivity extends AppThemeActivity {

    @BindView(R.id.rvMonthsList)
    RecyclerView rvMonthsList;

    /**
     * Assigned only in setupActionBar from the custom action-bar view. It is null when there is no
     * support action bar, which stops onCreate early.
     */
    Spinner spinnerYear;
    /**
     * Five entries, where position i is the current year minus i, in step with the spinner's
     * positions.
     */
    ArrayList<YearlyFinanceSummary> financeSummaries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses the other-costs layout, which supplies rvMonthsList for ButterKnife to bind.
        setContentView(R.layout.activity_other_costs);

        ButterKnife.bind(this);

        setupActionBar();

        rvMonthsList.setLayoutManager(new LinearLayoutManager(this));

        ArrayList<YearlyFinanceSummary> yearlyFinanceSummaries = DatabaseHelper.getAllFromDatabase(getApplicationContext(), "revenue", YearlyFinanceSummary.class);
        // Leaving here keeps financeSummaries null and sets no adapter, so the list stays empty.
        if (spinnerYear == null || yearlyFinanceSummaries == null){
            return;
        }

        Calendar calendar = Calendar.getInstance();
        ArrayList<String> years = new ArrayList<>();
        financeSummaries = new ArrayList<>();
        YearlyFinanceSummary yearlyFinanceSummary;
        // Builds the year labels and their summaries together, so label i and summary i always
        // describe the same year.
        for (int i = 0; i < 5; i++) {
            int year = calendar.get(Calendar.YEAR) - i;
            years.add(String.valueOf(year));
            yearlyFinanceSummary = null;
            // There is no break, so of several stored summaries for one year, the last one is
            // used.
            for (YearlyFinanceSummary financeSummary : yearlyFinanceSummaries){
                if (financeSummary.getYear() == year){
                    yearlyFinanceSummary = financeSummary;
                }
            }
            // A year with no stored revenue gets an in-memory summary. It is saved only after one
            // of its months is edited and returned.
            if (yearlyFinanceSummary == null){
                yearlyFinanceSummary = new YearlyFinanceSummary(year);
            }
            financeSummaries.add(yearlyFinanceSummary);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(RevenueActivity.this, android.R.layout.simple_spinner_item, years);
        spinnerYear.setAdapter(adapter);
        spinnerYear.setSelection(0);
        // Shows the current year at once instead of waiting for the spinner's listener.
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
     * Each row's figure is the sum of getCost over that month's items; for example, 100 and 50
     * give 150.0. The months are first initialised for the summary's year if they are missing or
     * fewer than 12.
     */
    void showSelectedYearSummary(int position) {
        final YearlyFinanceSummary financeSummary = financeSummaries.get(position);
        if (financeSummary.getMonths() == null || financeSummary.getMonths().size() < 12) {
            financeSummary.initEmptyMonths(financeSummary.getYear());
        }
        final ArrayList<FinanceSummary> items = new ArrayList<>();
        ArrayList<MonthlyFinanceSummary> months = financeSummary.getMonths();

        double revenue;
        for (MonthlyFinanceSummary monthlyFinanceSummary : months) {
            revenue = 0;
            for (ItemCostDate itemCostDate : monthlyFinanceSummary.getFinanceItems()) {
                revenue = revenue + itemCostDate.getCost();
            }
            // The month object rides along in the row so that a click can hand it to the detail
            // screen.
            items.add(new FinanceSummary(monthlyFinanceSummary, monthlyFinanceSummary.getMonth(), String.valueOf(revenue)));
        }

        FinanceSummaryAdapter adapter = new FinanceSummaryAdapter(items, new FinanceSummaryAdapter.FinanceSummaryListener() {
            @Override
            public void onItemClicked(int index) {
                Intent intent = new Intent(RevenueActivity.this, RevenueDetailActivity.class);
                // The row index is also the month's index in months, which onActivityResult uses
                // with set.
                intent.putExtra("return data", (MonthlyFinanceSummary) items.get(index).getObject());
                intent.putExtra("return index", index);
                startActivityForResult(intent, 0);
            }
        });
        rvMonthsList.setAdapter(adapter);
    }

    /**
     * Applies the returned month to the year selected when the result arrives. A default index of
     * -1 or a null month skips the save.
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
                    months.set(index, monthlyFinanceSummary);
                    financeSummary.setMonths(months);
                    // The whole year is stored under "revenue", then the list is rebuilt so the
                    // edited total appears.
                    financeSummary.saveOrUpdate(getApplicationContext(), "revenue");
                    showSelectedYearSummary(financeSummaryIndex);
                }
            }
        }
    }

    /**
     * Puts the revenue title and the year spinner into a custom action-bar view.
     */
    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setDisplayShowCustomEnabled(true);

            getSupportActionBar().setCustomView(R.layout.custom_spinner_toolbar);
            View mCustomView = getSupportActionBar().getCustomView();

            TextView tvTitle = mCustomView.findViewById(R.id.tvTitle);
            tvTitle.setText(R.string.revenue);
            spinnerYear = mCustomView.findViewById(R.id.spinnerYear);
        }
    }
}
