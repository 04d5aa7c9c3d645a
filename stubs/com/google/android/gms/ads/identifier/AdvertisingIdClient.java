// Stand-in for Google Play services' AdvertisingIdClient: one stable advertising id per install,
// a random UUID made on first use and kept in the app's SharedPreferences file PREFS_NAME.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Returns a random UUID saved in SharedPreferences on the first call and reused afterwards,
 * whereas Play services asks its own service; this stub never throws the declared exceptions.
 */
public class AdvertisingIdClient {
    public static final String PREFS_NAME = "com.google.android.gms.ads.identifier";
    private static final String KEY_ID = "advertising_id";

    public static Info getAdvertisingIdInfo(Context context) throws IOException, IllegalStateException,
            GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        synchronized (AdvertisingIdClient.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String id = prefs.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_ID, id).commit();
            }
            return new Info(id);
        }
    }

    public static final class Info {
        private final String advertisingId;

        private Info(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        public String getId() {
            return advertisingId;
        }
    }
}
