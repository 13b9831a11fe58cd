package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

/**
 * Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuth) with no server: the
 * signed-in user's uid is kept in the app's SharedPreferences, so the user stays signed in across
 * restarts. The sign-in screen stand-in (com.firebase.ui.auth.KickoffActivity) signs the user in
 * through updateCurrentUser.
 */
public class FirebaseAuth {
    private static final String PREFERENCES = "com.google.firebase.auth";
    private static final String KEY_UID = "uid";
    private static FirebaseAuth instance;

    private FirebaseAuth() {}

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null)
            instance = new FirebaseAuth();
        return instance;
    }

    /**
     * null while nobody has signed in.
     */
    public FirebaseUser getCurrentUser() {
        String uid = preferences().getString(KEY_UID, null);
        return uid == null ? null : new FirebaseUser(uid);
    }

    /**
     * Makes the given user the signed-in user.
     */
    public Task<Void> updateCurrentUser(FirebaseUser user) {
        preferences().edit().putString(KEY_UID, user.getUid()).commit();
        return Tasks.forResult(null);
    }

    private SharedPreferences preferences() {
        return FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
