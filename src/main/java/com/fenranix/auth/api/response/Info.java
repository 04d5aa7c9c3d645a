package com.fenranix.auth.api.response;

import com.google.a.a.c;

/**
 * Held in LoginResponse.infoData; isGuest is an int flag, not a boolean, per its field type.
 */
public class Info {

    @c(a = "guestid")
    private String guestId;                 //GUEST帳號ID

    @c(a = "guest")
    private int isGuest;                    //是否為GUEST帳號登入

    @c(a = "account")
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
