/*
 * Lists all style categories from the style_categories database and keeps the list current through
 * a live query. The query is built in onCreate and only listens and runs between onResume and
 * onPause. Each change event rebuilds the category list and installs a new adapter on the main
 * thread. The customer ID, passed only when the caller asks for style selection, is given to every
 * adapter. An OK result from a screen opened with FINISH_ACTIVITY_ON_RETURN closes this one with
 * OK too.
 */
package com.brirato.tailorpro2015.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.couchbase.lite.Database;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brirato.tailorpro2015.App;
import com.brirato.tailorpro2015.Constants;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015._themes.NoActionBarActivity;
import com.brirato.tailorpro2015.adapters.StyleCategoriesAdapter;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.models.Status;
import com.brirato.tailorpro2015.models.StyleCategory;

import java.util.ArrayList;

public class StyleCategoryListActivity extends NoActionBarActivity implements LiveQuery.ChangeListener {

    private Database database;
    private RecyclerView rvCategories;
    private LiveQuery liveQuery;
    private String customerID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style_category_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // customerID stays null unless the style parameter flag is true, so the adapters get a
            // customer only in that mode.
            if (extras.getBoolean("style parameter", false)) {
                customerID = extras.getString("customer_id");
            }
        }

        rvCategories = findViewById(R.id.rvCategories);
        rvCategories.setLayoutManager(new LinearLayoutManager(this));

        database = DatabaseHelper.getDatabase(getApplicationContext(), "style_categories");

        // Without a database no live query exists and the lifecycle methods skip it, while the add
        // button still receives the null database.
        if (database != null) {
            final Query query = database.createAllDocumentsQuery();
            // ALL_DOCS returns every document in the database, and changed reads each one as a
            // category.
            query.setAllDocsMode(Query.AllDocsMode.ALL_DOCS);

            liveQuery = query.toLiveQuery();
        }

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> StyleCategory.attemptAddNewStyleCategory(StyleCategoryListActivity.this, database));

        AdView mAdView = findViewById(R.id.adView);
        // Ads load and show for every license status except Gold, which hides the ad view.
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
        if (liveQuery != null) {
            // Listener and query start here and are stopped and removed in onPause, so updates
            // arrive only while this screen is in front.
            liveQuery.addChangeListener(this);
            liveQuery.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (liveQuery != null) {
            liveQuery.stop();
            liveQuery.removeChangeListener(this);
        }
    }

    @Override
    public void changed(LiveQuery.ChangeEvent event) {
        QueryEnumerator enumerator = event.getRows();
        ArrayList<StyleCategory> itemCategories = new ArrayList<>();
        while (enumerator.hasNext()) {
            QueryRow row = enumerator.next();
            // The whole list is rebuilt from every row's document properties on each event rather
            // than patched.
            itemCategories.add(StyleCategory.fromDictionary(row.getDocument().getProperties()));
        }

        // The adapter swap is posted with runOnUiThread because views may only be touched on the
        // main thread, and the event may arrive on another thread.
        runOnUiThread(() -> {
            StyleCategoriesAdapter adapter = new StyleCategoriesAdapter(StyleCategoryListActivity.this, itemCategories);
            adapter.setCustomerID(customerID);
            rvCategories.setAdapter(adapter);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passing OK up and finishing lets a chain of these screens close back to the one that
        // started it.
        if (requestCode == Constants.FINISH_ACTIVITY_ON_RETURN && resultCode == RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
            //TAKE BACK TO PARENT
        } else super.onActivityResult(requestCode, resultCode, data);
    }
}
