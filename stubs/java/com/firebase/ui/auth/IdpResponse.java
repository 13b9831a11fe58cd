package com.firebase.ui.auth;

import android.content.Intent;

import java.io.Serializable;

/**
 * Stand-in for FirebaseUI's sign-in result (com.firebase.ui.auth.IdpResponse), carried as an extra
 * of KickoffActivity's result intent.
 */
public class IdpResponse implements Serializable {
    static final String EXTRA_IDP_RESPONSE = "extra_idp_response";

    private final FirebaseUiException error;

    IdpResponse(FirebaseUiException error) {
        this.error = error;
    }

    /**
     * null when the sign-in screen was left without a result (Back).
     */
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null)
            return null;
        return (IdpResponse) resultIntent.getSerializableExtra(EXTRA_IDP_RESPONSE);
    }

    /**
     * null when the sign-in succeeded.
     */
    public FirebaseUiException getError() {
        return error;
    }
}
