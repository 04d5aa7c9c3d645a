// Stand-in for the AppsFlyer SDK's AppsFlyerLib (com.appsflyer:af-android-sdk), which cannot be
// had here. Only the members LogEventManager calls; each event and user id is written to the
// Android log under the tag "AppsFlyerLib" instead of being sent.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";

    private static AppsFlyerLib sInstance;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (sInstance == null) {
            sInstance = new AppsFlyerLib();
        }
        return sInstance;
    }

    /**
     * Logs "trackEvent NAME {key=value, ...}" with the values sorted by key.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> values = new TreeMap<>();
        if (eventValues != null) {
            values.putAll(eventValues);
        }
        Log.i(TAG, "trackEvent " + eventName + " " + values);
    }

    public void setCustomerUserId(String id) {
        Log.i(TAG, "setCustomerUserId " + id);
    }
}
