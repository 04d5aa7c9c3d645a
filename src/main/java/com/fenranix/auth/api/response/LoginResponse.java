package com.fenranix.auth.api.response;

import com.google.a.a.c;

/**
 * Repeats status and message instead of extending CommonResponse, and adds the session string and
 * nested Info object.
 */
public class LoginResponse {

    @c(a = "status")
    private int responseStatus;

    @c(a = "message")
    private String responseMessage;

    @c(a = "session")
    private String responseSession;

    @c(a = "info")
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
