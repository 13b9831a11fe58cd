// Stands for com.couchbase.lite.QueryEnumerator (Couchbase Lite 1.x): the rows of one query run,
// read once from first to last.
package com.couchbase.lite;

import java.util.Iterator;
import java.util.List;

public final class QueryEnumerator implements Iterator<QueryRow> {

    private final Iterator<QueryRow> rows;

    QueryEnumerator(List<QueryRow> rows) {
        this.rows = rows.iterator();
    }

    @Override
    public boolean hasNext() {
        return rows.hasNext();
    }

    @Override
    public QueryRow next() {
        return rows.next();
    }
}
