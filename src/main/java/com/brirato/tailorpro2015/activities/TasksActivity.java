/*
 * Shows three date-filtered lists for the tailor: due dates of clothes, tasks stored inside each
 * cloth, and standalone auxiliary tasks. Each loader runs an all-documents query and keeps only
 * rows whose date falls on the side of now chosen by filterOption. It then sorts them oldest first
 * with TasksSorter and binds a new TasksAdapter to its own RecyclerView. The filter starts from
 * the TASK_FILTER extra and is shown in the options menu; any menu choice replaces it and reloads
 * all three lists. onResume reloads everything, while adding an auxiliary task through the button
 * reloads only that list.
 */
package com.brirato.tailorpro2015.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brirato.tailorpro2015.App;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015._themes.AppThemeActivity;
import com.brirato.tailorpro2015.adapters.TasksAdapter;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.helpers.TaskHelper;
import com.brirato.tailorpro2015.models.Cloth;
import com.brirato.tailorpro2015.models.Customer;
import com.brirato.tailorpro2015.models.Status;
import com.brirato.tailorpro2015.models.Task;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Provides a page to view current and previous tasks
 */
public class TasksActivity extends AppThemeActivity {

    /**
     * The three lists and the add button are filled in by ButterKnife.bind in onCreate and are
     * null before that call.
     */
    @BindView(R.id.rvDueDates)
    RecyclerView rvDueDates;
    @BindView(R.id.rvCustomTasks)
    RecyclerView rvCustomTasks;
    @BindView(R.id.rvAuxiliaryTasks)
    RecyclerView rvAuxiliaryTasks;
    @BindView(R.id.fabAddNewTask)
    FloatingActionButton fabAddNewTask;

    /**
     * holds the 'Tasks' database reference {@link com.couchbase.lite.Database}
     */
    private Database tasksDatabase;

    /**
     * holds the 'Clothes' database reference {@link com.couchbase.lite.Database}
     */
    private Database clothesDatabase;

    /**
     * holds the currently selected filter option
     */
    private int filterOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        // Binding must follow setContentView, because the views are looked up in the layout it
        // inflates.
        ButterKnife.bind(this);

        // Either database may come back null; the three loaders check for that before querying.
        tasksDatabase = DatabaseHelper.getDatabase(getApplicationContext(), "tasks");
        clothesDatabase = DatabaseHelper.getDatabase(getApplicationContext(), "clothes");

        // we allow the tailor to add new auxiliary tasks
        fabAddNewTask.setOnClickListener(v -> {
            // TaskHelper.newTask is given a title, sample text and this activity, and hands the
            // resulting task to the lambda, which stores it.
            TaskHelper.newTask("Create Auxiliary Task", "e.g. Buy Cotton Materials", this,
                    task -> {
                        try {
                            // createDocument supplies a fresh id, and copying it into the task
                            // before toDictionary is called means the saved properties come from a
                            // task that already carries the id later used to find it for deletion.
                            Document document = tasksDatabase.createDocument();
                            task.setId(document.getId());
                            document.putProperties(task.toDictionary());
                            Toast.makeText(this, "Task added", Toast.LENGTH_SHORT).show();
                            // Only the auxiliary list is reloaded, since the new task lives in the
                            // tasks database and cannot change the other two lists; on failure
                            // nothing is reloaded and an error toast is shown.
                            getAuxiliaryTasks();
                        } catch (CouchbaseLiteException e) {
                            e.printStackTrace();
                            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
                        }
                    });
        });

        // Defaults to the future filter when the launching intent has no TASK_FILTER extra; any id
        // other than the past or future ids leaves all three lists empty, because each loader
        // accepts only those two.
        filterOption = getIntent().getIntExtra("TASK_FILTER", R.id.menu_future_tasks);

        AdView mAdView = findViewById(R.id.adView);
        // Ads are requested and shown for every license status except Gold, which hides the banner
        // without requesting one.
        if (App.getLicenseStatus() != Status.Gold) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume picks up changes made while the activity was in the background
        // and also performs the first load after onCreate.
        getTasks();
    }

    /**
     * fetches due, custom and auxiliary tasks
     */
    private void getTasks() {
        // Each loader builds and binds its own adapter, so the order of these three calls does not
        // change the result.
        getDueTasks();
        getCustomTasks();
        getAuxiliaryTasks();
    }

    /**
     * fetches current and previous due tasks
     */
    private void getDueTasks() {
        // The customers database is looked up on each call rather than kept in a field; if it or
        // the clothes database is unavailable, the due list is left as it was and a toast is
        // shown.
        Database customersDatabase = DatabaseHelper.getDatabase(getApplicationContext(), "customers");
        if (clothesDatabase != null && customersDatabase != null) {
            ArrayList<Task> tasks = new ArrayList<>();

            Query allTasksQuery = clothesDatabase.createAllDocumentsQuery();
            allTasksQuery.setAllDocsMode(Query.AllDocsMode.ALL_DOCS);

            try {
                QueryEnumerator result = allTasksQuery.run();

                // now is read once, so every row in this pass is compared against the same
                // instant.
                Date now = Calendar.getInstance().getTime();

                while (result.hasNext()) {
                    QueryRow row = result.next();
                    Document doc = row.getDocument();
                    Cloth cloth = Cloth.fromDictionary(doc.getProperties());

                    // A due date strictly before now counts as past, and a date equal to or after
                    // now counts as future; with now at 10:00, a cloth due at 09:59 appears only
                    // under the past filter and one due at 10:00 only under the future filter.
                    if (filterOption == R.id.menu_past_tasks && cloth.getDueDate().before(now)) {
                        // Clothes whose customer document is missing or has no properties are
                        // dropped, since the title needs the customer's name.
                        Document docCustomers = customersDatabase.getDocument(cloth.getCustomerID());
                        if (docCustomers != null && docCustomers.getProperties() != null) {
                            Customer customer = Customer.fromDictionary(docCustomers.getProperties());
                            // For example, customer name Ada and style name Kaftan give the title
                            // Ada's Kaftan.
                            String taskTitle = customer.getName() + "'s " + cloth.getStyleName();
                            Task t = new Task(taskTitle, cloth.getDueDate());
                            // The cloth id is stored as the task id so the click handler can
                            // reload the cloth from the clothes database.
                            t.setId(cloth.getId());
                            tasks.add(t);
                        }
                    } else if (filterOption == R.id.menu_future_tasks && !cloth.getDueDate().before(now)) {
                        Document docCustomers = customersDatabase.getDocument(cloth.getCustomerID());
                        if (docCustomers != null && docCustomers.getProperties() != null) {
                            Customer customer = Customer.fromDictionary(docCustomers.getProperties());
                            String taskTitle = customer.getName() + "'s " + cloth.getStyleName();
                            Task t = new Task(taskTitle, cloth.getDueDate());
                            t.setId(cloth.getId());
                            tasks.add(t);
                        }
                    }
                }
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }

            // Sorted ascending by due date, so the earliest date is listed first.
            Collections.sort(tasks, new TasksSorter());

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            TasksAdapter tasksAdapter = new TasksAdapter(tasks, new TasksAdapter.TasksInteractionListener() {

                @Override
                public void onClick(Task task) {
                    if (clothesDatabase != null) {
                        // The task id is the cloth id set above, so this fetches the cloth the row
                        // was built from and passes it to the detail screen.
                        Document doc = clothesDatabase.getDocument(task.getId());
                        Cloth cloth = Cloth.fromDictionary(doc.getProperties());

                        Intent intent = new Intent(TasksActivity.this, ClothDetailActivity.class);
                        intent.putExtra("cloth", cloth);
                        // REORDER_TO_FRONT brings an existing ClothDetailActivity in the back
                        // stack to the front instead of starting another copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    } else {
                        Toast.makeText(TasksActivity.this, "Cannot find associated job to display", Toast.LENGTH_SHORT).show();
                    }
                }

                // Long presses and update callbacks do nothing in the due list.
                @Override
                public void onLongClick(Task task, int position) {

                }

                @Override
                public void onTasksUpdated(ArrayList<Task> tasks) {

                }
            });
            rvDueDates.setLayoutManager(layoutManager);
            rvDueDates.setAdapter(tasksAdapter);
        } else {
            Toast.makeText(this, "Get due tasks failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * fetches current and previous custom tasks
     */
    private void getCustomTasks() {
        // Unlike the due list, a missing clothes database gives no toast here; an empty list is
        // still bound, so rows from an earlier filter disappear.
        ArrayList<Task> tasks = new ArrayList<>();

        if (clothesDatabase != null) {
            Query allTasksQuery = clothesDatabase.createAllDocumentsQuery();
            allTasksQuery.setAllDocsMode(Query.AllDocsMode.ALL_DOCS);

            try {
                QueryEnumerator result = allTasksQuery.run();
                Date now = Calendar.getInstance().getTime();

                while (result.hasNext()) {
                    QueryRow row = result.next();
                    Document doc = row.getDocument();
                    Cloth cloth = Cloth.fromDictionary(doc.getProperties());
                    // Clothes without a task list add nothing.
                    if (cloth.getTasks() != null) {
                        for (Task t : cloth.getTasks()) {
                            // Each task's id is overwritten with its cloth's id so a click opens
                            // the owning cloth; the task's own id is not kept in this list.
                            t.setId(cloth.getId());

                            // Uses the same past and future split as the due list, applied to each
                            // task's own date.
                            if (filterOption == R.id.menu_past_tasks && t.getDate().before(now)) {
                                tasks.add(t);
                            } else if (filterOption == R.id.menu_future_tasks && !t.getDate().before(now)) {
                                tasks.add(t);
                            }
                        }
                    }
                }
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }

        Collections.sort(tasks, new TasksSorter());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        TasksAdapter tasksAdapter = new TasksAdapter(tasks, new TasksAdapter.TasksInteractionListener() {

            @Override
            public void onClick(Task task) {
                if (clothesDatabase != null) {
                    Document doc = clothesDatabase.getDocument(task.getId());
                    Cloth cloth = Cloth.fromDictionary(doc.getProperties());

                    Intent intent = new Intent(TasksActivity.this, ClothDetailActivity.class);
                    intent.putExtra("cloth", cloth);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                } else {
                    Toast.makeText(TasksActivity.this, "Cannot find associated job to display", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLongClick(Task task, int position) {

            }

            @Override
            public void onTasksUpdated(ArrayList<Task> tasks) {

            }
        });
        rvCustomTasks.setLayoutManager(layoutManager);
        rvCustomTasks.setAdapter(tasksAdapter);
    }

    /**
     * fetches current and previously created auxiliary tasks
     */
    private void getAuxiliaryTasks() {
        // These tasks are read directly from the tasks database, so their ids are the ones they
        // were stored with and can be used for deletion.
        ArrayList<Task> tasks = new ArrayList<>();

        if (tasksDatabase != null) {
            Query allTasksQuery = tasksDatabase.createAllDocumentsQuery();
            allTasksQuery.setAllDocsMode(Query.AllDocsMode.ALL_DOCS);

            try {
                QueryEnumerator result = allTasksQuery.run();

                Date now = Calendar.getInstance().getTime();

                while (result.hasNext()) {
                    QueryRow row = result.next();
                    Document doc = row.getDocument();
                    Task t = Task.fromDictionary(doc.getProperties());

                    if (filterOption == R.id.menu_past_tasks && t.getDate().before(now)) {
                        tasks.add(t);
                    } else if (filterOption == R.id.menu_future_tasks && !t.getDate().before(now)) {
                        tasks.add(t);
                    }
                }
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }

        Collections.sort(tasks, new TasksSorter());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        TasksAdapter tasksAdapter = new TasksAdapter(tasks, new TasksAdapter.TasksInteractionListener() {

            // Clicks do nothing; auxiliary tasks have no detail screen and can only be removed by
            // a long press.
            @Override
            public void onClick(Task task) {

            }

            @Override
            public void onLongClick(Task task, int position) {
                // The dialog offers a single item, so picking anything in it deletes the task.
                CharSequence[] deletePrompt = new CharSequence[]{"Delete Task"};
                // taskID and position are captured at the long press and used later, when the
                // dialog item is picked.
                final String taskID = task.getId();

                AlertDialog.Builder attentionAlert = new AlertDialog.Builder(TasksActivity.this);
                attentionAlert.setItems(deletePrompt, (dialogInterface, i) -> {
                    try {
                        // The document is deleted first, and the row is removed from the current
                        // adapter only if that succeeds, so a failed delete leaves the list
                        // unchanged; position is the row's index in the sorted list the adapter
                        // was built from.
                        tasksDatabase.getDocument(taskID).delete();
                        ((TasksAdapter) rvAuxiliaryTasks.getAdapter()).removeTask(position);
                        Toast.makeText(TasksActivity.this, "Task Deleted", Toast.LENGTH_SHORT).show();
                    } catch (CouchbaseLiteException e) {
                        e.printStackTrace();
                        Toast.makeText(TasksActivity.this, "Task Delete Failed", Toast.LENGTH_SHORT).show();
                    }
                });
                attentionAlert.show();
            }

            @Override
            public void onTasksUpdated(ArrayList<Task> tasks) {

            }
        });
        rvAuxiliaryTasks.setLayoutManager(layoutManager);
        rvAuxiliaryTasks.setAdapter(tasksAdapter);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Checks the item that matches the current filter, which may have come from the intent,
        // and shows its title as the subtitle; nothing happens when that item is missing or
        // already checked.
        MenuItem menuItem = menu.findItem(filterOption);
        if (menuItem != null && !menuItem.isChecked()) {
            menuItem.setChecked(true);
            if (getSupportActionBar() != null)
                getSupportActionBar().setSubtitle(menuItem.getTitle());
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tasks_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // the selected menu item becomes the new task filter
        filterOption = item.getItemId();
        item.setChecked(true);
        if (getSupportActionBar() != null)
            getSupportActionBar().setSubtitle(item.getTitle());
        // All three lists are rebuilt, since the filter applies to each of them.
        getTasks();

        return super.onOptionsItemSelected(item);
    }

    /**
     * compares our task components i.e. {@link com.brirato.tailorpro2015.models.Task} to enable sorting of each item
     * {@link com.brirato.tailorpro2015.activities.TasksActivity.TasksSorter#compare(Task, Task)}
     */
    static class TasksSorter implements Comparator<Task> {

        /**
         * Dates compare chronologically, which gives ascending order; equal dates return 0, and
         * Collections.sort is stable, so such tasks keep their previous relative order.
         */
        @Override
        public int compare(Task o1, Task o2) {
            return (o1.getDate().compareTo(o2.getDate()));
        }
    }
}
