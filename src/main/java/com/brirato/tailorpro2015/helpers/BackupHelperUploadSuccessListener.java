/*
 * Firebase Storage success callback for one file of a multi-file upload; it holds the state that
 * BackupHelper.onUploadSuccess needs for that file and hands the upload result over to it.
 */
package com.brirato.tailorpro2015.helpers;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.UploadTask;

import java.util.ArrayList;

public final class BackupHelperUploadSuccessListener implements OnSuccessListener {
    private final BackupHelper helper;
    private final double[] uploadProgress;
    private final int index;
    private final ArrayList errorFiles;
    private final ArrayList urls;
    private final BackupHelper.MultipleFilesUploadListener listener;

    public BackupHelperUploadSuccessListener(final BackupHelper  helper, final double[] uploadProgress, final int index, final ArrayList errorFiles, final ArrayList urls, final BackupHelper.MultipleFilesUploadListener listener) {
        super();
        this.helper = helper;
        this.uploadProgress = uploadProgress;
        this.index = index;
        this.errorFiles = errorFiles;
        this.urls = urls;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(final Object result) {
        // The Object result is cast to UploadTask.TaskSnapshot. The progress array and both lists
        // are the same objects the creator passed in, so any change onUploadSuccess makes to them
        // is seen by every other holder.
        helper.onUploadSuccess(this.uploadProgress, this.index, this.errorFiles, this.urls, this.listener, (UploadTask.TaskSnapshot) result);
    }
}
