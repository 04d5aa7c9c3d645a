/*
 * Wraps a list of PaymentItem objects so the whole list can travel as one Parcelable, for example
 * inside an Intent or Bundle. writeToParcel stores the list with writeTypedList, and the Parcel
 * constructor rebuilds it with createTypedArrayList using PaymentItem.CREATOR. As a result, each
 * element is written and read by PaymentItem's own Parcelable code.
 */
package com.fenranix.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenranix.auth.api.response.PaymentItem;

import java.util.List;

public class PaymentParcelable implements Parcelable {
    public static final Creator<PaymentParcelable> CREATOR = new Creator<PaymentParcelable>() {
        @Override
        public PaymentParcelable createFromParcel(Parcel in) {
            return new PaymentParcelable(in);
        }

        @Override
        public PaymentParcelable[] newArray(int size) {
            return new PaymentParcelable[size];
        }
    };

    private List<PaymentItem> paymentItemList;


    /**
     * Leaves paymentItemList null until setPaymentItemList is called.
     */
    public PaymentParcelable() {

    }

    protected PaymentParcelable(Parcel in) {
        // If a null list was written, createTypedArrayList gives back null, so a null list
        // survives the round trip as null.
        paymentItemList = in.createTypedArrayList(PaymentItem.CREATOR);
    }

    public List<PaymentItem> getPaymentItemList() {
        return paymentItemList;
    }

    public void setPaymentItemList(List<PaymentItem> paymentItemList) {
        this.paymentItemList = paymentItemList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(paymentItemList);
    }
}
