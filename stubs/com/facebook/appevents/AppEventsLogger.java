// Stand-in for the Facebook SDK's AppEventsLogger (com.facebook.android:facebook-core), which
// cannot be had here. Only the members LogEventManager calls; each event and user id is written
// to the Android log under the tag "AppEventsLogger" instead of being sent.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Logs "logEvent NAME {key=value, ...}" with the parameters sorted by key.
     */
    public void logEvent(String eventName, Bundle parameters) {
        Map<String, Object> values = new TreeMap<>();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                values.put(key, parameters.get(key));
            }
        }
        Log.i(TAG, "logEvent " + eventName + " " + values);
    }

    public static void setUserID(String userID) {
        Log.i(TAG, "setUserID " + userID);
    }
}
