/*
 * Sets up the application process and keeps license and identity state in static fields for the
 * rest of the app. onCreate registers crash reporting and starts the ads SDK. It then calls
 * checkLicense to load stored license values, and finally configures the default network host and
 * timeout and Firebase persistence. getLicenseStatus reads the preferences opened by checkLicense,
 * so it must not run before onCreate.
 */
package com.brirato.tailorpro2015;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.FirebaseDatabase;
import com.brirato.tailorpro2015.models.Status;
import com.brirato.tailorpro2015.reminder_classes.NotificationCheckService;

import net.hockeyapp.android.CrashManager;

import pro.oncreate.easynet.EasyNet;

public class App extends MultiDexApplication {
    private static SharedPreferences licenseSettings;
    private static long licenseExpiry;
    private static String licenseType, userID, deviceID;

    @Override
    public void onCreate() {
        super.onCreate();
        CrashManager.register(this);
        MobileAds.initialize(this);

        checkLicense();

        // Every EasyNet request takes its host from the tailorpro.api.url system property, or
        // Constants.API_BASE_URL if unset, plus response caching and a 20000 ms connect timeout.
        EasyNet.getInstance().setDefaultRequestListener(request -> request.setHost(System.getProperty("tailorpro.api.url", Constants.API_BASE_URL)).cacheResponse().setConnectTimeout(20000));
        // Firebase only accepts this setting before the database instance is used anywhere else,
        // so it stays at startup.
        FirebaseDatabase.getInstance().setPersistenceEnabled(false);
    }

    public static void startNotificationListenerService(Context context) {
        context.startService(new Intent(context, NotificationCheckService.class));
    }

    private void checkLicense() {
        deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        licenseSettings = this.getSharedPreferences(Constants.LICENSE_KEY, Context.MODE_PRIVATE);
        licenseExpiry = licenseSettings.getLong(Constants.EXPIRY_DATE, 0);
        licenseType = licenseSettings.getString(Constants.LICENSE_TYPE, null);

        // A stored positive expiry with no type is treated as gold, and that default is written
        // back so later launches read the same type.
        if (licenseType == null && licenseExpiry > 0) {
            licenseSettings.edit().putString(Constants.LICENSE_TYPE, Constants.GOLD_LICENSE).apply();
            licenseType = Constants.GOLD_LICENSE;
        }

        userID = licenseSettings.getString(Constants.USER_ID, null);
    }

    public static String getDeviceID() {
        return deviceID;
    }

    /**
     * Changes only the in-memory values; nothing is written to preferences here.
     */
    public static void updateLicenseExpiry(long expiryDate, String licenseType) {
        App.licenseExpiry = expiryDate;
        App.licenseType = licenseType;
    }

    public static Status getLicenseStatus() {
        // If the recorded last launch is more than 86,400,000 ms (one day) ahead of now,
        // InvalidDate is returned and the record is not updated; a missing record defaults to now
        // and passes.
        if (licenseSettings.getLong(Constants.LAST_LAUNCHED, System.currentTimeMillis()) > System.currentTimeMillis() + (1000 * 60 * 60 * 24))
            return Status.InvalidDate;

        licenseSettings.edit().putLong(Constants.LAST_LAUNCHED, System.currentTimeMillis()).apply();

        if (licenseExpiry == 0) {
            return Status.Unlicensed;
        } else if (licenseExpiry > System.currentTimeMillis()) {
            // String.valueOf turns a null type into "null", which, like any unknown type, falls to
            // Unlicensed; a past or negative expiry gives Expired instead.
            switch (String.valueOf(licenseType).toLowerCase()) {
                case Constants.GOLD_LICENSE:
                    return Status.Gold;
                case Constants.BRONZE_LICENSE:
                    return Status.Bronze;
                case Constants.SILVER_LICENSE:
                    return Status.Silver;
                default:
                    return Status.Unlicensed;
            }
        } else {
            return Status.Expired;

        }
    }

    public static String getUserID() {
        return userID;
    }

    public static void setUserID(String userID) {
        App.userID = userID;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
