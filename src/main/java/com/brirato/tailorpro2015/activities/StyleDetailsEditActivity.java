/*
 * Creates a new style in a category or edits an existing one, then saves it to the styles
 * database. onCreate picks the mode from the intent: a style category key starts an empty style in
 * that category, and otherwise a parcelled style fills the title and comments. Measurement
 * parameters live in a ParameterItemAdapter, which the add button and each item's remove callback
 * change. The list height helper runs again after each change. The Done button in the custom
 * action bar checks the title and that at least one parameter exists, copies the form into the
 * style, saves it and finishes.
 */
package com.brirato.tailorpro2015.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.couchbase.lite.Database;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015._themes.AppThemeActivity;
import com.brirato.tailorpro2015.adapters.ParameterItemAdapter;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.helpers.ViewHelper;
import com.brirato.tailorpro2015.models.Style;

import java.util.ArrayList;

public class StyleDetailsEditActivity extends AppThemeActivity {

  private Database database;
  private EditText txtTitle;
  private ListView lstParameters;
  private EditText txtComments;
  private ParameterItemAdapter parameterItemAdapter;
  private AutoCompleteTextView actv;
  private Style style;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_screen);

    txtTitle = findViewById(R.id.txtSubcategoryTitle);
    lstParameters = findViewById(R.id.listOfMeasurementParameters);
    txtComments = findViewById(R.id.tv_AddComment);
    actv = findViewById(R.id.autoCompleteTextView1);
    // These are fixed suggestions for the parameter field, and any other typed text is accepted
    // too.
    String[] predefinedParameters = new String[]{"Waist (Hip)", "Length", "Round length", "Thigh",
        "Shoulder", "Sleeve (long)", "Round Sleeve (wrist)", "Bust (Chest region)", "Shape (around belle button)",
        "Length (Top shoulder to desire length", "Sleeve (long/short)", "Hip",
        "Half length (Top shoulder to navel)", "Full length", "Round Sleeve (wrist/bisect)"};
    ArrayAdapter adapter =
        new ArrayAdapter(this, android.R.layout.simple_list_item_1, predefinedParameters);
    actv.setAdapter(adapter);
    // Suggestions appear after one typed character.
    actv.setThreshold(1);

    // connect to database
    database = DatabaseHelper.getDatabase(getApplicationContext(), "styles");

    Bundle extras = getIntent().getExtras();
    // The category key takes precedence: when it is present, any parcelled style is ignored and
    // the form starts empty.
    if (extras.containsKey("style category key")) {
      style = new Style();
      style.setCategoryID(extras.getString("style category key"));
    } else {
      style = extras.getParcelable("style");
      // A missing parcelled style falls back to an empty Style, so later calls on style have an
      // object to work with.
      if (style == null) {
        style = new Style();
      }

      // fill in the existing style
      txtTitle.setText(style.getStyleName());
      txtComments.setText(style.getComments());
    }

    // Parameters of an existing style seed the list, and new styles start with none.
    ArrayList<String> listItems =
        style != null && style.getMeasurementParameters() != null
            ? style.getMeasurementParameters()
            : new ArrayList<>();

    parameterItemAdapter =
        new ParameterItemAdapter(
            this,
            listItems,
            position -> {
              // remove item here
              parameterItemAdapter.remove(parameterItemAdapter.getListItemAtPosition(position));
              parameterItemAdapter.notifyDataSetChanged();
              // Called after every add and remove, just as after the adapter is first set.
              ViewHelper.setListViewHeightBasedOnChildren(lstParameters);
            });
    lstParameters.setAdapter(parameterItemAdapter);
    ViewHelper.setListViewHeightBasedOnChildren(lstParameters);

    findViewById(R.id.btnAddParameter)
        .setOnClickListener(
            view -> {
              String parameter = actv.getText().toString().trim();
              if (!TextUtils.isEmpty(parameter)) {
                // New parameters go in at position 0, so the latest one heads the list. The field
                // is cleared only after a successful add.
                parameterItemAdapter.insert(parameter, 0);
                parameterItemAdapter.notifyDataSetChanged();
                ViewHelper.setListViewHeightBasedOnChildren(lstParameters);
                android.widget.Toast.makeText(
                    StyleDetailsEditActivity.this, "Measurement added successfully.", Toast.LENGTH_SHORT)
                    .show();
                actv.setText("");
              } else
                android.widget.Toast.makeText(
                    StyleDetailsEditActivity.this, "Cannot add empty measurement", Toast.LENGTH_SHORT)
                    .show();
            });

    setupActionBar();
  }

  private void setupActionBar() {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
      getSupportActionBar().setDisplayShowCustomEnabled(true);
      getSupportActionBar().setCustomView(R.layout.custom_action_bar);
      // set custom title
      String titleText =
          TextUtils.isEmpty(style.getStyleName()) ? "Add New Style" : style.getStyleName();
      TextView tvTitle = findViewById(R.id.tvTitle);
      tvTitle.setText(titleText);
      ImageButton cancelButton = findViewById(R.id.canc);
      ImageButton doneButton = findViewById(R.id.don);

      cancelButton.setOnClickListener(view1 -> finish());
      doneButton.setOnClickListener(
          view12 -> {
            // Validation checks the title first, then the parameter count, and nothing is written
            // or saved unless both pass.
            if (TextUtils.isEmpty(txtTitle.getText().toString().trim())) {
              Toast.makeText(
                  StyleDetailsEditActivity.this,
                  "Please, specify a title for this subcategory",
                  Toast.LENGTH_SHORT)
                  .show();
            } else if (parameterItemAdapter.getCount() == 0) {
              Toast.makeText(
                  StyleDetailsEditActivity.this,
                  "You need to specify at least one measurement parameter before saving!",
                  Toast.LENGTH_SHORT)
                  .show();
            } else {
              // update Style object
              style.setComments(txtComments.getText().toString());
              // The parameters come from the adapter's current values, so adds and removes made
              // here replace the style's earlier list.
              style.setMeasurementParameters(parameterItemAdapter.getValues());
              style.setStyleName(txtTitle.getText().toString());

              // save Style object to database
              style.saveStyleToDatabase(StyleDetailsEditActivity.this, database);

              finish();
            }
          });
    }
  }
}
