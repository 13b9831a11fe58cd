/*
 * Holds a license lookup's status, its LicenseInfo data and a message, readable through getters
 * only.
 */
package com.brirato.tailorpro2015.models;

@SuppressWarnings("unused")
public class LicenseAPIResponse {
    private String status;

    private LicenseInfo data;

    private String message;

    public String getStatus() {
        return status;
    }

    public LicenseInfo getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
