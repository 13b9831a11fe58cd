package com.google.firebase.database;

/**
 * Stand-in for the Realtime Database read callback (com.google.firebase.database.ValueEventListener).
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
