package com.google.firebase;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for Firebase's default app (com.google.firebase.FirebaseApp): it hands the Firebase
 * stand-ins the running application's Context, whose files folder and SharedPreferences hold their
 * data. The real one receives the Context from its init ContentProvider; this one asks the process's
 * ActivityThread, so it needs no manifest entry. Nothing is cached, so it always names the
 * application that runs now.
 */
public class FirebaseApp {
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static FirebaseApp getInstance() {
        try {
            Application application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (application == null)
                throw new IllegalStateException("No application is running");
            return new FirebaseApp(application);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
