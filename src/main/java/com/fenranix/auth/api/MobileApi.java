/*
 * Declares two form-encoded POST endpoints under SdkUser. One reads a validation status into
 * ValidationStatusResponse, and the other performs the validation and returns a CommonResponse.
 */
package com.fenranix.auth.api;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.fenranix.auth.api.response.CommonResponse;
import com.fenranix.auth.api.response.ValidationStatusResponse;

import java.util.Map;

public interface MobileApi {
    @FormUrlEncoded
    @POST("SdkUser/ValidationStatus")
    Call<ValidationStatusResponse> checkEmailValidate(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("SdkUser/DoValidation")
    Call<CommonResponse> bindEmail(@FieldMap Map<String, String> params);
}
