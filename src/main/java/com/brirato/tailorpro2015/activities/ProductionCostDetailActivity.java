/*
 * Edits the production-cost items of one cloth passed in under the "cloth" extra. It shows the
 * items with a running total and a form to add an item with a name, a cost and a date. The action
 * bar's done button writes the items back to the cloth, saves it in the "clothes" store, and
 * returns the new total with the caller's row index. The cancel button finishes without a result.
 * Without the "cloth" extra only a toast is shown, and none of the views are wired.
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

import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015._themes.AppThemeActivity;
import com.brirato.tailorpro2015.adapters.ItemCostDateAdapter;
import com.brirato.tailorpro2015.databinding.ActivityProductionCostDetailBinding;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.models.Cloth;
import com.brirato.tailorpro2015.models.ItemCostDate;
import com.brirato.tailorpro2015.models.Style;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ProductionCostDetailActivity extends AppThemeActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Fragment tag under which the date picker is shown.
     */
    private static final String DATEPICKER_TAG = "datepicker";

    /**
     * Formats a picked date as two-digit day, two-digit month and four-digit year, joined by
     * hyphens, with English locale rules.
     */
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    Cloth productionItem;
    /**
     * Null until a date is picked. It is reset after each add, so every new item needs its own
     * pick.
     */
    Calendar selectedDate = null;
    ActivityProductionCostDetailBinding binding;
    String customer;
    String style;
    Database clothDatabase;
    ItemCostDateAdapter adapter;
    /**
     * The row index from the caller (-1 if absent), sent back unchanged so the caller can update
     * that row.
     */
    int returnIndex;
    private DatePickerDialog datePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_production_cost_detail);

        // Opened once here and used when the done button saves the cloth.
        clothDatabase = DatabaseHelper.getDatabase(getApplicationContext(), "clothes");

        if (getIntent().hasExtra("cloth")) {

            productionItem = getIntent().getParcelableExtra("cloth");

            customer = getIntent().getStringExtra("customer_name");
            style = productionItem.getStyleName();
            returnIndex = getIntent().getIntExtra("return index", -1);

            // Replaces a missing list with an empty one, so the adapter and the save step always
            // have a list.
            if (productionItem.getProductionCosts() == null) {
                productionItem.setProductionCosts(new ArrayList<ItemCostDate>());
            }

            adapter = new ItemCostDateAdapter(productionItem.getProductionCosts(), new ItemCostDateAdapter.ItemCostDateListener() {
                @Override
                public void onDataChanged() {
                    // "%1$,.2f" prints two decimals with grouping separators; for example, 1234.5
                    // becomes "1,234.50" in an English-style default locale.
                    binding.tvTotal.setText(String.format("%1$,.2f", adapter.getTotalCosts()));
                }
            });

            binding.rvMarketListItems.setLayoutManager(new LinearLayoutManager(ProductionCostDetailActivity.this));
            binding.rvMarketListItems.setAdapter(adapter);

            binding.tvTotal.setText(String.format("%1$,.2f", adapter.getTotalCosts()));
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            Calendar calendar = Calendar.getInstance();
            // Starts the picker at today's date.
            datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);

            binding.txtDay.setOnClickListener(v -> setDate());

            binding.btnAddItem.setOnClickListener(view -> {
                // Checks run in order: name, then cost, then date. The first failure shows a toast
                // and adds nothing.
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

                double cost = 0;

                // Input such as "12.5" parses. Text such as "abc" throws NumberFormatException,
                // which is caught so that no item is added.
                try {
                    cost = Double.parseDouble(binding.txtCost.getText().toString());
                } catch (Exception e) {
                    toast("Cost must be a number");
                    return;
                }

                // The item's date is stored as epoch milliseconds of the picked day, with the time
                // set to 00:00:00 in onDateSet.
                adapter.addItem(new ItemCostDate(binding.txtItem.getText().toString(), cost, selectedDate.getTimeInMillis()));
                binding.txtCost.setText("");
                binding.txtItem.setText("");
                binding.txtDay.setText("");
                // Clearing the date forces a fresh pick before the next item can be added.
                selectedDate = null;
                binding.rvMarketListItems.scrollToPosition(0);
                binding.tvTotal.setText(String.format("%1$,.2f", adapter.getTotalCosts()));

            });

            setupActionBar();
        } else {
            toast("Invalid action");
        }

    }

    /**
     * Limits the picker to the current year and the next one, turns off vibration, and closes the
     * picker on a single tap on a day.
     */
    private void setDate() {
        Calendar now = Calendar.getInstance();

        datePickerDialog.setVibrate(false);
        datePickerDialog.setYearRange(now.get(Calendar.YEAR), now.get(Calendar.YEAR) + 1);
        datePickerDialog.setCloseOnSingleTapDay(true);
        datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        selectedDate = Calendar.getInstance();
        // Month is zero-based here, matching Calendar and the picker.
        selectedDate.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
        binding.txtDay.setText(dateFormatter.format(selectedDate.getTime()));
    }

    /**
     * Sets up a custom action bar with a "Customer's Style" title and the cancel and done buttons.
     * The style name is read from the "styles" store when that document exists; otherwise the
     * cloth's own style name is used.
     */
    private void setupActionBar() {
        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setDisplayShowCustomEnabled(true);

            getSupportActionBar().setCustomView(R.layout.custom_action_bar);
            View mCustomView = getSupportActionBar().getCustomView();

            Database styleDatabase = DatabaseHelper.getDatabase(getApplicationContext(), "styles");

            if (styleDatabase != null){
                Document styleDoc = styleDatabase.getDocument(productionItem.getStyleID());

                if (styleDoc != null && styleDoc.getProperties() != null){
                    style = Style.fromDictionary(styleDoc.getProperties()).getStyleName();
                }
            }

            TextView tvTitle = mCustomView.findViewById(R.id.tvTitle);
            tvTitle.setText(String.format("%s's %s", customer, style));

            ImageButton imgCanc = mCustomView.findViewById(R.id.canc);
            ImageButton imgDone = mCustomView.findViewById(R.id.don);
            // Finishing without setResult returns RESULT_CANCELED, so the caller changes nothing.
            imgCanc.setOnClickListener(view -> finish());

            imgDone.setOnClickListener(view -> {
                // Saves the edited list onto the cloth, stores the cloth, then returns the total
                // (a double under "return data") and the row index. ProductionCostActivity reads
                // both under these same keys.
                productionItem.setProductionCosts(adapter.getItems());
                productionItem.saveOrUpdate(getApplicationContext(), clothDatabase);
                Intent intent = new Intent();
                intent.putExtra("return data", adapter.getTotalCosts());
                intent.putExtra("return index", returnIndex);
                setResult(Activity.RESULT_OK, intent);
                finish();
            });
        }
    }

}
