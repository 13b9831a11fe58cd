/*
 * Robolectric tests that drive the home screen by clicks and check what it starts and shows. setUp
 * calls TestSupport.startBackend and stores a licence before each test. start() then seeds clothes
 * due at given offsets, builds HomeActivity and returns the due-count texts. Each click is checked
 * by taking the next started activity or service from the shadows, so checks must follow the
 * clicks in the same order. enterTask and find are static helpers that work on any
 * FragmentActivity or view: enterTask answers the task name dialog and then the date and time
 * pickers.
 */
package com.brirato.tailorpro2015.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.TestSupport;
import com.brirato.tailorpro2015.fragments.LicenseFragment;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.models.*;
import com.brirato.tailorpro2015.reminder_classes.NotificationCheckService;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import net.hockeyapp.android.FeedbackActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Milliseconds: HOUR is 3,600,000 and DAY is 24 of them, 86,400,000.
     */
    private static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    /**
     * Set by enterTask to the date picker it last used, and left in place after it returns.
     */
    public static DatePickerDialog datePicker;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.storeLicence("a@b.co", null, 0);
    }

    /**
     * Saves one shirt for a new customer named Ada per offset, due that many milliseconds from
     * now. It then builds and resumes HomeActivity and joins the due count and job summary texts
     * with a space. Clothes saved by an earlier call in the same test stay stored, so a later call
     * counts them too.
     */
    private String start(long... dueIn) {
        for (long due : dueIn)
            TasksActivityTest.cloth(TasksActivityTest.customer("Ada"), "Shirt", System.currentTimeMillis() + due);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        return ((TextView) home.findViewById(R.id.tvClothesDue)).getText() + " "
                + ((TextView) home.findViewById(R.id.tvJobSummary)).getText();
    }

    private String next() {
        // For classes in the app's package the short class name keeps the leading package part,
        // such as ".activities.BackupActivity".
        return shadowOf(home).getNextStartedActivity().getComponent().getShortClassName();
    }

    /**
     * Depth-first search: returns the view itself if it has the type, otherwise the first match
     * among its children in order, or null. The loop condition ends at once for views that are not
     * groups.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Answers TaskHelper's name dialog, then taps a day (days from today) and a time as a user would. */
    public static void enterTask(FragmentActivity activity, String name, int days, int hour, int minute) {
        // The latest dialog must be the name AlertDialog; any other dialog type makes this cast
        // throw.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets posted work run so the date picker fragment has been added before it is looked up
        // by tag.
        TestSupport.settle();
        Calendar day = Calendar.getInstance();
        // Calendar rolls month and year over, so 2 days from the 30th of a 31-day month lands on
        // the 1st.
        day.add(Calendar.DAY_OF_MONTH, days);
        datePicker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("datepicker");
        // Calls the picker's callback directly with Calendar's zero-based month, as a tap on that
        // day would.
        datePicker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        TestSupport.settle();
        TimePickerDialog time = (TimePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("timepicker");
        // With no time picker after the date, there is nothing more to enter and the hour and
        // minute go unused.
        if (time == null) return;
        // Sets hour and minute on the dialog's radial layout, then fires the minute-selected
        // callback that a user's minute tap would trigger.
        find(time.getView(), RadialPickerLayout.class).setTime(hour, minute);
        time.onValueSelected(TimePickerDialog.MINUTE_INDEX, minute, false);
        TestSupport.settle();
    }

    @Test
    public void homeCountsJobsDueThisWeekAndItsTilesOpenTheirScreens() {
        // Only the shirt due in 7 days minus an hour counts. The one 7 days plus an hour out lies
        // past the week, and the one an hour ago is not counted either, so the singular wording is
        // used.
        assertEquals("1 job due this week", start(7 * DAY - HOUR, 7 * DAY + HOUR, -HOUR));
        // The three clothes from the first call stay stored, so the shirts due in 1 and 3 days
        // join the 7-day one for 3, with the plural wording.
        assertEquals("3 jobs are due this week", start(DAY, 3 * DAY));
        // Building the home screen also starts NotificationCheckService, which is recorded on the
        // application's shadow rather than the activity's.
        assertEquals(NotificationCheckService.class.getName(),
                shadowOf(home.getApplication()).getNextStartedService().getComponent().getClassName());

        // Order matches the expected names below; both img_task and tvClothesDue open
        // TasksActivity.
        int[] tiles = {R.id.img_customer, R.id.img_styles, R.id.img_task, R.id.tvClothesDue, R.id.img_report,
                R.id.img_catalogue, R.id.img_whatsup, R.id.img_tip, R.id.img_settings};
        String opened = "";
        for (int tile : tiles) {
            home.findViewById(tile).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            // Each ".activities." becomes a space, which is why the expected string starts with
            // one.
            opened += intent.getComponent().getShortClassName().replace(".activities.", " ");
            // The catalogue intent is used to build CatalogActivity, whose first TextView under
            // the content root must read the placeholder text.
            if (tile == R.id.img_catalogue) // the catalogue is not ready yet
                assertEquals("Coming soon", find(Robolectric.buildActivity(CatalogActivity.class, intent).setup().get()
                        .findViewById(android.R.id.content), TextView.class).getText().toString());
        }
        assertEquals(" CustomersActivity StyleCategoryListActivity TasksActivity TasksActivity FinReportActivity "
                + "CatalogActivity NewsActivity TipsTricksActivity SettingsActivity", opened);
        // The settings tile started its screen for a result, which the shadow also queues
        // separately; its request code is 8.
        assertEquals(8, shadowOf(home).getNextStartedActivityForResult().requestCode);
        home.findViewById(R.id.img_license).performClick();
        TestSupport.settle();
        // The licence tile shows LicenseFragment as the first fragment once posted transactions
        // have run.
        assertTrue(home.getSupportFragmentManager().getFragments().get(0) instanceof LicenseFragment);
    }

    @Test
    public void overflowMenuOpensSettingsBackupShareAndFeedback() {
        // No offsets, so no clothes are seeded and the screen only needs to exist for the menu
        // clicks.
        start();
        shadowOf(home).clickMenuItem(R.id.action_settings);
        // The settings menu item uses the same request code, 8, as the settings tile.
        assertEquals(8, shadowOf(home).getNextStartedActivityForResult().requestCode);
        shadowOf(home).clickMenuItem(R.id.action_backup);
        assertEquals(".activities.BackupActivity", next());
        shadowOf(home).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The share action wraps its ACTION_SEND intent in a chooser, so the inner intent is read
        // from EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND, chooser.getAction() + " " + share.getAction());
        // The shared text ends in the store details path carrying the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.brirato.tailorpro2015"));
        shadowOf(home).clickMenuItem(R.id.action_feedback);
        // Settling first lets the feedback screen start from posted work before it is checked.
        TestSupport.settle();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the speed dial through its first child and calls the popup's listener directly with
     * the chosen item instead of tapping the popup. It then settles.
     */
    private void speedDial(int item) {
        ((ViewGroup) home.findViewById(R.id.fabspeed)).getChildAt(0).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        TestSupport.settle();
    }

    @Test
    public void speedDialAddsCustomerStyleCategoryAndTask() {
        start();
        speedDial(R.id.add_customers);
        assertEquals(".activities.AddCustomersActivity", next());

        speedDial(R.id.add_style);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An empty name only raises a toast and keeps the dialog open, so the same dialog takes a
        // second try.
        assertEquals("Styles category name cannot be empty!", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.categories_Edit)).setText("Kaftan");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only one category exists, so entry 0 is the one just saved; its id must be passed as the
        // category key.
        List<StyleCategory> categories = DatabaseHelper.getAllFromDatabase(home, "style_categories", StyleCategory.class);
        Intent styles = shadowOf(home).getNextStartedActivity();
        assertEquals(".activities.StylesPerCategoryActivity Kaftan " + categories.get(0).getId(), styles.getComponent()
                .getShortClassName() + " " + styles.getStringExtra("style category name") + " " + styles.getStringExtra("style category key"));

        speedDial(R.id.add_task);
        // Names the task "Buy cotton" for two days from today at 15:30, going through the real
        // dialogs.
        enterTask(home, "Buy cotton", 2, 15, 30);
        assertEquals("Task added", ShadowToast.getTextOfLatestToast());
        Task task = DatabaseHelper.getAllFromDatabase(home, "tasks", Task.class).get(0);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        // %tF gives yyyy-MM-dd and %<tT.%<tL gives HH:mm:ss.SSS. The stored date must therefore be
        // that day at exactly 15:30:00.000, with seconds and milliseconds at zero.
        assertEquals(String.format("Buy cotton %tF 15:30:00.000", day),
                String.format("%s %tF %<tT.%<tL", task.getTask(), task.getDate()));
    }
}
