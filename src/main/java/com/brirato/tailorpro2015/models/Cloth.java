/*
 * Models a cloth record tied to a customer and a style, with measurements, amounts, a due date,
 * comments, images, tasks, two reminder values and production costs. It moves between screens as a
 * Parcelable, through writeToParcel and the private parcel constructor, and to and from the
 * Couchbase Lite store as a property map built by the inherited toDictionary and read back by
 * fromDictionary. saveOrUpdate either creates a document and records its generated id on the
 * object, or merges the object's map over an existing document's properties.
 */
package com.brirato.tailorpro2015.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class Cloth extends BaseModel implements Parcelable {
    /**
     * Empty or null until the first save; saveOrUpdate then fills it with the store's generated
     * document id, and later saves look the document up by it.
     */
    private String id;
    private String customerID;
    private String styleID;
    private String styleName;
    private ArrayList<Measurement> measurements;
    private double amountDue;
    private double amountOwed;
    private Date dueDate;
    private String comments;
    private ArrayList<String> imageUrls;
    private ArrayList<Task> tasks;
    /**
     * Plain long; a reminder never assigned stays 0, the default for a long field.
     */
    private long firstReminder;
    private long secondReminder;
    private ArrayList<ItemCostDate> productionCosts;

    /**
     * Builds a Cloth from stored document properties through Jackson, which creates the instance
     * with the public no-argument constructor and skips keys the class has no property for.
     */
    public static Cloth fromDictionary(Map<String, Object> objectMap) {
        return BaseModel.fromDictionary(objectMap, Cloth.class);
    }

    public void setProductionCosts(ArrayList<ItemCostDate> productionCosts) {
        this.productionCosts = productionCosts;
    }

    public ArrayList<ItemCostDate> getProductionCosts() {
        return productionCosts;
    }

    /**
     * Prefills one Measurement per given type with an empty value, in list order; for example
     * types ["A", "B"] give two measurements, both with value "". The list must not be null,
     * because the for-each loop dereferences it, and every other field keeps its default.
     */
    public Cloth(ArrayList<String> measurementsTypeArr) {
        measurements = new ArrayList<>();
        for (String measurementType : measurementsTypeArr) {
            measurements.add(new Measurement(measurementType, ""));
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or moving a field
     * means changing both. dueDate is rebuilt from a long, where -1 stands for a due date never set.
     */
    private Cloth(Parcel in) {
        id = in.readString();
        customerID = in.readString();
        styleID = in.readString();
        styleName = in.readString();
        measurements = in.createTypedArrayList(Measurement.CREATOR);
        amountDue = in.readDouble();
        amountOwed = in.readDouble();
        comments = in.readString();
        imageUrls = in.createStringArrayList();
        tasks = in.createTypedArrayList(Task.CREATOR);
        long due = in.readLong();
        dueDate = due == -1 ? null : new Date(due);
        firstReminder = in.readLong();
        secondReminder = in.readLong();
        productionCosts = in.createTypedArrayList(ItemCostDate.CREATOR);
    }

    /**
     * Leaves measurements null; Jackson needs this no-argument constructor to build a Cloth from a
     * dictionary.
     */
    public Cloth() {

    }

    /**
     * Android looks up this static field by name to rebuild a Cloth from a Parcel; it delegates to
     * the private parcel constructor.
     */
    public static final Creator<Cloth> CREATOR = new Creator<Cloth>() {
        @Override
        public Cloth createFromParcel(Parcel in) {
            return new Cloth(in);
        }

        @Override
        public Cloth[] newArray(int size) {
            return new Cloth[size];
        }
    };

    public String getId() {
        return id;
    }

    /**
     * Private, so within this class ids are set only by saveOrUpdate, which copies the store's
     * generated id.
     */
    private void setId(String id) {
        this.id = id;
    }

    public ArrayList<Measurement> getMeasurements() {
        return measurements;
    }

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public String getStyleID() {
        return styleID;
    }

    public void setStyleID(String styleID) {
        this.styleID = styleID;
    }

    public void setMeasurements(ArrayList<Measurement> measurements) {
        this.measurements = measurements;
    }

    public double getAmountDue() {
        return amountDue;
    }

    public void setAmountDue(double amountDue) {
        this.amountDue = amountDue;
    }

    public double getAmountOwed() {
        return amountOwed;
    }

    public void setAmountOwed(double amountOwed) {
        this.amountOwed = amountOwed;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public ArrayList<Task> getTasks() {
        return tasks;
    }

    public void setTasks(ArrayList<Task> tasks) {
        this.tasks = tasks;
    }

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public long getFirstReminder() {
        return firstReminder;
    }

    public void setFirstReminder(long firstReminder) {
        this.firstReminder = firstReminder;
    }

    public long getSecondReminder() {
        return secondReminder;
    }

    public void setSecondReminder(long secondReminder) {
        this.secondReminder = secondReminder;
    }

    /**
     * Delegates to saveOrUpdate; an activity is accepted because it is a Context.
     */
    public void saveToDatabase(AppCompatActivity context, Database database) {
        saveOrUpdate(context, database);
    }

    /**
     * A null database only shows a toast and returns, leaving the object and the store unchanged.
     */
    public void saveOrUpdate(Context context, Database database) {
        if (database == null) {
            Toast.makeText(context, "Cannot to save to store. Database unavailable.", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> properties;
        Document document;

        // With no id, a new document is made and its id is set before toDictionary, so the id is
        // part of the saved properties.
        if (TextUtils.isEmpty(getId())) {
            document = database.createDocument();
            setId(document.getId());
            properties = toDictionary();
        } else {
            // Stored properties are copied first and the model's map is put over them, so keys
            // only the store holds survive; e.g. stored {a: 1, b: 2} and model {b: 3} save {a: 1,
            // b: 3}.
            document = database.getDocument(getId());
            if (document.getProperties() != null) {
                properties = new HashMap<>();
                properties.putAll(document.getProperties());
                properties.putAll(toDictionary());
            } else {
                // A document that has no saved properties yet is written with the model's map
                // alone.
                properties = toDictionary();
            }
        }
        // A failed write is reported only by a toast and the stack trace; nothing is thrown to the
        // caller.
        try {
            document.putProperties(properties);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to save to store. Fatal error occurred.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(customerID);
        dest.writeString(styleID);
        dest.writeString(styleName);
        // writeTypedList writes each Measurement through its own writeToParcel, and a null list as
        // a marker that createTypedArrayList turns back into null rather than an empty list.
        dest.writeTypedList(measurements);
        dest.writeDouble(amountDue);
        dest.writeDouble(amountOwed);
        dest.writeString(comments);
        dest.writeStringList(imageUrls);
        dest.writeTypedList(tasks);
        dest.writeLong(dueDate == null ? -1 : dueDate.getTime());
        dest.writeLong(firstReminder);
        dest.writeLong(secondReminder);
        dest.writeTypedList(productionCosts);
    }
}
