/*
 * Stores a tailoring style (name, category id, measurement parameter names, image URLs, comments)
 * as a Couchbase Lite document and passes it between screens as a Parcelable. saveOrUpdate creates
 * a document when the id is empty and otherwise merges into the stored one. saveStyleToDatabase
 * wraps it and, on success, opens the style details screen with this object as an extra.
 */
package com.brirato.tailorpro2015.models;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.brirato.tailorpro2015.activities.ViewStyleDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Style extends BaseModel implements Parcelable {
    private String id;
    private String categoryID;
    private String styleName;
    private ArrayList<String> measurementParameters;
    private ArrayList<String> imageUrls;
    private String comments;

    public Style() {}

    public static Style fromDictionary(Map<String, Object> dictionary) {
        return fromDictionary(dictionary, Style.class);
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public String getId() {
        return id;
    }

    private void setId(String id) {
        this.id = id;
    }

    public String getStyleName() {
        return styleName;
    }

    public ArrayList<String> getMeasurementParameters() {
        return measurementParameters;
    }

    public String getComments() {
        return comments;
    }

    /**
     * Returns the parameter count as text; for example, three parameter names give "3".
     */
    public String getMeasurementCount() {
        return String.valueOf(measurementParameters.size());
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public void setMeasurementParameters(ArrayList<String> measurementParameters) {
        this.measurementParameters = measurementParameters;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Navigation only follows a successful save, and on failure saveOrUpdate has already shown a
     * toast. REORDER_TO_FRONT brings an existing details activity forward instead of stacking
     * another one.
     */
    public void saveStyleToDatabase(AppCompatActivity context, Database database) {
        if (saveOrUpdate(context, database)) {
            Intent intent = new Intent(context, ViewStyleDetailsActivity.class);
            intent.putExtra("style", this);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }
    }

    /**
     * Returns false, after a toast, when the database is null or the write throws; returns true
     * once putProperties succeeds.
     */
    @SuppressWarnings("RedundantIfStatement")
    public boolean saveOrUpdate(Context context, Database database) {
        if (database == null) {
            Toast.makeText(context, "Cannot to save to store. Database unavailable.", Toast.LENGTH_SHORT).show();
            return false;
        }

        // An empty or null id marks a style that has never been stored.
        boolean newStyle = TextUtils.isEmpty(getId());

        Document document;
        Map<String, Object> properties;
        if (newStyle) {
            document = database.createDocument();
            // The generated id is set before toDictionary() runs, so the properties are built with
            // it in place. If the write then fails, the object keeps that id, so a later call
            // takes the update branch.
            setId(document.getId());
            properties = toDictionary();
        } else {
            document = database.getDocument(getId());

            // Couchbase Lite gives null properties for a document with no current revision; in
            // that case the new properties are written as they are.
            Map<String, Object> previousProperties = document.getProperties();

            if (previousProperties != null) {
                // Copying the stored properties first and the new ones second keeps keys that
                // toDictionary() does not produce, while keys present in both take the new value.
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
            return false;
        }

        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly; a new field has to go at the
        // same position in both.
        dest.writeStringList(measurementParameters);
        dest.writeStringList(imageUrls);
        dest.writeString(id);
        dest.writeString(categoryID);
        dest.writeString(styleName);
        dest.writeString(comments);
    }

    private Style(Parcel p) {
        // Lists are created before readStringList fills them, so they are never null after
        // unparcelling; a null list written by writeStringList comes back empty.
        this.measurementParameters = new ArrayList<>();
        p.readStringList(this.measurementParameters);

        this.imageUrls = new ArrayList<>();
        p.readStringList(this.imageUrls);

        this.id = p.readString();
        this.categoryID = p.readString();
        this.styleName = p.readString();
        this.comments = p.readString();
    }

    public static final Parcelable.Creator<Style> CREATOR = new Parcelable.Creator<Style>() {
        @Override
        public Style createFromParcel(Parcel p) {
            return new Style(p);
        }

        @Override
        public Style[] newArray(int size) {
            return new Style[size];
        }
    };
}
