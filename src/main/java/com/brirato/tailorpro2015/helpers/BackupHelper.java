package com.brirato.tailorpro2015.helpers;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.brirato.tailorpro2015.interfaces.BackupProgressListener;
import com.brirato.tailorpro2015.models.Backup;
import com.brirato.tailorpro2015.models.BaseModel;
import com.brirato.tailorpro2015.models.Cloth;
import com.brirato.tailorpro2015.models.Customer;
import com.brirato.tailorpro2015.models.MarketList;
import com.brirato.tailorpro2015.models.Style;
import com.brirato.tailorpro2015.models.StyleCategory;
import com.brirato.tailorpro2015.models.Task;
import com.brirato.tailorpro2015.models.YearlyFinanceSummary;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Makes the user's single cloud backup: every document of the local databases and every file of
 * the images folder. Images go to Storage under "Device Backup/<uid>/<folder>", where the folder is
 * new for each run, and the Backup holding the documents, the folder and the image URLs then
 * replaces the one at "User Data/<uid>/Device Backup". Each run needs a new instance.
 */
public class BackupHelper {

    private final Context context;
    private final String firebaseUserID;
    private String backupMessage;
    private BackupProgressListener progressListener;

    private Database styleCategoriesDatabase;
    private Database stylesDatabase;
    private Database customersDatabase;
    private Database tasksDatabase;
    private Database clothesDatabase;

    /**
     * Set by run(). The image URLs are added to it as the uploads succeed.
     */
    private Backup backup;
    private StorageReference imagesFolderReference;

    /**
     * failed() is posted here, since run() may be called from a thread without a Looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One decimal place, e.g. 33.333 is shown as "33.3".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.0");

    public BackupHelper(Context context, String firebaseUserID) {
        this.context = context;
        this.firebaseUserID = firebaseUserID;
    }

    public BackupHelper setBackupMessage(String backupMessage) {
        this.backupMessage = backupMessage;
        return this;
    }

    public BackupHelper setProgressListener(BackupProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    /**
     * A null database cannot be read, so the backup then fails.
     */
    public BackupHelper setDatabases(Database styleCategoriesDatabase, Database stylesDatabase,
                                     Database customersDatabase, Database tasksDatabase, Database clothesDatabase) {
        this.styleCategoriesDatabase = styleCategoriesDatabase;
        this.stylesDatabase = stylesDatabase;
        this.customersDatabase = customersDatabase;
        this.tasksDatabase = tasksDatabase;
        this.clothesDatabase = clothesDatabase;
        return this;
    }

    /**
     * started() gets the Storage folder of this run before anything is uploaded to it, so an
     * abandoned backup can be removed. A failure to read a database retries the whole run.
     */
    public void run() {
        // The folder is named by the backup time, e.g. "1700000000000".
        long backupTime = System.currentTimeMillis();
        String imagesOnlineFolder = String.valueOf(backupTime);
        progressListener.started(imagesOnlineFolder);

        backup = new Backup();
        backup.setBackupMessage(backupMessage);
        backup.setBackupTime(backupTime);
        backup.setStyleCategories(getAll(styleCategoriesDatabase, StyleCategory.class));
        backup.setStyles(getAll(stylesDatabase, Style.class));
        backup.setCustomerArrayList(getAll(customersDatabase, Customer.class));
        backup.setTaskArrayList(getAll(tasksDatabase, Task.class));
        backup.setClothArrayList(getAll(clothesDatabase, Cloth.class));
        backup.setMarketLists(DatabaseHelper.getAllFromDatabase(context, "market_lists_db", MarketList.class));
        backup.setCosts(DatabaseHelper.getAllFromDatabase(context, "other_costs", YearlyFinanceSummary.class));
        backup.setRevenue(DatabaseHelper.getAllFromDatabase(context, "revenue", YearlyFinanceSummary.class));
        backup.setImagesOnlineFolder(imagesOnlineFolder);
        backup.setImageUrls(new ArrayList<>());

        if (backup.getStyleCategories() == null || backup.getStyles() == null || backup.getCustomerArrayList() == null
                || backup.getTaskArrayList() == null || backup.getClothArrayList() == null
                || backup.getMarketLists() == null || backup.getCosts() == null || backup.getRevenue() == null) {
            failed("Backup failed: your data could not be read. Tap Retry to try again.", this::run);
            return;
        }

        imagesFolderReference = FirebaseStorage.getInstance().getReference().child("Device Backup")
                .child(firebaseUserID).child(imagesOnlineFolder);

        File[] images = ImageUtils.getImagesFolder(context).listFiles(File::isFile);
        uploadFiles(new ArrayList<>(Arrays.asList(images)), new MultipleFilesUploadListener());
    }

    /**
     * Every document of the database as the model class; null when it cannot be read.
     */
    private <T extends BaseModel> ArrayList<T> getAll(Database database, Class<T> modelClass) {
        if (database == null)
            return null;

        ArrayList<T> models = new ArrayList<>();
        try {
            Query query = database.createAllDocumentsQuery();
            query.setAllDocsMode(Query.AllDocsMode.ALL_DOCS);
            QueryEnumerator rows = query.run();
            while (rows.hasNext())
                models.add(BaseModel.fromDictionary(rows.next().getDocument().getProperties(), modelClass));
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
            return null;
        }
        return models;
    }

    /**
     * Each file gets one progress slot from 0 to 100, as in BackupActivity's downloads. The batch
     * is settled when every file has either an uploaded URL or an error; the listener then gets
     * both lists. Objects are named by the file name, which a restore uses as the local name.
     */
    private void uploadFiles(ArrayList<File> files, MultipleFilesUploadListener uploadListener) {
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<File> errorFiles = new ArrayList<>();

        // Nothing to upload: no callback would ever settle the batch
        if (files.isEmpty()) {
            uploadListener.done(urls, errorFiles);
            return;
        }

        progressListener.imageUploadStarted();
        double[] uploadProgress = new double[files.size()];

        for (int i = 0; i < files.size(); i++) {

            final int index = i;
            final File file = files.get(index);

            imagesFolderReference.child(file.getName()).putFile(Uri.fromFile(file))
                    .addOnSuccessListener(new BackupHelperUploadSuccessListener(this, uploadProgress, index, errorFiles, urls, uploadListener))
                    .addOnFailureListener(exception -> {
                        errorFiles.add(file);

                        uploadProgress[index] = 100;
                        if (checkUploadProgress(uploadProgress, errorFiles.size(), urls.size()))
                            uploadListener.done(urls, errorFiles);
                    }).addOnProgressListener(taskSnapshot -> {
                        // For example, 512 of 2048 bytes gives 25.0.
                        uploadProgress[index] = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                        checkUploadProgress(uploadProgress, errorFiles.size(), urls.size());
                    });
        }
    }

    /**
     * Success step of one upload, called through BackupHelperUploadSuccessListener. The URL is the
     * object's gs:// URL, which FirebaseStorage.getReferenceFromUrl takes back.
     */
    void onUploadSuccess(double[] uploadProgress, int index, ArrayList<File> errorFiles, ArrayList<String> urls,
                         MultipleFilesUploadListener uploadListener, UploadTask.TaskSnapshot taskSnapshot) {
        urls.add(taskSnapshot.getStorage().toString());

        uploadProgress[index] = 100;
        if (checkUploadProgress(uploadProgress, errorFiles.size(), urls.size()))
            uploadListener.done(urls, errorFiles);
    }

    /**
     * Averages the slots and reports them with a text such as "80.0% uploaded", adding the error
     * count if there is one. Returns true once every file of the batch has settled, when the
     * average is exactly 100.
     */
    private boolean checkUploadProgress(double[] progress, int errorCount, int uploadedCount) {
        double progressCount = 0;
        for (double aProgress : progress)
            progressCount += aProgress;

        double uploadProgress = progressCount / progress.length;
        String progressText = decimalFormat.format(uploadProgress).concat("% uploaded");

        if (errorCount > 0)
            progressText += "\n" + errorCount + " errors encountered";

        progressListener.imagesUploadProgress(uploadProgress, progressText);

        return errorCount + uploadedCount == progress.length;
    }

    /**
     * Ends a batch of uploads. On any failure it reports the count, and the retry uploads only the
     * failed files with this same listener.
     */
    class MultipleFilesUploadListener {
        private MultipleFilesUploadListener() {}

        void done(ArrayList<String> urls, ArrayList<File> errorFiles) {
            backup.getImageUrls().addAll(urls);

            if (errorFiles.isEmpty())
                saveBackup();
            else
                failed(String.valueOf(errorFiles.size())
                        .concat(" images did not back up. Tap Retry to attempt to upload them again."),
                        () -> uploadFiles(errorFiles, MultipleFilesUploadListener.this));
        }
    }

    /**
     * Replaces the stored backup. On a failure the retry writes it again.
     */
    private void saveBackup() {
        FirebaseDatabase.getInstance().getReference().child("User Data").child(firebaseUserID)
                .child("Device Backup").setValue(backup)
                .addOnSuccessListener(aVoid -> progressListener.completed())
                .addOnFailureListener(exception -> failed("Backup could not be saved. Tap Retry to try again.", this::saveBackup));
    }

    private void failed(String message, Runnable retryAction) {
        mainHandler.post(() -> progressListener.failed(message, retryAction));
    }
}
