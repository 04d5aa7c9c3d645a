/*
 * Holds the status code and message Gson reads from a reply's status and message keys; subclasses
 * add their own payload.
 */
package com.fenranix.auth.api.response;

import com.google.gson.annotations.SerializedName;

public class CommonResponse {

    @SerializedName("status")
    private int responseStatus;

    @SerializedName("message")
    private String responseMessage;

    public String getResponseMessage() {
        return responseMessage;
    }

    public int getResponseStatus() {
        return responseStatus;
    }
}
