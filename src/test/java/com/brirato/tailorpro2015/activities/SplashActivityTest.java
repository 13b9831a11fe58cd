/*
 * Checks how the splash screen handles the licence against the backend started before each test.
 * With no stored licence the server refuses and a dialog shows the refusal. The dialog's retry
 * button asks again and shows a new dialog, and its negative button finishes the splash. With a
 * stored licence, the screen started next depends on whether the licence preferences still hold
 * USER_EMAIL.
 */
package com.brirato.tailorpro2015.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brirato.tailorpro2015.App;
import com.brirato.tailorpro2015.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    @Test
    public void withoutLicenceTheServerRefusesAndTheDialogOffersRetry() {
        // The splash logic runs inside the app's own App class, which this assertion confirms.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.settle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("We could not get your license",
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("This device has no licence on this server.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Retrying raises a fresh dialog rather than reusing the first, hence assertNotSame below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());

        // The negative button gives up and finishes the splash.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.settle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aStoredLicenceRoutesByEmail() {
        TestSupport.storeLicence("a@b.co", null, 0);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Only USER_EMAIL is removed from the LICENSE_KEY preferences, leaving the rest of the
        // stored licence. Even so, the next splash sends the user to demo activation instead of
        // home.
        RuntimeEnvironment.getApplication().getSharedPreferences("LICENSE_KEY", 0).edit()
                .remove("USER_EMAIL").apply();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(ActivateDemoActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
