/*
 * Declares two overloads that post a JSON body to payment/verify, one taking a Gson JsonObject and
 * the other an org.json JSONObject, both parsed into GetData.
 */
package com.fenranix.auth.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import com.google.gson.JsonObject;
import com.fenranix.auth.api.response.GetData;

import org.json.JSONObject;

public interface Iab_Api {

    @POST("payment/verify")
    Call<GetData> getData(@Body JsonObject obj);

    @POST("payment/verify")
    Call<GetData> getData(@Body JSONObject json);
}
