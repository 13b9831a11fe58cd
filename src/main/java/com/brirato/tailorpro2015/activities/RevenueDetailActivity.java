/*
 * Edits the dated cost items of one month's finance summary taken from the intent, then returns
 * the changed summary to the caller. onCreate reads the summary and its return index, wraps its
 * item list in an ItemCostDateAdapter and wires up the add form. The date field opens a picker
 * whose onDateSet accepts only days in the summary's month and year, and the add button needs that
 * chosen date. The Done button in the custom action bar writes the adapter's items back into the
 * summary and sends it, with the unchanged index, as an OK result.
 */
package com.brirato.tailorpro2015.activities;

import android.app.Activity;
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
import com.brirato.tailorpro2015.databinding.ActivityRevenueDetailBinding;
import com.brirato.tailorpro2015.models.ItemCostDate;
import com.brirato.tailorpro2015.models.MonthlyFinanceSummary;
import com.brirato.tailorpro2015.models.YearlyFinanceSummary;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class RevenueDetailActivity
    extends AppThemeActivity
    implements DatePickerDialog.OnDateSetListener {

  private static final String DATEPICKER_TAG = "datepicker";
  /**
   * Shows a chosen day as a two-digit day, a two-digit month and a four-digit year, separated by
   * dashes. Locale.ENGLISH keeps the digits the same whatever the device locale.
   */
  private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
  MonthlyFinanceSummary monthSummary;
  int returnIndex;
  ItemCostDateAdapter adapter;
  /**
   * Stays null until onDateSet accepts a day, and is reset to null after each added item, so every
   * item needs its own date pick.
   */
  Calendar selectedDate = null;
  ActivityRevenueDetailBinding binding;
  private DatePickerDialog datePickerDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, R.layout.activity_revenue_detail);

    if (getIntent().hasExtra("return data")) {
      monthSummary = getIntent().getParcelableExtra("return data");
      // The index is not used here. Done sends it back untouched, as -1 when the caller gave none.
      returnIndex = getIntent().getIntExtra("return index", -1);

      // A summary without items gets an empty list, so the adapter and later adds have a list to
      // work on.
      if (monthSummary.getFinanceItems() == null) {
        monthSummary.setFinanceItems(new ArrayList<>());
      }

      // The callback refreshes the total whenever the adapter reports a change. The format adds
      // grouping and two decimals, e.g. 1234.5 shows as 1,234.50 in an English locale.
      adapter =
          new ItemCostDateAdapter(
              monthSummary.getFinanceItems(),
              () ->
                  binding.tvTotal.setText(
                      String.format("%1$,.2f", adapter.getTotalCosts())));
      binding.rvMarketListItems.setLayoutManager(new LinearLayoutManager(this));
      binding.rvMarketListItems.setAdapter(adapter);

      binding.tvTotal.setText(String.format("%1$,.2f", adapter.getTotalCosts()));

      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

      // Get current date by calendar
      final Calendar calendar = Calendar.getInstance();

      // The picker opens on the summary's year and on the month at the summary month name's
      // position in monthNames, with today's day of the month preselected.
      datePickerDialog =
          DatePickerDialog.newInstance(
              RevenueDetailActivity.this,
              monthSummary.getYear(),
              YearlyFinanceSummary.monthNames.indexOf(monthSummary.getMonth()),
              calendar.get(Calendar.DAY_OF_MONTH),
              false);

      binding.txtDay.setOnClickListener(view -> setDate());

      binding.btnAddItem.setOnClickListener(
          view -> {
            // Checks run in the order name, cost, date, and the first empty one stops the add with
            // its own message.
            if (binding.txtItem.getText().toString().trim().equals("")) {
              toast("Enter item name please");
              return;
            }
            if (binding.txtCost.getText().toString().trim().equals("")) {
              toast("Enter a cost please");
              return;
            }

            if (selectedDate == null) {
              toast("Select a date please");
              return;
            }

            double cost;
            // parseDouble tolerates surrounding spaces but rejects text such as 12,50 or abc,
            // which ends in the number message instead of an add.
            try {
              cost = Double.parseDouble(binding.txtCost.getText().toString());
            } catch (Exception e) {
              toast("Cost must be a number");
              return;
            }
            adapter.addItem(
                new ItemCostDate(
                    binding.txtItem.getText().toString(), cost, selectedDate.getTimeInMillis()));
            // Clearing the fields and the date leaves the form ready for the next item.
            binding.txtCost.setText("");
            binding.txtItem.setText("");
            binding.txtDay.setText("");
            selectedDate = null;
            binding.rvMarketListItems.scrollToPosition(0);

            // update total
            binding.tvTotal.setText(String.format("%1$,.2f", adapter.getTotalCosts()));
          });

      setupActionBar();
    } else {
      toast("Invalid action");
    }
  }

  private void setDate() {
    datePickerDialog.setVibrate(false);

    // Lets the picker offer the summary's year and the next one, though onDateSet still rejects
    // any day in the next year.
    datePickerDialog.setYearRange(monthSummary.getYear(), monthSummary.getYear() + 1);
    datePickerDialog.setCloseOnSingleTapDay(true);
    datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
  }

  @Override
  public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int dayOfMonth) {
    // month is compared with the position of the summary's month name in monthNames, so that
    // list's order has to match the picker's zero-based month numbering, which Calendar.set below
    // also uses.
    if (month != YearlyFinanceSummary.monthNames.indexOf(monthSummary.getMonth())
        || year != monthSummary.getYear()) {
      toast("Date must be within the selected month and year");
      return;
    }

    selectedDate = Calendar.getInstance();
    // Hours, minutes and seconds are set to zero, and the item later stores this calendar's time
    // in milliseconds.
    selectedDate.set(year, month, dayOfMonth, 0, 0, 0);

    binding.txtDay.setText(dateFormatter.format(selectedDate.getTime()));
  }

  private void setupActionBar() {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
      getSupportActionBar().setDisplayShowCustomEnabled(true);
      getSupportActionBar().setCustomView(R.layout.custom_action_bar);
      // set custom title
      View view = getSupportActionBar().getCustomView();
      TextView tvTitle = view.findViewById(R.id.tvTitle);
      tvTitle.setText(
          String.format("Revenue for %s %s", monthSummary.getMonth(), monthSummary.getYear()));
      ImageButton cancelButton = view.findViewById(R.id.canc);
      ImageButton doneButton = view.findViewById(R.id.don);

      // Cancel finishes without setting a result, so the caller gets no returned data.
      cancelButton.setOnClickListener(view1 -> finish());
      doneButton.setOnClickListener(
          view12 -> {
            // The edited summary goes back under the same extra keys it arrived with, which lets
            // the caller match it by the returned index.
            monthSummary.setFinanceItems(adapter.getItems());
            Intent intent = new Intent();
            intent.putExtra("return data", monthSummary);
            intent.putExtra("return index", returnIndex);
            setResult(Activity.RESULT_OK, intent);
            finish();
          });
    }
  }
}
