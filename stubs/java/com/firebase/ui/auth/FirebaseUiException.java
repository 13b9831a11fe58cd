package com.firebase.ui.auth;

/**
 * Stand-in for FirebaseUI's sign-in error (com.firebase.ui.auth.FirebaseUiException). Codes as in
 * FirebaseUI: 0 unknown error, 1 no network.
 */
public class FirebaseUiException extends Exception {
    private final int errorCode;

    public FirebaseUiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
