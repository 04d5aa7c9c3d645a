// Stand-in for IabHelper, the Google Play in-app billing helper (the Play billing sample's util
// package) that IcanIabActivity imports. No Play Store runs here, so it answers unpaid:
// - startSetup succeeds;
// - queryInventoryAsync answers details for the asked SKUs (see SkuDetails for the rule) and the
//   purchases still owned, kept in memory for the process;
// - launchPurchaseFlow starts the store's screen for a result (action ACTION_PURCHASE with the SKU,
//   payload and extra parameters as extras); handleActivityResult reports anything but RESULT_OK
//   with purchase data (RESPONSE_INAPP_PURCHASE_DATA, JSON) and signature
//   (RESPONSE_INAPP_SIGNATURE) as a failed, unpaid purchase. Only whoever plays the store's screen
//   (test code) can give such a paid answer; nothing here makes one;
// - consumeAsync removes an owned purchase.
// Results of the async calls are delivered on the main Looper, one operation at a time. The
// signature is not checked here (the public key is not used); the server verifies purchases.
package com.fenranix.auth.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    private static final String TAG = "IabHelper";

    /** The store's purchase screen, started for a result by launchPurchaseFlow. */
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    private static final String STORE_PACKAGE = "com.android.vending";
    /** Extras of the purchase screen's Intent. */
    public static final String EXTRA_SKU = "ITEM_ID";
    public static final String EXTRA_ITEM_TYPE = "ITEM_TYPE";
    public static final String EXTRA_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
    public static final String EXTRA_PARAMS = "EXTRA_PARAMS";
    public static final String ITEM_TYPE_INAPP = "inapp";
    /** Extras of the store's answer that make a paid purchase (with RESULT_OK). */
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    /** Result codes, as in the real helper. */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    /** Purchases bought and not yet consumed, by SKU: the store's record for this process. */
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Thrown when an async operation is asked for while another one is still running. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private boolean mDebugLog = false;
    private boolean mDisposed = false;
    private String mAsyncOperation = null;

    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        post(new Runnable() {
            public void run() {
                if (!mDisposed && listener != null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                }
            }
        });
    }

    /**
     * With querySkuDetails, the inventory holds details for every SKU of both lists (either may
     * be null) and for every owned SKU.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
            final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("refresh inventory");
        post(new Runnable() {
            public void run() {
                Inventory inventory = new Inventory();
                List<String> skus = new ArrayList<>();
                synchronized (sOwned) {
                    for (Purchase purchase : sOwned.values()) {
                        inventory.addPurchase(purchase);
                        skus.add(purchase.getSku());
                    }
                }
                if (querySkuDetails) {
                    if (moreItemSkus != null) skus.addAll(moreItemSkus);
                    if (moreSubsSkus != null) skus.addAll(moreSubsSkus);
                    for (String sku : skus) {
                        inventory.addSkuDetails(sku, new SkuDetails(sku));
                    }
                }
                logDebug("Inventory: owned " + sOwned.keySet() + ", details " + (querySkuDetails ? skus : "not asked"));
                flagEndAsync();
                if (!mDisposed && listener != null) {
                    listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
                }
            }
        });
    }

    /**
     * Starts the store's purchase screen for a result; its answer comes back through
     * handleActivityResult with the same request code.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData, Bundle extraParams)
            throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        Intent intent = new Intent(ACTION_PURCHASE);
        intent.setPackage(STORE_PACKAGE);
        intent.putExtra(EXTRA_SKU, sku);
        intent.putExtra(EXTRA_ITEM_TYPE, ITEM_TYPE_INAPP);
        intent.putExtra(EXTRA_DEVELOPER_PAYLOAD, extraData);
        if (extraParams != null) {
            intent.putExtra(EXTRA_PARAMS, extraParams);
        }
        logDebug("Launching purchase flow for " + sku + ", request code " + requestCode);
        try {
            act.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            flagEndAsync();
            if (listener != null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent: " + e.getMessage()), null);
            }
            return;
        }
        mRequestCode = requestCode;
        mPurchaseListener = listener;
    }

    /**
     * Returns false for any result that is not the answer to the pending purchase screen.
     * Otherwise reports the purchase to the listener: RESULT_OK with purchase data and signature
     * is recorded as owned and reported as success; anything else is a failure with no purchase.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPurchaseListener == null || requestCode != mRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        flagEndAsync();

        String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String signature = data == null ? null : data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        IabResult result;
        Purchase purchase = null;
        if (resultCode == Activity.RESULT_OK && purchaseData != null && signature != null) {
            try {
                purchase = new Purchase(purchaseData, signature);
                synchronized (sOwned) {
                    sOwned.put(purchase.getSku(), purchase);
                }
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        } else if (resultCode == Activity.RESULT_OK) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "No purchase data or signature in the store's answer.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        logDebug("Purchase answer: " + result);
        if (!mDisposed) {
            listener.onIabPurchaseFinished(result, purchase);
        }
        return true;
    }

    /** Removes the purchase from the owned ones; fails when it is not owned. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("consume");
        post(new Runnable() {
            public void run() {
                boolean owned;
                synchronized (sOwned) {
                    Purchase ownedPurchase = sOwned.get(purchase.getSku());
                    owned = ownedPurchase != null
                            && ownedPurchase.getOriginalJson().equals(purchase.getOriginalJson());
                    if (owned) {
                        sOwned.remove(purchase.getSku());
                    }
                }
                IabResult result = owned
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                        : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
                logDebug("Consume: " + result);
                flagEndAsync();
                if (!mDisposed && listener != null) {
                    listener.onConsumeFinished(purchase, result);
                }
            }
        });
    }

    /** After this, no listener of this helper is called any more. */
    public void disposeWhenFinished() {
        logDebug("Disposing.");
        mDisposed = true;
        mPurchaseListener = null;
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
    }

    private void flagEndAsync() {
        mAsyncOperation = null;
    }

    private void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
