// Stand-in for LicenseChecker of Google's Play Licensing library
// (com.google.android.vending.licensing), which cannot be had here. No licence server answers, so
// every check is refused with Policy.NOT_LICENSED.
package com.google.android.vending.licensing;

import android.content.Context;
import android.util.Log;

public class LicenseChecker {
    private static final String TAG = "LicenseChecker";

    private final String mPackageName;

    public LicenseChecker(Context context) {
        mPackageName = context.getPackageName();
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        Log.i(TAG, "checking licence of " + mPackageName + ": not licensed");
        callback.dontAllow(Policy.NOT_LICENSED);
    }
}
