package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.File;

/**
 * Stand-in for Firebase Cloud Storage (com.google.firebase.storage.FirebaseStorage): every object
 * is a file under the app's files folder, at its storage path. Objects are addressed by
 * gs://&lt;package name&gt;.appspot.com/&lt;path&gt; URLs, as StorageReference.toString() gives them.
 */
public class FirebaseStorage {
    private static FirebaseStorage instance;

    private FirebaseStorage() {}

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null)
            instance = new FirebaseStorage();
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /**
     * Takes a gs:// URL of this bucket; anything else throws IllegalArgumentException.
     */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        if (!"gs".equals(uri.getScheme()) || !getBucket().equals(uri.getAuthority()))
            throw new IllegalArgumentException("Not a URL of this storage: " + fullUrl);
        StorageReference reference = getReference();
        for (String segment : uri.getPathSegments())
            reference = reference.child(segment);
        return reference;
    }

    String getBucket() {
        return context().getPackageName() + ".appspot.com";
    }

    File getFile(String path) {
        return new File(new File(context().getFilesDir(), "firebase_storage"), path);
    }

    private Context context() {
        return FirebaseApp.getInstance().getApplicationContext();
    }
}
