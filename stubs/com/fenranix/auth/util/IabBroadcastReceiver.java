// Stand-in for IabBroadcastReceiver of the Google Play in-app billing helper (the Play billing
// sample's util package) that IcanIabActivity imports: a receiver, registered by the caller for
// the store's purchases-updated broadcast, that tells its listener.
package com.fenranix.auth.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null) {
            mListener.receivedBroadcast();
        }
    }
}
