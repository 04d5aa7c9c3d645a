/*
 * Declares one form-encoded POST to mobile/PaymentList that sends the map as form fields and
 * parses the reply into PaymentResponse.
 */
package com.fenranix.auth.api;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.fenranix.auth.api.response.PaymentResponse;

import java.util.Map;

public interface PaymentApi {
    @FormUrlEncoded
    @POST("mobile/PaymentList")
    Call<PaymentResponse> getPaymentList(@FieldMap Map<String, String> params);
}
