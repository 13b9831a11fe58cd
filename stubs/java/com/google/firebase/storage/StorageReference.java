package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for a Cloud Storage location (com.google.firebase.storage.StorageReference): a path such
 * as "Device Backup/uid/folder/name.jpg", kept as a file of the same path on the device.
 */
public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /**
     * pathString may hold several segments separated by "/".
     */
    public StorageReference child(String pathString) {
        String childPath = path;
        for (String segment : pathString.split("/"))
            if (!segment.isEmpty())
                childPath = childPath.isEmpty() ? segment : childPath + "/" + segment;
        return new StorageReference(storage, childPath);
    }

    /**
     * The last path segment, e.g. "name.jpg"; empty for the root.
     */
    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Uploads the file the file:// Uri names to this location.
     */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(this, new File(uri.getPath()), storage.getFile(path));
    }

    /**
     * Downloads this object into destinationFile.
     */
    public FileDownloadTask getFile(File destinationFile) {
        return new FileDownloadTask(this, storage.getFile(path), destinationFile);
    }

    /**
     * Deletes the object, or everything under this location when it is a folder; fails when
     * nothing is stored here.
     */
    public Task<Void> delete() {
        File file = storage.getFile(path);
        if (!file.exists())
            return Tasks.forException(new FileNotFoundException("Object does not exist at location /" + path));
        deleteRecursively(file);
        return Tasks.forResult(null);
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                deleteRecursively(child);
        file.delete();
    }

    /**
     * The gs:// URL that FirebaseStorage.getReferenceFromUrl takes back.
     */
    @Override
    public String toString() {
        Uri.Builder builder = new Uri.Builder().scheme("gs").authority(storage.getBucket());
        for (String segment : path.split("/"))
            builder.appendPath(segment);
        return builder.build().toString();
    }
}
