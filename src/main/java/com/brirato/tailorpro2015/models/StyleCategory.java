/*
 * Stores a style category (name and sex) as a Couchbase Lite document. attemptAddNewStyleCategory
 * shows a dialog that collects a name and a sex choice, writes a new document and opens that
 * category's styles screen. saveOrUpdate writes or merges this instance into the database named
 * "style_categories" that DatabaseHelper returns. In both paths the database generates the
 * document id, which is copied into the object before its properties are built.
 */
package com.brirato.tailorpro2015.models;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.activities.StylesPerCategoryActivity;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class StyleCategory extends BaseModel {
    private String id;
    private String categoryName;
    private String sex;

    private StyleCategory() {}

    public static StyleCategory fromDictionary(Map<String, Object> dictionary) {
        return fromDictionary(dictionary, StyleCategory.class);
    }

    public StyleCategory(String categoryName, String sex) {
        this.categoryName = categoryName;
        this.sex = sex;
    }

    public String getId() {
        return id;
    }

    private void setId(String id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getSex() {
        return sex;
    }

    public static void attemptAddNewStyleCategory(AppCompatActivity context, Database database) {
        if (database == null) {
            Toast.makeText(context, "Cannot to save to store. Database unavailable.", Toast.LENGTH_SHORT).show();
            return;
        }

        View view = View.inflate(context, R.layout.custom_category, null);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setView(view);
        RadioGroup radioGroup = view.findViewById(R.id.radioroup);
        EditText categoryEditText = view.findViewById(R.id.categories_Edit);

        // The positive button gets a null listener here and its real listener in the show
        // callback. AlertDialog's default button handling dismisses the dialog on every click, so
        // replacing it keeps the dialog open when validation fails.
        builder1.setPositiveButton("Add", null);
        builder1.setNegativeButton("Cancel", null);
        // Back presses and outside touches do not dismiss the dialog, so it closes only through
        // Cancel or a completed Add.
        builder1.setCancelable(false);

        AlertDialog alertDialog = builder1.create();
        alertDialog.setOnShowListener(dialogInterface -> {
            Button button = ((AlertDialog)dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
            button.setOnClickListener(v -> {
                // The sex value stored is the label text of the checked radio button in the
                // inflated layout.
                int selectedSexId = radioGroup.getCheckedRadioButtonId();

                RadioButton selectedRadioButton = view.findViewById(selectedSexId);
                String selectedSexRadioButton = selectedRadioButton.getText().toString();

                String categoryName = categoryEditText.getText().toString().trim();

                // The name is trimmed first, so input of only spaces is rejected too; returning
                // here leaves the dialog open for correction.
                if (categoryName.equals("")) {
                    Toast.makeText(context, "Styles category name cannot be empty!", Toast.LENGTH_SHORT).show();
                    return;
                }

                StyleCategory styleCategory = new StyleCategory(categoryName, selectedSexRadioButton);

                // Each Add creates a fresh document, and its generated id becomes both the
                // category id and the key passed to the next screen.
                Document document = database.createDocument();
                styleCategory.setId(document.getId());

                try {
                    document.putProperties(styleCategory.toDictionary());

                    // Custom category created successfully. Open its Activity.
                    Intent intent = new Intent(context, StylesPerCategoryActivity.class);
                    intent.putExtra("style category name", categoryName);
                    intent.putExtra("style category key", styleCategory.getId());
                    context.startActivity(intent);
                } catch (CouchbaseLiteException ex) {
                    ex.printStackTrace();
                    Toast.makeText(
                        context,
                        "Failed to save to store. Fatal error occurred.",
                        Toast.LENGTH_SHORT
                    ).show();
                }

                // Runs after both a successful and a failed write, so the dialog closes either
                // way.
                alertDialog.dismiss();
            });
        });

        alertDialog.setTitle("Add Styles Category");
        alertDialog.show();
        // Focus is requested after show() so the name field is active when the dialog appears.
        categoryEditText.requestFocus();
    }

    /**
     * Uses the same create-or-merge rule as the other models. An empty id creates a document;
     * otherwise the stored properties are copied first and then overlaid by toDictionary(), so new
     * values win and other stored keys remain. A failed write only shows a toast, and the caller
     * gets no result.
     */
    public void saveOrUpdate(Context context) {
        Database database = DatabaseHelper.getDatabase(context, "style_categories");

        Document document;
        Map<String, Object> properties;
        if (TextUtils.isEmpty(getId())) {
            document = database.createDocument();
            setId(document.getId());
            properties = toDictionary();
        } else {
            document = database.getDocument(getId());

            Map<String, Object> previousProperties = document.getProperties();

            if (previousProperties != null) {
                properties = new HashMap<>();
                properties.putAll(previousProperties);
                properties.putAll(toDictionary());
            } else {
                properties = toDictionary();
            }
        }

        try {
            document.putProperties(properties);
        } catch (CouchbaseLiteException ex) {
            ex.printStackTrace();
            Toast.makeText(
                context,
                "Failed to save to store. Fatal error occurred.",
                Toast.LENGTH_SHORT
            ).show();
        }
    }
}
