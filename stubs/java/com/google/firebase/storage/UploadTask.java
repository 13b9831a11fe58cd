package com.google.firebase.storage;

import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;

/**
 * Stand-in for a Cloud Storage upload (com.google.firebase.storage.UploadTask): copies a local file
 * to its storage location.
 */
public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    UploadTask(StorageReference storage, File source, File target) {
        super(storage, source, target);
    }

    /**
     * Returns UploadTask, so a chain stays typed after a raw listener.
     */
    @Override
    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        super.addOnSuccessListener(listener);
        return this;
    }

    @Override
    TaskSnapshot snapshot(StorageReference storage, long bytesTransferred, long totalByteCount) {
        return new TaskSnapshot(storage, bytesTransferred, totalByteCount);
    }

    /**
     * getStorage() is the uploaded object's reference.
     */
    public static class TaskSnapshot extends StorageTask.SnapshotBase {
        TaskSnapshot(StorageReference storage, long bytesTransferred, long totalByteCount) {
            super(storage, bytesTransferred, totalByteCount);
        }
    }
}
