package com.brirato.tailorpro2015.activities;

import android.app.ProgressDialog;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;

import java.util.ArrayList;

/**
 * Success callback for one file's download. It hands the snapshot back to the activity together
 * with the file's index, the shared progress array, the failed URLs, the dialog and the listener.
 */
public final class BackupDownloadSuccessListener implements OnSuccessListener {
    private final BackupActivity activity;
    private final double[] downloadProgress;
    private final int index;
    private final ArrayList errorUrls;
    private final ProgressDialog progressDialog;
    private final BackupActivity.MultipleFilesDownloadListener listener;

    public BackupDownloadSuccessListener(BackupActivity activity, double[] downloadProgress, int index,
                                  ArrayList errorUrls, ProgressDialog progressDialog,
                                  BackupActivity.MultipleFilesDownloadListener listener) {
        this.activity = activity;
        this.downloadProgress = downloadProgress;
        this.index = index;
        this.errorUrls = errorUrls;
        this.progressDialog = progressDialog;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object snapshot) {
        // The cast holds only while this listener is attached to a FileDownloadTask. Any other
        // result type throws ClassCastException.
        this.activity.onImageDownloaded(this.downloadProgress, this.index, this.errorUrls, this.progressDialog, this.listener, (FileDownloadTask.TaskSnapshot) snapshot);
    }
}
