package com.fenranix.auth.listener;

/**
 * Result of one SDK server call. ApiComponent calls exactly one of the two methods per request.
 */
public interface HttpCallBack {

    /**
     * @param data the parsed reply (LoginResponse, CommonResponse, IsAuthResponse, GetData) or,
     *             for the product list, the item list
     */
    void onSuccess(Object data);

    /**
     * @param code    the server's non-zero status as text, or "-1" for a failure on this side
     * @param message the server's message or a local description
     */
    void onFail(String code, String message);
}
