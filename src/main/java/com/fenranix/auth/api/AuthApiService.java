/*
 * Declares the form-encoded POST endpoints that ApiComponent calls. Their paths are resolved
 * against the base URL of the Retrofit instance that creates this interface.
 */
package com.fenranix.auth.api;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.fenranix.auth.api.response.CommonResponse;
import com.fenranix.auth.api.response.GetData;
import com.fenranix.auth.api.response.IsAuthResponse;
import com.fenranix.auth.api.response.LoginResponse;
import com.fenranix.auth.api.response.ProductListResponse;

import java.util.Map;

/**
 * Package-private, so only classes in com.fenranix.auth.api, such as ApiComponent, can use it. Every
 * endpoint takes a single String-to-String parameter map.
 */
interface AuthApiService {
    /**
     * Each map entry becomes one form field in the body. This endpoint and regBind both parse into
     * LoginResponse, which ApiComponent.callApi handles.
     */
    @FormUrlEncoded
    @POST("IcanUser/login")
    Call<LoginResponse> login(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("IcanUser/regbind")
    Call<LoginResponse> regBind(@FieldMap Map<String, String> params);

    /**
     * The only endpoint returning IsAuthResponse, whose mobile field ApiComponent also checks when
     * deciding success.
     */
    @FormUrlEncoded
    @POST("user/isauth")
    Call<IsAuthResponse> isAuth(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/auth_send")
    Call<CommonResponse> authSend(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/auth_code")
    Call<CommonResponse> authCode(@FieldMap Map<String, String> params);

    /**
     * Parsed into GetData, the same type that Iab_Api returns for its own verify path.
     */
    @FormUrlEncoded
    @POST("IcanPayment/verify")
    Call<GetData> paymentVerify(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("IcanPlatform/ProductLists")
    Call<ProductListResponse> productList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("IcanUser/sendlog")
    Call<CommonResponse> sendLog(@FieldMap Map<String, String> params);
}
