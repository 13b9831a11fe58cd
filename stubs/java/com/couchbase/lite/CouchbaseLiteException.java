// Stands for com.couchbase.lite.CouchbaseLiteException (Couchbase Lite 1.x): the checked
// exception of a failed database operation, such as a stale _rev or a deleted database.
package com.couchbase.lite;

public class CouchbaseLiteException extends Exception {

    public CouchbaseLiteException(String message) {
        super(message);
    }

    public CouchbaseLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
