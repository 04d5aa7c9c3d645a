// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which cannot be had
// here. Only the members LogEventManager calls; each event and user id is written to the Android
// log under the tag "FirebaseAnalytics" instead of being sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /**
     * Logs "logEvent NAME {key=value, ...}" with the parameters sorted by key.
     */
    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + toText(params));
    }

    public void setUserId(String id) {
        Log.i(TAG, "setUserId " + id);
    }

    private static String toText(Bundle params) {
        Map<String, Object> values = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                values.put(key, params.get(key));
            }
        }
        return values.toString();
    }
}
