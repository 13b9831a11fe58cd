package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for a Realtime Database location (com.google.firebase.database.DatabaseReference).
 * Listeners are called on the main thread, after the call that registers them has returned.
 */
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    /**
     * pathString may hold several keys separated by "/".
     */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(Arrays.asList(path));
        for (String key : pathString.split("/"))
            if (!key.isEmpty())
                childPath.add(key);
        return new DatabaseReference(database, childPath.toArray(new String[0]));
    }

    /**
     * Replaces what is stored here by the value, mapped as the class description says; null
     * removes it. A value that cannot be mapped throws at once, as in Firebase.
     */
    public Task<Void> setValue(Object value) {
        JsonNode node = value == null ? null : FirebaseDatabase.MAPPER.valueToTree(value);
        try {
            database.write(path, node == null || node.isNull() ? null : node);
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            JsonNode node;
            try {
                node = database.read(path);
            } catch (IOException e) {
                listener.onCancelled(DatabaseError.fromException(e));
                return;
            }
            listener.onDataChange(new DataSnapshot(node));
        });
    }
}
