// Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common), which cannot be had
// here. Only initializeApp(Context), as SuperSDKManager calls it; each call is written to the
// Android log under the tag "FirebaseApp".
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private static final String TAG = "FirebaseApp";

    private static FirebaseApp sDefaultApp;

    private final String mPackageName;

    private FirebaseApp(String packageName) {
        mPackageName = packageName;
    }

    /**
     * The first call makes the default app for the context's package; later calls return it.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sDefaultApp == null) {
            sDefaultApp = new FirebaseApp(context.getPackageName());
        }
        Log.i(TAG, "initializeApp " + sDefaultApp.mPackageName);
        return sDefaultApp;
    }
}
