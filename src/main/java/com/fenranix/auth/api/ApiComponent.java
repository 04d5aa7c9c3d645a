package com.fenranix.auth.api;

import android.content.Context;

import b.b_2;
import b.d;
import b.r;
import b.s;

import com.fenranix.auth.api.response.CommonResponse;
import com.fenranix.auth.api.response.GetData;
import com.fenranix.auth.api.response.IsAuthResponse;
import com.fenranix.auth.api.response.LoginResponse;
import com.fenranix.auth.api.response.ProductListResponse;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.utils.StringUtils;

import java.util.Map;

/**
 * Wraps AuthApiService calls and turns each reply into HttpCallBack.onSuccess or onFail with a
 * string code.
 */
public class ApiComponent  {
    /**
     * Server status meaning success; any other status is passed to onFail as its code.
     */
    private static final int API_RESPONSE_SUCCESS = 0;

    private AuthApiService mSuperSDKApi;

    /**
     * The service comes from the shared RetrofitComponent instance, so all ApiComponent objects
     * share one client and base address.
     */
    public ApiComponent(Context context) {
        s retrofit = RetrofitComponent.getInstance(context);
        mSuperSDKApi = retrofit.a(AuthApiService.class);
    }

    public synchronized void loginApi(Map<String, String> params, final HttpCallBack callBack) {
        // Prefix for every client-side failure message from this call, so login and bind errors
        // can be told apart.
        String actionName = "登入";
        b_2<LoginResponse> call = mSuperSDKApi.login(params);
        callApi(actionName, call, callBack);
    }

    public synchronized void regBindApi(Map<String, String> params, final HttpCallBack callBack) {
        String actionName = "綁定";
        b_2<LoginResponse> call = mSuperSDKApi.regBind(params);
        callApi(actionName, call, callBack);
    }

    /**
     * Unlike the other calls, success here does not require status 0.
     */
    public synchronized void isAuthApi(Map<String, String> params, final HttpCallBack callBack) {
        b_2<IsAuthResponse> call = mSuperSDKApi.isAuth(params);
        call.a(new d<IsAuthResponse>() {
            @Override
            public void a(b_2<IsAuthResponse> call, r<IsAuthResponse> response) {
                if (response.c()) {
                    IsAuthResponse data = response.d();
                    if (data == null) {
                        // "-1" marks failures found on this side: an empty body, a failed response
                        // check or a thrown error. Server failures carry the server's own status
                        // instead.
                        callBack.onFail("-1", "伺服器錯誤");
                        return;
                    }
                    // A non-empty mobile counts as success whatever the status, so status 5 with a
                    // mobile still reaches onSuccess. Only an empty mobile plus a non-zero status
                    // fails.
                    if (!StringUtils.isEmpty(data.getResponsemobile()) || data.getResponseStatus() == API_RESPONSE_SUCCESS) {
                        callBack.onSuccess(data);
                    } else {
                        String errCode = String.valueOf(data.getResponseStatus());
                        String errMsg = data.getResponseMessage();
                        callBack.onFail(errCode, errMsg);
                    }
                } else {
                    callBack.onFail("-1", "伺服器錯誤");
                }
            }

            @Override
            public void a(b_2<IsAuthResponse> call, Throwable error) {
                // The error is reported without the Throwable's text, unlike callApi.
                callBack.onFail("-1", "伺服器錯誤");
            }
        });
    }

    /**
     * Shared by login and bind. actionName is prepended to every client-side failure message.
     */
    private synchronized void callApi(final String actionName, b_2<LoginResponse> call, final HttpCallBack callBack) {
        call.a(new d<LoginResponse>() {
            @Override
            public void a(b_2<LoginResponse> call, r<LoginResponse> response) {
                if (response.c()) {
                    LoginResponse data = response.d();
                    if (data == null) {
                        callBack.onFail("-1", actionName + ": 伺服器錯誤。");
                        return;
                    }

                    // 成功
                    if (data.getResponseStatus() == API_RESPONSE_SUCCESS) {
                        callBack.onSuccess(data);
                    }
                    else {
                        String errCode = String.valueOf(data.getResponseStatus());
                        String errMsg = data.getResponseMessage();
                        callBack.onFail(errCode, errMsg);
                    }
                } else {
                    // Appends the value of response.a(), labelled HttpCode.
                    callBack.onFail("-1", actionName + ": 伺服器錯誤。 HttpCode: " + response.a());
                }
            }

            @Override
            public void a(b_2<LoginResponse> call, Throwable error) {
                callBack.onFail("-1", actionName + ": 異常 " + error.toString());
            }
        });
    }


     public synchronized void callAuthCodeApi(Map<String, String> params, final HttpCallBack callBack) {
        b_2<CommonResponse> call = mSuperSDKApi.authCode(params);
        callCommoneResponseData(call, callBack);
     }

    /*
     * 取得authsendcode
     */
    public synchronized void authSendApi(Map<String, String> params, final HttpCallBack callBack) {
        b_2<CommonResponse> call = mSuperSDKApi.authSend(params);
        callCommoneResponseData(call, callBack);
    }

    public synchronized void callSendServer(Map<String, String> params, final HttpCallBack callBack) {
        b_2<CommonResponse> call = mSuperSDKApi.sendLog(params);
        callCommoneResponseData(call, callBack);
    }

    /**
     * Shared by auth code, auth send and sendLog. All three report failures under the same
     * "SendSid" prefix, so the message does not show which call failed.
     */
    private void callCommoneResponseData(b_2<CommonResponse> call, final HttpCallBack callBack) {
        call.a(new d<CommonResponse>() {
            @Override
            public void a(b_2<CommonResponse> call, r<CommonResponse> response) {
                if (response.c()) {
                    CommonResponse data = response.d();
                    if (data == null) {
                        callBack.onFail("-1", "SendSid: 伺服器錯誤。");
                        return;
                    }

                    // 成功
                    if (data.getResponseStatus() == API_RESPONSE_SUCCESS) {
                        callBack.onSuccess(data);
                    }
                    else {
                        String errCode = String.valueOf(data.getResponseStatus());
                        String errMsg = data.getResponseMessage();
                        callBack.onFail(errCode, errMsg);
                    }
                } else {
                    callBack.onFail("-1", "SendSid: 伺服器錯誤。 HttpCode: " + response.a());
                }
            }

            @Override
            public void a(b_2<CommonResponse> call, Throwable error) {
                callBack.onFail("-1", "SendSid: 異常 " + error.toString());
            }
        });
    }

    /**
     * On success the callback gets only the product item list, not the whole response.
     */
    public synchronized void callProductListApi(Map<String, String> params, final HttpCallBack callBack) {
        b_2<ProductListResponse> call = mSuperSDKApi.productList(params);
        call.a(new d<ProductListResponse>() {
            @Override
            public void a(b_2<ProductListResponse> call, r<ProductListResponse> response) {
                if (response.c()) {
                    ProductListResponse data = response.d();
                    if (data == null) {
                        callBack.onFail("-1", "產品列表： 伺服器錯誤。");
                        return;
                    }

                    // 成功
                    if (data.getResponseStatus() == API_RESPONSE_SUCCESS) {
                        callBack.onSuccess(data.getProductItemList());
                    }
                    else {
                        String errCode = String.valueOf(data.getResponseStatus());
                        String errMsg = data.getResponseMessage();
                        callBack.onFail(errCode, errMsg);
                    }
                } else {
                    callBack.onFail("-1", "產品列表： 伺服器錯誤。 HttpCode: " + response.a());
                }
            }

            @Override
            public void a(b_2<ProductListResponse> call, Throwable error) {
                callBack.onFail("-1", "產品列表： 異常 " + error.toString());
            }
        });
    }

    /**
     * GetData carries its result in getStatus and getMessage rather than the getResponse fields
     * used by the other calls.
     */
    public synchronized void callPaymentVerifyApi(Map<String, String> params, final HttpCallBack callBack) {
        b_2<GetData> call = mSuperSDKApi.paymentVerify(params);
        call.a(new d<GetData>() {
            @Override
            public void a(b_2<GetData> call, r<GetData> response) {
                if (response.c()) {
                    GetData data = response.d();
                    if (data == null) {
                        callBack.onFail("-1", "訂單驗證： 伺服器錯誤。");
                        return;
                    }

                    // 成功
                    if (data.getStatus() == API_RESPONSE_SUCCESS) {
                        callBack.onSuccess(data);
                    }
                    else {
                        String errCode = String.valueOf(data.getStatus());
                        String errMsg = data.getMessage();
                        callBack.onFail(errCode, errMsg);
                    }
                } else {
                    callBack.onFail("-1", "訂單驗證： 伺服器錯誤。 HttpCode: " + response.a());
                }
            }

            @Override
            public void a(b_2<GetData> call, Throwable error) {
                callBack.onFail("-1", "訂單驗證： 異常 " + error.toString());
            }
        });
    }
}
