package com.brirato.tailorpro2015.helpers;

import android.content.Context;

import com.brirato.tailorpro2015.models.BaseModel;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Manager;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.android.AndroidContext;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Opens the app's databases by name through one Manager, shared by the main thread and the
 * reminder Timer thread. A database removed with Database.delete() is opened again, empty, by
 * the next getDatabase call.
 */
public class DatabaseHelper {

    private static Manager manager;
    private static Context managerContext;

    private static synchronized Manager getManager(Context context) throws IOException {
        Context applicationContext = context.getApplicationContext();
        // A new Application (as each Robolectric test has) gets a manager over its own files.
        if (manager == null || managerContext != applicationContext) {
            manager = new Manager(new AndroidContext(applicationContext), Manager.DEFAULT_OPTIONS);
            managerContext = applicationContext;
        }
        return manager;
    }

    /**
     * Returns null when the database cannot be opened.
     */
    public static Database getDatabase(Context context, String name) {
        try {
            return getManager(context).getDatabase(name);
        } catch (IOException | CouchbaseLiteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every document of the database converted to type, in document id order. Returns null when
     * the database cannot be opened or read, or a document does not convert.
     */
    public static <T extends BaseModel> ArrayList<T> getAllFromDatabase(Context context, String dbName, Class<T> type) {
        Database database = getDatabase(context, dbName);
        if (database == null) {
            return null;
        }

        Query query = database.createAllDocumentsQuery();
        query.setAllDocsMode(Query.AllDocsMode.ALL_DOCS);
        try {
            QueryEnumerator result = query.run();
            ArrayList<T> items = new ArrayList<>();
            while (result.hasNext()) {
                items.add(BaseModel.fromDictionary(result.next().getDocument().getProperties(), type));
            }
            return items;
        } catch (CouchbaseLiteException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The number of documents that are not deleted, or 0 when the database cannot be opened.
     */
    public static long getDatabaseItemCount(Context context, String dbName) {
        Database database = getDatabase(context, dbName);
        if (database == null) {
            return 0;
        }
        return database.getDocumentCount();
    }
}
