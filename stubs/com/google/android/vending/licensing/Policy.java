// Stand-in for Policy of Google's Play Licensing library (com.google.android.vending.licensing),
// which cannot be had here: only the refusal reason the licence stand-in gives.
package com.google.android.vending.licensing;

public interface Policy {
    int NOT_LICENSED = 0x0231;
}
