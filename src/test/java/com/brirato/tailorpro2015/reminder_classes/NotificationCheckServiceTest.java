/*
 * Checks the reminder service end to end under Robolectric. Each test seeds jobs and tasks in the
 * clothes and tasks databases at times relative to one fixed now, starts the service, and reads
 * back the notifications it posted, the alarm players it created and the screens their taps open.
 * setUp stores the last check thirty minutes before now. The expected lists show items timed
 * inside that half hour posted and one from two hours earlier left out. tick starts the service
 * and waits until that stored time changes, which marks a finished check; stopTimer cancels the
 * service's timer task after each test.
 */
package com.brirato.tailorpro2015.reminder_classes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.media.*;

import androidx.preference.PreferenceManager;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.TestSupport;
import com.brirato.tailorpro2015.activities.TasksActivityTest;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.models.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NotificationCheckServiceTest {

    /**
     * These are millisecond units. The test writes LAST_CHECK_TIME in whole minutes, as now / MIN,
     * not in milliseconds.
     */
    private static final long MIN = 60_000L, HOUR = 60 * MIN, DAY = 24 * HOUR;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every MediaPlayer created during the test, filled by the create listener in setUp. It
     * is copy-on-write, so the test thread can iterate it while other threads add players.
     */
    private final List<MediaPlayer> alarms = new CopyOnWriteArrayList<>();
    /**
     * Taken once per test instance, so every seeded time and the stored last check share one
     * reference point.
     */
    private final long now = System.currentTimeMillis();
    private ServiceController<NotificationCheckService> service;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.storeLicence("a@b.co", null, 0);
        // the device's alarm sound, at an audible volume
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_ALARM)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Collecting each new player lets a test count the alarms and check that each one was
        // started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> alarms.add(player));
        for (int stream = 0; stream <= AudioManager.STREAM_NOTIFICATION; stream++)
            ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(stream, 5, 0);
        // the service last looked half an hour ago
        app.getSharedPreferences(NotificationCheckService.PREFERENCES, 0).edit()
                .putLong(NotificationCheckService.LAST_CHECK_TIME, now / MIN - 30).commit();
        // Only create() runs here; no check happens until a test calls startCommand.
        service = Robolectric.buildService(NotificationCheckService.class).create();
    }

    @After
    public void stopTimer() throws Exception {
        // The timer sits in a private field, so it is read by reflection. It is null when no
        // command was started, and then nothing is cancelled.
        Field timer = NotificationCheckService.class.getDeclaredField("notificationsTimer");
        timer.setAccessible(true);
        if (timer.get(service.get()) != null) ((TimerTask) timer.get(service.get())).cancel();
    }

    /**
     * Leaves out notifications flagged FLAG_FOREGROUND_SERVICE, while still checking the channel
     * of every notification, including those.
     */
    private List<Notification> posted() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = new ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if ((n.flags & Notification.FLAG_FOREGROUND_SERVICE) == 0) posted.add(n);
            // a notification on a channel of importance NONE is not shown
            assertTrue(manager.getNotificationChannel(n.getChannelId()).getImportance() > NotificationManager.IMPORTANCE_NONE);
        }
        return posted;
    }

    /**
     * Sorting the "title: text" strings makes the compared result independent of posting order;
     * List.toString wraps them as [a, b].
     */
    private String texts() {
        List<String> texts = new ArrayList<>();
        for (Notification n : posted()) texts.add(n.extras.get(Notification.EXTRA_TITLE) + ": " + n.extras.get(Notification.EXTRA_TEXT));
        texts.sort(null);
        return texts.toString();
    }

    /**
     * Polls every 100 ms for at most 1000 rounds (about 100 s), then always sleeps `more` ms. It
     * never fails by itself: on a timeout, the assertions that follow fail instead.
     */
    private void waitFor(BooleanSupplier condition, long more) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) Thread.sleep(100);
        Thread.sleep(more);
    }

    /**
     * Uses start id 1, then waits until LAST_CHECK_TIME differs from the value setUp stored, plus
     * 500 ms, before the test reads the results.
     */
    private void tick() throws InterruptedException {
        service.startCommand(0, 1);
        waitFor(() -> app.getSharedPreferences(NotificationCheckService.PREFERENCES, 0)
                .getLong(NotificationCheckService.LAST_CHECK_TIME, 0) != now / MIN - 30, 500);
    }

    /**
     * first and second are offsets before the due time. For example, the shirt is due at now - 2
     * min + DAY, and first = DAY puts its first reminder at now - 2 min.
     */
    private Cloth cloth(Customer customer, String style, long due, long first, long second, Task... tasks) {
        Cloth cloth = TasksActivityTest.cloth(customer, style, due, tasks);
        cloth.setFirstReminder(first); // ClothEditActivity takes these from the due date settings
        cloth.setSecondReminder(second);
        cloth.saveOrUpdate(app, DatabaseHelper.getDatabase(app, "clothes"));
        return cloth;
    }

    /**
     * An auxiliary task is a plain Task in the tasks database, with no cloth.
     */
    private void auxiliaryTask(String name, long when) {
        new Task(name, new Date(when)).saveToDatabase(app, DatabaseHelper.getDatabase(app, "tasks"));
    }

    @Test
    public void remindersArePostedOnceWhenTheyFallDue() throws Exception {
        Customer ada = TasksActivityTest.customer("Ada"), ben = TasksActivityTest.customer("Ben");
        // The shirt's first reminder falls at now - 2 min, inside the window. Its second, 6 h
        // before due, is about 18 h ahead. Cut fabric (10 min ago) is due; Buy buttons (an hour
        // ahead) is not.
        Cloth shirt = cloth(ada, "Shirt", now - 2 * MIN + DAY, DAY, 6 * HOUR,
                new Task("Cut fabric", new Date(now - 10 * MIN)), new Task("Buy buttons", new Date(now + HOUR)));
        // The second reminder is 12 h before a due time of now - 3 min + 12 h, which lands at now
        // - 3 min; it appears as the Last Reminder.
        cloth(ben, "Suit", now - 3 * MIN + 12 * HOUR, 0, 12 * HOUR);
        // The gown itself was due 5 min ago, so its reminder names it with neither First nor Last.
        cloth(ben, "Gown", now - 5 * MIN, 0, 6 * HOUR);
        auxiliaryTask("Sweep", now - MIN);
        // Two hours back lies before the stored last check, and it is absent from the expected
        // list.
        auxiliaryTask("Pay rent", now - 2 * HOUR);
        // This is the next minute's start plus one second: now = 125 000 ms gives (2 + 1) × 60 000
        // + 1000 = 181 000. It is still ahead at the first check, so a later timer tick posts it.
        auxiliaryTask("Later", (now / MIN + 1) * MIN + 1000);

        tick();
        service.startCommand(0, 2); // HomeActivity opened again
        waitFor(() -> texts().contains("Later"), 4000); // time for a second timer to tick too
        // Six texts, each appearing once, even though two start commands ran and the timer ticked
        // again.
        assertEquals("[Auxiliary Task Reminder: Later, Auxiliary Task Reminder: Sweep, "
                + "Custom Task Reminder: Cut fabric, Due Task Reminder: Ben's Gown, "
                + "Due Task Reminder: First Reminder for Ada's Shirt, "
                + "Due Task Reminder: Last Reminder for Ben's Suit]", texts());
        // One player per posted notification, and every one is left playing.
        assertEquals(6, alarms.size());
        for (MediaPlayer alarm : alarms) assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(alarm).getState());
        // Records, for each notification, the short class name and extras of the activity its tap
        // opens.
        StringBuilder opens = new StringBuilder();
        for (Notification n : posted()) {
            Intent intent = shadowOf(n.contentIntent).getSavedIntent();
            opens.append(intent.getComponent().getShortClassName()).append(intent.getExtras()).append(' ');
        }
        // the shirt's reminder and its task open the shirt
        assertEquals(3, opens.toString().split(".activities.ClothDetailActivityBundle\\[\\{cloth_id=" + shirt.getId()).length);
        // At least one notification opens the task list on the past-tasks filter.
        assertTrue(opens.toString().contains(".activities.TasksActivityBundle[{TASK_FILTER=" + R.id.menu_past_tasks + "}] "));
    }

    @Test
    public void theAlarmSettingSwitchesTheAlarmOff() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.key_alarm_setting), false).commit();
        auxiliaryTask("Sweep", now - MIN);
        tick();
        assertEquals("[Auxiliary Task Reminder: Sweep]", texts());
        assertEquals(0, alarms.size());
    }

    @Test
    public void withoutTheCustomersDatabaseTheTaskRemindersStillRun() throws Exception {
        // A customers file that is not JSON makes that database unreadable.
        Files.write(new File(app.getFilesDir(), "customers.cblite2.json").toPath(), "{ not json".getBytes());
        cloth(new Customer(), "Gown", now - 5 * MIN, 0, 0, new Task("Cut fabric", new Date(now - 10 * MIN)));
        auxiliaryTask("Sweep", now - MIN);
        tick();
        // Only the two task reminders are expected here; there is no due reminder for the gown.
        assertEquals("[Auxiliary Task Reminder: Sweep, Custom Task Reminder: Cut fabric]", texts());
    }

    @Test
    public void aNewStartOrAStopEndsTheOldTimerThread() throws Exception {
        // Threads alive before the start, so that the service's new ones can be told apart.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        tick();
        service.startCommand(0, 2);
        List<Thread> timers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) timers.add(thread);
        assertFalse(timers.isEmpty());
        // After destroy, every timer thread seen, from both start commands, must end within 5 s
        // each.
        service.destroy();
        for (Thread timer : timers) {
            timer.join(5000);
            assertFalse(timer.isAlive());
        }
    }

    @Test
    public void unreadableDatabasesGiveAnErrorNotification() throws Exception {
        for (String name : new String[]{"clothes", "tasks"})
            Files.write(new File(app.getFilesDir(), name + ".cblite2.json").toPath(), "{ not json".getBytes());
        // There is no wait: the error notification must be there as soon as startCommand returns.
        service.startCommand(0, 1);
        assertEquals("[Reminder Error: Reminders are not running. Tap to Fix.]", texts());
        // Tapping the error opens SplashActivity.
        assertEquals(".activities.SplashActivity",
                shadowOf(posted().get(0).contentIntent).getSavedIntent().getComponent().getShortClassName());
    }
}
