// Stands for com.couchbase.lite.Manager (Couchbase Lite 1.x): opens databases by name. Each
// database is one JSON file, <name>.cblite2.json, in the app's files folder. An open database is
// shared by every caller of getDatabase until Database.delete() makes the manager forget it.
package com.couchbase.lite;

import com.couchbase.lite.android.AndroidContext;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class Manager {

    public static final ManagerOptions DEFAULT_OPTIONS = new ManagerOptions();

    // Lower-case names, as Couchbase Lite 1.x requires; '/' is left out so a name stays one file.
    private static final Pattern LEGAL_NAME = Pattern.compile("^[a-z][a-z0-9_$()+-]*$");

    private final File directory;
    private final Map<String, Database> databases = new HashMap<>();

    public Manager(AndroidContext context, ManagerOptions options) throws IOException {
        directory = context.getFilesDir();
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
    }

    /**
     * Opens the database, creating it empty when it does not exist yet.
     */
    public synchronized Database getDatabase(String name) throws CouchbaseLiteException {
        if (name == null || !LEGAL_NAME.matcher(name).matches()) {
            throw new CouchbaseLiteException("Invalid database name: " + name);
        }
        Database database = databases.get(name);
        if (database == null) {
            database = new Database(this, name, new File(directory, name + ".cblite2.json"));
            databases.put(name, database);
        }
        return database;
    }

    synchronized void forgetDatabase(Database database) {
        databases.remove(database.getName(), database);
    }
}
