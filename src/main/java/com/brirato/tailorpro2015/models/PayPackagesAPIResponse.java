/*
 * Response wrapper with a status, a message and a PayPackages payload; all three are read-only
 * here.
 */
package com.brirato.tailorpro2015.models;

public class PayPackagesAPIResponse {
    private String status;
    private PayPackages data;
    private String message;

    public String getStatus() {
        return status;
    }

    public PayPackages getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
