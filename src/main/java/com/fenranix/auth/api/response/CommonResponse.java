package com.fenranix.auth.api.response;

import com.google.a.a.c;

/**
 * Holds the status and message pair; ProductListResponse and ValidationStatusResponse extend it.
 */
public class CommonResponse {

    @c(a = "status")
    private int responseStatus;

    @c(a = "message")
    private String responseMessage;

    public String getResponseMessage() {
        return responseMessage;
    }

    public int getResponseStatus() {
        return responseStatus;
    }
}
