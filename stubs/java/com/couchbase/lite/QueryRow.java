// Stands for com.couchbase.lite.QueryRow (Couchbase Lite 1.x): one row of a query result.
package com.couchbase.lite;

public final class QueryRow {

    private final Document document;

    QueryRow(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }
}
