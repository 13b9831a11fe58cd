// Stands for com.couchbase.lite.Query (Couchbase Lite 1.x), here only the all-docs query of
// Database.createAllDocumentsQuery().
package com.couchbase.lite;

public final class Query {

    public enum AllDocsMode {
        ALL_DOCS
    }

    private final Database database;

    Query(Database database) {
        this.database = database;
    }

    /**
     * ALL_DOCS, the only mode here, is what run() returns: every document that is not deleted.
     */
    public void setAllDocsMode(AllDocsMode mode) {
    }

    /**
     * Throws when the database has been deleted.
     */
    public QueryEnumerator run() throws CouchbaseLiteException {
        return new QueryEnumerator(database.getAllDocumentRows());
    }

    public LiveQuery toLiveQuery() {
        return new LiveQuery(this);
    }

    Database getDatabase() {
        return database;
    }
}
