package com.google.firebase.database;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Stand-in for the data read at one Realtime Database location
 * (com.google.firebase.database.DataSnapshot).
 */
public class DataSnapshot {
    private final JsonNode node;

    DataSnapshot(JsonNode node) {
        this.node = node;
    }

    /**
     * The value as Map, List, String, Long, Double or Boolean; null when nothing is stored.
     */
    public Object getValue() {
        return getValue(Object.class);
    }

    /**
     * The value mapped to the class (a bean through its setters); null when nothing is stored.
     */
    public <T> T getValue(Class<T> valueType) {
        if (node == null || node.isNull())
            return null;
        return FirebaseDatabase.MAPPER.convertValue(node, valueType);
    }
}
