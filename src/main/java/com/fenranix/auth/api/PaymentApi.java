package com.fenranix.auth.api;

import b.b.d;
import b.b.e;
import b.b.o;
import b.b_2;

import com.fenranix.auth.api.response.PaymentResponse;

import java.util.Map;

/**
 * Payment list endpoint. Parameters go as one String map, and the reply is a PaymentResponse.
 */
public interface PaymentApi {
    @e
    @o(a = "mobile/PaymentList")
    b_2<PaymentResponse> getPaymentList(@d Map<String, String> params);
}
