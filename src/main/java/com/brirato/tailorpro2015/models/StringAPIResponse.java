/*
 * Carries a server reply's status, data and message as strings; nothing here assigns them, so the
 * getters return whatever a parser set.
 */
package com.brirato.tailorpro2015.models;

@SuppressWarnings("unused")
public class StringAPIResponse {
    private String status;

    private String data;

    private String message;

    public String getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
