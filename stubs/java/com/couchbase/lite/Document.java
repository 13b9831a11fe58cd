// Stands for com.couchbase.lite.Document (Couchbase Lite 1.x): one JSON document of a Database,
// read and written through its id.
package com.couchbase.lite;

import java.util.Map;

public final class Document {

    private final Database database;
    private final String documentId;

    Document(Database database, String documentId) {
        this.database = database;
        this.documentId = documentId;
    }

    public String getId() {
        return documentId;
    }

    /**
     * The current properties with _id and _rev, or null when the document has not been saved
     * yet or is deleted.
     */
    public Map<String, Object> getProperties() {
        return database.getDocumentProperties(documentId);
    }

    /**
     * Saves properties as the new revision. An update must carry the current _rev (as the map
     * from getProperties does); a stale or missing _rev throws.
     */
    public SavedRevision putProperties(Map<String, Object> properties) throws CouchbaseLiteException {
        return database.putRevision(documentId, properties, false);
    }

    /**
     * Deletes the document, so it drops out of all-docs queries. Throws when it does not exist.
     */
    public void delete() throws CouchbaseLiteException {
        database.putRevision(documentId, null, true);
    }
}
