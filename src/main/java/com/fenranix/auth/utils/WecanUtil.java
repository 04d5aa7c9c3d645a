/*
 * Device and resource helpers: getIdThread fetches the advertising id on a new thread and
 * publishes it in googleAAID, while the other methods look up resource ids by name in the app's
 * own package.
 */
package com.fenranix.auth.utils;

import android.content.Context;

import com.fenranix.auth.Logger;
import com.fenranix.auth.SuperSDKManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class WecanUtil {

    /**
     * 廣告ID，由 getIdThread 在背景執行緒取得後寫入；取得前為 null。
     */
    public static volatile String googleAAID;

    /**
     * 在背景執行緒取得廣告ID
     */
    public static void getIdThread(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    // Written from the background thread; volatile makes the value visible to
                    // other threads that poll it.
                    googleAAID = adInfo.getId();
                } catch (Exception e) {
                    // On any failure the error is logged and googleAAID keeps its previous value.
                    SuperSDKManager.mLogger.showLog(Logger.LogLevel.ERROR, "get advertising id fail : " + e.toString());
                }
            }
        }).start();
    }

    public static String getStringFromXml(Context context, String name) {
        return context.getString(getResourceId(context, name, "string"));
    }

    public static int getID(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    public static int getStyle(Context context, String name) {
        return getResourceId(context, name, "style");
    }

    private static int getResourceId(Context context, String name, String type) {
        // getIdentifier returns 0 for an unknown name, and getString(0) in getStringFromXml then
        // throws.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
