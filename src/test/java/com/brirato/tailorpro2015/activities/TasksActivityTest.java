/*
 * Checks the tasks screen opened from home. Three lists show job due dates, tasks attached to jobs
 * and stand-alone tasks, and the menu switches all three between upcoming and past entries. Jobs
 * whose customer document was deleted are dropped, and a row tap opens the job's detail screen
 * with the job as a parcelled extra. A long press deletes a stand-alone task, and the add button
 * stores a new one. The customer and cloth helpers save fixtures; list, shown and at turn a list's
 * rows and the expected dates into comparable strings.
 */
package com.brirato.tailorpro2015.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Parcel;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.TestSupport;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.models.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.text.SimpleDateFormat;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class TasksActivityTest {

    /**
     * One day in milliseconds, 86,400,000, used to place due dates before and after now.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured once, so the fixtures' dates and the strings built by at use the same instant.
     */
    private final long now = System.currentTimeMillis();
    private TasksActivity tasks;

    /** A customer with the name and sex the job screens read. */
    public static Customer customer(String name) {
        Application app = RuntimeEnvironment.getApplication();
        Customer customer = new Customer();
        customer.setName(name);
        customer.setSex("Female");
        customer.saveOrUpdate(app, DatabaseHelper.getDatabase(app, "customers"));
        return customer;
    }

    /** A job as the app stores one: customer, style, due date and custom tasks. */
    public static Cloth cloth(Customer customer, String style, long due, Task... tasks) {
        Application app = RuntimeEnvironment.getApplication();
        Cloth cloth = new Cloth(new ArrayList<>());
        cloth.setCustomerID(customer.getId());
        cloth.setStyleName(style);
        cloth.setDueDate(new Date(due));
        cloth.setTasks(new ArrayList<>(Arrays.asList(tasks)));
        cloth.saveOrUpdate(app, DatabaseHelper.getDatabase(app, "clothes"));
        return cloth;
    }

    private RecyclerView list(int id) {
        RecyclerView list = tasks.findViewById(id);
        // A height spec of 0 is UNSPECIFIED. The 3000 pixel tall layout then leaves room for every
        // row here to get a child view, so getChildCount covers the whole list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 3000);
        return list;
    }

    /** What a list shows: "task @ date; " per row. */
    private String shown(int id) {
        RecyclerView list = list(id);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            shown.append(((TextView) list.getChildAt(i).findViewById(R.id.tvTask)).getText()).append(" @ ")
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.tvDate)).getText()).append("; ");
        return shown.toString();
    }

    private String at(long offset) {
        // For example, at(DAY) gives " @ ", then tomorrow at this clock time in the "E, d MMMM
        // yyyy 'at' hh:mm a" pattern, then "; ". This matches one row of shown.
        return " @ " + new SimpleDateFormat("E, d MMMM yyyy 'at' hh:mm a", Locale.ENGLISH).format(new Date(now + offset)) + "; ";
    }

    /** Taps a row and reads the job it opens as Android passes it (through a Parcel). */
    private String open(int id) {
        list(id).getChildAt(0).performClick();
        Parcel parcel = Parcel.obtain();
        shadowOf(tasks).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        // The extras class loader has to be set so that the Cloth extra can be recreated from the
        // parcel.
        intent.setExtrasClassLoader(Cloth.class.getClassLoader());
        assertFalse(Robolectric.buildActivity(ClothDetailActivity.class, intent).setup().get().isFinishing());
        // Returns the id of the job that the tapped row opened.
        return ((Cloth) intent.getParcelableExtra("cloth")).getId();
    }

    @Test
    public void tasksListsFilterAddOpenAndDelete() throws Exception {
        TestSupport.startBackend();
        TestSupport.storeLicence("a@b.co", null, 0);
        Customer ben = customer("Ben");
        Cloth shirt = cloth(customer("Ada"), "Shirt", now + 2 * DAY,
                new Task("Cut fabric", new Date(now + DAY)), new Task("Buy buttons", new Date(now - DAY)));
        Cloth gown = cloth(ben, "Gown", now - 3 * DAY);
        cloth(ben, "Suit", now + DAY);
        Customer gone = customer("Cy"); // a job whose customer is gone is left out
        cloth(gone, "Cape", now - 2 * DAY);
        DatabaseHelper.getDatabase(app, "customers").getDocument(gone.getId()).delete();
        new Task("Sweep", new Date(now + 5 * DAY)).saveToDatabase(app, DatabaseHelper.getDatabase(app, "tasks"));
        new Task("Pay rent", new Date(now - 5 * DAY)).saveToDatabase(app, DatabaseHelper.getDatabase(app, "tasks"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.img_task).performClick();
        tasks = Robolectric.buildActivity(TasksActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Upcoming tasks", tasks.getSupportActionBar().getSubtitle());
        // Upcoming due dates are listed soonest first: Suit, due in one day, comes before Shirt,
        // due in two.
        assertEquals("Ben's Suit" + at(DAY) + "Ada's Shirt" + at(2 * DAY), shown(R.id.rvDueDates));
        // Only Shirt's future task shows here; Buy buttons, a day past, appears in the past view.
        assertEquals("Cut fabric" + at(DAY), shown(R.id.rvCustomTasks));
        assertEquals("Sweep" + at(5 * DAY), shown(R.id.rvAuxiliaryTasks));

        tasks.onOptionsItemSelected(shadowOf(tasks).getOptionsMenu().findItem(R.id.menu_past_tasks));
        assertEquals("Past tasks", tasks.getSupportActionBar().getSubtitle());
        // The past view shows Gown. Cape, also past, is absent because its customer was deleted.
        assertEquals("Ben's Gown" + at(-3 * DAY), shown(R.id.rvDueDates));
        assertEquals("Buy buttons" + at(-DAY), shown(R.id.rvCustomTasks));
        assertEquals("Pay rent" + at(-5 * DAY), shown(R.id.rvAuxiliaryTasks));
        // The first past due-date row is Gown. The first past custom-task row opens Shirt, since
        // Buy buttons belongs to Shirt.
        assertEquals(gown.getId(), open(R.id.rvDueDates));
        assertEquals(shirt.getId(), open(R.id.rvCustomTasks));

        View payRent = list(R.id.rvAuxiliaryTasks).getChildAt(0);
        payRent.performLongClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        // The extra tap before settling checks that the row still ends up removed, with the Task
        // Deleted toast.
        payRent.performClick(); // tapped again before the row is gone
        TestSupport.settle();
        assertEquals("Task Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("", shown(R.id.rvAuxiliaryTasks));
        // Only Sweep remains in the tasks database.
        assertEquals("Sweep", DatabaseHelper.getAllFromDatabase(app, "tasks", Task.class).get(0).getTask());

        tasks.onOptionsItemSelected(shadowOf(tasks).getOptionsMenu().findItem(R.id.menu_future_tasks));
        tasks.findViewById(R.id.fabAddNewTask).performClick();
        HomeActivityTest.enterTask(tasks, "Iron suits", 1, 9, 0);
        assertEquals("Task added", ShadowToast.getTextOfLatestToast());
        // The new task is listed first, with its time of 09:00 AM, ahead of Sweep.
        assertTrue(shown(R.id.rvAuxiliaryTasks).matches("Iron suits @ .* at 09:00 AM; Sweep @ .*"));
        assertEquals(2, DatabaseHelper.getDatabaseItemCount(app, "tasks"));
    }
}
