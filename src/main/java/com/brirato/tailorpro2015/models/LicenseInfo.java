/*
 * Holds a user's license details: user id, email, license type, and the current, license and
 * expiry times as longs. Field and getter names keep snake_case, and there are no setters.
 */
package com.brirato.tailorpro2015.models;

@SuppressWarnings("unused")
public class LicenseInfo {
    private String user_id;
    private long current_time;
    private String email;
    private String license_type;
    private long license_date;
    private long expiry_date;

    public String getUser_id() {
        return user_id;
    }

    public long getCurrent_time() {
        return current_time;
    }

    public String getEmail() {
        return email;
    }

    public String getLicense_type() {
        return license_type;
    }

    public long getLicense_date() {
        return license_date;
    }

    public long getExpiry_date() {
        return expiry_date;
    }
}
