/*
 * Groups a year's MonthlyFinanceSummary entries under one id, saves them as a Couchbase Lite
 * document and passes them as a Parcelable. saveOrUpdate looks up the database named by the user
 * id and hands it to saveToDatabase, which creates a document for a new summary or merges into the
 * stored one. initEmptyMonths fills the twelve months in calendar order from monthNames.
 */
package com.brirato.tailorpro2015.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class YearlyFinanceSummary extends BaseModel implements Parcelable {
    /**
     * This is a fixed-size list from Arrays.asList: set works, but add or remove throws. Its order
     * sets the order of the months that initEmptyMonths builds.
     */
    public static final List<String> monthNames = Arrays.asList(
        "January", "February", "March", "April",
        "May", "June", "July", "August",
        "September", "October", "November", "December"
    );

    private String id;
    private int year;
    private ArrayList<MonthlyFinanceSummary> months;

    /**
     * Replaces any existing months with twelve new empty ones, each carrying the given year; for
     * example, year y gives January y through December y. The summary's own year field is not
     * changed here.
     */
    public void initEmptyMonths(int year) {
        this.months = new ArrayList<>();

        for (String monthName : monthNames) {
            this.months.add(new MonthlyFinanceSummary(monthName, year));
        }
    }

    public static YearlyFinanceSummary fromDictionary(Object dictionary) {
        return fromDictionary(dictionary, YearlyFinanceSummary.class);
    }

    public YearlyFinanceSummary() {}

    /**
     * Starts with an empty month list; initEmptyMonths gives the twelve entries.
     */
    public YearlyFinanceSummary(int year) {
        this.year = year;
        this.months = new ArrayList<>();
    }

    public int getYear() {
        return year;
    }

    public ArrayList<MonthlyFinanceSummary> getMonths() {
        return months;
    }

    public void setMonths(ArrayList<MonthlyFinanceSummary> months) {
        this.months = months;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void saveOrUpdate(Context context, String userId) {
        Database database = DatabaseHelper.getDatabase(context, userId);

        // A null database ends the call with a toast and no write.
        if (database == null) {
            Toast.makeText(
                context,
                "Cannot to save to store. Database unavailable.",
                Toast.LENGTH_SHORT
            ).show();
            return;
        }

        saveToDatabase(context, database);
    }

    /**
     * Expects a non-null database. An empty id creates a document and takes its generated id
     * before toDictionary() runs; otherwise the stored properties are copied and then overlaid by
     * the new ones, so new values win and unrelated stored keys remain. If putProperties fails, a
     * toast is shown and the generated id stays set.
     */
    @SuppressWarnings("Duplicates")
    public void saveToDatabase(Context context, Database database) {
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

    public void setYear(int year) {
        this.year = year;
    }

    public static final Parcelable.Creator<YearlyFinanceSummary> CREATOR =
        new Parcelable.Creator<YearlyFinanceSummary>() {
            @Override
            public YearlyFinanceSummary createFromParcel(Parcel p) {
                return new YearlyFinanceSummary(p);
            }

            @Override
            public YearlyFinanceSummary[] newArray(int size) {
                return new YearlyFinanceSummary[size];
            }
        };

    private YearlyFinanceSummary(Parcel parcel) {
        this.id = parcel.readString();
        this.year = parcel.readInt();
        this.months = parcel.createTypedArrayList(MonthlyFinanceSummary.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, year, months must match the Parcel constructor; each month is written
        // through MonthlyFinanceSummary's own writeToParcel.
        dest.writeString(id);
        dest.writeInt(year);
        dest.writeTypedList(months);
    }
}
