// Stand-in for Purchase of the Google Play in-app billing helper (the Play billing sample's util
// package) that IcanIabActivity imports. One purchase as the store answers it: the purchase data
// JSON (its "productId" is the SKU) and the signature, both kept as given.
package com.fenranix.auth.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String mSku;
    private final String mOriginalJson;
    private final String mSignature;

    /**
     * @throws JSONException when the purchase data is not a JSON object
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        mSku = json.optString("productId");
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
    }

    public String getSku() {
        return mSku;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "Purchase(" + mSku + "): " + mOriginalJson;
    }
}
