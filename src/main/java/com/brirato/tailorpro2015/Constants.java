/*
 * Holds shared string keys for license preferences and other settings, the license type values,
 * data node names and the default API address.
 */
package com.brirato.tailorpro2015;

public final class Constants {

    /**
     * Package-private; App uses it only when the tailorpro.api.url system property is unset.
     */
    static final String API_BASE_URL = "http://203.0.113.10:8000/";

    public static final String PAYMENT_URL = "PAYMENT_URL";
    public static final String TEST_PAYMENT_URL = "TEST_PAYMENT_URL";

    public static final String LICENSE_DATE = "LICENSE_DATE";
    public static final String LICENSE_KEY = "LICENSE_KEY";
    public static final String LICENSE_TYPE = "LICENSE_TYPE";
    /**
     * These three values are lowercase because App.getLicenseStatus lowercases the stored type
     * before matching them in a switch.
     */
    public static final String SILVER_LICENSE = "silver_license";
    public static final String GOLD_LICENSE = "gold_license";
    public static final String BRONZE_LICENSE = "bronze_license";
    public static final String EXPIRY_DATE = "EXPIRY_DATE";

    public static final String LAST_LAUNCHED = "LAST_LAUNCHED";

    public static final String USER_EMAIL = "USER_EMAIL";

    public static final String userDataNode = "User Data";
    public static final String backupNode = "Device Backup";

    public static final int FINISH_ACTIVITY_ON_RETURN = 18;
    public static final String LAST_AUTO_BACKUP = "LAST_AUTO_BACKUP";
    public static final String USER_ID = "USER_ID";

}
