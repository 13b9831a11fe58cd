package com.google.firebase.storage;

/**
 * Stand-in for Cloud Storage's transfer progress callback
 * (com.google.firebase.storage.OnProgressListener).
 */
public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
