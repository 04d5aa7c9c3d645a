package com.fenranix.auth.api.response;

import com.google.a.a.c;

/**
 * Does not extend CommonResponse, though it repeats status and message and adds mobile.
 */
public class IsAuthResponse {

    @c(a = "status")
    private int responseStatus;

    @c(a = "message")
    private String responseMessage;

    @c(a = "mobile")
    private String responsemobile;

    public String getResponseMessage() {
        return responseMessage;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getResponsemobile() {
        return responsemobile;
    }
}
