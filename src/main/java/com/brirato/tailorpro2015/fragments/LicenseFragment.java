/*
 * Shows a bottom sheet that reports the device's license state and offers four ways to change it:
 * entering a code, opening a web payment page, buying through Google Play Billing, or refreshing
 * the status from the server. License data lives in the "LICENSE_KEY" shared preferences.
 * checkLicense reads it to choose a Status and summary text, and successful replies from the
 * verification and status endpoints write it back and also push expiry and type to App. A Play
 * purchase goes from getPackages to payWithPlaystore, then to onPurchasesUpdated and
 * consumePurchase, and ends with server verification in activationCallback. Network callbacks
 * check fragmentDestroyed before touching the UI, and refreshOnResume makes onResume refetch the
 * status after the payment page was opened.
 */
package com.brirato.tailorpro2015.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brirato.tailorpro2015.App;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.helpers.EditTextDialog;
import com.brirato.tailorpro2015.models.LicenseAPIResponse;
import com.brirato.tailorpro2015.models.PayPackagesAPIResponse;
import com.brirato.tailorpro2015.models.Status;
import com.brirato.tailorpro2015.models.StringAPIResponse;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pro.oncreate.easynet.EasyNet;
import pro.oncreate.easynet.data.NErrors;
import pro.oncreate.easynet.models.NRequestModel;
import pro.oncreate.easynet.models.NResponseModel;
import pro.oncreate.easynet.models.subsidiary.BindParams;
import pro.oncreate.easynet.processing.NCallbackGson;

/**
 * Acts as the click listener for all five buttons and as the PurchasesUpdatedListener of the
 * BillingClient built in onCreateView, so Play purchase results come back through
 * onPurchasesUpdated.
 */
public class LicenseFragment extends BottomSheetDialogFragment implements View.OnClickListener, PurchasesUpdatedListener {

    /**
     * These view fields are filled by ButterKnife.bind in onCreateView and are null until then, so
     * nothing may read them before the view is created.
     */
    @BindView(R.id.btnEnterCode)
    Button btnEnterCode;
    @BindView(R.id.btnPayOnline)
    Button btnPayOnline;
    @BindView(R.id.btnPlaystore)
    Button btnPlaystore;
    @BindView(R.id.btnRecheck)
    Button btnRecheck;

    @BindView(R.id.tvLicenseSummary)
    TextView tvLicenseSummary;
    @BindView(R.id.btnRefreshLicense)
    Button btnRefreshLicense;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    /**
     * Hidden while each network request runs, through the HIDE_AND_SHOW_AFTER binding, and also
     * hidden by checkLicense when the device date is invalid.
     */
    @BindView(R.id.viewPaymentOptions)
    View viewPaymentOptions;
    @BindView(R.id.viewDateError)
    View viewDateError;

    /**
     * Read once in onCreateView from the stored USER_EMAIL, defaulting to an empty string, and
     * sent with code activation, payment URL and Google payment verification requests.
     */
    private String email;
    /**
     * Assigned in onStart, and checkLicense reads from it, so checkLicense must not run before
     * onStart.
     */
    private SharedPreferences licenseSettings;
    /**
     * Set as a side effect of inflateLayoutFromTheme and used only to theme the plan picker in
     * getPackages.
     */
    int dialogTheme;
    private BillingClient billingClient;
    /**
     * refreshOnResume becomes true once the payment page is opened and is never reset, so every
     * later onResume refetches the status. fragmentDestroyed is set in onDestroy and lets late
     * network and billing callbacks return without touching the UI.
     */
    boolean refreshOnResume, fragmentDestroyed;

    /**
     * Called only after a successful activation through activationCallback, whether from an
     * entered code or a verified Play purchase, and not after a plain status refresh.
     */
    public interface OnPurchaseCompletedListener{
        void onPurchaseCompleted();
    }
    private OnPurchaseCompletedListener onPurchaseCompletedListener;
    /**
     * The listener may be left null; activationCallback checks for null before calling it.
     */
    public void setOnPurchaseCompletedListener(OnPurchaseCompletedListener onPurchaseCompletedListener) {
        this.onPurchaseCompletedListener = onPurchaseCompletedListener;
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout has to be inflated before ButterKnife.bind, because binding looks the views
        // up inside this root view.
        View rootview = inflateLayoutFromTheme(inflater, container);
        ButterKnife.bind(this, rootview);
        btnPayOnline.setOnClickListener(this);
        btnPlaystore.setOnClickListener(this);
        btnEnterCode.setOnClickListener(this);
        btnRecheck.setOnClickListener(this);
        btnRefreshLicense.setOnClickListener(this);

        email = getContext().getSharedPreferences("LICENSE_KEY", Context.MODE_PRIVATE).getString("USER_EMAIL", "");

        // The fragment itself is the purchase listener. The connection listeners are empty, so
        // readiness is only checked later through isReady, in the Play Store button handler and in
        // onDestroy.
        billingClient = BillingClient.newBuilder(getActivity()).setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override public void onBillingSetupFinished(int responseCode) { }
            @Override public void onBillingServiceDisconnected() { }
        });
        return rootview;
    }

    /**
     * Picks the layout theme from the app theme preference, which defaults to light. For classic
     * it inflates through a ContextThemeWrapper with the classic style. Every other value uses the
     * inflater as it is. Either branch also sets dialogTheme to match.
     */
    private View inflateLayoutFromTheme(LayoutInflater inflater, ViewGroup container){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String appTheme = sharedPreferences.getString(getString(R.string.key_theme_setting), getString(R.string.light));
        if (appTheme.equals(getString(R.string.classic))) {
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme_Classic);
            dialogTheme = R.style.AlertDialogStyle_Classic;
            return inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.fragment_license, container, false);
        } else {
            dialogTheme = R.style.AlertDialogStyle_Light;
            return inflater.inflate(R.layout.fragment_license, container, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragmentDestroyed = true;
        // endConnection is called only when the client reports ready, which covers the case where
        // startConnection never finished.
        if (billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> list) {
        if (responseCode == BillingClient.BillingResponse.OK && list != null) {
            AlertDialog dialog = new SpotsDialog(getContext(), R.style.SettingUpDialogTheme);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            for (Purchase purchase: list) {
                consumePurchase(purchase, dialog);
            }
        }
        else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            Toast.makeText(getActivity(), "Payment canceled", Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(getActivity(), "Payment failed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loaded here rather than in onCreateView so that checkLicense, which runs next and on
        // each later start, always has it.
        licenseSettings = getActivity().getSharedPreferences("LICENSE_KEY", Context.MODE_PRIVATE);
        checkLicense();
    }

    /**
     * Derives a Status from the stored EXPIRY_DATE and LICENSE_TYPE and writes the matching
     * summary, unless App reports an invalid date.
     */
    private void checkLicense(){
        // A bad device date hides the payment options and returns early, so the summary text is
        // not updated. Once the date is right again (Recheck), the options come back.
        if (App.getLicenseStatus() == Status.InvalidDate){
            viewDateError.setVisibility(View.VISIBLE);
            viewPaymentOptions.setVisibility(View.GONE);
            return;
        }
        viewDateError.setVisibility(View.GONE);
        viewPaymentOptions.setVisibility(View.VISIBLE);
        // A missing EXPIRY_DATE defaults to the current time, and the later check against
        // System.currentTimeMillis() then finds it not in the future. So a missing key shows the
        // Expired text, while a stored 0 shows the Unlicensed text.
        long expiryDate = licenseSettings.getLong("EXPIRY_DATE", System.currentTimeMillis());
        String licenseType = licenseSettings.getString("LICENSE_TYPE", "free");

        Status status;
        if (expiryDate == 0) { status = Status.Unlicensed; }
        else if (expiryDate > System.currentTimeMillis()) {
            // The match ignores case. An unrecognised type with a future expiry still ends as
            // Unlicensed, for example "trial" expiring tomorrow.
            switch (licenseType.toLowerCase()) {
                case "gold_license":   status = Status.Gold;   break;
                case "bronze_license": status = Status.Bronze; break;
                case "silver_license": status = Status.Silver; break;
                default:
                    status = Status.Unlicensed;                                         break;
            }
        }
        else { status = Status.Expired; }

        String summaryText;
        switch (status){
            case Unlicensed: summaryText = "You are currently using the ad-supported version of Tailor Pro. Please subscribe to a plan to enjoy Tailor Pro without ads."; break;
            case Expired: summaryText = "Your license has expired. Please subscribe to a plan to enjoy Tailor Pro without ads."; break;
            default:

                // Turns the stored type into a display name, for example "gold_license" becomes
                // "GOLD_LICENSE" and then "GOLD". The expiry is shown as weekday, day, month name
                // and year in US English.
                licenseType = licenseType.toUpperCase().replace("_LICENSE", "");
                Date dateExpiry = new Date(expiryDate);
                summaryText = "Your device is running on a " + licenseType + " LICENSE. Your license will expire on " + (new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.US).format(dateExpiry));
        }
        tvLicenseSummary.setText(summaryText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnEnterCode:
                // The dialog's completion callback gets the typed text as s and posts it for
                // verification. The outcome is handled by activationCallback, which closes the
                // spinner shown just before the request.
                new EditTextDialog()
                        .setHint("")
                        .setTitle("Enter License Code")
                        .setSubtitle("to activate a license on your device")
                        .setOnDialogCompleteListener(s -> {

                            AlertDialog dialog = new SpotsDialog(getContext(), R.style.SettingUpDialogTheme);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();

                            // The two bindings show the progress bar and hide the payment options
                            // while the request runs, then reverse both when it ends. Every
                            // request in this class uses the same pair.
                            EasyNet.post("subscription/verifyLicenseCode")
                                    .addParam("user_id", App.getUserID())
                                    .addParam("email", email)
                                    .addParam("code", s)
                                    .bind(progressBar, new BindParams(BindParams.Type.SHOW_AND_HIDE_AFTER))
                                    .bind(viewPaymentOptions, new BindParams(BindParams.Type.HIDE_AND_SHOW_AFTER))
                                    .start(activationCallback(dialog));

                        })
                        .show(getActivity());
                break;
            case R.id.btnPayOnline:
                getPaymentUrl();
                break;
            case R.id.btnPlaystore:
                // Play purchases are only offered once startConnection has reached the ready
                // state; before that, or if billing is unsupported, only a toast appears.
                if (billingClient.isReady()) {
                    getPackages();
                }
                else {
                    Toast.makeText(getContext(), "Not supported or not ready", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnRecheck:
                // Re-evaluates only the stored preferences and App's status, with no network call,
                // so it is how the view recovers after the user corrects the device date.
                checkLicense();
                break;
            case R.id.btnRefreshLicense:
                fetchLicenseStatus();
                break;
        }
    }

    /**
     * On a success status it opens the returned data as a URL with ACTION_VIEW and sets
     * refreshOnResume, so the status is refetched when the user comes back from the browser. Any
     * other status shows the server's message.
     */
    private void getPaymentUrl(){

        EasyNet.get("payment-url")
                .addQueryParam("email", email)
                .addQueryParam("user_id", App.getUserID())
                .bind(progressBar, new BindParams(BindParams.Type.SHOW_AND_HIDE_AFTER))
                .bind(viewPaymentOptions, new BindParams(BindParams.Type.HIDE_AND_SHOW_AFTER))
                .start(new NCallbackGson<StringAPIResponse>(StringAPIResponse.class) {

                    @Override
                    public void onSuccess(StringAPIResponse response, NResponseModel responseModel) {
                        super.onSuccess(response, responseModel);
                        // The reply may arrive after the fragment is gone, and startActivity or
                        // getContext would then fail or return null.
                        if (fragmentDestroyed) return;
                        if (response.getStatus().equalsIgnoreCase("success")) {
                            refreshOnResume = true;
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(response.getData()));
                            startActivity(i);
                        }else
                            Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(NResponseModel responseModel) {
                        super.onError(responseModel);
                        if (fragmentDestroyed) return;
                        Toast.makeText(getContext(), "Please confirm if your internet is active and try again.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailed(NRequestModel requestModel, NErrors errors) {
                        super.onFailed(requestModel, errors);
                        if (fragmentDestroyed) return;
                        Toast.makeText(getContext(), "Please confirm if your internet is active and try again.", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Fetches the plan list and shows a picker. Item i joins plan_names[i] with
     * display_amounts[i], and tapping it buys plans[i]. The three lists are read as parallel and
     * sized by plan_names, so a name "Gold" with amount "10" shows as "Gold (10 yearly)".
     */
    private void getPackages(){

        EasyNet.get("payment-details")
                .bind(progressBar, new BindParams(BindParams.Type.SHOW_AND_HIDE_AFTER))
                .bind(viewPaymentOptions, new BindParams(BindParams.Type.HIDE_AND_SHOW_AFTER))
                .start(new NCallbackGson<PayPackagesAPIResponse>(PayPackagesAPIResponse.class) {

                    @Override
                    public void onSuccess(PayPackagesAPIResponse response, NResponseModel responseModel) {
                        super.onSuccess(response, responseModel);
                        if (fragmentDestroyed) return;
                        if (response.getStatus().equalsIgnoreCase("success")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), dialogTheme));
                            String items[] = new String[response.getData().getPlan_names().size()];
                            for (int i = 0; i < items.length; i++)
                                items[i] = response.getData().getPlan_names().get(i) + " (" + response.getData().getDisplay_amounts().get(i) + " yearly)";
                            // Null is passed because there is no spinner to close here, and the
                            // picker closes itself when an item is tapped.
                            builder.setItems(items, (dialogInterface, i) -> payWithPlaystore(response.getData().getPlans().get(i), null));
                            builder.show();
                        }else
                            Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(NResponseModel responseModel) {
                        super.onError(responseModel);
                        if (fragmentDestroyed) return;
                        Toast.makeText(getContext(), "Please confirm if your internet is active and try again.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailed(NRequestModel requestModel, NErrors errors) {
                        super.onFailed(requestModel, errors);
                        if (fragmentDestroyed) return;
                        Toast.makeText(getContext(), "Please confirm if your internet is active and try again.", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Starts an in-app billing flow for the given SKU. An OK launch reports its result later in
     * onPurchasesUpdated. Any other code except ITEM_ALREADY_OWNED only shows a toast with the
     * numeric code. A non-null dialog is the spinner from an earlier ITEM_ALREADY_OWNED retry and
     * is closed before relaunching.
     */
    private void payWithPlaystore(String skuToBuy, AlertDialog dialog){
        if (dialog != null) dialog.dismiss();
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSku(skuToBuy)
                .setType(BillingClient.SkuType.INAPP)
                .build();

        int responseCode = billingClient.launchBillingFlow(getActivity(), flowParams);
        if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED){
            // Consume the owned purchases, then retry buying the requested SKU
            AlertDialog dialogMain = new SpotsDialog(getContext(), R.style.SettingUpDialogTheme);
            dialogMain.setCanceledOnTouchOutside(false);
            dialogMain.setCancelable(false);
            dialogMain.show();

            // Every purchase in the history is consumed, not only the requested SKU, but the
            // purchase flow is relaunched only from the consume callback whose SKU matches. For
            // example, owning gold and silver while buying gold consumes both and relaunches only
            // for gold.
            PurchaseHistoryResponseListener historyResponseListener = (responseCodeHistory, purchasesList) -> {
                if (fragmentDestroyed) return;
                if (responseCodeHistory == BillingClient.BillingResponse.OK && purchasesList != null) {
                    for (Purchase purchase : purchasesList) {
                        // Captured per purchase so that each consume callback compares against its
                        // own SKU.
                        String skuPurchased = purchase.getSku();
                        ConsumeResponseListener consumeResponseListener = (responseCodeConsume, purchaseToken) -> {
                            if (responseCodeConsume == BillingClient.BillingResponse.OK && skuPurchased.equals(skuToBuy)) {
                                payWithPlaystore(skuToBuy, dialogMain);
                            }
                        };
                        billingClient.consumeAsync(purchase.getPurchaseToken(), consumeResponseListener);
                    }
                }
                else if (responseCodeHistory == BillingClient.BillingResponse.USER_CANCELED) {
                    Toast.makeText(getActivity(), "Payment canceled", Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(getActivity(), "Payment failed", Toast.LENGTH_SHORT).show();
                }
            };
            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, historyResponseListener);
        }
        else if (responseCode != BillingClient.BillingResponse.OK){
            Toast.makeText(getActivity(), "Payment not permitted. Response code was " + responseCode, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The verification request is sent from inside the consume listener, so it starts only after
     * consumeAsync calls back. It posts the purchase's original JSON and signature together with
     * the user id and email.
     */
    private void consumePurchase(Purchase purchase, AlertDialog dialog){

        ConsumeResponseListener consumeResponseListener = (responseCodeConsume, out) -> {

            EasyNet.post("subscription/verifyGooglePayment")
                    .addParam("user_id", App.getUserID())
                    .addParam("email", email)
                    .addParam("purchaseData", purchase.getOriginalJson())
                    .addParam("dataSignature", purchase.getSignature())
                    .bind(progressBar, new BindParams(BindParams.Type.SHOW_AND_HIDE_AFTER))
                    .bind(viewPaymentOptions, new BindParams(BindParams.Type.HIDE_AND_SHOW_AFTER))
                    .start(activationCallback(dialog));
        };

        billingClient.consumeAsync(purchase.getPurchaseToken(), consumeResponseListener);
    }

    /**
     * Shared by code activation and Google payment verification, and expects the spinner the
     * caller is showing. While the fragment is alive, every outcome dismisses that spinner. On
     * success it also stores the license, closes this sheet, updates App, shows a toast and
     * notifies the listener.
     */
    private NCallbackGson activationCallback(Dialog dialog) {
        return new NCallbackGson<LicenseAPIResponse>(LicenseAPIResponse.class) {
            @Override
            public void onSuccess(LicenseAPIResponse response, NResponseModel responseModel) {
                super.onSuccess(response, responseModel);
                if (fragmentDestroyed) return;

                dialog.dismiss();

                if (response.getStatus().equalsIgnoreCase("success")) {
                    // These keys are the ones checkLicense reads. LAST_LAUNCHED receives the
                    // server's current time, not the device's.
                    getContext().getSharedPreferences("LICENSE_KEY", Context.MODE_PRIVATE).edit()
                            .putString("LICENSE_TYPE", response.getData().getLicense_type())
                            .putLong("EXPIRY_DATE", response.getData().getExpiry_date())
                            .putLong("LICENSE_DATE", response.getData().getLicense_date())
                            .putLong("LAST_LAUNCHED", response.getData().getCurrent_time())
                            .apply();
                    // Closes the whole bottom sheet, not just the spinner, so the user returns to
                    // the screen that opened it.
                    dismiss();
                    App.updateLicenseExpiry(response.getData().getExpiry_date(), response.getData().getLicense_type());
                    Toast.makeText(getContext(), "Subscription success", Toast.LENGTH_LONG).show();
                    if (onPurchaseCompletedListener != null)
                        onPurchaseCompletedListener.onPurchaseCompleted();
                }
                else
                    Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(NResponseModel responseModel) {
                super.onError(responseModel);
                if (fragmentDestroyed) return;
                dialog.dismiss();
                Toast.makeText(getContext(), "Please confirm if your internet is active and try again.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailed(NRequestModel requestModel, NErrors errors) {
                super.onFailed(requestModel, errors);
                if (fragmentDestroyed) return;
                dialog.dismiss();
                Toast.makeText(getContext(), "Please confirm if your internet is active and try again.", Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * Fetches the license for the stored user id. On success it overwrites the user id, email and
     * license fields in the preferences, updates App, and redraws the summary. Unlike
     * activationCallback, it neither closes the sheet nor notifies the purchase listener.
     */
    private void fetchLicenseStatus(){

        EasyNet.get("subscription/status")
                .addQueryParam("user_id", App.getUserID())
                .bind(progressBar, new BindParams(BindParams.Type.SHOW_AND_HIDE_AFTER))
                .bind(viewPaymentOptions, new BindParams(BindParams.Type.HIDE_AND_SHOW_AFTER))
                .start(new NCallbackGson<LicenseAPIResponse>(LicenseAPIResponse.class) {
                    @Override
                    public void onSuccess(LicenseAPIResponse response, NResponseModel responseModel) {
                        super.onSuccess(response, responseModel);
                        if (fragmentDestroyed) return;
                        if (response.getStatus().equalsIgnoreCase("success")) {
                            getActivity().getSharedPreferences("LICENSE_KEY", Context.MODE_PRIVATE).edit()
                                    .putString("USER_ID", response.getData().getUser_id())
                                    .putString("USER_EMAIL", response.getData().getEmail())
                                    .putString("LICENSE_TYPE", response.getData().getLicense_type())
                                    .putLong("EXPIRY_DATE", response.getData().getExpiry_date())
                                    .putLong("LICENSE_DATE", response.getData().getLicense_date())
                                    .putLong("LAST_LAUNCHED", response.getData().getCurrent_time())
                                    .apply();

                            App.setUserID(response.getData().getUser_id());
                            App.updateLicenseExpiry(response.getData().getExpiry_date(), response.getData().getLicense_type());

                            // Works on the values just written, because SharedPreferences.apply
                            // updates the in-memory preferences at once even though the disk write
                            // runs later.
                            checkLicense();
                        }
                        else
                            Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onError(NResponseModel responseModel) {
                        super.onError(responseModel);
                        if (fragmentDestroyed) return;
                        Toast.makeText(getContext(), "Please confirm if your internet is active and try again.", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onFailed(NRequestModel requestModel, NErrors errors) {
                        super.onFailed(requestModel, errors);
                        if (fragmentDestroyed) return;
                        Toast.makeText(getContext(), "Please confirm if your internet is active and try again.", Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshOnResume)
            fetchLicenseStatus();
    }
}
