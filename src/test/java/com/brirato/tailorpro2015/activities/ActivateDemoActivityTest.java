/*
 * Drives the demo-activation screen from start to finish. A stored licence with its email removed
 * makes the splash screen start this screen. The activate button is then clicked with one field
 * fixed at a time, so each validation toast shows in turn. Once every field passes, the backend
 * answers with a refusal dialog and no email is stored. The dialog's positive button brings up a
 * new dialog, and that dialog's negative button finishes the activity.
 */
package com.brirato.tailorpro2015.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.TestSupport;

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

@RunWith(RobolectricTestRunner.class)
public class ActivateDemoActivityTest {

    @Before
    public void setUp() throws Exception {
        // The valid form sends a request that depends on this backend, so it must be running
        // before any screen is built.
        TestSupport.startBackend();
        // The SpotsDialog spins for ever: frames run only when settle() moves the clock.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void registerDemoChecksEachFieldThenShowsTheRefusal() {
        // A user id without an email: the splash sends the user here.
        TestSupport.storeLicence("a@b.co", null, 0);
        // apply() updates the in-memory preferences at once, so the splash built next already sees
        // the email gone.
        RuntimeEnvironment.getApplication().getSharedPreferences("LICENSE_KEY", 0).edit()
                .remove("USER_EMAIL").apply();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The demo screen is built from the intent the splash actually started, so it gets
        // whatever extras the splash put on it.
        ActivateDemoActivity demo = Robolectric.buildActivity(ActivateDemoActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        View activate = demo.findViewById(R.id.btnRegisterDemo);

        type(demo, R.id.txtName, "   ");
        activate.performClick();
        assertEquals("We actually need your name to continue...", ShadowToast.getTextOfLatestToast());
        type(demo, R.id.txtName, "Ada Obi");
        activate.performClick();
        assertEquals("You haven't given us your phone number", ShadowToast.getTextOfLatestToast());
        type(demo, R.id.txtPhone, "08031234567");
        activate.performClick();
        assertEquals("Enter a valid email address please", ShadowToast.getTextOfLatestToast());
        type(demo, R.id.txtEmail, "ada@obi");
        activate.performClick();
        assertEquals("Your email address is invalid", ShadowToast.getTextOfLatestToast());
        // A failed check only shows a toast; no dialog may have appeared yet.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // The padded address gets past the email check, unlike the two bad ones before it.
        type(demo, R.id.txtEmail, " ada@obi.com ");
        activate.performClick();
        // Moving the clock lets the paused choreographer run frames and lets the request's reply
        // be delivered.
        settle();
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        assertEquals("We could not activate your device", shadowOf(refusal).getTitle().toString());
        assertEquals("This server grants no licences.", shadowOf(refusal).getMessage().toString());
        // The refusal must leave the preferences without an email.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("LICENSE_KEY", 0)
                .contains("USER_EMAIL"));

        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button leads to a second, distinct dialog, not the refusal shown again.
        assertNotSame(refusal, again);
        assertTrue(again.isShowing());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(demo.isFinishing());
    }

    private static void type(ActivateDemoActivity demo, int id, String text) {
        ((EditText) demo.findViewById(id)).setText(text);
    }

    /**
     * Each step moves the clock by a fixed 20 ms, which the dialog checks above rely on.
     */
    private static void settle() {
        TestSupport.settle(Duration.ofMillis(20));
    }
}
