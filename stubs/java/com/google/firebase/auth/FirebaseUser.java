package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's signed-in user (com.google.firebase.auth.FirebaseUser): only the uid.
 */
public class FirebaseUser {
    private final String uid;

    public FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
