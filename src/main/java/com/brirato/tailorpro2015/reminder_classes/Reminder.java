/*
 * Immutable reminder values passed from the service to the timer and back to the notification
 * methods. The base class holds the due time and the notification title. Each subclass adds what
 * its notification needs to build its text and its tap target.
 */
package com.brirato.tailorpro2015.reminder_classes;

public class Reminder {
    /**
     * Milliseconds since the epoch, as taken from the model dates; NotificationsTimer converts it
     * to whole minutes before comparing.
     */
    private final long whenDue;
    private final String notificationTitle;


    Reminder(long whenDue, String notificationTitle) {
        this.whenDue = whenDue;
        this.notificationTitle = notificationTitle;
    }

    long getWhenDue() {
        return whenDue;
    }

    String getNotificationTitle() {
        return notificationTitle;
    }

    /**
     * Carries the customer ID rather than the name; the service looks the name up in its cache
     * when the reminder fires.
     */
    public static class ClothReminder extends Reminder {

        private final String clothId;
        private final String clothStyle;
        private final String customerId;
        private final String prefixMessage;

        /**
         * clothStyle is the style shown in the message. prefixMessage goes before the
         * customer name and is empty for the due-time reminder.
         */
        ClothReminder(long whenDue, String notificationTitle, String clothId, String clothStyle, String customerId, String prefixMessage) {
            super(whenDue, notificationTitle);
            this.clothId = clothId;
            this.clothStyle = clothStyle;
            this.customerId = customerId;
            this.prefixMessage = prefixMessage;
        }

        String getClothId() {
            return clothId;
        }

        String getClothStyle() {
            return clothStyle;
        }

        String getCustomerId() {
            return customerId;
        }

        String getPrefixMessage() {
            return prefixMessage;
        }
    }

    /**
     * Used for standalone tasks; the tap target is the past-tasks list, so no ID is kept.
     */
    public static class AuxiliaryTaskReminder extends Reminder {
        private final String taskMessage;

        AuxiliaryTaskReminder(long whenDue, String notificationTitle, String taskMessage) {
            super(whenDue, notificationTitle);
            this.taskMessage = taskMessage;
        }

        String getTaskMessage() {
            return taskMessage;
        }
    }

    public static class CustomTaskReminder extends Reminder {

        private final String clothId;
        private final String message;

        CustomTaskReminder(long whenDue, String clothId, String message) {
            // Every custom task reminder gets this fixed title; callers give only the time, the
            // cloth and the text.
            super(whenDue, "Custom Task Reminder");
            this.clothId = clothId;
            this.message = message;
        }

        String getClothId() {
            return clothId;
        }

        String getMessage() {
            return message;
        }
    }

}
