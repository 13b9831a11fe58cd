/*
 * Shows the signed-in user's cloud backup record, starts new backups, and restores a backup by
 * downloading its images and then rewriting the local Couchbase Lite databases. onCreate either
 * reads the user id and calls displayBackupInfo, or launches sign-in, whose result arrives in
 * onActivityResult. BackupHelper reports back through the BackupProgressListener callbacks. Those
 * set backupInProgress and deleteFirebaseStorageFolder, which onBackPressed reads to block leaving
 * or to delete a half-written storage folder. A restore downloads into a temp folder and tracks
 * each file in a shared progress array. Once every slot reaches 100,
 * MultipleFilesDownloadListener.done either runs restoreFromFirebase or offers a Retry of the
 * failed URLs.
 */
package com.brirato.tailorpro2015.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NavUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015._themes.AppThemeActivity;
import com.brirato.tailorpro2015.helpers.BackupHelper;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.helpers.EditTextDialog;
import com.brirato.tailorpro2015.helpers.ImageUtils;
import com.brirato.tailorpro2015.interfaces.BackupProgressListener;
import com.brirato.tailorpro2015.models.Backup;
import com.brirato.tailorpro2015.models.Cloth;
import com.brirato.tailorpro2015.models.Customer;
import com.brirato.tailorpro2015.models.MarketList;
import com.brirato.tailorpro2015.models.Style;
import com.brirato.tailorpro2015.models.StyleCategory;
import com.brirato.tailorpro2015.models.Task;
import com.brirato.tailorpro2015.models.YearlyFinanceSummary;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class BackupActivity extends AppThemeActivity implements View.OnClickListener, BackupProgressListener {

    @BindView(R.id.viewError)
    View viewError;
    @BindView(R.id.viewFirstBackup)
    View viewFirstBackup;
    @BindView(R.id.currentBackupView)
    View currentBackupView;

    @BindView(R.id.btnReBackup)
    Button btnReBackup;
    @BindView(R.id.btnRestore)
    Button btnRestore;
    @BindView(R.id.btnFirstBackup)
    Button btnFirstBackup;
    @BindView(R.id.btnRetry)
    Button btnRetry;

    @BindView(R.id.tvBackupDate)
    TextView tvBackupDate;
    @BindView(R.id.tvBackupInfo)
    TextView tvBackupInfo;
    @BindView(R.id.tvError)
    TextView tvError;


    /**
     * These handles are opened in onCreate. Each restore method deletes its database and reassigns
     * the field to a freshly opened one, so a backup started after a restore gets the new handles.
     */
    private Database categoriesDatabase;
    private Database styleDb;
    private Database customerDb;
    private Database taskDb;
    private Database clothsDb;

    /**
     * Full weekday and month names with a 12-hour clock and AM/PM; Locale.US keeps them in English
     * whatever the device language is.
     */
    private final DateFormat df = new SimpleDateFormat("EEEE, d MMMM yyyy 'at' hh:mm a", Locale.US);

    /**
     * Set only after sign-in succeeds. Every Realtime Database and Storage path below contains it,
     * so displayBackupInfo, backup and the folder delete need it non-null.
     */
    private String firebaseUserID;

    /**
     * The last record read by displayBackupInfo; it is null until that read returns, or when no
     * record exists, which onClick checks before a restore.
     */
    private Backup backup;
    /**
     * True from started() until completed() or failed(), and again when a backup Retry is tapped;
     * while it is true the back button does nothing.
     */
    private boolean backupInProgress;

    /**
     * Storage folder name of the backup being written. It is non-null from started() until
     * completed() clears it, so leaving the screen meanwhile deletes the partial upload.
     */
    private String deleteFirebaseStorageFolder;
    /**
     * Set only by imageUploadStarted and cleared in completed(); downloadFiles uses its own local
     * dialog instead.
     */
    private ProgressDialog progressDialog;
    private static final int RC_SIGN_IN = 1;
    /**
     * Overall download percent with one decimal place, e.g. 200 / 3 = 66.666… is shown as "66.7".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.0");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firebase_backup);
        ButterKnife.bind(this);


        btnFirstBackup.setOnClickListener(this);
        btnRestore.setOnClickListener(this);
        btnReBackup.setOnClickListener(this);

        // BackupHelper receives these handles, and the restore methods reopen the same names after
        // deleting them.
        categoriesDatabase = DatabaseHelper.getDatabase(this, "style_categories") ;
        styleDb = DatabaseHelper.getDatabase(this, "styles");
        customerDb = DatabaseHelper.getDatabase(this, "customers");
        taskDb = DatabaseHelper.getDatabase(this, "tasks");
        clothsDb = DatabaseHelper.getDatabase(this, "clothes") ;

        // With no signed-in user nothing is loaded here; onActivityResult loads the backup info
        // once sign-in returns.
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if(firebaseUser != null) {
            firebaseUserID = firebaseUser.getUid();
            displayBackupInfo();
        } else {
            startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder().build(), RC_SIGN_IN);
        }


        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Reads the single record at User Data/<uid>/Device Backup once and shows one of three panels:
     * the current backup, the first-backup prompt, or the error view. It runs on load, after a
     * backup or restore completes, and from Retry.
     */
    private void displayBackupInfo() {

        AlertDialog initialDialog = new SpotsDialog(this, R.style.SettingUpDialogTheme);
        initialDialog.setTitle("Checking...");
        initialDialog.setCanceledOnTouchOutside(false);
        // The "Checking..." spinner can be dismissed by the user, but the listener still updates
        // the views when the read ends.
        initialDialog.setCancelable(true);
        initialDialog.show();

        // Hides any error left by an earlier failure before the new read starts.
        viewError.setVisibility(View.GONE);

        FirebaseDatabase.getInstance().getReference().child("User Data").child(firebaseUserID)
                .child("Device Backup").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                initialDialog.dismiss();
                // An empty node and a value that maps to null both lead to the first-backup
                // prompt.
                if (dataSnapshot.getValue() != null) {
                    backup = dataSnapshot.getValue(Backup.class);

                    if (backup != null) {
                        viewFirstBackup.setVisibility(View.GONE);
                        currentBackupView.setVisibility(View.VISIBLE);
                        // getBackupTime is used as milliseconds since the epoch, which is what the
                        // Date constructor takes.
                        Date backupDate = new Date(backup.getBackupTime());
                        tvBackupDate.setText(df.format(backupDate));
                        tvBackupInfo.setText(backup.getBackupMessage());
                    } else {
                        viewFirstBackup.setVisibility(View.VISIBLE);
                        currentBackupView.setVisibility(View.GONE);
                    }
                } else {
                    viewFirstBackup.setVisibility(View.VISIBLE);
                    currentBackupView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                initialDialog.dismiss();
                tvError.setText(R.string.load_backup_failed);
                viewError.setVisibility(View.VISIBLE);
                viewFirstBackup.setVisibility(View.GONE);
                currentBackupView.setVisibility(View.GONE);
                // Retry repeats this read. The other failure paths bind btnRetry to their own
                // action, so the button always runs the latest failure's action.
                btnRetry.setOnClickListener(v -> displayBackupInfo());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both backup buttons share one path. When it finishes, completed() deletes the images
        // folder of the record that was loaded before it.
        switch (v.getId()) {
            case R.id.btnFirstBackup:
            case R.id.btnReBackup:
                backup();
                break;

            case R.id.btnRestore:
                if (backup == null) {
                    Toast.makeText(this, "Backup not found to restore", Toast.LENGTH_SHORT).show();
                } else {
                    // restore
                    ArrayList<String> urls = backup.getImageUrls();
                    downloadFiles(urls, new MultipleFilesDownloadListener());
                }
                break;
            default:
                break;
        }
    }

    /**
     * The helper is built and run only from the dialog's completion callback, using whatever
     * database handles the fields hold at that moment; progress comes back through this activity's
     * listener methods.
     */
    private void backup() {
        new EditTextDialog()
                .setHint("No pending task on this backup")
                .setTitle("Backup Message")
                .setSubtitle("Enter a message to enable you easily recognize this backup's content")
                .setOnDialogCompleteListener(message -> new BackupHelper(this, firebaseUserID)
                                .setBackupMessage(message)
                                .setProgressListener(this)
                                .setDatabases(categoriesDatabase, styleDb, customerDb, taskDb, clothsDb)
                                .run())
                .show(this);
    }

    @Override
    public void started(String firebaseStorageFolderName) {
        backupInProgress = true;
        this.deleteFirebaseStorageFolder = firebaseStorageFolderName;
    }

    @Override
    public void completed() {
        // Null when imageUploadStarted never ran for this backup.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        deleteFirebaseStorageFolder = null;
        backupInProgress = false;

        // backup still holds the record read before this backup, so this deletes the previous
        // backup's images folder without finishing the activity. It must run before
        // displayBackupInfo reads the new record into backup.
        if (backup != null && backup.getImagesOnlineFolder() != null)
            deleteFirebaseStorageFolder(backup.getImagesOnlineFolder(), false);

        displayBackupInfo();
    }

    @Override
    public void failed(String errorMessage, Runnable retryAction) {
        backupInProgress = false;
        tvError.setText(errorMessage);

        // With no retry action the Retry button is hidden. Otherwise Retry marks a backup as
        // running again, which blocks the back button, before it reruns the step.
        if (retryAction == null)
            btnRetry.setVisibility(View.GONE);
        else {
            btnRetry.setVisibility(View.VISIBLE);
            btnRetry.setOnClickListener(view -> {
                backupInProgress = true;
                retryAction.run();
            });
        }

        viewError.setVisibility(View.VISIBLE);
        viewFirstBackup.setVisibility(View.GONE);
        currentBackupView.setVisibility(View.GONE);
    }

    @Override
    public void imageUploadStarted() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Backing up images");
        progressDialog.setMessage("0% uploaded");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void imagesUploadProgress(double percent, String message) {
        progressDialog.setMessage(message);
        if (percent == 100)
            progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a backup is running.
        if (backupInProgress)
            return;

        // Between started() and completed(), backing out deletes the unfinished folder, and the
        // activity finishes when that delete ends.
        if (deleteFirebaseStorageFolder != null) {
            deleteFirebaseStorageFolder(deleteFirebaseStorageFolder, true);
            Toast.makeText(this, "Hold on a little, let's clean things up", Toast.LENGTH_SHORT).show();
        } else super.onBackPressed();
    }

    /**
     * Deletes the object at Device Backup/<uid>/<folder>, showing a spinner that cannot be
     * dismissed while it runs.
     */
    private void deleteFirebaseStorageFolder(String firebaseStorageFolder, boolean finishAfterDeletion) {
        final AlertDialog initialDialog = new SpotsDialog(this, R.style.SettingUpDialogTheme);
        initialDialog.setTitle("Cleaning up...");
        initialDialog.setCanceledOnTouchOutside(false);
        initialDialog.setCancelable(false);
        initialDialog.show();

        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
        StorageReference storageRef = firebaseStorage.getReference();

        StorageReference deleteFolderStore = storageRef.child("Device Backup")
                .child(firebaseUserID).child(firebaseStorageFolder);

        // The complete listener fires on both success and failure, so the spinner always closes
        // and the requested finish always happens.
        deleteFolderStore.delete().addOnCompleteListener(task -> {

            initialDialog.dismiss();
            if (finishAfterDeletion)
                finish();
        });
    }

    /**
     * Gives each URL one slot in downloadProgress, from 0 to 100. A slot reaches 100 only when its
     * file succeeds or fails, so the average hits 100 exactly when every file has ended. Example:
     * with three files at 100, 100 and 0, the dialog shows "66.7% downloaded".
     */
    private void downloadFiles(ArrayList<String> urls, MultipleFilesDownloadListener downloadListener) {

        double[] downloadProgress = new double[urls.size()];
        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();


        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Restoring images");
        progressDialog.setMessage("0% downloaded");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();


        // Images go to the temp folder, so the live images stay untouched until
        // restoreFromFirebase swaps the folders.
        File tempImageFolder = ImageUtils.getTempImagesFolder(this);
        if (!tempImageFolder.exists() || !tempImageFolder.isDirectory())
            tempImageFolder.mkdir();

        // Shared by every callback in this batch. Retry downloads only the URLs collected here.
        ArrayList<String> errorUrls = new ArrayList<>();

        // Nothing to download: no callback would ever finish the restore
        if (urls.isEmpty()) {
            progressDialog.dismiss();
            downloadListener.done(errorUrls);
            return;
        }

        for (int i = 0; i < urls.size(); i++) {

            final int index = i;
            final String url = urls.get(index);

            StorageReference imageReference = firebaseStorage.getReferenceFromUrl(url);

            File imageFile = new File(tempImageFolder, imageReference.getName());
            imageReference.getFile(imageFile).addOnSuccessListener(new BackupDownloadSuccessListener(this, downloadProgress, index, errorUrls, progressDialog, downloadListener))
            .addOnFailureListener(exception -> {
                // A failed file counts as finished (its slot is set to 100) so that the batch
                // still ends, and the error count appears in the dialog.
                errorUrls.add(url);

                downloadProgress[index] = 100;
                if (checkDownloadProgress(downloadProgress, errorUrls.size(), progressDialog))
                    downloadListener.done(errorUrls);
            }).addOnProgressListener(taskSnapshot -> {
                double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                // Only a success or a failure fills the slot, so the batch ends once.
                if (progress < 100)
                    downloadProgress[index] = progress;
                checkDownloadProgress(downloadProgress, errorUrls.size(), progressDialog);
            });
        }
    }

    /**
     * Success step of one download in downloadFiles, called through BackupDownloadSuccessListener.
     */
    void onImageDownloaded(double[] downloadProgress, int index, ArrayList<String> errorUrls, ProgressDialog progressDialog, MultipleFilesDownloadListener downloadListener, FileDownloadTask.TaskSnapshot taskSnapshot) {
        // Whichever callback raises the average to 100 is the one that hands the batch to done.
        downloadProgress[index] = 100;
        if (checkDownloadProgress(downloadProgress, errorUrls.size(), progressDialog))
            downloadListener.done(errorUrls);
    }

    /**
     * An inner class, so done can update the activity's views. Retry passes this same instance
     * back in, so a retried batch reports here again.
     */
    class MultipleFilesDownloadListener {
        private MultipleFilesDownloadListener() {}

        void done(ArrayList<String> errorUrls) {
            // Only a batch with no failures restores. After a Retry the list holds only the
            // previous failures, and files that already succeeded stay in the temp folder.
            if (errorUrls.size() == 0)
                restoreFromFirebase();
            else {
                // Two failures, for example, give "2 images did not restore. Tap Retry to attempt
                // to re-download them."
                tvError.setText(String.valueOf(errorUrls.size())
                    .concat(" images did not restore. Tap Retry to attempt to re-download them."));
                btnRetry.setOnClickListener(v -> downloadFiles(errorUrls, MultipleFilesDownloadListener.this));

                viewError.setVisibility(View.VISIBLE);
                viewFirstBackup.setVisibility(View.GONE);
                currentBackupView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Averages all slots, shows the percent and the error count, and dismisses the dialog and
     * returns true only at exactly 100. Progress callbacks ignore the result. An empty array never
     * reaches here, because downloadFiles returns early.
     */
    private boolean checkDownloadProgress(double[] progress, int errorCount, ProgressDialog progressDialog) {
        double progressCount = 0;
        for (double aProgress : progress)
            progressCount += aProgress;

        double downloadProgress = progressCount / progress.length;
        String progressText = decimalFormat.format(downloadProgress).concat("% downloaded");

        if (errorCount > 0)
            progressText += "\n" + errorCount + " errors encountered";

        progressDialog.setMessage(progressText);

        if (downloadProgress == 100) {
            progressDialog.dismiss();
            return true;
        }

        return false;
    }

    private void restoreFromFirebase() {

        final AlertDialog initialDialog = new SpotsDialog(this, R.style.SettingUpDialogTheme);
        initialDialog.setTitle("Completing restore...");
        initialDialog.setCanceledOnTouchOutside(false);
        initialDialog.setCancelable(false);
        initialDialog.show();

        // Each store is wiped and refilled in turn. A CouchbaseLiteException in one store is only
        // logged, so the stores after it are still restored.
        restoreCustomersInfo(backup.getCustomerArrayList());
        restoreStylesInfo(backup.getStyles());
        restoreStyleCategoriesInfo(backup.getStyleCategories());

        restoreTasksInfo(backup.getTaskArrayList());

        restoreClothsInfo(backup.getClothArrayList());

        restoreMarketLists(backup.getMarketLists());

        restoreCosts(backup.getCosts());
        restoreRevenue(backup.getRevenue());

        File imagesFolder = ImageUtils.getImagesFolder(this);
        File tempImagesFolder = ImageUtils.getTempImagesFolder(this);

        // deleteFolder removes the files but keeps the directories, so the rename target is the
        // emptied images directory. The renameTo result is not checked.
        deleteFolder(imagesFolder);
        tempImagesFolder.renameTo(imagesFolder);

        initialDialog.dismiss();

        Toast.makeText(this, "Restore completed", Toast.LENGTH_SHORT).show();
        // Hides the error view a retried restore left, as completed() does after a backup.
        displayBackupInfo();
    }

    /**
     * Recurses into subdirectories and deletes every file it reaches, but never deletes a
     * directory itself.
     */
    private void deleteFolder(File folder) {
        if (!folder.isDirectory())
            folder.delete();
        else {
            File[] files = folder.listFiles();
            for (File file : files)
                deleteFolder(file);
        }
    }

    /**
     * Deletes the database and reopens it under the same name, so the field points at an open,
     * empty store. A null list leaves that store empty.
     */
    private void restoreCustomersInfo(ArrayList<Customer> customers) {
        try {
            customerDb.delete();
            customerDb = DatabaseHelper.getDatabase(this, "customers");

            if (customers == null)
                return;

            for (Customer customer : customers)
                customer.saveToDatabase(BackupActivity.this, customerDb);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    private void restoreStylesInfo(ArrayList<Style> styles) {
        try {
            styleDb.delete();
            styleDb = DatabaseHelper.getDatabase(this, "styles");

            if (styles == null)
                return;

            for (Style style : styles)
                style.saveOrUpdate(this, styleDb);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    private void restoreStyleCategoriesInfo(ArrayList<StyleCategory> categories) {
        try {
            categoriesDatabase.delete();
            categoriesDatabase = DatabaseHelper.getDatabase(this, "style_categories");

            if (categories == null)
                return;
            // Unlike the other restores, saveOrUpdate here is given no database handle.
            for (StyleCategory category : categories)
                category.saveOrUpdate(this);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    private void restoreClothsInfo(ArrayList<Cloth> clothDatabaseArrayList) {
        try {
            clothsDb.delete();
            clothsDb = DatabaseHelper.getDatabase(this, "clothes");

            if (clothDatabaseArrayList == null)
                return;

            for (Cloth cloth : clothDatabaseArrayList)
                cloth.saveToDatabase(BackupActivity.this, clothsDb);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    private void restoreTasksInfo(ArrayList<Task> taskDatabaseArrayList) {
        try {
            taskDb.delete();
            taskDb = DatabaseHelper.getDatabase(this, "tasks");

            if (taskDatabaseArrayList == null || taskDb == null)
                return;

            for (Task task: taskDatabaseArrayList)
                task.saveToDatabase(this, taskDb);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    private void restoreCosts(ArrayList<YearlyFinanceSummary> summaryList) {
        // Opened only so that it can be deleted. A null handle skips this restore entirely and
        // leaves the existing costs in place.
        Database costsDatabase = DatabaseHelper.getDatabase(this, "other_costs");
        if (costsDatabase == null)
            return;

        try {
            costsDatabase.delete();
            costsDatabase = DatabaseHelper.getDatabase(this, "other_costs");

            if (summaryList == null)
                return;

            for (YearlyFinanceSummary summary: summaryList)
                summary.saveToDatabase(this, costsDatabase);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    private void restoreRevenue(ArrayList<YearlyFinanceSummary> summaryList) {
        // Same pattern as restoreCosts: if the open fails, the existing revenue data is kept.
        Database revenueDatabase = DatabaseHelper.getDatabase(this, "revenue");
        if (revenueDatabase == null)
            return;

        try {
            revenueDatabase.delete();
            revenueDatabase = DatabaseHelper.getDatabase(this, "revenue");

            if (summaryList == null)
                return;

            for (YearlyFinanceSummary summary: summaryList)
                summary.saveToDatabase(this, revenueDatabase);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    private void restoreMarketLists(ArrayList<MarketList> marketLists) {
        // If the open fails, the restore is skipped and the existing market lists are kept.
        Database marketListsDatabase = DatabaseHelper.getDatabase(this, "market_lists_db");
        if (marketListsDatabase == null)
            return;

        try {
            marketListsDatabase.delete();
            marketListsDatabase = DatabaseHelper.getDatabase(this, "market_lists_db");

            if (marketLists == null)
                return;

            for (MarketList marketList: marketLists)
                marketList.saveToDatabase(this, marketListsDatabase);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Navigates up, then still passes the item to super and returns super's result.
        if (id == android.R.id.home)
            NavUtils.navigateUpFromSameTask(this);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Success needs both RESULT_OK and a current user.
        if (requestCode == RC_SIGN_IN) {
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            if(resultCode == RESULT_OK && firebaseUser != null) {
                firebaseUserID = firebaseUser.getUid();
                displayBackupInfo();
            } else {
                // A null response closes the activity. Error code 1 gets the internet message and
                // code 0 the generic one; any other code leaves the screen unchanged.
                IdpResponse response = IdpResponse.fromResultIntent(data);
                if (response == null) {
                    Toast.makeText(this, "You need to sign in to use backup", Toast.LENGTH_LONG).show();
                    finish();
                } else if (response.getError() != null && response.getError().getErrorCode() == 1) {
                    setLoginError("Your internet needs to be active to access backups. Please confirm you have a working internet and try again.");
                } else if (response.getError() != null && response.getError().getErrorCode() == 0) {
                    setLoginError("Some random error like that just prevented you from accessing backup. Please confirm you have a working internet and try again.");
                }
            }
        }
    }

    /**
     * Shows the error panel, and Retry relaunches sign-in, whose result comes back through
     * onActivityResult.
     */
    private void setLoginError(String errorMessage) {
        tvError.setText(errorMessage);
        viewError.setVisibility(View.VISIBLE);
        viewFirstBackup.setVisibility(View.GONE);
        currentBackupView.setVisibility(View.GONE);

        btnRetry.setOnClickListener(v -> {
            startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder().build(), RC_SIGN_IN);
        });
    }
}
