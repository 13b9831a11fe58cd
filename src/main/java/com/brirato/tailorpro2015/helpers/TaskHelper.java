/*
 * Walks the user through creating a dated task. A text dialog asks for the task name, a date
 * picker and then a time picker set when it is due, and a listener receives the finished Task.
 * newTask starts the chain: each entered name gets a new TaskHelper, whose createTask stores the
 * activity, the listener and a new Task before opening the date picker. onDateSet and onTimeSet
 * are the picker callbacks. They either move to the next step or, for a past date or time, show a
 * toast and stop without calling the listener.
 */
package com.brirato.tailorpro2015.helpers;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.brirato.tailorpro2015.models.Task;

import java.util.Calendar;
import java.util.Date;

public class TaskHelper implements DatePickerDialog.OnDateSetListener,
                                    TimePickerDialog.OnTimeSetListener {

    private static final String DATEPICKER_TAG = "datepicker";
    private static final String TIMEPICKER_TAG = "timepicker";

    private final DatePickerDialog datePickerDialog;
    private final TimePickerDialog timePickerDialog;
    private AppCompatActivity context;
    private Task newTask;
    private TaskCreatedListener listener;

    /**
     * Both pickers are built once per instance, with today's date and the current time
     * preselected, and both report back to this object.
     */
    private TaskHelper() {
        Calendar now = Calendar.getInstance();
        datePickerDialog = DatePickerDialog.newInstance(this,
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), false);

        timePickerDialog = TimePickerDialog.newInstance(this,
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false, false);
    }

    /**
     * This must run before either picker is shown, because both callbacks use context and newTask.
     */
    private void createTask(AppCompatActivity context, String label, TaskCreatedListener listener) {
        this.listener = listener;
        this.context = context;
        newTask = new Task(label);
        openDatePicker();
    }

    private void openDatePicker() {
        Calendar now = Calendar.getInstance();
        datePickerDialog.setVibrate(false);
        // Limits the choice to the current year and the next one.
        datePickerDialog.setYearRange(now.get(Calendar.YEAR), now.get(Calendar.YEAR) + 1);
        datePickerDialog.setCloseOnSingleTapDay(true);
        datePickerDialog.show(context.getSupportFragmentManager(), DATEPICKER_TAG);
    }

    /**
     * The lambda builds a new helper for each completed name, so each task flow has its own
     * pickers and state.
     */
    public static void newTask(String title, String message, AppCompatActivity context, TaskCreatedListener listener) {
        new EditTextDialog()
                .setTitle(title)
                .setSubtitle(message)
                .setHint("Task")
                .setOnDialogCompleteListener(taskName -> new TaskHelper().createTask(context, taskName, listener))
                .show(context);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // Both calendars have their time fields cleared the same way, so the comparison is by day:
        // picking today compares equal and is accepted, while yesterday is rejected.
        Calendar d = Calendar.getInstance();
        d.set(Calendar.MILLISECOND, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.HOUR, 0);
        Date now = d.getTime();

        Calendar chosen = Calendar.getInstance();
        chosen.set(year, monthOfYear, dayOfMonth);
        chosen.set(Calendar.MILLISECOND, 0);
        chosen.set(Calendar.SECOND, 0);
        chosen.set(Calendar.MINUTE, 0);
        chosen.set(Calendar.HOUR, 0);

        Date date = chosen.getTime();
        // A rejected date only shows a toast. The picker is not reopened and the listener is never
        // called.
        if (date.before(now)) {
            Toast.makeText(context, "Date cannot be in the past. Try again.", Toast.LENGTH_SHORT).show();
        } else {
            newTask.setDate(chosen.getTime());
            openTimePicker();
        }
    }

    private void openTimePicker() {
        timePickerDialog.setCloseOnSingleTapMinute(true);
        timePickerDialog.show(context.getSupportFragmentManager(), TIMEPICKER_TAG);
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {

        // The current moment is captured before this calendar is moved to the chosen day. For
        // example, with today chosen and 9:30 picked at 10:00, the result falls before currentDate
        // and is rejected.
        Calendar now = Calendar.getInstance();
        Date currentDate = now.getTime();
        now.setTime(newTask.getDate());
        now.set(Calendar.MINUTE, minute);
        now.set(Calendar.HOUR_OF_DAY, hourOfDay);
        // The task's date is overwritten with the combined date and time even when the check below
        // rejects it.
        newTask.setDate(now.getTime());

        if (newTask.getDate().before(currentDate)) {
            Toast.makeText(context, "Task date and time cannot be in the past. Try again.", Toast.LENGTH_SHORT).show();
        } else {
            listener.onTaskCreated(newTask);
        }
    }

    public interface TaskCreatedListener {
        void onTaskCreated(Task task);
    }
}
