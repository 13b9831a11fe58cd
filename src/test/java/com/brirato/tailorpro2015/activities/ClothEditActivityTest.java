/*
 * Robolectric tests that drive the cloth-job editor from end to end. Each test reaches the editor
 * the way a user does: it picks the first style from a style list for a stored customer, fills the
 * measurement rows, sets a due date through the date and time pickers, and taps the done view in
 * the action bar. setUp stores a licence, one customer and one style with three measurement
 * parameters, so the editor shows three rows. Helpers reach into the picker dialogs by reflection
 * to fire their callbacks. Each saved job is read back from the "clothes" database by id to check
 * what was persisted.
 */
package com.brirato.tailorpro2015.activities;

import static com.brirato.tailorpro2015.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.TestSupport;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.models.Cloth;
import com.brirato.tailorpro2015.models.Customer;
import com.brirato.tailorpro2015.models.Style;
import com.couchbase.lite.Database;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ClothEditActivityTest {

    /**
     * Reminder offsets are compared in milliseconds, so 6 * HOUR is 21,600,000.
     */
    private static final long HOUR = 3600 * 1000L;
    private Customer customer;
    private Style style;

    @Before
    public void setUp() {
        // The licence is stored before any activity is built in the tests.
        TestSupport.storeLicence("a@b.co", null, 0);
        customer = new Customer();
        customer.setName("Ama Mensah");
        customer.setSex("Female");
        customer.saveOrUpdate(RuntimeEnvironment.getApplication(), db("customers"));
        style = new Style();
        style.setCategoryID("cat-1");
        style.setStyleName("Kaba");
        // The order of these names fixes the row order: fill writes its values into Bust, Waist
        // and Length in turn, and index 2 is checked as "Length" after saving.
        style.setMeasurementParameters(new ArrayList<>(Arrays.asList("Bust", "Waist", "Length")));
        style.saveOrUpdate(RuntimeEnvironment.getApplication(), db("styles"));
    }

    @Test
    public void aStylePickedForACustomerBecomesASavedJobAndOpensItsDetail() throws Exception {
        ClothEditActivity edit = openFromStyles();
        // The custom action bar view shows the customer's name as the title and the style's name
        // as the subtitle, both carried in from the style list.
        assertEquals("Ama Mensah", text(edit.getSupportActionBar().getCustomView(), R.id.tvTitle));
        assertEquals("Kaba", text(edit.getSupportActionBar().getCustomView(), R.id.tvSubtitle));
        fill(edit, "34", "28", "40");
        ((EditText) edit.findViewById(R.id.txtAmountDue)).setText("250");
        ((EditText) edit.findViewById(R.id.txtAmountOwed)).setText("100.5");
        ((EditText) edit.findViewById(R.id.txtComments)).setText("Lined");
        // Three days ahead at 14:30 passes both past-date checks; seconds and milliseconds keep
        // the current clock's values.
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 3);
        due.set(Calendar.HOUR_OF_DAY, 14);
        due.set(Calendar.MINUTE, 30);
        pickDueDate(edit, due);
        // The header uses a 12-hour clock, so 14:30 is shown as "02:30 PM" after the date in
        // dd-MM-yyyy form.
        assertEquals("Due " + new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(due.getTime()) + " 02:30 PM",
                text(edit.getWindow().getDecorView(), R.id.tvDueDate));

        done(edit);
        // The editor starts the detail screen for a result, and the saved job travels in the
        // "cloth" parcelable extra.
        ShadowActivity.IntentForResult next = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(ClothDetailActivity.class.getName(), next.intent.getComponent().getClassName());
        // The job is re-read from the database by its id, not taken from the parcel, which proves
        // it was persisted.
        Cloth stored = Cloth.fromDictionary(db("clothes").getDocument(((Cloth) next.intent.getParcelableExtra("cloth")).getId()).getProperties());
        assertEquals(customer.getId(), stored.getCustomerID());
        assertEquals(style.getId(), stored.getStyleID());
        assertEquals("Length", stored.getMeasurements().get(2).getName());
        assertEquals("40", stored.getMeasurements().get(2).getValue());
        assertEquals(250, stored.getAmountDue(), 0);
        assertEquals(100.5, stored.getAmountOwed(), 0);
        assertEquals("Lined", stored.getComments());
        // The pickers set only the hour and minute, so both times are compared in whole minutes
        // (ms / 60000).
        assertEquals(due.getTimeInMillis() / 60000, stored.getDueDate().getTime() / 60000);
        // This test writes no reminder preferences, and the second reminder is expected to be
        // stored as 6 hours.
        assertEquals(6 * HOUR, stored.getSecondReminder());

        // The detail screen is built from the same intent to check that the owed amount renders as
        // "100.5".
        ClothDetailActivity detail = Robolectric.buildActivity(ClothDetailActivity.class, next.intent).setup().get();
        assertEquals("100.5", text(detail.getWindow().getDecorView(), R.id.tvAmountOwed));
        // Feeding the detail screen's result code back makes the editor finish with RESULT_OK.
        shadowOf(edit).receiveResult(next.intent, shadowOf(detail).getResultCode(), null);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    @Test
    public void badInputShowsItsMessageAndSavesNothing() throws Exception {
        ClothEditActivity edit = openFromStyles();
        // The empty Waist value shows that the measurements are checked first; the due date and
        // then the amounts follow in later steps.
        fill(edit, "34", "", "40");
        done(edit);
        assertEquals("Please enter values for all required measurements", ShadowToast.getTextOfLatestToast());
        fill(edit, "34", "28", "40");
        done(edit);
        assertEquals("Please provide a valid Due Date for this job", ShadowToast.getTextOfLatestToast());

        // A date of yesterday is rejected inside the date callback itself, so no time picker
        // fragment is ever added.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        edit.findViewById(R.id.btnSetDueDate).performClick();
        TestSupport.settle();
        // Only the date picker is answered here, because the time picker must not appear.
        dateDialog(edit, day);
        assertEquals("Date cannot be in the past. Try again.", ShadowToast.getTextOfLatestToast());
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("timepicker"));
        // Today at 00:00 passes the date check, but the combined date and time is already past, so
        // the time check rejects it and the due date stays unset.
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        pickDueDate(edit, day);
        assertEquals("Task date and time cannot be in the past. Try again.", ShadowToast.getTextOfLatestToast());
        done(edit);
        assertEquals("Please provide a valid Due Date for this job", ShadowToast.getTextOfLatestToast());

        // Five days ahead of today at midnight is valid, and it stays set for the amount checks
        // below.
        day.add(Calendar.DAY_OF_MONTH, 5);
        pickDueDate(edit, day);
        // Each row holds the amount due, the amount owed and the expected toast: an empty due
        // amount and "ten" fail number parsing, and 200.01 fails the owed-not-over-due rule.
        String[][] amounts = {{"", "0", "Amount due is supposed to be a number, yeah?"},
                {"200", "ten", "Amount owed is supposed to be a number, yeah?"},
                {"200", "200.01", "Amount owed can not be greater than amount due"}};
        for (String[] a : amounts) {
            ((EditText) edit.findViewById(R.id.txtAmountDue)).setText(a[0]);
            ((EditText) edit.findViewById(R.id.txtAmountOwed)).setText(a[1]);
            done(edit);
            assertEquals(a[2], ShadowToast.getTextOfLatestToast());
        }
        // After every rejected attempt, no document has been written and no screen has been
        // started.
        assertEquals(0, db("clothes").getDocumentCount());
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void aDueDateTooSoonForTheRemindersAsksFirst() throws Exception {
        // Preferences are written before the editor opens: the first reminder at 1 day and the
        // second at 6 hours.
        setReminders(R.string._1_Day, R.string._6_Hours);
        ClothEditActivity edit = openFromStyles();
        fill(edit, "1", "2", "3");
        ((EditText) edit.findViewById(R.id.txtAmountDue)).setText("90");
        ((EditText) edit.findViewById(R.id.txtAmountOwed)).setText("0");

        // Ten hours ahead is longer than the 6-hour reminder but shorter than the 1-day one, which
        // raises the warning checked below.
        Calendar in10h = inHours(10);
        pickDueDate(edit, in10h);
        AlertDialog dialog = warning("Only reminder 1 is enabled due to short duration of due date. Go to settings to fix.");
        // The positive button keeps the chosen date, so the header now shows it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        String shown = text(edit.getWindow().getDecorView(), R.id.tvDueDate);
        assertTrue(shown.startsWith("Due "));

        // Three hours ahead fits neither reminder. The negative button then opens settings with
        // request code 32 and leaves the earlier header text unchanged.
        pickDueDate(edit, inHours(3));
        dialog = warning("No reminder is enabled due to short duration of due date. Go to settings to fix.");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.settle();
        ShadowActivity.IntentForResult settings = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(32, settings.requestCode);
        assertEquals(shown, text(edit.getWindow().getDecorView(), R.id.tvDueDate));
        // The preferences are changed while settings is open (second reminder disabled), and then
        // a cancelled result is delivered.
        setReminders(R.string._1_Day, R.string.disabled);
        shadowOf(edit).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);

        // With only the 1-day reminder left, 10 hours ahead now gives the "No reminder" warning.
        pickDueDate(edit, in10h);
        warning("No reminder is enabled due to short duration of due date. Go to settings to fix.")
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.settle();
        // Thirty hours ahead exceeds 1 day, so no warning dialog is showing.
        Calendar in30h = inHours(30);
        pickDueDate(edit, in30h);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        done(edit);
        Cloth stored = shadowOf(edit).getNextStartedActivity().getParcelableExtra("cloth");
        stored = Cloth.fromDictionary(db("clothes").getDocument(stored.getId()).getProperties());
        assertEquals(in30h.getTimeInMillis() / 60000, stored.getDueDate().getTime() / 60000);
        // The first reminder is saved as 24 hours, and the disabled second reminder is saved as 0.
        assertEquals(24 * HOUR, stored.getFirstReminder());
        assertEquals(0, stored.getSecondReminder());
    }

    /**
     * Builds the style list for category "cat-1" with the "style parameter" flag and the
     * customer's id. It clicks the first row, the style saved in setUp, and then builds the editor
     * from the intent that the list started.
     */
    private ClothEditActivity openFromStyles() {
        Intent styles = new Intent(RuntimeEnvironment.getApplication(), StylesPerCategoryActivity.class)
                .putExtra("style category name", "Dresses").putExtra("style category key", "cat-1")
                .putExtra("style parameter", true).putExtra("customer_id", customer.getId());
        StylesPerCategoryActivity list = Robolectric.buildActivity(StylesPerCategoryActivity.class, styles).setup().get();
        ListView lv = list.findViewById(R.id.liststyle);
        // A ListView has no child views until it is measured and laid out, so getChildAt(0) would
        // be null without this step.
        layout(lv);
        lv.getChildAt(0).performClick();
        return Robolectric.buildActivity(ClothEditActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /**
     * Asserts that the number of rows equals the number of values, so a style with a different
     * parameter count fails here rather than being filled in part.
     */
    private static void fill(ClothEditActivity edit, String... values) {
        RecyclerView rv = edit.findViewById(R.id.rvMeasurements);
        layout(rv);
        assertEquals(values.length, rv.getChildCount());
        for (int i = 0; i < values.length; i++)
            ((EditText) rv.getChildAt(i).findViewById(R.id.txtValue)).setText(values[i]);
    }

    private static void done(ClothEditActivity edit) {
        // The done view lives inside the action bar's custom view, not in the activity layout.
        edit.getSupportActionBar().getCustomView().findViewById(R.id.don).performClick();
    }

    /** Taps "Set" and answers the date then the time picker, as their dialogs do. */
    private static void pickDueDate(ClothEditActivity edit, Calendar c) throws Exception {
        edit.findViewById(R.id.btnSetDueDate).performClick();
        TestSupport.settle();
        dateDialog(edit, c);
        // The time picker fragment exists only after a date was accepted; shown() asserts that its
        // dialog is visible.
        TimePickerDialog tpd = (TimePickerDialog) shown(edit, "timepicker");
        ((TimePickerDialog.OnTimeSetListener) field(tpd, "mCallback"))
                .onTimeSet(null, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        // The dialog is dismissed by hand because the callback was invoked directly rather than
        // through the dialog's own buttons.
        tpd.dismiss();
        TestSupport.settle();
    }

    private static void dateDialog(ClothEditActivity edit, Calendar c) throws Exception {
        // The date picker's field is named mCallBack (capital B), while the time picker's is
        // mCallback. The month is passed zero-based, as Calendar gives it.
        DatePickerDialog dpd = (DatePickerDialog) shown(edit, "datepicker");
        ((DatePickerDialog.OnDateSetListener) field(dpd, "mCallBack"))
                .onDateSet(dpd, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dpd.dismiss();
        TestSupport.settle();
    }

    private static DialogFragment shown(ClothEditActivity edit, String tag) {
        // If no fragment has this tag, f is null and the next line throws a NullPointerException
        // rather than failing an assertion.
        DialogFragment f = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(f.getDialog().isShowing());
        return f;
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses;
        // setAccessible lets a private field be read.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static AlertDialog warning(String message) {
        // Takes the most recently shown dialog and checks that it is visible and has the exact
        // message text.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private static Calendar inHours(int hours) {
        Calendar c = Calendar.getInstance();
        // Adding hours rolls into later days, so 30 hours gives tomorrow's date plus 6 hours.
        c.add(Calendar.HOUR_OF_DAY, hours);
        return c;
    }

    private static void setReminders(int first, int second) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Stores the display text of the given string resources under the two reminder keys.
        // apply() updates the in-memory preferences at once, so the editor sees the values right
        // away.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.key_due_date_1_setting), app.getString(first))
                .putString(app.getString(R.string.key_due_date_2_setting), app.getString(second)).apply();
    }

    private static Database db(String name) {
        return DatabaseHelper.getDatabase(RuntimeEnvironment.getApplication(), name);
    }

    /**
     * Forces an exact 1080x1920 measure and layout so that the list or recycler creates its row
     * views.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }
}
