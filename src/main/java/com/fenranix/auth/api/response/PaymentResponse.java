/*
 * Models the payment list reply: a message, a status and a list of PaymentItem, whose name and
 * link Gson fills from each entry.
 */
package com.fenranix.auth.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentResponse {

    @SerializedName("message")
    private String msg;

    @SerializedName("status")
    private int responseStatus;

    @SerializedName("paymentlist")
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
