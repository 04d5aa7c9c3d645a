/*
 * Carries five string values between Android components as a Parcelable. writeToParcel writes
 * productId, extra, publicKey, standAlone and account in that order, and the Parcel constructor
 * reads them back in the same order. Any field added or moved must change in both places together.
 * Every field can be null except where getExtra hides it.
 */
package com.fenranix.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IabModel implements Parcelable {
    public static final Creator<IabModel> CREATOR = new Creator<IabModel>() {
        @Override
        public IabModel createFromParcel(Parcel in) {
            return new IabModel(in);
        }

        @Override
        public IabModel[] newArray(int size) {
            return new IabModel[size];
        }
    };
    private String productId;
    private String extra;
    private String publicKey;
    private String standAlone;
    private String account;

    public IabModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Because all five fields are strings, a
     * mismatch would not fail; it would silently put values into the wrong fields.
     */
    protected IabModel(Parcel in) {
        productId = in.readString();
        extra = in.readString();
        publicKey = in.readString();
        standAlone = in.readString();
        account = in.readString();
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getExtra() {
        // Returns "" rather than null, so callers can append or compare extra without a null
        // check. The other getters still return null when nothing was set or read.
        return extra == null ? "" : extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getStandAlone() {
        return standAlone;
    }

    public void setStandAlone(String standAlone) {
        this.standAlone = standAlone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format that the Parcel constructor depends on.
        dest.writeString(productId);
        dest.writeString(extra);
        dest.writeString(publicKey);
        dest.writeString(standAlone);
        dest.writeString(account);
    }
}
