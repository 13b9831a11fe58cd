/*
 * Keeps a titled, dated list of MarketListItem entries, moved between screens as a Parcelable and
 * saved to the store as a Jackson-built property map. saveOrUpdate opens the market-list database
 * through DatabaseHelper and hands it to saveToDatabase, which creates a document and records its
 * id on the first save, or merges the list's map over the stored properties later.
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
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class MarketList extends BaseModel implements Parcelable {
    private String id;
    private String title;
    private long date;
    private ArrayList<MarketListItem> marketListItems;

    /**
     * Starts with an empty item list, so items can be added before the first save; Jackson also
     * uses this constructor.
     */
    public MarketList() {
        marketListItems = new ArrayList<>();
    }

    /**
     * Reads id, title, date and items in writeToParcel's order.
     */
    private MarketList(Parcel in) {
        id = in.readString();
        title = in.readString();
        date = in.readLong();
        marketListItems = in.createTypedArrayList(MarketListItem.CREATOR);
    }

    public static final Creator<MarketList> CREATOR = new Creator<MarketList>() {
        @Override
        public MarketList createFromParcel(Parcel in) {
            return new MarketList(in);
        }

        @Override
        public MarketList[] newArray(int size) {
            return new MarketList[size];
        }
    };

    /**
     * Resolves to BaseModel.fromDictionary with this class; keys without a matching property are
     * skipped.
     */
    public static MarketList fromDictionary(Object object) {
        return fromDictionary(object, MarketList.class);
    }

    public void setMarketListItems(ArrayList<MarketListItem> marketListItems) {
        this.marketListItems = marketListItems;
    }

    public String getId() {
        return id;
    }

    /**
     * Public here, unlike in Cloth and Customer, so a caller can assign an id; saveToDatabase then
     * looks up that document instead of creating one.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public long getDate() {
        return date;
    }

    public ArrayList<MarketListItem> getMarketListItems() {
        return marketListItems;
    }

    /**
     * Returns after a toast when the database cannot be opened, leaving the list unsaved.
     */
    public void saveOrUpdate(Context context) {
        Database database = DatabaseHelper.getDatabase(context, "market_lists_db");
        if (database == null) {
            Toast.makeText(context, "Cannot to save to store. Database unavailable.", Toast.LENGTH_SHORT).show();
            return;
        }
        saveToDatabase(context, database);
    }

    /**
     * Expects a non-null database, as the null check lives in saveOrUpdate. With an id, stored
     * keys are kept and overwritten by the list's map, e.g. stored {title: A, extra: 1} and list
     * {title: B, date: 5} save {title: B, date: 5, extra: 1}.
     */
    public void saveToDatabase(Context context, Database database) {
        Map<String, Object> properties;
        Document document;

        // An empty or null id means a first save; the generated id is set before toDictionary so
        // it is saved too.
        if (TextUtils.isEmpty(getId())) {
            document = database.createDocument();
            setId(document.getId());
            properties = toDictionary();
        } else {
            document = database.getDocument(getId());
            if (document.getProperties() != null) {
                properties = new HashMap<>();
                properties.putAll(document.getProperties());
                properties.putAll(toDictionary());
            } else {
                properties = toDictionary();
            }
        }
        // A failed write shows a toast and prints the trace; nothing is thrown.
        try {
            document.putProperties(properties);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to save to store. Fatal error occurred.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeLong(date);
        // Each item is written through MarketListItem.writeToParcel.
        dest.writeTypedList(marketListItems);
    }
}
