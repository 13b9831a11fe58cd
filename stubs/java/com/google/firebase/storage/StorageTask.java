/*
 * Copies source to target in 64 KB blocks inside one posted main-thread callback, then completes
 * the TaskCompletionSource with a snapshot of the final byte counts.
 */
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a Cloud Storage transfer (com.google.firebase.storage.StorageTask): a file copy that
 * starts on the main thread once the code that created it has added its listeners. Progress
 * listeners get a snapshot after each copied block; success and failure listeners are called on the
 * main thread through a gms Task. Listeners may be added from any thread.
 */
public abstract class StorageTask<TResult extends StorageTask.SnapshotBase> {
    private final TaskCompletionSource<TResult> completion = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super TResult>> progressListeners = new CopyOnWriteArrayList<>();
    private final StorageReference storage;

    StorageTask(StorageReference storage, File source, File target) {
        this.storage = storage;
        // The whole copy runs in this one callback and blocks the main thread, where the library
        // transfers on its own background threads.
        new Handler(Looper.getMainLooper()).post(() -> copy(source, target));
    }

    abstract TResult snapshot(StorageReference storage, long bytesTransferred, long totalByteCount);

    public StorageTask<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        completion.getTask().addOnSuccessListener(listener);
        return this;
    }

    public StorageTask<TResult> addOnFailureListener(OnFailureListener listener) {
        completion.getTask().addOnFailureListener(listener);
        return this;
    }

    public StorageTask<TResult> addOnProgressListener(OnProgressListener<? super TResult> listener) {
        progressListeners.add(listener);
        return this;
    }

    private void copy(File source, File target) {
        long total = source.length();
        long transferred = 0;
        byte[] buffer = new byte[64 * 1024];
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
                transferred += count;
                for (OnProgressListener<? super TResult> listener : progressListeners)
                    listener.onProgress(snapshot(storage, transferred, total));
            }
        } catch (IOException e) {
            // Failure listeners get the plain IOException, where the library hands them a
            // StorageException.
            completion.setException(e);
            return;
        }
        completion.setResult(snapshot(storage, transferred, total));
    }

    /**
     * What a snapshot of either transfer holds.
     */
    public static class SnapshotBase {
        private final StorageReference storage;
        private final long bytesTransferred;
        private final long totalByteCount;

        SnapshotBase(StorageReference storage, long bytesTransferred, long totalByteCount) {
            this.storage = storage;
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }

        public StorageReference getStorage() {
            return storage;
        }
    }
}
