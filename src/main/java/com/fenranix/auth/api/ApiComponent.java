/*
 * Sends account, verification, logging, product list and payment verification requests through
 * AuthApiService, which is built on the shared RetrofitComponent client. Each method enqueues its
 * call and returns at once; the result arrives later as one onSuccess or onFail call on the
 * HttpCallBack. A request succeeds only when the HTTP exchange succeeds, a body is parsed and the
 * body's status equals 0. The auth check is the exception: it also accepts a non-empty mobile
 * field. Transport errors, unsuccessful HTTP codes and empty bodies are reported with code "-1",
 * while server-side failures pass on the body's own status and message.
 */
package com.fenranix.auth.api;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import com.fenranix.auth.api.response.CommonResponse;
import com.fenranix.auth.api.response.GetData;
import com.fenranix.auth.api.response.IsAuthResponse;
import com.fenranix.auth.api.response.LoginResponse;
import com.fenranix.auth.api.response.ProductListResponse;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.utils.StringUtils;

import java.util.Map;

public class ApiComponent  {
    /**
     * Body status that means success; any other value is forwarded as the error code string.
     */
    private static final int API_RESPONSE_SUCCESS = 0;

    private AuthApiService mSuperSDKApi;

    public ApiComponent(Context context) {
        Retrofit retrofit = RetrofitComponent.getInstance(context);
        // Retrofit generates the AuthApiService implementation here. The base URL and interceptors
        // come from the cached singleton, so every ApiComponent shares one HTTP client.
        mSuperSDKApi = retrofit.create(AuthApiService.class);
    }

    /**
     * synchronized covers only building and enqueuing the call, not the callback that runs later.
     */
    public synchronized void loginApi(Map<String, String> params, final HttpCallBack callBack) {
        String actionName = "登入";
        Call<LoginResponse> call = mSuperSDKApi.login(params);
        callApi(actionName, call, callBack);
    }

    /**
     * Shares callApi with loginApi; only the label in error messages differs.
     */
    public synchronized void regBindApi(Map<String, String> params, final HttpCallBack callBack) {
        String actionName = "綁定";
        Call<LoginResponse> call = mSuperSDKApi.regBind(params);
        callApi(actionName, call, callBack);
    }

    public synchronized void isAuthApi(Map<String, String> params, final HttpCallBack callBack) {
        Call<IsAuthResponse> call = mSuperSDKApi.isAuth(params);
        call.enqueue(new Callback<IsAuthResponse>() {
            @Override
            public void onResponse(Call<IsAuthResponse> call, Response<IsAuthResponse> response) {
                if (response.isSuccessful()) {
                    IsAuthResponse data = response.body();
                    if (data == null) {
                        callBack.onFail("-1", "伺服器錯誤");
                        return;
                    }
                    // A non-empty mobile number counts as success even when the status is not 0.
                    // With an empty mobile and status 3, onFail receives "3" and the server's
                    // message.
                    if (!StringUtils.isEmpty(data.getResponseMobile()) || data.getResponseStatus() == API_RESPONSE_SUCCESS) {
                        callBack.onSuccess(data);
                    } else {
                        String errCode = String.valueOf(data.getResponseStatus());
                        String errMsg = data.getResponseMessage();
                        callBack.onFail(errCode, errMsg);
                    }
                } else {
                    // Unlike callApi, this path does not add the HTTP code to the message.
                    callBack.onFail("-1", "伺服器錯誤");
                }
            }

            @Override
            public void onFailure(Call<IsAuthResponse> call, Throwable error) {
                callBack.onFail("-1", "伺服器錯誤");
            }
        });
    }

    /**
     * Common handler for the two LoginResponse endpoints. It prefixes transport and HTTP errors
     * with actionName so the caller can tell which action failed.
     */
    private synchronized void callApi(final String actionName, Call<LoginResponse> call, final HttpCallBack callBack) {
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    LoginResponse data = response.body();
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
                    // Appends the value of response.code(), labelled HttpCode.
                    callBack.onFail("-1", actionName + ": 伺服器錯誤。 HttpCode: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable error) {
                // The throwable's toString, its class name plus message, is appended after the
                // action label and passed to the caller.
                callBack.onFail("-1", actionName + ": 異常 " + error.toString());
            }
        });
    }


     /**
      * The three CommonResponse endpoints share callCommoneResponseData, so all of them report
      * errors under the same fixed label.
      */
     public synchronized void callAuthCodeApi(Map<String, String> params, final HttpCallBack callBack) {
        Call<CommonResponse> call = mSuperSDKApi.authCode(params);
        callCommoneResponseData(call, callBack);
     }

    /*
     * 取得authsendcode
     */
    public synchronized void authSendApi(Map<String, String> params, final HttpCallBack callBack) {
        Call<CommonResponse> call = mSuperSDKApi.authSend(params);
        callCommoneResponseData(call, callBack);
    }

    public synchronized void callSendServer(Map<String, String> params, final HttpCallBack callBack) {
        Call<CommonResponse> call = mSuperSDKApi.sendLog(params);
        callCommoneResponseData(call, callBack);
    }

    /**
     * Uses the same success rule as callApi. Its messages always carry the SendSid label,
     * whichever of the three endpoints made the call.
     */
    private void callCommoneResponseData(Call<CommonResponse> call, final HttpCallBack callBack) {
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (response.isSuccessful()) {
                    CommonResponse data = response.body();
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
                    callBack.onFail("-1", "SendSid: 伺服器錯誤。 HttpCode: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable error) {
                callBack.onFail("-1", "SendSid: 異常 " + error.toString());
            }
        });
    }

    public synchronized void callProductListApi(Map<String, String> params, final HttpCallBack callBack) {
        Call<ProductListResponse> call = mSuperSDKApi.productList(params);
        call.enqueue(new Callback<ProductListResponse>() {
            @Override
            public void onResponse(Call<ProductListResponse> call, Response<ProductListResponse> response) {
                if (response.isSuccessful()) {
                    ProductListResponse data = response.body();
                    if (data == null) {
                        callBack.onFail("-1", "產品列表： 伺服器錯誤。");
                        return;
                    }

                    // 成功
                    if (data.getResponseStatus() == API_RESPONSE_SUCCESS) {
                        // Only the product item list is handed to onSuccess, so the callback
                        // receives that list rather than a ProductListResponse.
                        callBack.onSuccess(data.getProductItemList());
                    }
                    else {
                        String errCode = String.valueOf(data.getResponseStatus());
                        String errMsg = data.getResponseMessage();
                        callBack.onFail(errCode, errMsg);
                    }
                } else {
                    callBack.onFail("-1", "產品列表： 伺服器錯誤。 HttpCode: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ProductListResponse> call, Throwable error) {
                callBack.onFail("-1", "產品列表： 異常 " + error.toString());
            }
        });
    }

    /**
     * GetData exposes its status and message through getStatus and getMessage rather than the
     * names used by the other responses, but the success test against 0 is the same.
     */
    public synchronized void callPaymentVerifyApi(Map<String, String> params, final HttpCallBack callBack) {
        Call<GetData> call = mSuperSDKApi.paymentVerify(params);
        call.enqueue(new Callback<GetData>() {
            @Override
            public void onResponse(Call<GetData> call, Response<GetData> response) {
                if (response.isSuccessful()) {
                    GetData data = response.body();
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
                    callBack.onFail("-1", "訂單驗證： 伺服器錯誤。 HttpCode: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<GetData> call, Throwable error) {
                callBack.onFail("-1", "訂單驗證： 異常 " + error.toString());
            }
        });
    }
}
