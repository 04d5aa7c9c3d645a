// Stand-in for DownloaderService of Google's APK Expansion downloader library
// (com.google.android.vending.expansion.downloader.impl), which cannot be had here. The base of
// the game's download service: when started it asks the licence stand-in (LicenseChecker), which
// always refuses, logs the refusal under the tag "DownloaderService", downloads nothing and stops.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

public abstract class DownloaderService extends Service {
    private static final String TAG = "DownloaderService";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new LicenseChecker(this).checkAccess(new LicenseCheckerCallback() {
            public void dontAllow(int reason) {
                Log.w(TAG, "licence refused for " + getPackageName() + " (reason " + reason
                        + "): nothing to download, stopping");
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
