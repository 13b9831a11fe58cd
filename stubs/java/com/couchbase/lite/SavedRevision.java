// Stands for com.couchbase.lite.SavedRevision (Couchbase Lite 1.x): the revision that
// Document.putProperties stored.
package com.couchbase.lite;

import java.util.Map;

public final class SavedRevision {

    private final String revId;
    private final Map<String, Object> properties;

    SavedRevision(String revId, Map<String, Object> properties) {
        this.revId = revId;
        this.properties = properties;
    }

    /**
     * The revision id, the _rev the next update must carry.
     */
    public String getId() {
        return revId;
    }

    /**
     * The stored properties, with _id and _rev.
     */
    public Map<String, Object> getProperties() {
        return properties;
    }
}
