package com.fenranix.auth.api.response;

import com.google.a.a.c;

import java.util.List;

/**
 * Does not extend CommonResponse; the message comes through getMsg, and each list entry is a
 * PaymentItem.
 */
public class PaymentResponse {

    @c(a = "message")
    private String msg;

    @c(a = "status")
    private int responseStatus;

    @c(a = "paymentlist")
    private List<PaymentItem> paymentList;

    public String getMsg() {
        return msg;
    }

    public List<PaymentItem> getPaymentList() {
        return paymentList;
    }

    public int getResponseStatus() {
        return responseStatus;
    }
}
