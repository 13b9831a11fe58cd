/*
 * Shows the styles of one category and opens the edit screen to add new ones. onResume reruns a
 * one-shot query over every document in the styles database. It keeps only those whose category ID
 * equals the key from the intent, so styles saved on the edit screen show up on return. The
 * customer ID, read only when the style parameter flag is set, goes to each new StylesAdapter. An
 * OK result for FINISH_ACTIVITY_ON_RETURN closes this screen with OK.
 */
package com.brirato.tailorpro2015.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brirato.tailorpro2015.Constants;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015._themes.NoActionBarActivity;
import com.brirato.tailorpro2015.adapters.StylesAdapter;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.models.Style;

import java.util.ArrayList;

public class StylesPerCategoryActivity
    extends NoActionBarActivity {

  private ListView stylesListView;
  private Database database;
  private String categoryKey;
  private String customerID;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sub_style);

    String subcategoryName = getIntent().getStringExtra("style category name");
    categoryKey = getIntent().getStringExtra("style category key");
    if (getIntent().getBooleanExtra("style parameter", false)) {
      customerID = getIntent().getStringExtra("customer_id");
    }

    // connect to database
    database = DatabaseHelper.getDatabase(getApplicationContext(), "styles");

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(subcategoryName);
      getSupportActionBar().setSubtitle("Styles in this Category");
    }

    stylesListView = findViewById(R.id.liststyle);

    FloatingActionButton fab = findViewById(R.id.fabsytle);
    fab.setOnClickListener(
        view -> {
          // Passing only the category key makes the edit screen start a new style in this
          // category. REORDER_TO_FRONT brings an existing instance of that screen forward instead
          // of stacking another.
          Intent intent = new Intent(this, StyleDetailsEditActivity.class);
          intent.putExtra("style category key", categoryKey);
          intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
          startActivity(intent);
        });
  }

  @Override
  protected void onResume() {
    // Loading here rather than in onCreate means the list reflects the database each time this
    // screen returns to the front.
    super.onResume();
    // load styles from database
    getStyles();
  }

  private void getStyles() {
    if (database != null) {
      final Query query = database.createAllDocumentsQuery();
      query.setAllDocsMode(Query.AllDocsMode.ALL_DOCS);
      // Filtering happens in memory: every style document is read and its category ID compared
      // with categoryKey. A query error is only printed, which leaves the previous adapter in
      // place.
      try {
        final QueryEnumerator enumerator = query.run();
        ArrayList<Style> styles = new ArrayList<>();
        while (enumerator.hasNext()) {
          QueryRow row = enumerator.next();
          Style styleObj = Style.fromDictionary(row.getDocument().getProperties());
          if (styleObj.getCategoryID().equals(categoryKey)) {
            styles.add(styleObj);
          }
        }

        // Each load builds a new adapter to replace the old one, and gives it the same customerID.
        StylesAdapter adapter = new StylesAdapter(this, styles);
        adapter.setCustomerID(customerID);
        stylesListView.setAdapter(adapter);
      } catch (CouchbaseLiteException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == Constants.FINISH_ACTIVITY_ON_RETURN && resultCode == RESULT_OK) {
      setResult(Activity.RESULT_OK);
      finish();
    } else super.onActivityResult(requestCode, resultCode, data);
  }
}
