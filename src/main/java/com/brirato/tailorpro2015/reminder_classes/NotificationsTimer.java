/*
 * Runs once per timer tick. It fires reminders whose due minute falls after the last check and at
 * or before the current minute, then checks whether an auto backup is due. The service refills the
 * three lists through the setters during refreshDatabase, which run calls first, so each tick
 * works on fresh data. The last-check minute is saved in the service's preferences file, so after
 * a restart, reminders that came due while nothing ran fire on the first tick. All times are
 * compared in whole minutes since the epoch.
 */
package com.brirato.tailorpro2015.reminder_classes;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.interfaces.RemindersListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimerTask;

class NotificationsTimer extends TimerTask {
    private final RemindersListener reminderListener;
    private final Context context;
    private ArrayList<Reminder.ClothReminder> clothReminders;
    private ArrayList<Reminder.AuxiliaryTaskReminder> auxiliaryTaskReminders;
    private ArrayList<Reminder.CustomTaskReminder> customTaskReminders;
    /**
     * Minutes since the epoch at the last completed tick. It is 0 when nothing was saved, so every
     * past reminder counts as unseen on the very first tick.
     */
    private long lastChecked;

    NotificationsTimer(RemindersListener remindersListener, Context context) {
        this.reminderListener = remindersListener;
        this.context = context;
        lastChecked = context.getSharedPreferences(NotificationCheckService.PREFERENCES, Context.MODE_PRIVATE).getLong(NotificationCheckService.LAST_CHECK_TIME, 0);

        clothReminders = new ArrayList<>();
        auxiliaryTaskReminders = new ArrayList<>();
        customTaskReminders = new ArrayList<>();
    }

    /**
     * Keeps only reminders due after the last check, so the reminders a previous tick fired are
     * not added back when the service rebuilds this list from the database.
     */
    void setClothReminders(ArrayList<Reminder.ClothReminder> clothReminders) {
        this.clothReminders = new ArrayList<>();
        for (Reminder.ClothReminder reminder : clothReminders) {
            if (millisecondsToMinutes(reminder.getWhenDue()) > lastChecked) {
                this.clothReminders.add(reminder);
            }

        }
    }

    /**
     * Same filter as setClothReminders.
     */
    void setAuxiliaryTaskReminders(ArrayList<Reminder.AuxiliaryTaskReminder> auxiliaryTaskReminders) {
        this.auxiliaryTaskReminders = new ArrayList<>();
        for (Reminder.AuxiliaryTaskReminder reminder : auxiliaryTaskReminders) {
            if (millisecondsToMinutes(reminder.getWhenDue()) > lastChecked) {
                this.auxiliaryTaskReminders.add(reminder);
            }

        }
    }

    /**
     * Same filter as setClothReminders.
     */
    void setCustomTaskReminders(ArrayList<Reminder.CustomTaskReminder> customTaskReminders) {
        this.customTaskReminders = new ArrayList<>();
        for (Reminder.CustomTaskReminder reminder : customTaskReminders) {
            if (millisecondsToMinutes(reminder.getWhenDue()) > lastChecked) {
                this.customTaskReminders.add(reminder);
            }

        }
    }

    @Override
    public void run() {
        reminderListener.refreshDatabase();
        final long now = millisecondsToMinutes(System.currentTimeMillis());
        long whenDue;

        //for cloth reminder
        Iterator<Reminder.ClothReminder> iterator1 = clothReminders.iterator();
        while (iterator1.hasNext()) {
            Reminder.ClothReminder reminder = iterator1.next();
            whenDue = millisecondsToMinutes(reminder.getWhenDue());

            // A reminder fires when its minute lies in (lastChecked, now]: with lastChecked 600
            // and now 601, one due at minute 601 fires and one due at 602 waits. Removing it keeps
            // it from firing twice if this list is checked again before being replaced.
            if (whenDue > lastChecked && whenDue <= now) {
                reminderListener.showNotification(reminder);
                iterator1.remove();
            }
        }

        //for custom reminder
        Iterator<Reminder.CustomTaskReminder> iterator2 = customTaskReminders.iterator();
        while (iterator2.hasNext()) {
            Reminder.CustomTaskReminder reminder = iterator2.next();
            whenDue = millisecondsToMinutes(reminder.getWhenDue());

            if (whenDue > lastChecked && whenDue <= now) {
                reminderListener.showNotification(reminder);
                iterator2.remove();
            }
        }

        //for auxiliary reminder
        Iterator<Reminder.AuxiliaryTaskReminder> iterator3 = auxiliaryTaskReminders.iterator();
        while (iterator3.hasNext()) {
            Reminder.AuxiliaryTaskReminder reminder = iterator3.next();
            whenDue = millisecondsToMinutes(reminder.getWhenDue());

            if (whenDue > lastChecked && whenDue <= now) {
                reminderListener.showNotification(reminder);
                iterator3.remove();
            }
        }

        // Saved after all three checks, so the next tick, or the next service start, begins from
        // this minute.
        lastChecked = now;
        context.getSharedPreferences(NotificationCheckService.PREFERENCES, Context.MODE_PRIVATE).edit().putLong(NotificationCheckService.LAST_CHECK_TIME, lastChecked).apply();

        checkAutoBackup(context);
    }

    /**
     * With no saved backup time, this only records the current time, so the first backup comes one
     * full interval later. When a backup is due, it asks the service to back up and records now as
     * the new start, even if the service returned without backing up.
     */
    private void checkAutoBackup(Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String autoBackupSetting = sharedPreferences.getString(context.getString(R.string.key_auto_backup_setting), "Weekly");

        final long DELAY = getAutoBackupFrequency(autoBackupSetting);
        if (DELAY == 0) return; // Disabled

        final long lastAutoBackup = context.getSharedPreferences("LICENSE_KEY", Context.MODE_PRIVATE).getLong("LAST_AUTO_BACKUP", 0);

        long currentTime = System.currentTimeMillis();

        // Example for Weekly: a backup recorded at minute 1,000,000 is due once the current minute
        // reaches 1,010,080, since 604,800,000 ms is 10,080 minutes.
        if (lastAutoBackup > 0 && millisecondsToMinutes(currentTime) >= millisecondsToMinutes(lastAutoBackup + DELAY)) {
            reminderListener.runAutoBackup();
        } else if (lastAutoBackup > 0) {
            return; // Not due yet; keep the time of the last backup
        }

        context.getSharedPreferences("LICENSE_KEY", Context.MODE_PRIVATE).edit().putLong("LAST_AUTO_BACKUP", currentTime).apply();
    }

    /**
     * Maps the setting to an interval in milliseconds, with Monthly taken as 30 days. Any other
     * value gives 0, which disables auto backup.
     */
    private long getAutoBackupFrequency(String autoBackupSetting) {
        switch (autoBackupSetting) {
            case "Daily": {
                return 1000L /*milli */ * 60 /*sec */ * 60 /*min */ * 24 /*hours*/;
            }
            case "Weekly": {
                return 1000L /*milli */ * 60 /*sec */ * 60 /*min */ * 24 /*hours*/ * 7; /*days*/
            }
            case "Monthly": {
                return 1000L /*milli */ * 60 /*sec */ * 60 /*min */ * 24 /*hours*/ * 30; /*days*/
            }
            default:
                return 0;
        }
    }

    /**
     * Integer division floors: 125,000 ms gives 2. A reminder due at 179,000 ms also falls in
     * minute 2 and fires on a tick at 120,000 ms, up to 59 seconds early.
     */
    private long millisecondsToMinutes(long milliseconds) {
        return milliseconds / (1000 /* ms to s */ * 60 /* s to m */);
    }

}
