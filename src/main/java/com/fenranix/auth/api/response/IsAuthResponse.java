/*
 * Models a reply that carries a status, a message and a mobile string, each read by Gson from the
 * key named on its field; keys absent from the JSON leave null or 0.
 */
package com.fenranix.auth.api.response;

import com.google.gson.annotations.SerializedName;

public class IsAuthResponse {

    @SerializedName("status")
    private int responseStatus;

    @SerializedName("message")
    private String responseMessage;

    @SerializedName("mobile")
    private String responseMobile;

    public String getResponseMessage() {
        return responseMessage;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getResponseMobile() {
        return responseMobile;
    }
}
