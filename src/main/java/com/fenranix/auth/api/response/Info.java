/*
 * Carries the account details nested under a login reply's info key, read by Gson from the named
 * keys.
 */
package com.fenranix.auth.api.response;

import com.google.gson.annotations.SerializedName;

public class Info {

    @SerializedName("guestid")
    private String guestId;                 //GUEST帳號ID

    /**
     * An int, not a boolean, so an absent guest key leaves it 0.
     */
    @SerializedName("guest")
    private int isGuest;                    //是否為GUEST帳號登入

    @SerializedName("account")
    private String memberAccount;           //會員帳號

    public String getGuestId() {
        return guestId;
    }

    public int getIsGuest() {
        return isGuest;
    }

    public String getMemberAccount() {
        return memberAccount;
    }
}
