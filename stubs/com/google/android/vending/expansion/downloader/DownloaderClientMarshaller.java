// Stand-in for DownloaderClientMarshaller of Google's APK Expansion downloader library
// (com.google.android.vending.expansion.downloader), which cannot be had here. Only
// startDownloadServiceIfRequired, as ObbAlarmReceiver calls it.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;

public class DownloaderClientMarshaller {
    private static final String TAG = "DownloaderClientMarshaller";

    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    /**
     * Starts serviceClass when the main expansion file, main.VERSIONCODE.PACKAGE.obb, is missing
     * from the context's OBB folder. The notification Intent is not used, as the stand-in's
     * downloader shows no notification.
     *
     * @return DOWNLOAD_REQUIRED when the service was started, else NO_DOWNLOAD_REQUIRED
     */
    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        String fileName = "main." + versionCode + "." + packageName + ".obb";
        // No OBB folder (shared storage not mounted) means no file there either.
        File obbDir = context.getObbDir();
        if (obbDir != null && new File(obbDir, fileName).exists()) {
            Log.i(TAG, "expansion file present: " + new File(obbDir, fileName));
            return NO_DOWNLOAD_REQUIRED;
        }
        Log.i(TAG, "expansion file " + fileName + " missing from " + obbDir + ", starting " + serviceClass.getName());
        context.startService(new Intent(context, serviceClass));
        return DOWNLOAD_REQUIRED;
    }
}
