/*
 * Robolectric test of the task date and time pickers, driven through HomeActivityTest.enterTask
 * and read through HomeActivityTest.datePicker. It checks that the date picker allows this year
 * through next. It also checks that a task dated yesterday or set for midnight today is refused
 * with its own toast, and that neither refusal stores a task.
 */
package com.brirato.tailorpro2015.helpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.TestSupport;
import com.brirato.tailorpro2015.activities.HomeActivityTest;
import com.brirato.tailorpro2015.activities.TasksActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class TaskHelperTest {

    @Test
    public void pickersOfferThisYearAndNextAndRefuseAPastDateOrTime() throws Exception {
        TestSupport.startBackend();
        TestSupport.storeLicence("a@b.co", null, 0);
        TasksActivity tasks = Robolectric.buildActivity(TasksActivity.class).setup().get();
        int year = Calendar.getInstance().get(Calendar.YEAR);

        tasks.findViewById(R.id.fabAddNewTask).performClick();
        // Yesterday is refused at the date step, so the time picker fragment is never added.
        HomeActivityTest.enterTask(tasks, "Yesterday", -1, 0, 0);
        assertEquals("Date cannot be in the past. Try again.", ShadowToast.getTextOfLatestToast());
        assertNull(tasks.getSupportFragmentManager().findFragmentByTag("timepicker"));
        // The date picker's range is this year to next.
        assertEquals(year, HomeActivityTest.datePicker.getMinYear());
        assertEquals(year + 1, HomeActivityTest.datePicker.getMaxYear());

        tasks.findViewById(R.id.fabAddNewTask).performClick();
        // Today passes the date check, but 00:00 today is already past, so the combined
        // date-and-time check refuses it.
        HomeActivityTest.enterTask(tasks, "Midnight", 0, 0, 0);
        assertEquals("Task date and time cannot be in the past. Try again.", ShadowToast.getTextOfLatestToast());
        // Neither refused entry was stored.
        assertEquals(0, DatabaseHelper.getDatabaseItemCount(tasks, "tasks"));
    }
}
