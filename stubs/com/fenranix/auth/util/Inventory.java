// Stand-in for Inventory of the Google Play in-app billing helper (the Play billing sample's util
// package) that IcanIabActivity imports. The answer of an inventory query: SKU details and the
// purchases still owned, both by SKU.
package com.fenranix.auth.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    Inventory() {
    }

    /** Null when the query did not ask for this SKU's details. */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    /** Null when this SKU is not owned. */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addSkuDetails(String sku, SkuDetails details) {
        mSkuMap.put(sku, details);
    }

    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }
}
