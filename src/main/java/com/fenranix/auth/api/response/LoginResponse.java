/*
 * Models a login reply: Gson fills status, message and the session string directly, and builds a
 * nested Info object from the info key, which stays null when that key is absent.
 */
package com.fenranix.auth.api.response;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("status")
    private int responseStatus;

    @SerializedName("message")
    private String responseMessage;

    @SerializedName("session")
    private String responseSession;

    @SerializedName("info")
    private Info infoData;

    public Info getInfoData() {
        return infoData;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getResponseSession() {
        return responseSession;
    }

    public int getResponseStatus() {
        return responseStatus;
    }
}
