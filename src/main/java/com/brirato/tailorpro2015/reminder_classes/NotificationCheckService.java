/*
 * Runs as a sticky background service that turns stored clothes, custom cloth tasks and standalone
 * tasks into timed notifications, and triggers auto backups. Each start opens the clothes,
 * customers and tasks databases, builds an all-documents query for each one that opened, and
 * schedules a NotificationsTimer to tick every minute. On each tick the timer calls
 * refreshDatabase, which reruns the queries. Customers are cached by ID first so cloth reminders
 * can name their customer, then fresh reminder lists are handed back to the timer. The timer calls
 * the showNotification overloads for reminders that came due, and runAutoBackup when a backup is
 * due. A query failure posts an error notification that opens the splash screen.
 */
package com.brirato.tailorpro2015.reminder_classes;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.activities.ClothDetailActivity;
import com.brirato.tailorpro2015.activities.HomeActivity;
import com.brirato.tailorpro2015.activities.SettingsActivity;
import com.brirato.tailorpro2015.activities.SplashActivity;
import com.brirato.tailorpro2015.activities.TasksActivity;
import com.brirato.tailorpro2015.helpers.BackupHelper;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.interfaces.BackupProgressListener;
import com.brirato.tailorpro2015.interfaces.RemindersListener;
import com.brirato.tailorpro2015.models.Cloth;
import com.brirato.tailorpro2015.models.Customer;
import com.brirato.tailorpro2015.models.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class NotificationCheckService extends Service implements RemindersListener {
    /**
     * Name of the preferences file in which NotificationsTimer keeps the minute of its last check,
     * under the LAST_CHECK_TIME key.
     */
    public static final String PREFERENCES = "notification_preferences";
    public static final String LAST_CHECK_TIME = "notification_last_checked";
    /**
     * Notification ID for the error notification; it is the same ID onCreate passes to
     * startForeground.
     */
    private static final int DEFAULT_NOTIFICATIONS = 1;
    /**
     * Incremented before each reminder notification, so every reminder gets a fresh ID above 3 (the
     * auto-backup ID) and does not replace an earlier one. It is static, so the count carries across
     * service instances in the same process.
     */
    private static int UNTRACKED_NOTIFICATIONS = 3;
    /**
     * Every auto-backup status update reuses this ID, so each one replaces the previous one and
     * only the latest backup state is shown.
     */
    private static final int AUTO_BACKUP_NOTIFICATIONS_ID = 3;
    private Database tasksDatabase;
    private Database clothesDatabase;
    private Database customersDatabase;
    private Query tasksQuery;
    private Query clothesQuery;
    private Query customersQuery;
    private NotificationsTimer notificationsTimer;
    private Timer timer;
    /**
     * Customer ID to customer, rebuilt on each refresh; the cloth reminder notification reads the
     * customer's name from it.
     */
    private HashMap<String, Customer> customerKeyCustomerInfo = new HashMap<>();
    /**
     * Bumped before each PendingIntent so every one gets its own request code. PendingIntents that
     * differ only in extras count as the same, and FLAG_CANCEL_CURRENT would then cancel the one
     * held by an earlier notification.
     */
    private int requestCode = 1;
    /**
     * Set while a backup run, including its scheduled retries, is under way, so a due check from
     * the timer does not start a second run.
     */
    private boolean autoBackupInProgress;
    /**
     * Counts the failures retried in the current run; reset when a run starts or gives up.
     */
    private int autoBackupRetries;
    private static String NOTIFICATION_CHANNEL_ID = "com.tailorpro.reminder_service";

    public NotificationCheckService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel API exists only from Android O; on older versions no channel is created and
        // the service is not put in the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before the ongoing notification below, and every later one,
            // is posted on it.
            createNotificationChannel();
            Intent notificationIntent = new Intent(this, HomeActivity.class);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, 0, notificationIntent, 0);

            Notification notification =
                    new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                            .setOngoing(true)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle("Tailor Pro")
                            .setContentText("Reminder service is active.")
                            .setContentIntent(pendingIntent)
                            .build();

            // Keeps the service in the foreground with an ongoing notification that opens
            // HomeActivity when tapped.
            startForeground(1, notification);
        }
    }

    private void createNotificationChannel() {
        String channelName = "TailorPro Reminder Service";
        NotificationChannel chan = new NotificationChannel(
                NOTIFICATION_CHANNEL_ID, channelName,
                NotificationManager.IMPORTANCE_DEFAULT);
        chan.setLightColor(Color.BLUE);
        // Private visibility hides notification contents, such as customer names in reminders, on
        // a secure lock screen.
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationManager manager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Databases are opened on every start; a null result means that database could not be
        // opened, and its query is then not built here.
        clothesDatabase = DatabaseHelper.getDatabase(getApplicationContext(), "clothes");
        customersDatabase = DatabaseHelper.getDatabase(getApplicationContext(), "customers");
        tasksDatabase = DatabaseHelper.getDatabase(getApplicationContext(), "tasks");
        // The error notification is posted, and no timer scheduled, only when the tasks database
        // is missing together with the clothes or customers database; otherwise whatever opened is
        // polled.
        if ((clothesDatabase == null || customersDatabase == null) && tasksDatabase == null) {
            displayErrorNotification();
        } else {
            if (customersDatabase != null) {
                // ALL_DOCS mode makes each run return every document in the database, which the
                // check methods turn into model objects.
                customersQuery = customersDatabase.createAllDocumentsQuery();
                customersQuery.setAllDocsMode(Query.AllDocsMode.ALL_DOCS);
            }
            if (tasksDatabase != null) {
                tasksQuery = tasksDatabase.createAllDocumentsQuery();
                tasksQuery.setAllDocsMode(Query.AllDocsMode.ALL_DOCS);
            }
            if (clothesDatabase != null) {
                clothesQuery = clothesDatabase.createAllDocumentsQuery();
                clothesQuery.setAllDocsMode(Query.AllDocsMode.ALL_DOCS);
            }
            // Each start (HomeActivity starts the service every time it opens) replaces the timer
            // and its thread, so a reminder is not posted once per start.
            if (timer != null) timer.cancel();
            // The timer gets this service as its listener and the application context for reading
            // and writing preferences.
            notificationsTimer = new NotificationsTimer(this, getApplicationContext());
            timer = new Timer();
            // The first tick runs at once, then one every 60,000 ms; fixed-rate scheduling runs
            // late ticks in quick succession to catch up rather than letting the schedule drift.
            timer.scheduleAtFixedRate(notificationsTimer, 0, 60 /* seconds */ * 1000);
        }

        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent, which this method never reads.
        return START_STICKY;
    }

    /**
     * A stopped service posts no more reminders; the next start schedules a new timer.
     */
    @Override
    public void onDestroy() {
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    /**
     * Runs on the timer thread at the start of each tick. Customers are cached before clothes so
     * cloth reminders built in the same pass can find their customer. A query failure skips the
     * remaining queries and posts the error notification, leaving the timer's earlier lists in
     * place.
     */
    private void getData() {
        try {
            if (customersQuery != null) {
                cacheCustomers(customersQuery.run());
            }
            if (clothesQuery != null) {
                checkClothesTasks(clothesQuery.run());
            }
            if (tasksQuery != null) {
                checkAuxiliaryTasks(tasksQuery.run());
            }

        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
            displayErrorNotification();
        }
    }

    /**
     * Builds up to three timed reminders per cloth plus one per custom task, then replaces the
     * timer's lists; the timer drops any reminder due at or before its last check.
     */
    private void checkClothesTasks(QueryEnumerator clothesList) {
        ArrayList<Reminder.ClothReminder> clothReminders = new ArrayList<>();
        ArrayList<Reminder.CustomTaskReminder> customTaskReminders = new ArrayList<>();
        while (clothesList.hasNext()) {
            QueryRow row = clothesList.next();
            Cloth cloth = Cloth.fromDictionary(row.getDocument().getProperties());
            // Checking Due date
            clothReminders.add(new Reminder.ClothReminder(cloth.getDueDate().getTime(), "Due Task Reminder", cloth.getId(), cloth.getStyleName(), cloth.getCustomerID(), ""));
            // Reminder offsets are subtracted from the due time in milliseconds: a cloth due at
            // 10:00 with a first reminder of 3,600,000 gets a reminder at 09:00. A value of zero
            // or less means that reminder is not set.
            if (cloth.getFirstReminder() > 0) {
                clothReminders.add(new Reminder.ClothReminder(cloth.getDueDate().getTime() - cloth.getFirstReminder(), "Due Task Reminder", cloth.getId(), cloth.getStyleName(), cloth.getCustomerID(), "First Reminder for "));
            }
            if (cloth.getSecondReminder() > 0) {
                clothReminders.add(new Reminder.ClothReminder(cloth.getDueDate().getTime() - cloth.getSecondReminder(), "Due Task Reminder", cloth.getId(), cloth.getStyleName(), cloth.getCustomerID(), "Last Reminder for "));
            }
            // checking custom tasks
            if (cloth.getTasks() != null) {
                for (Task t : cloth.getTasks()) {
                    customTaskReminders.add(new Reminder.CustomTaskReminder(t.getDate().getTime(), cloth.getId(), t.getTask()));
                }
            }
        }
        notificationsTimer.setClothReminders(clothReminders);
        notificationsTimer.setCustomTaskReminders(customTaskReminders);
    }

    /**
     * Each standalone task becomes one reminder at its date, with the task text as the
     * notification message.
     */
    private void checkAuxiliaryTasks(QueryEnumerator tasksList) {

        ArrayList<Reminder.AuxiliaryTaskReminder> taskReminders = new ArrayList<>();
        while (tasksList.hasNext()) {
            QueryRow row = tasksList.next();
            Task task = Task.fromDictionary(row.getDocument().getProperties());
            taskReminders.add(new Reminder.AuxiliaryTaskReminder(task.getDate().getTime(), "Auxiliary Task Reminder", task.getTask()));
        }
        notificationsTimer.setAuxiliaryTaskReminders(taskReminders);
    }

    private void cacheCustomers(QueryEnumerator customerList) {
        // A new map on each pass means customers deleted from the database stop resolving.
        customerKeyCustomerInfo = new HashMap<>();
        while (customerList.hasNext()) {
            QueryRow row = customerList.next();
            Customer c = Customer.fromDictionary(row.getDocument().getProperties());
            customerKeyCustomerInfo.put(c.getId(), c);
        }
    }

    /**
     * Plays the default alarm sound on top of the notification sound unless the alarm setting is
     * off; an unset setting counts as on.
     */
    private void checkAndPlayAlarm() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Boolean alarmToggle = sharedPreferences.getBoolean(getString(R.string.key_alarm_setting), true);
        if (!alarmToggle) return;
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        // getRingtone gives null when the alarm sound cannot be opened.
        if (r != null) r.play();
    }

    /**
     * Tapping the notification opens the splash screen. Using DEFAULT_NOTIFICATIONS as the ID
     * makes repeated errors replace one another.
     */
    private void displayErrorNotification() {
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        PendingIntent notifyPIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        displayNotification(notifyPIntent, "Reminder Error", "Reminders are not running. Tap to Fix.", DEFAULT_NOTIFICATIONS);
    }

    /**
     * Posts on the reminder channel, which on Android O and later must already have been created
     * in onCreate. Posting with an ID that is already shown updates that notification instead of
     * adding a new one.
     */
    private void displayNotification(PendingIntent intent, String contentTitle, String contentText, int notificationID) {
        NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID);
        mBuilder.setAutoCancel(false);
        mBuilder.setContentTitle(contentTitle);
        mBuilder.setContentText(contentText);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setContentIntent(intent);
        Notification notification = mBuilder.build();
        notification.defaults |= Notification.DEFAULT_SOUND;
        // This flag makes a tap dismiss the notification, overriding setAutoCancel(false) above.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationID, notification);
    }

    private PendingIntent getTasksActivityPendingIntent() {
        Intent i = new Intent(getApplicationContext(), TasksActivity.class);
        // Opens the tasks screen filtered to past tasks, since the reminder that uses this intent
        // has just come due.
        i.putExtra("TASK_FILTER", R.id.menu_past_tasks);
        return PendingIntent.getActivity(getBaseContext(), ++requestCode, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private PendingIntent getSettingsActivityPendingIntent() {
        Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
        return PendingIntent.getActivity(getBaseContext(), ++requestCode, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private PendingIntent getClothDetailActivityPendingIntent(String clothId) {
        Intent i = new Intent(getApplicationContext(), ClothDetailActivity.class);
        // The cloth's ID travels in the cloth_id extra, and the fresh request code keeps each
        // cloth's intent distinct.
        i.putExtra("cloth_id", clothId);
        return PendingIntent.getActivity(getBaseContext(), ++requestCode, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Called by NotificationsTimer at the start of each tick, before it checks which reminders are
     * due.
     */
    @Override
    public void refreshDatabase() {
        getData();
    }

    @Override
    public void showNotification(Reminder.ClothReminder reminder) {
        Customer customer = customerKeyCustomerInfo.get(reminder.getCustomerId());
        // A cloth whose customer is not in the cache gets no notification. The timer still removes
        // the reminder and moves its last check past it, so it is never shown.
        if (customer == null) return;
        // For a first reminder the text is "First Reminder for " followed by the customer name,
        // "'s " and the cloth style; the due-time reminder has no prefix.
        String message = reminder.getPrefixMessage() + customer.getName() + "'s " + reminder.getClothStyle();
        displayNotification(getClothDetailActivityPendingIntent(reminder.getClothId()), reminder.getNotificationTitle(), message, ++UNTRACKED_NOTIFICATIONS);
        checkAndPlayAlarm();
    }

    @Override
    public void showNotification(Reminder.AuxiliaryTaskReminder auxiliaryTaskReminder) {
        displayNotification(getTasksActivityPendingIntent(), auxiliaryTaskReminder.getNotificationTitle(), auxiliaryTaskReminder.getTaskMessage(), ++UNTRACKED_NOTIFICATIONS);
        checkAndPlayAlarm();
    }

    @Override
    public void showNotification(Reminder.CustomTaskReminder customTaskReminder) {
        String message = customTaskReminder.getMessage();
        displayNotification(getClothDetailActivityPendingIntent(customTaskReminder.getClothId()), customTaskReminder.getNotificationTitle(), message, ++UNTRACKED_NOTIFICATIONS);
        checkAndPlayAlarm();
    }

    /**
     * Called from the timer when a backup is due. It returns without changing any state if a run
     * is already in progress or no user is signed in. Otherwise it backs up five databases under
     * the user's ID and reports each stage in the single auto-backup notification.
     */
    @Override
    public void runAutoBackup() {
        if (autoBackupInProgress) return;

        final FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser == null) return;

        autoBackupInProgress = true;
        autoBackupRetries = 0;

        Database stylesCategoriesDatabase = DatabaseHelper.getDatabase(getApplicationContext(), "style_categories");
        Database stylesDatabase = DatabaseHelper.getDatabase(getApplicationContext(), "styles");

        new BackupHelper(getBaseContext(), firebaseUser.getUid())
                .setBackupMessage("Auto Backup")
                .setProgressListener(new BackupProgressListener() {
                    @Override
                    public void started(String message) {
                        displayNotification(getSettingsActivityPendingIntent(), "Tailor Pro", "Auto backup started", AUTO_BACKUP_NOTIFICATIONS_ID);
                    }

                    @Override
                    public void completed() {
                        displayNotification(getSettingsActivityPendingIntent(), "Tailor Pro", "Auto backup completed", AUTO_BACKUP_NOTIFICATIONS_ID);
                        autoBackupInProgress = false;
                    }

                    @Override
                    public void failed(String message, Runnable resume) {
                        // Retry on failure
                        final long RETRY_INTERVAL = 1 /* hours */ * 60 /* min */ * 60 * 1000 /* seconds * milliseconds */;
                        // Failures that arrive with 0 to 4 retries counted bump the count and wait
                        // an hour. The run therefore gives up on the sixth failure, after five
                        // retries, and clears the in-progress flag so a later due check can start
                        // a new run.
                        if (autoBackupRetries >= 5) {
                            autoBackupRetries=0;
                            autoBackupInProgress = false;
                            displayNotification(getSettingsActivityPendingIntent(), "Tailor Pro", "Auto backup failed after 5 attempts.", AUTO_BACKUP_NOTIFICATIONS_ID);
                        } else {
                            autoBackupRetries++;
                            displayNotification(getSettingsActivityPendingIntent(), "Tailor Pro", "Auto backup failed. Will retry in 1 hour.", AUTO_BACKUP_NOTIFICATIONS_ID);
                            // The Handler is bound to the looper of the thread that reports the
                            // failure; resume runs there after 3,600,000 ms.
                            Handler handler = new Handler();
                            handler.postDelayed(resume, RETRY_INTERVAL);
                        }
                    }

                    @Override
                    public void imageUploadStarted() {
                        displayNotification(getSettingsActivityPendingIntent(), "Tailor Pro", "Auto backup - Images uploading", AUTO_BACKUP_NOTIFICATIONS_ID);
                    }

                    @Override
                    public void imagesUploadProgress(double progress, String message) {
                        // The progress value is shown exactly as the listener passes it, followed
                        // by a percent sign.
                        displayNotification(getSettingsActivityPendingIntent(), "Tailor Pro", "Auto backup - Images uploading (" + progress + "%)", AUTO_BACKUP_NOTIFICATIONS_ID);
                    }
                })
                .setDatabases(stylesCategoriesDatabase, stylesDatabase, customersDatabase, tasksDatabase, clothesDatabase).run();
    }
}
