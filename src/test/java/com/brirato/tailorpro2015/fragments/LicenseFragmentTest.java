/*
 * Robolectric tests of the licence sheet that Home's licence tile opens. They check its summary
 * for a silver licence, no licence, an expired licence and a device clock behind the last launch.
 * The test backend refuses every server action, and the tests check the toasts and that the stored
 * licence stays unchanged. The licence is kept in the "LICENSE_KEY" preferences under
 * LICENSE_TYPE, EXPIRY_DATE and LAST_LAUNCHED, written through TestSupport.storeLicence and
 * prefs(). With frames paused, each step is followed by settle(), which moves the clock 20 ms so
 * dialogs, fragments and requests make progress.
 */
package com.brirato.tailorpro2015.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.brirato.tailorpro2015.App;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.TestSupport;
import com.brirato.tailorpro2015.activities.HomeActivity;
import com.brirato.tailorpro2015.models.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import dmax.dialog.SpotsDialog;

@RunWith(RobolectricTestRunner.class)
public class LicenseFragmentTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test has the backend that sends the refusals checked
        // below.
        TestSupport.startBackend();
        // Spinners run for ever: frames run only when settle() moves the clock.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void sheetShowsTheLicenceAndEachServerRefusal() {
        // Noon on 5 March 2040 in local time; the summary shows the type upper-cased with its
        // underscore as a space and this date as weekday, day, month and year.
        Calendar expiry = Calendar.getInstance();
        expiry.set(2040, Calendar.MARCH, 5, 12, 0, 0);
        TestSupport.storeLicence("ada@obi.com", "silver_license", expiry.getTimeInMillis());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LicenseFragment sheet = open(home);
        assertEquals("Your device is running on a SILVER LICENSE. Your license will expire on Monday, 5 March 2040",
                text(sheet, R.id.tvLicenseSummary));

        // The code entry is an AlertDialog found as the latest dialog; its text field is reached
        // by searching the decor view with editText().
        sheet.getView().findViewById(R.id.btnEnterCode).performClick();
        settle();
        AlertDialog codeDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Enter License Code",
                ((TextView) codeDialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        editText(codeDialog.getWindow().getDecorView()).setText("TP-5521-9034");
        codeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The latest dialog is the spinner shown during the request, already dismissed once the
        // refusal arrives.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof SpotsDialog);
        assertFalse(spinner.isShowing());
        assertEquals("This server grants no licences.", ShadowToast.getTextOfLatestToast());
        // After the refusal the payment options show and the progress bar is gone.
        assertEquals(View.VISIBLE, sheet.getView().findViewById(R.id.viewPaymentOptions).getVisibility());
        assertEquals(View.GONE, sheet.getView().findViewById(R.id.progress_bar).getVisibility());

        // Pay online and the Play Store give the same message, so the toast is cleared first;
        // otherwise a stale toast would pass the next check.
        ShadowToast.reset();
        sheet.getView().findViewById(R.id.btnPayOnline).performClick();
        settle();
        assertEquals("This server takes no payments.", ShadowToast.getTextOfLatestToast());
        // A refused payment starts no activity.
        assertNull(shadowOf(home).getNextStartedActivity());

        // Play Store: the plan list comes from payment-details first, which the server refuses.
        ShadowToast.reset();
        sheet.getView().findViewById(R.id.btnPlaystore).performClick();
        settle();
        assertEquals("This server takes no payments.", ShadowToast.getTextOfLatestToast());

        // Refreshing asks the server for this device's licence, which it refuses with its own
        // message.
        sheet.getView().findViewById(R.id.btnRefreshLicense).performClick();
        settle();
        assertEquals("This device has no licence on this server.", ShadowToast.getTextOfLatestToast());

        // No refusal changed the licence.
        assertEquals("silver_license", prefs().getString("LICENSE_TYPE", null));
        assertEquals(expiry.getTimeInMillis(), prefs().getLong("EXPIRY_DATE", 0));
        assertEquals(Status.Silver, App.getLicenseStatus());
    }

    @Test
    public void summaryForNoLicenceAndAnExpiredOne() {
        // No type and a zero expiry give the ad-supported summary.
        TestSupport.storeLicence("ada@obi.com", null, 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("You are currently using the ad-supported version of Tailor Pro. Please subscribe to a plan to enjoy Tailor Pro without ads.",
                text(open(home), R.id.tvLicenseSummary));

        // A gold licence that ended a day ago gives the expired summary; open() dismisses the old
        // sheet first so the summary is built again from the new values.
        TestSupport.storeLicence("ada@obi.com", "gold_license", System.currentTimeMillis() - DAY);
        assertEquals("Your license has expired. Please subscribe to a plan to enjoy Tailor Pro without ads.",
                text(open(home), R.id.tvLicenseSummary));
    }

    @Test
    public void dateErrorWhileTheClockIsBehindUntilRecheck() {
        Calendar expiry = Calendar.getInstance();
        expiry.set(2039, Calendar.JULY, 1, 12, 0, 0);
        TestSupport.storeLicence("ada@obi.com", "gold_license", expiry.getTimeInMillis());
        // A last launch two days ahead of now makes the device clock look set back.
        long lastLaunched = System.currentTimeMillis() + 2 * DAY;
        prefs().edit().putLong("LAST_LAUNCHED", lastLaunched).apply();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LicenseFragment sheet = open(home);
        // The sheet then shows the date error, hides the payment options and leaves the summary
        // empty.
        assertEquals(View.VISIBLE, sheet.getView().findViewById(R.id.viewDateError).getVisibility());
        assertEquals(View.GONE, sheet.getView().findViewById(R.id.viewPaymentOptions).getVisibility());
        assertEquals("", text(sheet, R.id.tvLicenseSummary));
        // The stored last launch is not moved back to the earlier current time.
        assertEquals(lastLaunched, prefs().getLong("LAST_LAUNCHED", 0));

        // Recheck reads the stored values again; with the clock still behind, the error stays.
        sheet.getView().findViewById(R.id.btnRecheck).performClick();
        assertEquals(View.VISIBLE, sheet.getView().findViewById(R.id.viewDateError).getVisibility());

        // The clock is set right: the stored last launch is behind it again.
        prefs().edit().putLong("LAST_LAUNCHED", System.currentTimeMillis() - 60_000).apply();
        // With the last launch a minute in the past, recheck clears the error and shows the normal
        // gold summary.
        sheet.getView().findViewById(R.id.btnRecheck).performClick();
        assertEquals(View.GONE, sheet.getView().findViewById(R.id.viewDateError).getVisibility());
        assertEquals(View.VISIBLE, sheet.getView().findViewById(R.id.viewPaymentOptions).getVisibility());
        assertEquals("Your device is running on a GOLD LICENSE. Your license will expire on Friday, 1 July 2039",
                text(sheet, R.id.tvLicenseSummary));
    }

    /** Closes an open sheet, then taps Home's licence tile. */
    private static LicenseFragment open(HomeActivity home) {
        // Dismissing first means the search below can only find the newly opened sheet; each
        // settle lets the pending fragment transaction run. An AssertionError is thrown if no
        // sheet appears.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments())
            if (fragment instanceof LicenseFragment) ((LicenseFragment) fragment).dismiss();
        settle();
        home.findViewById(R.id.img_license).performClick();
        settle();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments())
            if (fragment instanceof LicenseFragment) return (LicenseFragment) fragment;
        throw new AssertionError("The licence sheet did not open");
    }

    private static String text(LicenseFragment sheet, int id) {
        return ((TextView) sheet.getView().findViewById(id)).getText().toString();
    }

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; the name must match the preferences the app reads the licence
        // from.
        return RuntimeEnvironment.getApplication().getSharedPreferences("LICENSE_KEY", 0);
    }

    /**
     * Depth-first search that returns the first EditText under the view, or null if there is none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void settle() {
        // Moves the clock 20 ms, so paused frames and posted work due in that span run.
        TestSupport.settle(Duration.ofMillis(20));
    }
}
