/*
 * Lets a user create or edit a tailoring job (a Cloth) for one customer. onCreate either takes an
 * existing cloth from the "cloth" extra or builds a new one from a "style" extra and
 * "customer_id", then loads the customer and style from their databases to fill a custom action
 * bar. Due date entry is a chain: setDueDate shows the date dialog, onDateSet stores selectedDate
 * and opens the time dialog, and onTimeSet checks the result against the two reminder offsets
 * before committing it through setAndDisplayDueDate or asking first through serverReminderWarning.
 * The done button runs saveClothInfo, which validates the form, writes to the "clothes" database
 * and opens ClothDetailActivity; onActivityResult closes this screen when that one returns OK, or
 * reloads reminder offsets after settings.
 */
package com.brirato.tailorpro2015.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.brirato.tailorpro2015.Constants;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015._themes.AppThemeActivity;
import com.brirato.tailorpro2015.adapters.MeasurementValueAdapter;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.models.Cloth;
import com.brirato.tailorpro2015.models.Customer;
import com.brirato.tailorpro2015.models.Measurement;
import com.brirato.tailorpro2015.models.Style;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ClothEditActivity extends AppThemeActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * The job being edited. It is set in onCreate from the extra or built new, filled from the
     * form in saveClothInfo, and given its due date in this activity only through
     * setAndDisplayDueDate.
     */
    private Cloth cloth;

    @BindView(R.id.txtAmountDue)
    EditText txtAmountDue;

    @BindView(R.id.txtAmountOwed)
    EditText txtAmountOwed;

    @BindView(R.id.tvDueDate)
    TextView tvDueDate;

    @BindView(R.id.txtComments)
    EditText txtComments;

    @BindView(R.id.btnSetDueDate)
    Button btnSetDueDate;

    private Database clothDatabase;
    private MeasurementValueAdapter adapter;

    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;

    /**
     * Reminder offsets in milliseconds before the due date, read from preferences by
     * loadReminderSettings, where 0 means disabled. onTimeSet uses them to decide whether a due
     * date is too close, and saveClothInfo copies them onto the cloth.
     */
    private long secondReminder, firstReminder;
    private static final String DATEPICKER_TAG = "datepicker";
    private static final String TIMEPICKER_TAG = "timepicker";
    /**
     * Holds the date from the last onDateSet with its time fields zeroed, and onTimeSet adds the
     * hour and minute to it. It stays null until a date is picked.
     */
    private Calendar selectedDate;
    /**
     * Uses a twelve-hour clock with an AM/PM marker, and the English locale keeps the marker text
     * in English whatever the device locale.
     */
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH);
    /**
     * Request code for the settings screen, so that onActivityResult can tell a settings return
     * apart from a ClothDetailActivity return.
     */
    private final int CHANGE_REMINDER_SETTINGS = 32;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloth__edit);
        ButterKnife.bind(this);

        // The offsets must be loaded before any due date can be checked in onTimeSet.
        loadReminderSettings();

        clothDatabase = DatabaseHelper.getDatabase(getApplicationContext(), "clothes");
        String customerID = null;
        Style styleFromDatabase = null;
        Bundle extras = getIntent().getExtras();
        // In edit mode an existing cloth arrives as a parcelable. A "cloth" key that holds null
        // leaves customerID null, and the check below then ends the screen.
        if (extras != null && extras.containsKey("cloth")) {
            cloth = extras.getParcelable("cloth");
            if (cloth != null) {
                customerID = cloth.getCustomerID();
                Database styleDatabase = DatabaseHelper.getDatabase(getApplicationContext(), "styles");

                if (styleDatabase != null) {
                    // The style is looked up only for the action bar subtitle. If it is not found,
                    // the subtitle falls back to the cloth's stored style name.
                    Document styleDocument = styleDatabase.getDocument(cloth.getStyleID());
                    if (styleDocument != null) {
                        if (styleDocument.getProperties() != null) {
                            styleFromDatabase = Style.fromDictionary(styleDocument.getProperties());
                        }

                    }
                }

                txtAmountDue.setText(String.valueOf(cloth.getAmountDue()));
                txtAmountOwed.setText(String.valueOf(cloth.getAmountOwed()));
                // Shows the stored due date without the "Due " prefix that setAndDisplayDueDate
                // adds.
                tvDueDate.setText(dateFormatter.format(cloth.getDueDate()));
                txtComments.setText(cloth.getComments());
            }

            if (customerID == null) {
                Toast.makeText(this, "Invalid action", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        } else {
            // Create mode needs both the style and the customer id. The new cloth takes its
            // measurement list from the style.
            Style style = getIntent().getParcelableExtra("style");
            customerID = getIntent().getStringExtra("customer_id");
            if (style == null || customerID == null) {
                Toast.makeText(this, "Invalid action", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            cloth = new Cloth(style.getMeasurementParameters());
            cloth.setCustomerID(customerID);
            cloth.setStyleID(style.getId());
            cloth.setStyleName(style.getStyleName());
            styleFromDatabase = style;
        }

        Database customerDatabase = DatabaseHelper.getDatabase(getApplicationContext(), "customers");

        Customer customer = null;
        if (customerDatabase != null) {
            // Both modes reach this point with a customerID. If no customer is loaded the screen
            // closes, because the title and the avatar need it.
            customer = Customer.fromDictionary(customerDatabase.getDocument(customerID).getProperties());
        }

        if (customer == null) {
            Toast.makeText(this, "Invalid action", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }


        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            // Setting only DISPLAY_SHOW_CUSTOM replaces the other display options, such as the
            // default title, with the custom view.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);

            actionBar.setCustomView(R.layout.custom_action_bar);

            //Then you change the Text as you please.
            View mCustomView = getSupportActionBar().getCustomView();
            TextView tvMainTitle = mCustomView.findViewById(R.id.tvTitle);
            tvMainTitle.setText(customer.getName());

            if (styleFromDatabase != null) {
                TextView tvSubtitle = mCustomView.findViewById(R.id.tvSubtitle);
                tvSubtitle.setText(styleFromDatabase.getStyleName());
            } else {
                TextView tvSubtitle = mCustomView.findViewById(R.id.tvSubtitle);
                tvSubtitle.setText(cloth.getStyleName());
            }
            mCustomView.findViewById(R.id.tvSubtitle).setVisibility(View.VISIBLE);


            CircleImageView imageView = mCustomView.findViewById(R.id.roundImage);
            ImageButton cancel = mCustomView.findViewById(R.id.canc);
            ImageButton done = mCustomView.findViewById(R.id.don);

            // The avatar uses the customer's image file first. Otherwise it shows the male icon
            // when sex matches the localized male string ignoring case, and the female icon for
            // any other value.
            if (!TextUtils.isEmpty(customer.getImageUrl())) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(customer.getImageUrl()));
            } else if (customer.getSex().equalsIgnoreCase(getString(R.string.male))) {
                imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_male));
            } else {
                imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_female));
            }
            imageView.setVisibility(View.VISIBLE);

            cancel.setOnClickListener(view -> {
                finish();
            });

            // Done runs the validation and save in saveClothInfo, while cancel discards the edits
            // by finishing.
            done.setOnClickListener(view -> {
                saveClothInfo();
            });
        }

        // The adapter edits the cloth's measurement list, and saveClothInfo reads the values back
        // through getMeasurements.
        adapter = new MeasurementValueAdapter(cloth.getMeasurements(), false, null);
        RecyclerView rvMeasurementValues = findViewById(R.id.rvMeasurements);
        rvMeasurementValues.setLayoutManager(new LinearLayoutManager(this));
        rvMeasurementValues.setAdapter(adapter);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Calendar c = Calendar.getInstance();

        // Both dialogs are built once, opened on the current date and time, and reused by
        // setDueDate and openTimePicker.
        datePickerDialog = DatePickerDialog.newInstance(ClothEditActivity.this,
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH),
                false);

        timePickerDialog = TimePickerDialog.newInstance(ClothEditActivity.this,
                c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE),
                false,
                false);

        // After recreation, dialog fragments that were showing are found again by tag, but their
        // listeners may not point to this instance, so they are rewired here.
        if (savedInstanceState != null) {
            DatePickerDialog dpd = (DatePickerDialog) getSupportFragmentManager().findFragmentByTag(DATEPICKER_TAG);
            if (dpd != null) {
                dpd.setOnDateSetListener(this);
            }

            TimePickerDialog tpd = (TimePickerDialog) getSupportFragmentManager().findFragmentByTag(TIMEPICKER_TAG);
            if (tpd != null) {
                tpd.setOnTimeSetListener(this);
            }
        }

        tvDueDate.setOnClickListener(view -> setDueDate());

        btnSetDueDate.setOnClickListener(view -> setDueDate());
    }

    /**
     * Reads both reminder choices as display strings. The first defaults to the disabled string,
     * which maps to 0, and the second defaults to six hours, which maps to 21,600,000 ms.
     */
    private void loadReminderSettings() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String reminder1String = sharedPreferences.getString(getString(R.string.key_due_date_1_setting), getString(R.string.disabled));
        String reminder2String = sharedPreferences.getString(getString(R.string.key_due_date_2_setting), getString(R.string._6_Hours));

        firstReminder = stringToMilliseconds(reminder1String);
        secondReminder = stringToMilliseconds(reminder2String);
    }

    private void setDueDate() {
        Calendar c = Calendar.getInstance();

        datePickerDialog.setVibrate(false);
        // Only this year and next can be picked. Past days in this range are still offered and are
        // rejected in onDateSet.
        datePickerDialog.setYearRange(c.get(Calendar.YEAR), c.get(Calendar.YEAR) + 1);
        datePickerDialog.setCloseOnSingleTapDay(true);
        datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
    }

    private void saveClothInfo() {

        // Measurements are pulled from the adapter first so that the empty check sees the latest
        // input. Any empty value blocks the save.
        cloth.setMeasurements(adapter.getMeasurements());
        for (Measurement measurement : cloth.getMeasurements()) {
            if (TextUtils.isEmpty(measurement.getValue())) {
                Toast.makeText(this, "Please enter values for all required measurements", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // A new cloth has no due date until the pickers commit one through setAndDisplayDueDate.
        if (cloth.getDueDate() == null) {
            Toast.makeText(this, "Please provide a valid Due Date for this job", Toast.LENGTH_SHORT).show();
            return;
        }

        double amountDue = 0;
        // Each amount must parse as a double. Blank text throws and blocks the save, just as
        // letters do.
        try {
            amountDue = Double.parseDouble(txtAmountDue.getText().toString());
        } catch (Exception e) {
            Toast.makeText(this, "Amount due is supposed to be a number, yeah?", Toast.LENGTH_SHORT).show();
            return;
        }
        double amountOwed = 0;
        try {
            amountOwed = Double.parseDouble(txtAmountOwed.getText().toString());
        } catch (Exception e) {
            Toast.makeText(this, "Amount owed is supposed to be a number, yeah?", Toast.LENGTH_SHORT).show();
            return;
        }

        // Owed may equal due: with due 50, owed 50 passes and owed 60 is rejected.
        if (amountOwed > amountDue) {
            Toast.makeText(this, "Amount owed can not be greater than amount due", Toast.LENGTH_SHORT).show();
            return;
        }

        cloth.setAmountDue(amountDue);
        cloth.setAmountOwed(amountOwed);
        cloth.setComments(txtComments.getText().toString());

        // Stores the offsets that are current in settings at the moment of saving.
        cloth.setFirstReminder(firstReminder);
        cloth.setSecondReminder(secondReminder);

        cloth.saveToDatabase(this, clothDatabase);

        // The detail screen is opened for a result. When it returns RESULT_OK, onActivityResult
        // passes OK up to the caller and closes this screen too.
        Intent nextIntent = new Intent(this, ClothDetailActivity.class);
        nextIntent.putExtra("cloth", cloth);
        startActivityForResult(nextIntent, Constants.FINISH_ACTIVITY_ON_RETURN);
    }

    /**
     * Maps a preference display string to an offset by comparing it with each localized option.
     * Any string that matches none of them, including the disabled one, gives 0. For example, the
     * 12-hour string gives 86,400,000 / 2 = 43,200,000 ms.
     */
    private long stringToMilliseconds(String string) {
        long hourInMs = 3600 * 1000;
        long dayInMs = 24 * hourInMs;
        if (string.equals(getString(R.string._6_Hours))) {
            return dayInMs / 4;
        } else if (string.equals(getString(R.string._12_Hours))) {
            return dayInMs / 2;
        } else if (string.equals(getString(R.string._1_Day))) {
            return dayInMs;
        } else if (string.equals(getString(R.string._2_Days))) {
            return 2 * dayInMs;
        } else if (string.equals(getString(R.string._3_Days))) {
            return 3 * dayInMs;
        } else if (string.equals(getString(R.string._4_Days))) {
            return 4 * dayInMs;
        } else if (string.equals(getString(R.string._5_Days))) {
            return 5 * dayInMs;
        } else if (string.equals(getString(R.string._6_Days))) {
            return 6 * dayInMs;
        } else if (string.equals(getString(R.string._1_Week))) {
            return 7 * dayInMs;
        } else if (string.equals(getString(R.string._2_Weeks))) {
            return 14 * dayInMs;
        } else {
            return 0;
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // Both calendars get the same time fields zeroed, so picking today compares equal and is
        // accepted; only earlier days fail.
        Calendar now = Calendar.getInstance();
        // reset hours, minutes, seconds and millis
        now.set(Calendar.MILLISECOND, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.HOUR, 0);
        Date today = now.getTime();

        // Stored in the field so that onTimeSet can add the chosen time. A rejected date still
        // sets it but opens no time dialog.
        selectedDate = Calendar.getInstance();
        selectedDate.set(year, month, day);
        // reset hours, minutes, seconds and millis
        selectedDate.set(Calendar.MILLISECOND, 0);
        selectedDate.set(Calendar.SECOND, 0);
        selectedDate.set(Calendar.MINUTE, 0);
        selectedDate.set(Calendar.HOUR, 0);
        if (selectedDate.getTime().before(today)) {
            Toast.makeText(this, "Date cannot be in the past. Try again.", Toast.LENGTH_SHORT).show();
            return;
        }

        openTimePicker();
    }

    private void openTimePicker() {
        timePickerDialog.setCloseOnSingleTapMinute(true);
        timePickerDialog.show(getSupportFragmentManager(), TIMEPICKER_TAG);
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // Returns without effect when a time is set before any date has been picked in this
        // instance.
        if(selectedDate == null)
            return;
        long nowMillis = System.currentTimeMillis();
        selectedDate.set(Calendar.MINUTE, minute);
        selectedDate.set(Calendar.HOUR_OF_DAY, hourOfDay);

        // Compared with the current moment to the millisecond, so an earlier time today is
        // rejected even though its date passed.
        if (selectedDate.getTimeInMillis() < nowMillis) {
            Toast.makeText(this, "Task date and time cannot be in the past. Try again.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The lead time is the due time minus now. With second = 6 h and first = 1 day, a due time
        // 3 h ahead shows warning 2, 10 h ahead shows warning 1, and 2 days ahead commits
        // directly. An offset of 0 never triggers its branch.
        if (selectedDate.getTimeInMillis() - nowMillis < secondReminder && secondReminder > 0) {
            serverReminderWarning(selectedDate.getTime(), 2);
        } else if (selectedDate.getTimeInMillis() - nowMillis < firstReminder && firstReminder > 0) {
            // When only the first reminder is enabled and the due time is too close, warning 2 is
            // shown instead of 1.
            if (secondReminder > 0) {
                serverReminderWarning(selectedDate.getTime(), 1);
            } else {
                serverReminderWarning(selectedDate.getTime(), 2);
            }
        } else {
            setAndDisplayDueDate(selectedDate.getTime());
        }

    }

    /**
     * After the first pick the button label changes to the "change" string.
     */
    private void setAndDisplayDueDate(Date date) {
        tvDueDate.setText(String.format(Locale.ENGLISH, "Due %s", dateFormatter.format(date)));
        cloth.setDueDate(date);
        btnSetDueDate.setText(R.string.change);
    }

    /**
     * Codes 1 and 2 only choose the message text. The dialog cannot be dismissed without a choice:
     * accepting commits the date, while the other button opens settings and leaves the date
     * uncommitted, so the user must pick again.
     */
    private void serverReminderWarning(Date date, int errorCode) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Selected due date may cause issues");

        alertDialogBuilder
                .setMessage(errorCode == 1 ? "Only reminder 1 is enabled due to short duration of due date. Go to settings to fix." : "No reminder is enabled due to short duration of due date. Go to settings to fix.")
                .setCancelable(false)
                .setPositiveButton("That's okay", (dialog, id) -> setAndDisplayDueDate(date))
                .setNegativeButton("Change settings", (dialog, id) -> {
                    Intent settingsIntent = new Intent(ClothEditActivity.this, SettingsActivity.class);
                    startActivityForResult(settingsIntent, CHANGE_REMINDER_SETTINGS);
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the detail screen finishes with OK, this editor closes too and passes OK to its
        // caller. A return from settings reloads the offsets whatever the result code.
        if (requestCode == Constants.FINISH_ACTIVITY_ON_RETURN && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == CHANGE_REMINDER_SETTINGS) {
            loadReminderSettings();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
