/*
 * Describes one payment option: a name and link that Gson reads from a payment list, plus an
 * IabModel attached later through its setter. It implements Parcelable so the whole item, model
 * included, can be passed between Android components; writeToParcel and the parcel constructor
 * must handle the three fields in the same order, name, link, then model.
 */
package com.fenranix.auth.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fenranix.auth.model.IabModel;

public class PaymentItem implements Parcelable{

    @SerializedName("name")
    private String paymentName;

    @SerializedName("link")
    private String paymentLink;

    /**
     * Not tied to a JSON key by annotation; set through setIabModel and carried across parcels.
     */
    private IabModel iabModel;

    public PaymentItem(){}

    protected PaymentItem(Parcel in) {
        paymentName = in.readString();
        paymentLink = in.readString();
        // Uses IabModel's class loader so the parcel can recreate that type; a null model written
        // by writeParcelable reads back as null.
        iabModel = in.readParcelable(IabModel.class.getClassLoader());
    }

    public IabModel getIabModel() {
        return iabModel;
    }

    public String getPaymentLink() {
        return paymentLink;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public void setIabModel(IabModel iabModel) {
        this.iabModel = iabModel;
    }

    public void setPaymentLink(String paymentLink) {
        this.paymentLink = paymentLink;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public static final Creator<PaymentItem> CREATOR = new Creator<PaymentItem>() {

        @Override
        public PaymentItem createFromParcel(Parcel in) {
            return new PaymentItem(in);
        }

        @Override
        public PaymentItem[] newArray(int size) {
            return new PaymentItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentName);
        dest.writeString(paymentLink);
        dest.writeParcelable(iabModel, flags);
    }
}
