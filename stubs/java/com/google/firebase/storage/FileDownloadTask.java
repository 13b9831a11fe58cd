package com.google.firebase.storage;

import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;

/**
 * Stand-in for a Cloud Storage download to a local file (com.google.firebase.storage.FileDownloadTask).
 */
public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    FileDownloadTask(StorageReference storage, File source, File target) {
        super(storage, source, target);
    }

    /**
     * Returns FileDownloadTask, so a chain stays typed after a raw listener.
     */
    @Override
    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        super.addOnSuccessListener(listener);
        return this;
    }

    @Override
    TaskSnapshot snapshot(StorageReference storage, long bytesTransferred, long totalByteCount) {
        return new TaskSnapshot(storage, bytesTransferred, totalByteCount);
    }

    public static class TaskSnapshot extends StorageTask.SnapshotBase {
        TaskSnapshot(StorageReference storage, long bytesTransferred, long totalByteCount) {
            super(storage, bytesTransferred, totalByteCount);
        }
    }
}
