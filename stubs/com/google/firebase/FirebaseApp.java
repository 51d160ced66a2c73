// Stand-in for Firebase (firebase-common): FirebaseApp. Holds the application context; nothing is contacted.
package com.google.firebase;

import android.content.Context;

/**
 * getInstance gives null until initializeApp has run, unlike Firebase, which throws
 * IllegalStateException.
 */
public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext());
        }
        return instance;
    }

    public static FirebaseApp getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
