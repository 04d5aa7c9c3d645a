package com.fenranix.auth.api;

import b.b.d;
import b.b.e;
import b.b.o;
import b.b_2;

import com.fenranix.auth.api.response.CommonResponse;
import com.fenranix.auth.api.response.ValidationStatusResponse;

import java.util.Map;

/**
 * Email validation endpoints. Each one takes its parameters as a single String-to-String map.
 */
public interface MobileApi {
    @e
    @o(a = "SdkUser/ValidationStatus")
    b_2<ValidationStatusResponse> checkEmailValidate(@d Map<String, String> params);

    @e
    @o(a = "SdkUser/DoValidation")
    b_2<CommonResponse> bindEmail(@d Map<String, String> params);
}
