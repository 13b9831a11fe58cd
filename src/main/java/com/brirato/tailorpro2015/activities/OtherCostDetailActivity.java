/*
 * Edits one month's "other costs": a list of items, each with a name, a cost and a day, plus a
 * running total. The screen needs a MonthlyFinanceSummary under "return data" and an index under
 * "return index", and it finishes at once without the summary. The picked day is held in
 * selectedDate until an item is added, and onDateSet rejects days outside the summary's month and
 * year. Done writes the adapter's items back into the summary and returns it with the same index
 * as the activity result; this screen does not save anything itself.
 */
package com.brirato.tailorpro2015.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015._themes.AppThemeActivity;
import com.brirato.tailorpro2015.adapters.ItemCostDateAdapter;
import com.brirato.tailorpro2015.databinding.ActivityProductionCostDetailBinding;
import com.brirato.tailorpro2015.models.ItemCostDate;
import com.brirato.tailorpro2015.models.MonthlyFinanceSummary;
import com.brirato.tailorpro2015.models.YearlyFinanceSummary;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class OtherCostDetailActivity extends AppThemeActivity implements DatePickerDialog.OnDateSetListener {
    // date picker dialog
    private DatePickerDialog datePickerDialog;
    private static final String DATEPICKER_TAG = "datepicker";

    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

    ActivityProductionCostDetailBinding binding;
    MonthlyFinanceSummary monthSummary;
    ItemCostDateAdapter adapter;
    /**
     * Defaults to -1 when the intent has no index, and is passed back unchanged so the caller can
     * match the result to its entry.
     */
    int returnIndex;
    /**
     * null means no day has been picked. The add button requires a day, and each successful add
     * clears it again.
     */
    Calendar selectedDate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_production_cost_detail);

        if (getIntent().hasExtra("return data")) {
            monthSummary = getIntent().getParcelableExtra("return data");
            returnIndex = getIntent().getIntExtra("return index", -1);

            // A parcelled summary can arrive without an item list, so an empty one is set to give
            // the adapter a list to add into.
            if (monthSummary.getFinanceItems() == null) {
                monthSummary.setFinanceItems(new ArrayList<>());
            }
        }
        else {
            // The return after finish is needed because finish does not stop onCreate; without it,
            // the code below would dereference a null monthSummary.
            toast("Invalid action");
            finish();
            return;
        }

        adapter = new ItemCostDateAdapter(monthSummary.getFinanceItems(), () -> {
            binding.tvTotal.setText(String.format("%1$,.2f", adapter.getTotalCosts()));
        });

        binding.rvMarketListItems.setLayoutManager(new LinearLayoutManager(this));
        binding.rvMarketListItems.setAdapter(adapter);
        binding.tvTotal.setText(String.format("%1$,.2f", adapter.getTotalCosts()));

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        final Calendar calendar = Calendar.getInstance();
        // The preselected month is the position of the summary's month name in
        // YearlyFinanceSummary.monthNames, which matches a Calendar month only when that list is
        // in Calendar's zero-based order; a name that is not in the list gives -1. The day is
        // today's day of the month.
        datePickerDialog = DatePickerDialog.newInstance(this, monthSummary.getYear(), YearlyFinanceSummary.monthNames.indexOf(monthSummary.getMonth()), calendar.get(Calendar.DAY_OF_MONTH), false);

        binding.txtDay.setOnClickListener(v -> setDate());

        binding.btnAddItem.setOnClickListener(v -> {
            if (binding.txtItem.getText().toString().trim().equals("")) {
                toast("Enter item name please");
                return;
            }

            // Unlike the market list, there is no quantity; the order of checks is name, cost,
            // then date.
            if (binding.txtCost.getText().toString().trim().equals("")) {
                toast("Enter a cost please");
                return;
            }

            if (selectedDate == null) {
                toast("Select a date please");
                return;
            }

            double cost;

            try {
                cost = Double.parseDouble(binding.txtCost.getText().toString());
            }
            catch (Exception e) {
                toast("Cost must be a number");
                return;
            }

            // The item gets the picked day as milliseconds at midnight, and its name is stored
            // untrimmed.
            adapter.addItem(new ItemCostDate(binding.txtItem.getText().toString(), cost, selectedDate.getTimeInMillis()));

            binding.txtCost.setText("");
            binding.txtItem.setText("");
            // Clearing the label and selectedDate together means the next item needs a new day to
            // be picked.
            binding.txtDay.setText("");
            selectedDate = null;

            binding.rvMarketListItems.scrollToPosition(0);
            binding.tvTotal.setText(String.format("%1$,.2f", adapter.getTotalCosts()));
        });

        setupActionBar();
    }

    private void setDate() {
        datePickerDialog.setVibrate(false);
        // The picker offers the summary's year and the next one, but onDateSet accepts only days
        // in the summary's own year.
        datePickerDialog.setYearRange(monthSummary.getYear(), monthSummary.getYear() + 1);
        datePickerDialog.setCloseOnSingleTapDay(true);
        datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // For example, if the summary's month maps to index 2 in year Y, then picking month 3 of
        // Y, or month 2 of Y+1, shows the toast, and selectedDate keeps its earlier value.
        if (monthOfYear != YearlyFinanceSummary.monthNames.indexOf(monthSummary.getMonth()) || year != monthSummary.getYear()) {
            toast("Date must be within the selected month and year");
            return;
        }

        selectedDate = Calendar.getInstance();
        // Time is set to midnight, but milliseconds keep whatever Calendar.getInstance had.
        selectedDate.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
        binding.txtDay.setText(dateFormatter.format(selectedDate.getTime()));
    }

    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(R.layout.custom_action_bar);

            View v = getSupportActionBar().getCustomView();

            TextView tvTitle = v.findViewById(R.id.tvTitle);
            // The title reads the month name and then the year, taken from the summary.
            tvTitle.setText(String.format( "Other Costs for %s %s", monthSummary.getMonth(), String.valueOf(monthSummary.getYear()) ));

            ImageButton btnCancel = v.findViewById(R.id.canc);
            ImageButton btnDone = v.findViewById(R.id.don);

            btnCancel.setOnClickListener(v1 -> finish());

            btnDone.setOnClickListener(v1 -> {
                // Done has no checks, so an empty item list is returned as well.
                monthSummary.setFinanceItems(adapter.getItems());

                Intent i = new Intent();
                // The result uses the same keys the summary and index arrived under.
                i.putExtra("return data", monthSummary);
                i.putExtra("return index", returnIndex);
                setResult(RESULT_OK, i);

                finish();
            });
        }
    }
}
