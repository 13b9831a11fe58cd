/*
 * Runs the main screen. It wires a speed-dial button for adding customers, style categories and
 * tasks, sends image clicks and overflow-menu items to the app's other screens, and decides from
 * the license status whether to load an ad. On every resume it counts the clothes due within the
 * next seven days and shows that count with singular or plural wording. The categories and tasks
 * databases are opened once in onCreate and reused by the speed-dial actions, and a settings
 * screen returning result code 1 makes this screen restart itself.
 */
package com.brirato.tailorpro2015.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brirato.tailorpro2015.App;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015._themes.PlainActionBarActivity;
import com.brirato.tailorpro2015.fragments.LicenseFragment;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.helpers.TaskHelper;
import com.brirato.tailorpro2015.models.Cloth;
import com.brirato.tailorpro2015.models.Status;
import com.brirato.tailorpro2015.models.StyleCategory;

import io.github.yavski.fabspeeddial.FabSpeedDial;
import io.github.yavski.fabspeeddial.SimpleMenuListenerAdapter;

import java.util.Calendar;
import java.util.Date;

import net.hockeyapp.android.FeedbackManager;

public class HomeActivity extends PlainActionBarActivity implements
        View.OnClickListener {

    private TextView tvClothesDue;
    private TextView tvJobSummary;

    /**
     * Request code shared by the settings menu item and the settings image, so onActivityResult
     * recognises a return from settings by either route.
     */
    private static final int GO_TO_SETTINGS = 8;

    private Database categoriesDatabase;
    private Database tasksDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tvClothesDue = findViewById(R.id.tvClothesDue);
        tvJobSummary = findViewById(R.id.tvJobSummary);

        tvClothesDue.setOnClickListener(this);

        categoriesDatabase = DatabaseHelper.getDatabase(getApplicationContext(), "style_categories");
        tasksDatabase = DatabaseHelper.getDatabase(getApplicationContext(), "tasks");

        FabSpeedDial speedDialFAB = findViewById(R.id.fabspeed);

        speedDialFAB.setMenuListener(new SimpleMenuListenerAdapter() {
            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {

                final int itemId = menuItem.getItemId();
                if (itemId == R.id.add_customers)
                    startAddCustomers(HomeActivity.this);
                else if (itemId == R.id.add_style) {
                    // The categories database opened in onCreate is handed over, so the new style
                    // category is added there.
                    StyleCategory.attemptAddNewStyleCategory(HomeActivity.this, categoriesDatabase);
                } else if (itemId == R.id.add_task) {
                    newTask();
                }
                return true;
            }
        });

        // Registers this activity with the feedback manager, which the feedback menu item later
        // uses to open its screen.
        FeedbackManager.register(this);

        App.startNotificationListenerService(getApplicationContext());

        checkLicenseStatusToShowAds();

    }


    /**
     * Loads and shows the banner for every status except Gold, and hides it for Gold. It runs
     * again after a purchase completes, so a status change applies without reopening the screen.
     */
    private void checkLicenseStatusToShowAds() {

        AdView adView = findViewById(R.id.adView);

        Status status = App.getLicenseStatus();

        // Gold license users don't see ads
        if (status != Status.Gold) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }

    }

    /**
     * Launches the add customers activity. Started from the fab
     *
     * @param context The application UI thread context that is called from
     *                (typically an activity)
     */
    private void startAddCustomers(AppCompatActivity context) {
        Intent intent = new Intent(context, AddCustomersActivity.class);
        startActivity(intent);
    }

    private void newTask() {

        // TaskHelper hands the built task to this callback. The document is created first so that
        // its generated id can be set on the task before the task's dictionary is stored, which
        // makes the stored properties carry their own id.
        TaskHelper.newTask("Create Auxiliary Task", "e.g. Buy Cotton Materials", this, (task) -> {
            try {
                Document document = tasksDatabase.createDocument();
                task.setId(document.getId());
                document.putProperties(task.toDictionary());

                Toast.makeText(HomeActivity.this, "Task added", Toast.LENGTH_SHORT).show();
            } catch (CouchbaseLiteException e) {
                // When the write fails, the user sees a generic toast and the task is not stored.
                e.printStackTrace();
                Toast.makeText(HomeActivity.this, "Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // img_task has no break and falls through, so it opens the tasks screen just as
            // tapping the due count does.
            case R.id.img_task:

            case R.id.tvClothesDue:
                startActivity(new Intent(HomeActivity.this, TasksActivity.class));
                break;
            case R.id.img_catalogue:
                startActivity(new Intent(HomeActivity.this, CatalogActivity.class));
                break;
            case R.id.img_report:
                startActivity(new Intent(HomeActivity.this, FinReportActivity.class));
                break;
            case R.id.img_whatsup:
                startActivity(new Intent(HomeActivity.this, NewsActivity.class));
                break;
            case R.id.img_tip:
                startActivity(new Intent(HomeActivity.this, TipsTricksActivity.class));
                break;
            case R.id.img_settings:

                Intent settingsIntent = new Intent(HomeActivity.this, SettingsActivity.class);
                startActivityForResult(settingsIntent, GO_TO_SETTINGS);

                break;
            case R.id.img_license:
                displayLicenseFragment();
                break;
            case R.id.img_styles:
                startActivity(new Intent(HomeActivity.this, StyleCategoryListActivity.class));
                break;
            case R.id.img_customer:
                startActivity(new Intent(HomeActivity.this,
                        CustomersActivity.class));
                break;
        }
    }

    private void displayLicenseFragment() {
        LicenseFragment licenseFragment = new LicenseFragment();
        licenseFragment.show(getSupportFragmentManager(), licenseFragment.getTag());
        // After a purchase, ad visibility is checked again against the new license status.
        licenseFragment.setOnPurchaseCompletedListener(() -> checkLicenseStatusToShowAds());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_activity_over_flow_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_settings) {

            Intent settingsIntent = new Intent(HomeActivity.this, SettingsActivity.class);
            // Settings is started for a result and the event is consumed here; the other items act
            // and then fall through to the superclass.
            startActivityForResult(settingsIntent, GO_TO_SETTINGS);

            return true;
        } else if (id == R.id.action_backup) {

            startActivity(new Intent(HomeActivity.this, BackupActivity.class));

        } else if (id == R.id.action_share) {

            String appPlayStoreLink = "https://play.google.com/store/apps/details?id=com.brirato.tailorpro2015";

            // Shares a plain-text message through a chooser listing the apps that accept
            // ACTION_SEND.
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Tailor Pro");
            i.putExtra(Intent.EXTRA_TEXT, "\nCheck out this app. Super awesome. Thank me later.\n\n"
                    + appPlayStoreLink);
            startActivity(Intent.createChooser(i, "Share via"));

        } else if (id == R.id.action_feedback) {
            FeedbackManager.showFeedbackActivity(HomeActivity.this);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // The count is rebuilt from the clothes database on each resume so it reflects edits made
        // on other screens; if the database is null, it stays 0.
        Database clothesDatabase = DatabaseHelper.getDatabase(getApplicationContext(), "clothes");

        int clothesDue = 0;

        if (clothesDatabase != null) {
            Query query = clothesDatabase.createAllDocumentsQuery();
            query.setAllDocsMode(Query.AllDocsMode.ALL_DOCS);

            try {
                QueryEnumerator queryEnumerator = query.run();

                Calendar calendar = Calendar.getInstance();
                Date today = calendar.getTime();
                calendar.add(Calendar.DAY_OF_MONTH, 7);
                // The window runs from the current instant to the same time of day seven days
                // later.
                Date endOfWeek = calendar.getTime();

                while (queryEnumerator.hasNext()) {
                    QueryRow queryRow = queryEnumerator.next();
                    Cloth cloth = Cloth.fromDictionary(queryRow.getDocument().getProperties());

                    // Both ends are inclusive. Because today is the current instant rather than
                    // midnight, a cloth due earlier today is not counted, while one due exactly
                    // seven days from now is.
                    if (!cloth.getDueDate().before(today) && !cloth.getDueDate().after(endOfWeek))
                        clothesDue++;

                }
            } catch (CouchbaseLiteException e) {
                // On a query error, the count reached so far is still displayed.
                e.printStackTrace();
            }
        }


        tvClothesDue.setText(String.valueOf(clothesDue));

        // A count above 1 takes the plural text; 0 or 1 the singular one.
        if (clothesDue > 1)
            tvJobSummary.setText(R.string.jobs_due_this_week);
        else
            tvJobSummary.setText(R.string.job_due_this_week);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 1 from settings finishes this instance and starts a new one, so the home
        // screen is rebuilt from scratch.
        if (requestCode == GO_TO_SETTINGS && resultCode == 1) {
            finish();
            startActivity(new Intent(HomeActivity.this, HomeActivity.class));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
