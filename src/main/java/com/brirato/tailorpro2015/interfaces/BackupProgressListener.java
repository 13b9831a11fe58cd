/*
 * Callbacks for one backup run: its start, per-image upload progress, completion, or failure with
 * the failing image's name.
 */
package com.brirato.tailorpro2015.interfaces;

public interface BackupProgressListener {
    void started(String imagesLibraryName);

    void imagesUploadProgress(double percentageTransferred, String imageName);

    void imageUploadStarted();

    void completed();

    void failed(final String failedImageName, final Runnable imageProgressBarRunnable);
}
