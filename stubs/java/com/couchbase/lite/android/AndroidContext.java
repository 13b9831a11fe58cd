// Stands for com.couchbase.lite.android.AndroidContext (Couchbase Lite 1.x): wraps an Android
// Context and tells the Manager where the app keeps its files.
package com.couchbase.lite.android;

import android.content.Context;

import java.io.File;

public class AndroidContext {

    private final Context wrappedContext;

    public AndroidContext(Context context) {
        this.wrappedContext = context;
    }

    public File getFilesDir() {
        return wrappedContext.getFilesDir();
    }
}
