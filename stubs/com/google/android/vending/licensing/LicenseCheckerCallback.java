// Stand-in for LicenseCheckerCallback of Google's Play Licensing library
// (com.google.android.vending.licensing), which cannot be had here: only the refusal the licence
// stand-in reports.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void dontAllow(int reason);
}
