// Stand-in for IabResult of the Google Play in-app billing helper (the Play billing sample's
// util package) that IcanIabActivity imports. The outcome of one billing operation: a response
// code (0 = success, like the store's BILLING_RESPONSE_RESULT_OK) and a message.
package com.fenranix.auth.util;

public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
