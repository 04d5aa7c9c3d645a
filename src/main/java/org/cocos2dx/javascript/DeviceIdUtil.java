package org.cocos2dx.javascript;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * One id per install: a random UUID made on the first call and kept in shared preferences.
 */
public class DeviceIdUtil {
    private static final String SP_NAME = "device_id_util";
    private static final String DEVICE_ID = "device_id";

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String deviceId = sp.getString(DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            sp.edit().putString(DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }
}
