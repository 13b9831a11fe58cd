package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Stand-in for FirebaseUI's sign-in screen (com.firebase.ui.auth.KickoffActivity): with no
 * identity provider here, it signs in the device's one local user at once and returns RESULT_OK with
 * the IdpResponse extra. It shows nothing.
 */
public class KickoffActivity extends Activity {
    static final String LOCAL_USER_ID = "local_user";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser(LOCAL_USER_ID));
        setResult(RESULT_OK, new Intent().putExtra(IdpResponse.EXTRA_IDP_RESPONSE, new IdpResponse(null)));
        finish();
    }
}
