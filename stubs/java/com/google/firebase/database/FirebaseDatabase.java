package com.google.firebase.database;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the Firebase Realtime Database (com.google.firebase.database.FirebaseDatabase): the
 * whole JSON tree is kept in one file in the app's files folder. Values are mapped to and from
 * beans through their getters and setters (Jackson); java.util.Date values are stored as
 * milliseconds and read back as Dates; properties the class does not have are skipped on reading.
 * Empty lists are stored as they are, where the real database would drop them.
 */
public class FirebaseDatabase {
    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(DeserializationFeature.USE_LONG_FOR_INTS, true);

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {}

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null)
            instance = new FirebaseDatabase();
        return instance;
    }

    /**
     * The real database keeps an offline cache when enabled. This stand-in is itself the store on
     * the device, so there is nothing to switch.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    /**
     * The node at the path, or null when nothing is stored there.
     */
    synchronized JsonNode read(String[] path) throws IOException {
        JsonNode node = readTree();
        for (String key : path) {
            node = node.get(key);
            if (node == null)
                return null;
        }
        return node;
    }

    /**
     * A null value removes the node.
     */
    synchronized void write(String[] path, JsonNode value) throws IOException {
        ObjectNode root = readTree();
        ObjectNode parent = root;
        for (int i = 0; i < path.length - 1; i++) {
            JsonNode child = parent.get(path[i]);
            parent = child instanceof ObjectNode ? (ObjectNode) child : parent.putObject(path[i]);
        }
        if (path.length == 0)
            root = value instanceof ObjectNode ? (ObjectNode) value : MAPPER.createObjectNode();
        else if (value == null)
            parent.remove(path[path.length - 1]);
        else
            parent.set(path[path.length - 1], value);
        MAPPER.writeValue(treeFile(), root);
    }

    private ObjectNode readTree() throws IOException {
        File file = treeFile();
        return file.exists() ? (ObjectNode) MAPPER.readTree(file) : MAPPER.createObjectNode();
    }

    private File treeFile() {
        return new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase_database.json");
    }
}
