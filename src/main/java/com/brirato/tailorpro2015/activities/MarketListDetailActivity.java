/*
 * Lets the user create or edit a market list with a title, a date and items that each have a name,
 * quantity and cost, and shows a running total of the costs. onCreate fills the form from a
 * MarketList passed in the intent under "market_list", or starts a new one. It then wires the
 * items adapter, the date picker and the add-item button. onDateSet writes the picked date
 * straight into the shared marketList field. The Done button in the custom action bar checks the
 * title, the date and the item count before copying the title and the adapter's items into
 * marketList and saving it.
 */
package com.brirato.tailorpro2015.activities;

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
import com.brirato.tailorpro2015.adapters.MarketListItemsAdapter;
import com.brirato.tailorpro2015.databinding.ActivityMarketListDetailBinding;
import com.brirato.tailorpro2015.models.MarketList;
import com.brirato.tailorpro2015.models.MarketListItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MarketListDetailActivity extends AppThemeActivity implements DatePickerDialog.OnDateSetListener {
    // date picker dialog
    private DatePickerDialog datePickerDialog;
    private static final String DATEPICKER_TAG = "datepicker";

    /**
     * Shared by onCreate and onDateSet, so both the loaded date and a picked date show as
     * two-digit day, two-digit month and four-digit year; the fixed locale keeps the output the
     * same whatever the device locale is.
     */
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);


    ActivityMarketListDetailBinding binding;
    /**
     * The list being edited. onDateSet writes its date directly, and the Done check treats a date
     * of 0 as not set.
     */
    MarketList marketList;
    MarketListItemsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_market_list_detail);

        // Editing path: the stored millisecond date is put into a Calendar only so it can be
        // formatted for the label.
        if (getIntent().hasExtra("market_list")) {
            marketList = getIntent().getParcelableExtra("market_list");

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(marketList.getDate());

            binding.tvDate.setText(dateFormatter.format(c.getTime()));
            binding.txtTitle.setText(marketList.getTitle());
        } else {
            // New list: the label shows the set-date prompt until onDateSet replaces it.
            marketList = new MarketList();
            binding.tvDate.setText(R.string.set_date);
        }

        // The adapter gets the list's own item list and a callback that refreshes the total. The
        // format "%1$,.2f" groups thousands and keeps two decimals in the default locale, so
        // 1234.5 shows as 1,234.50 in English.
        adapter = new MarketListItemsAdapter(marketList.getMarketListItems(), () -> {
            binding.tvTotal.setText(String.format("%1$,.2f", adapter.getTotalCosts()));
        });

        binding.rvMarketListItems.setLayoutManager(new LinearLayoutManager(this));
        binding.rvMarketListItems.setAdapter(adapter);
        // Sets the total once up front, so it shows before the adapter reports any change.
        binding.tvTotal.setText(String.format("%1$,.2f", adapter.getTotalCosts()));

        // Keeps the keyboard from opening by itself when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        final Calendar calendar = Calendar.getInstance();
        // The dialog is built once with today's date preselected, and each setDate call reuses it.
        datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);

        binding.tvDate.setOnClickListener(v -> setDate());

        binding.btnAddItem.setOnClickListener(v -> {
            // The fields are checked for blank input in turn, and the first gap stops the add with
            // a toast, so no half-filled item is added.
            if (binding.txtItem.getText().toString().trim().equals("")) {
                toast("Enter item name please");
                return;
            }

            if (binding.txtQuantity.getText().toString().trim().equals("")) {
                toast("Enter a quantity please");
                return;
            }

            if (binding.txtCost.getText().toString().trim().equals("")) {
                toast("Enter a cost please");
                return;
            }

            int quantity;
            double cost;

            // The raw, untrimmed text is parsed. Integer.parseInt rejects surrounding spaces, so "
            // 3" lands in the catch. Double.parseDouble below does accept surrounding spaces. Zero
            // and negative values pass both parses.
            try {
                quantity = Integer.parseInt(binding.txtQuantity.getText().toString());
            }
            catch (Exception e) {
                toast("Quantity must be a number");
                return;
            }

            try {
                cost = Double.parseDouble(binding.txtCost.getText().toString());
            }
            catch (Exception e) {
                toast("Cost must be a number");
                return;
            }

            // The item name is stored untrimmed. The fields are then cleared, the list scrolls to
            // its first row, and the total is recomputed from the adapter.
            adapter.addItem(new MarketListItem(binding.txtItem.getText().toString(), quantity, cost));

            binding.txtCost.setText("");
            binding.txtQuantity.setText("");
            binding.txtItem.setText("");

            binding.rvMarketListItems.scrollToPosition(0);
            binding.tvTotal.setText(String.format("%1$,.2f", adapter.getTotalCosts()));
        });

        setupActionBar();
    }

    /**
     * Limits the picker to the current year and the next. Because it closes on a single day tap,
     * one tap is enough to deliver onDateSet.
     */
    private void setDate() {
        final Calendar calendar = Calendar.getInstance();
        datePickerDialog.setVibrate(false);
        datePickerDialog.setYearRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 1);
        datePickerDialog.setCloseOnSingleTapDay(true);
        datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // The picker's month is zero-based, as Calendar.set expects. Hour, minute and second are
        // set to zero, but milliseconds are not cleared, so the stored value keeps the
        // milliseconds from Calendar.getInstance.
        c.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
        marketList.setDate(c.getTimeInMillis());
        binding.tvDate.setText(dateFormatter.format(c.getTime()));
    }

    /**
     * Replaces the action bar content with custom_action_bar, whose canc and don buttons close the
     * screen or save the list. Nothing is wired when there is no support action bar.
     */
    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(R.layout.custom_action_bar);

            View v = getSupportActionBar().getCustomView();

            TextView tvTitle = v.findViewById(R.id.tvTitle);
            tvTitle.setText(R.string.market_list_detail_activity_title);

            ImageButton btnCancel = v.findViewById(R.id.canc);
            ImageButton btnDone = v.findViewById(R.id.don);

            btnCancel.setOnClickListener(v1 -> finish());

            btnDone.setOnClickListener(v1 -> {
                // The checks run in the order title, date, items, and only the first one that
                // fails is reported.
                if (binding.txtTitle.getText().toString().trim().equals("")) {
                    toast("Please specify a title for this market list");
                }
                else if (marketList.getDate() == 0) {
                    toast("Please set a date for this market list");
                }
                else if (marketList.getMarketListItems().size() == 0) {
                    toast("Please add items to this market list");
                }
                else {
                    marketList.setTitle(binding.txtTitle.getText().toString().trim());
                    // The trimmed title and the adapter's current items are written into
                    // marketList before saveOrUpdate, and the screen closes only after the save
                    // call returns.
                    marketList.setMarketListItems(adapter.getMarketListItems());
                    marketList.saveOrUpdate(this);

                    finish();
                }
            });
        }
    }
}
