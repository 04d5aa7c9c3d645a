package com.fenranix.auth.api;

import b.b.d;
import b.b.e;
import b.b.o;
import b.b_2;

import com.fenranix.auth.api.response.CommonResponse;
import com.fenranix.auth.api.response.GetData;
import com.fenranix.auth.api.response.IsAuthResponse;
import com.fenranix.auth.api.response.LoginResponse;
import com.fenranix.auth.api.response.ProductListResponse;

import java.util.Map;

/**
 * Package-private, so only classes in com.fenranix.auth.api, such as ApiComponent, can use it. Every
 * endpoint takes a single String-to-String parameter map.
 */
interface AuthApiService {
    @e
    @o(a = "IcanUser/login")
    b_2<LoginResponse> login(@d Map<String, String> params);

    @e
    @o(a = "IcanUser/regbind")
    b_2<LoginResponse> regBind(@d Map<String, String> params);

    @e
    @o(a = "user/isauth")
    b_2<IsAuthResponse> isAuth(@d Map<String, String> params);

    @e
    @o(a = "user/auth_send")
    b_2<CommonResponse> authSend(@d Map<String, String> params);

    @e
    @o(a = "user/auth_code")
    b_2<CommonResponse> authCode(@d Map<String, String> params);

    /**
     * Replies use GetData, whose status getter differs from that of the other responses.
     */
    @e
    @o(a = "IcanPayment/verify")
    b_2<GetData> paymentVerify(@d Map<String, String> params);

    @e
    @o(a = "IcanPlatform/ProductLists")
    b_2<ProductListResponse> productList(@d Map<String, String> params);

    @e
    @o(a = "IcanUser/sendlog")
    b_2<CommonResponse> sendLog(@d Map<String, String> params);
}
