/*
 * Callbacks for showing reminder notifications, one overload per Reminder kind (chosen by static
 * type at compile time), plus triggers for auto backup and database refresh.
 */
package com.brirato.tailorpro2015.interfaces;

import com.brirato.tailorpro2015.reminder_classes.Reminder;

public interface RemindersListener {

    void showNotification(Reminder.CustomTaskReminder customTaskReminder);

    void showNotification(Reminder.AuxiliaryTaskReminder auxiliaryTaskReminder);

    void showNotification(Reminder.ClothReminder clothReminder);

    void runAutoBackup();

    void refreshDatabase();

}
