package com.firebase.ui.auth;

import android.content.Intent;

import com.google.firebase.FirebaseApp;

/**
 * Stand-in for FirebaseUI Auth's entry point (com.firebase.ui.auth.AuthUI): the sign-in intent opens
 * KickoffActivity, a plain sign-in stand-in with one local user.
 */
public class AuthUI {
    private static AuthUI instance;

    private AuthUI() {}

    public static synchronized AuthUI getInstance() {
        if (instance == null)
            instance = new AuthUI();
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class SignInIntentBuilder {
        private SignInIntentBuilder() {}

        /**
         * Start it with startActivityForResult; its result intent is read by
         * IdpResponse.fromResultIntent.
         */
        public Intent build() {
            return new Intent(FirebaseApp.getInstance().getApplicationContext(), KickoffActivity.class);
        }
    }
}
