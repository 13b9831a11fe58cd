package com.google.firebase.database;

/**
 * Stand-in for a failed Realtime Database read (com.google.firebase.database.DatabaseError).
 */
public class DatabaseError {
    private DatabaseError() {}

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError();
    }
}
