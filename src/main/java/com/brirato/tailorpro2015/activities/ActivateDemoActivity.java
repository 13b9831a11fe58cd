/*
 * Collects a name, phone number and email for a demo registration and posts them, with the app's
 * user id, to the subscription/register endpoint. On success it stores the returned email and
 * server time, then opens the home screen. registerDemo validates the fields and shows a blocking
 * progress dialog before activateDemo sends the request. Every failed outcome goes through
 * warnAndQuitApp: a non-success status, an error response or a failed request. Its dialog either
 * retries activateDemo or finishes the activity.
 */
package com.brirato.tailorpro2015.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirato.tailorpro2015.App;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015._themes.AppThemeActivity;
import com.brirato.tailorpro2015.models.LicenseAPIResponse;

import dmax.dialog.SpotsDialog;

import pro.oncreate.easynet.EasyNet;
import pro.oncreate.easynet.data.NErrors;
import pro.oncreate.easynet.models.NRequestModel;
import pro.oncreate.easynet.models.NResponseModel;
import pro.oncreate.easynet.processing.NCallbackGson;

public class ActivateDemoActivity extends AppThemeActivity {

    /**
     * ButterKnife.bind in onCreate fills these fields, so they stay null until setContentView and
     * bind have run.
     */
    @BindView(R.id.txtName)
    EditText txtName;
    @BindView(R.id.txtEmail)
    EditText txtEmail;
    @BindView(R.id.txtPhone)
    EditText txtPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_demo);
        ButterKnife.bind(this);
    }

    /**
     * Checks run in this order: empty name, empty phone, empty email, then email format. The first
     * failure shows its toast and stops, so each tap shows only one message.
     */
    public void registerDemo(View view) {
        if (TextUtils.isEmpty(txtName.getText().toString().trim())) {
            Toast.makeText(this, "We actually need your name to continue...", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(txtPhone.getText().toString().trim())) {
            Toast.makeText(this, "You haven't given us your phone number", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(txtEmail.getText().toString().trim())) {
            Toast.makeText(this, "Enter a valid email address please", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(txtEmail.getText().toString().trim()).matches()) {
            Toast.makeText(this, "Your email address is invalid", Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog cannot be dismissed by an outside touch or the back button while the request
        // runs.
        AlertDialog spots = new SpotsDialog(this, R.style.SettingUpDialogTheme);
        spots.setCanceledOnTouchOutside(false);
        spots.setCancelable(false);
        spots.show();

        activateDemo();
    }

    /**
     * The field text is read again at send time, so a retry from the warning dialog sends whatever
     * the fields hold at that moment.
     */
    private void activateDemo() {
        EasyNet.post("subscription/register")
                .addParam("user_id", App.getUserID())
                .addParam("name", txtName.getText().toString().trim())
                .addParam("email", txtEmail.getText().toString().trim())
                .addParam("phone", txtPhone.getText().toString().trim())
                .start(new NCallbackGson<LicenseAPIResponse>(LicenseAPIResponse.class) {
                    @Override
                    public void onSuccess(LicenseAPIResponse response, NResponseModel model) {
                        super.onSuccess(response, model);
                        // The status is compared case-insensitively, so SUCCESS or Success also
                        // count.
                        if (response.getStatus().equalsIgnoreCase("success")) {
                            // Writes to the private LICENSE_KEY preferences file (mode 0). apply
                            // saves in the background while the home screen opens.
                            getSharedPreferences("LICENSE_KEY", 0).edit()
                                    .putString("USER_EMAIL", response.getData().getEmail())
                                    .putLong("LAST_LAUNCHED", response.getData().getCurrent_time())
                                    .apply();

                            openHomeActivity();
                        } else {
                            warnAndQuitApp(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(NResponseModel model) {
                        super.onError(model);
                        warnAndQuitApp("Please confirm if your internet is active. We need to go online to re-download your license if you've used Tailor Pro on this device before. Try again if you're internet is active.");
                    }

                    @Override
                    public void onFailed(NRequestModel model, NErrors errors) {
                        super.onFailed(model, errors);
                        warnAndQuitApp("Please confirm if your internet is active. We need to go online to re-download your license if you've used Tailor Pro on this device before. Try again if you're internet is active.");
                    }
                });
    }

    private void openHomeActivity() {
        Intent homeIntent = new Intent(this, HomeActivity.class);
        // With NEW_TASK and CLEAR_TOP, activities above an existing HomeActivity in its task are
        // removed.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

    /**
     * The dialog cannot be cancelled, so the user must choose: Try again re-sends the request with
     * the current fields, and Later finishes this activity.
     */
    private void warnAndQuitApp(String s) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle("We could not activate your device");
        alertBuilder
                .setMessage(s)
                .setCancelable(false)
                .setPositiveButton("Try again", (dialog, id) -> activateDemo())

                .setNegativeButton("Later", (dialog, id) -> ActivateDemoActivity.this.finish());
        android.app.AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
