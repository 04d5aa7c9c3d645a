package com.fenranix.auth.api;

import b.b.o;
import b.b_2;

import com.google.a.m;
import com.fenranix.auth.api.response.GetData;

import org.json.JSONObject;

/**
 * Both overloads target the same verify path and differ only in the body argument type.
 */
public interface Iab_Api {

    @o(a = "payment/verify")
    b_2<GetData> getData(@b.b.a_2 m obj);

    @o(a = "payment/verify")
    b_2<GetData> getData(@b.b.a_2 JSONObject json);
}
