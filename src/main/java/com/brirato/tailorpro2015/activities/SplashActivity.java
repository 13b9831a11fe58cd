/*
 * Decides at launch where to send the user, based on the license state. checkLicense fetches the
 * license from the server when App has no user ID. Otherwise it opens the home screen if an email
 * is stored, and the demo activation screen if not. A successful fetch sets up default styles,
 * runs the migrator, stores the license details in the LICENSE_KEY preferences and in App, then
 * calls checkLicense again, which now takes one of the two launch branches. Any failure shows a
 * dialog that can retry the fetch or close the screen.
 */
package com.brirato.tailorpro2015.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.brirato.tailorpro2015.App;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015._themes.NoActionBarActivity;
import com.brirato.tailorpro2015.helpers.StyleCategoryHelper;
import com.brirato.tailorpro2015.models.LicenseAPIResponse;
import com.brirato.tailorpro2015.v2.Migrator;

import pro.oncreate.easynet.EasyNet;
import pro.oncreate.easynet.data.NErrors;
import pro.oncreate.easynet.models.NRequestModel;
import pro.oncreate.easynet.models.NResponseModel;
import pro.oncreate.easynet.processing.NCallbackGson;

public class SplashActivity extends NoActionBarActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    checkLicense();
  }

  private void checkLicense() {
    // Mode 0 is Context.MODE_PRIVATE, and the same file is written after a successful fetch.
    final SharedPreferences prefs = getSharedPreferences("LICENSE_KEY", 0);

    if (App.getUserID() == null) {
      // fetch license
      fetchLicenseStatus();
    } else if (prefs.contains("USER_EMAIL")) {
      startActivity(HomeActivity.class);
    } else {
      startActivity(ActivateDemoActivity.class);
    }
  }

  /**
   * The flags start the target in a fresh task with the old one cleared, and finish() closes this
   * screen, so back does not return to the splash screen.
   */
  private void startActivity(Class cls) {
    Intent intent = new Intent(this, cls);
    intent.addFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    finish();
  }

  private void warnAndQuitApp(String message) {
    // The dialog cannot be dismissed by back or by a tap outside it, so the user has to pick retry
    // or leave.
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("We could not get your license");
    builder
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton("Try again", (dialogInterface, i) -> fetchLicenseStatus())
        .setNegativeButton("Later", (dialogInterface, i) -> finish());
    AlertDialog alert = builder.create();
    alert.show();
  }

  private void fetchLicenseStatus() {
    EasyNet.post("subscription/status")
        .addParam(
            "device_id", App.getDeviceID())
        .start(
            new NCallbackGson<LicenseAPIResponse>(LicenseAPIResponse.class) {
              @Override
              public void onSuccess(LicenseAPIResponse responseBody, NResponseModel nResponseModel) {
                super.onSuccess(responseBody, nResponseModel);
                // The status is compared ignoring case, so SUCCESS and Success also count. Any
                // other status shows the server's message.
                if (responseBody.getStatus().equalsIgnoreCase("success")) {
                  // Default styles and migration run before the license is saved and before
                  // checkLicense is called again.
                  StyleCategoryHelper.setDefaultStyles(getApplicationContext());
                  Migrator.migrate(getApplicationContext());
                  // save license data
                  getSharedPreferences("LICENSE_KEY", 0)
                      .edit()
                      .putString("USER_ID", responseBody.getData().getUser_id())
                      .putString("USER_EMAIL", responseBody.getData().getEmail())
                      .putString("LICENSE_TYPE", responseBody.getData().getLicense_type())
                      .putLong("EXPIRY_DATE", responseBody.getData().getExpiry_date())
                      .putLong("LICENSE_DATE", responseBody.getData().getLicense_date())
                      .putLong("LAST_LAUNCHED", responseBody.getData().getCurrent_time())
                      .apply();

                  // Setting the user ID in App is what keeps the next checkLicense call from
                  // fetching again.
                  App.setUserID(responseBody.getData().getUser_id());
                  App.updateLicenseExpiry(responseBody.getData().getExpiry_date(),
                      responseBody.getData().getLicense_type());

                  checkLicense();
                } else {
                  warnAndQuitApp(responseBody.getMessage());
                }
              }

              @Override
              public void onError(NResponseModel nResponseModel) {
                // The error and failure callbacks show the same dialog text, so a retry goes
                // through fetchLicenseStatus either way.
                super.onError(nResponseModel);
                warnAndQuitApp("Please confirm if your internet is active. We need to go online to re-download your license if you've used Tailor Pro on this device before. Try again if you're internet is active.");
              }

              @Override
              public void onFailed(NRequestModel nRequestModel, NErrors nErrors) {
                super.onFailed(nRequestModel, nErrors);
                warnAndQuitApp("Please confirm if your internet is active. We need to go online to re-download your license if you've used Tailor Pro on this device before. Try again if you're internet is active.");
              }
            });
  }
}
