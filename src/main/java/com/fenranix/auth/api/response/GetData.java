package com.fenranix.auth.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the payment verify call: status 0 means the order was accepted.
 */
public class GetData {

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
