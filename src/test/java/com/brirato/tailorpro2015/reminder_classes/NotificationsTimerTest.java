/*
 * Runs the auto-backup part of the reminder timer step by step. startService builds
 * NotificationCheckService, takes its timer from a private field, waits for the first tick to
 * write LAST_AUTO_BACKUP, and cancels it; after that, the tests call run() themselves. State is
 * read from the LICENSE_KEY preferences and from the notification with id 3. The main looper is
 * advanced an hour to fire each retry, and firebase_database.json in the files dir shows what a
 * finished backup wrote.
 */
package com.brirato.tailorpro2015.reminder_classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.TestSupport;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.helpers.ImageUtils;
import com.brirato.tailorpro2015.models.Customer;
import com.firebase.ui.auth.KickoffActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Auto backup: the reminder service's timer starts BackupHelper on the auto-backup setting. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTimerTest {
    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by startService; stopTimer cancels it after each test.
     */
    private NotificationsTimer timer;
    private String picture;

    @Before
    public void setUp() {
        TestSupport.storeLicence("a@b.co", null, 0);
        Customer ada = new Customer();
        ada.setName("Ada");
        // Ada is the one record the backup must carry.
        ada.saveOrUpdate(app, DatabaseHelper.getDatabase(app, "customers"));
        picture = new File(ImageUtils.getImagesFolder(app), "customer_1.jpg").getPath();
        // Her picture, customer_1.jpg, is the file each test deletes to make its upload fail.
        ImageUtils.saveToAppStorage(picture, Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
    }

    @After
    public void stopTimer() {
        if (timer != null)
            timer.cancel();
    }

    @Test
    public void aDueDailyBackupRunsAndRetriesAnHourAfterAFailure() throws Exception {
        Robolectric.buildActivity(KickoffActivity.class).setup(); // signs in
        setting("Daily");
        // 25 h is more than a day, so Daily is due on the first tick.
        setLastAutoBackup(System.currentTimeMillis() - 25 * HOUR);
        startService(); // its timer's first tick runs the backup at once

        new File(picture).delete(); // the picture goes while its upload waits
        // Lets the waiting upload run and find the file gone.
        TestSupport.settle();
        assertEquals("Auto backup failed. Will retry in 1 hour.", notificationText());
        // The picture is back before the retry fires.
        ImageUtils.saveToAppStorage(picture, Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        // An hour of main-looper time fires the scheduled retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        TestSupport.settle();
        assertEquals("Auto backup completed", notificationText());

        // The written tree holds the backup message, Ada's record and the picture path.
        String tree = new String(Files.readAllBytes(new File(app.getFilesDir(), "firebase_database.json").toPath()));
        assertTrue(tree.contains("\"backupMessage\":\"Auto Backup\""));
        assertTrue(tree.contains("\"name\":\"Ada\""));
        assertTrue(tree.contains("/customer_1.jpg\"]"));
    }

    @Test
    public void theScheduleAndTheRetryLimit() throws Exception {
        // nothing stored yet (setting unset: Weekly): the first tick only records the time
        startService();
        // The first tick only stores a non-zero time and posts nothing.
        long first = lastAutoBackup();
        assertNotEquals(0, first);
        assertNull(notificationText());

        // due, but nobody has signed in: no backup, the time is recorded again
        setLastAutoBackup(first - 8 * 24 * HOUR);
        timer.run();
        // >= because the new time may equal the old one to the millisecond.
        assertTrue(lastAutoBackup() >= first);
        assertNull(notificationText());

        Robolectric.buildActivity(KickoffActivity.class).setup();
        // Two days is too recent for Weekly or Monthly.
        long twoDaysAgo = System.currentTimeMillis() - 48 * HOUR;
        setLastAutoBackup(twoDaysAgo);
        timer.run(); // Weekly: not due
        setting("Off");
        timer.run(); // any other setting: off
        setting("Monthly");
        timer.run(); // not due
        // None of the three runs touched the stored time.
        assertEquals(twoDaysAgo, lastAutoBackup());
        assertNull(notificationText());

        // Daily is due; the picture is gone for good: five retries an hour apart, then it gives up
        setting("Daily");
        timer.run();
        assertEquals("Auto backup - Images uploading", notificationText());
        // A started backup stores a new time at once.
        assertNotEquals(twoDaysAgo, lastAutoBackup());
        new File(picture).delete();
        TestSupport.settle();
        // Each failed attempt posts the retry text, and an hour of looper time fires the next; the
        // loop covers five retries.
        for (int retry = 1; retry <= 5; retry++) {
            assertEquals("Auto backup failed. Will retry in 1 hour.", notificationText());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
            TestSupport.settle();
        }
        assertEquals("Auto backup failed after 5 attempts.", notificationText());
        // No tree is written when the backup gives up.
        assertFalse(new File(app.getFilesDir(), "firebase_database.json").exists());
    }

    private void startService() throws InterruptedException {
        NotificationCheckService service = Robolectric.buildService(NotificationCheckService.class)
                .create().startCommand(0, 1).get();
        timer = ReflectionHelpers.getField(service, "notificationsTimer");
        long before = lastAutoBackup();
        // Polls at most 200 × 50 ms (about 10 s) for the first tick to change the stored time. If
        // it was 0 before, any stored time ends the wait.
        for (int i = 0; i < 200 && lastAutoBackup() == before; i++)
            Thread.sleep(50);
        timer.cancel(); // later ticks are run by the test
    }

    private void setting(String value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.key_auto_backup_setting), value).commit();
    }

    private void setLastAutoBackup(long time) {
        // LAST_AUTO_BACKUP lives in the LICENSE_KEY preferences, and lastAutoBackup reads 0 when
        // it is unset.
        app.getSharedPreferences("LICENSE_KEY", Context.MODE_PRIVATE).edit().putLong("LAST_AUTO_BACKUP", time).commit();
    }

    private long lastAutoBackup() {
        return app.getSharedPreferences("LICENSE_KEY", Context.MODE_PRIVATE).getLong("LAST_AUTO_BACKUP", 0);
    }

    private String notificationText() {
        // Id 3 is the backup's status notification; the method returns null when none is posted.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(3);
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
