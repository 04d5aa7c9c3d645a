/*
 * Binds a phone number to the stored account in two steps. The user picks a region from a dropdown
 * and enters a number, requests a verification code, then enters that code to confirm. initData
 * must run before initView, because the dropdown is built from the region list and the listeners
 * use the logger and ApiComponent set there. Both requests go through ApiComponent with a map of
 * account, game id, mobile and a country code taken from the region text, signed last with
 * md5VerifyCode2. Only the confirm step reports to the SDK callback: success sends an Info and
 * closes the activity, and failure shows the error and forwards it.
 */
package com.fenranix.auth.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenranix.auth.Logger;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.api.ApiComponent;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.MapCommponent;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.fenranix.auth.utils.SpinerPopWindow;
import com.fenranix.auth.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MobileBindingActivity extends BaseActivity {
    /**
     * Region dropdown, built in initView over list; the item listener dismisses it after a pick.
     */
    private SpinerPopWindow mSpinerPopWindow;
    private Logger mLogger;
    /**
     * Decrypted account, read once in initData and used by both requests.
     */
    private String account;
    private ApiComponent apiComponent;
    private TextView tvCountry;
    /**
     * Recomputed from tvCountry's text at the start of each request, so it follows whichever
     * region is shown at that moment.
     */
    private String countryCode;
    private EditText teleNumber, edtVerificationCode;
    /**
     * Region entries in dropdown order; the clicked position indexes straight into this list.
     */
    private List<String> list;
    /**
     * Copies the picked entry into tvCountry, for example position 0 gives the first entry. Both
     * requests later derive the country code from that text.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mLogger.showLog(Logger.LogLevel.VERBOSE, "select county");
            mSpinerPopWindow.dismiss();
            tvCountry.setText(list.get(position));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.protaitfragment_guestunbindphone);
        initData();
        initView();
    }

    private void initData() {
        SharedPreferencesUtils preferences = new SharedPreferencesUtils(MobileBindingActivity.this);
        mLogger = SuperSDKManager.mLogger;
        apiComponent = new ApiComponent(MobileBindingActivity.this);
        account = preferences.getDecryptAccount();

        // Each entry is a region name and a dialing code joined by a slash; the chosen entry's
        // full text is what StringUtils.getCountryCode receives.
        list = new ArrayList<String>();
        list.add("台灣/886");
        list.add("香港/852");
        list.add("澳門/853");
        list.add("新加坡/65");
        list.add("馬來西亞/60");


    }

    private void initView() {
        // Built after initData has filled list, which the dropdown displays.
        mSpinerPopWindow = new SpinerPopWindow<String>(this, list, onItemClickListener);
        ImageView btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvCountry = findViewById(R.id.tv_country);
        tvCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLogger.showLog(Logger.LogLevel.VERBOSE, "Click county view");
                // Sizes the dropdown to the field's current width before anchoring it below the
                // field.
                mSpinerPopWindow.setWidth(tvCountry.getWidth());
                mSpinerPopWindow.showAsDropDown(tvCountry);
                setTextImage(R.drawable.blueicon_down);
            }
        });

        teleNumber = findViewById(R.id.telenumber);
        Button btn_send_verification_code = findViewById(R.id.btn_send_verification_code);
        btn_send_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLogger.showLog(Logger.LogLevel.VERBOSE, "click send verification code");
                String country = tvCountry.getText().toString();
                String phoneNumber = teleNumber.getText().toString();

                // While the field still holds this exact prompt text, no region counts as chosen,
                // so the request is refused with a message.
                if ("請選擇國碼".equals(country)) {
                    showErrorMessage(new ErrorInfo("-1", "請選擇地區", MobileBindingActivity.this).getErrorMessage(), MobileBindingActivity.this);
                } else {
                    // The number is only checked for emptiness here; any other validation is left
                    // to the server.
                    if (!StringUtils.isEmpty(phoneNumber)) {
                        callVerificationApi(phoneNumber);
                    } else {
                        showErrorMessage(new ErrorInfo("-1", "請輸入電話", MobileBindingActivity.this).getErrorMessage(), MobileBindingActivity.this);
                    }
                }
            }
        });

        edtVerificationCode = findViewById(R.id.edt_verification_code);
        Button btnWecanMobileDialogOk = findViewById(R.id.btn_ok);
        btnWecanMobileDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogger.showLog(Logger.LogLevel.VERBOSE, "click bind phone");
                String verificationCode = edtVerificationCode.getText().toString();
                String country = tvCountry.getText().toString();
                String phoneNumber = teleNumber.getText().toString();
                // Checks region, then phone, then code, in that order, and reports only the first
                // one missing.
                if ("請選擇國碼".equals(country)) {
                    showErrorMessage(new ErrorInfo("-1", "請選擇地區", MobileBindingActivity.this).getErrorMessage(), MobileBindingActivity.this);
                } else if (StringUtils.isEmpty(phoneNumber)) {
                    showErrorMessage(new ErrorInfo("-1", "請輸入電話", MobileBindingActivity.this).getErrorMessage(), MobileBindingActivity.this);
                } else if (!StringUtils.isEmpty(verificationCode)) {
                    callAuthCodeApi(verificationCode);
                } else {
                    showErrorMessage(new ErrorInfo("-1", "請輸入手機驗證碼", MobileBindingActivity.this).getErrorMessage(), MobileBindingActivity.this);
                }
            }
        });

    }

    /**
     * Requests a verification code for the given number under the region currently shown; the
     * result only logs or shows an error, and it never reaches the SDK callback.
     */
    private void callVerificationApi(String phoneNumber) {
        mLogger.showLog(Logger.LogLevel.VERBOSE, "phoneNumber method");
        countryCode = StringUtils.getCountryCode(tvCountry.getText().toString());

        MapCommponent mapCommponent = new MapCommponent();
        mapCommponent.setAccount(account);// String account
        mapCommponent.setGameId(SuperSDKManager.gameID);// String gameCode
        mapCommponent.setMobile(phoneNumber);// String mobile
        mapCommponent.setCountryCode(countryCode);//String countryCode
        // Verify is computed last, so it covers account, game id, mobile and country code.
        mapCommponent.setVerify(EncryptionUtils.md5VerifyCode2(mapCommponent.getMap()));
        // A failed send is shown to the user; a successful one is only logged.
        apiComponent.authSendApi(mapCommponent.getMap(), new HttpCallBack() {
            @Override
            public void onSuccess(Object object) {
                mLogger.showLog(Logger.LogLevel.DEBUG, "Call Wecan API verification api success ");
            }

            @Override
            public void onFail(String errorCode, String msg) {
                mLogger.showLog(Logger.LogLevel.ERROR, "Call Wecan API verification api : " + msg);
                showErrorMessage(new ErrorInfo(errorCode, msg, MobileBindingActivity.this).getErrorMessage(), MobileBindingActivity.this);
            }
        });

    }

    /**
     * Reads the phone number from the field again rather than reusing the one sent earlier, so a
     * number edited after sending is what gets submitted with the code.
     */
    private void callAuthCodeApi(String verificationCode) {
        mLogger.showLog(Logger.LogLevel.VERBOSE, "verificationCode method");
        // The SDK callback is captured before the request and receives the outcome when the
        // response arrives.
        final SuperSDKCallback callback = SuperSDKManager.mSuperSDKCallback;
        String phoneNumber = teleNumber.getText().toString();
        countryCode = StringUtils.getCountryCode(tvCountry.getText().toString());

        MapCommponent mapCommponent = new MapCommponent();
        mapCommponent.setAccount(account);// String account
        mapCommponent.setGameId(SuperSDKManager.gameID);// String gameCode
        mapCommponent.setMobile(phoneNumber);// String mobile
        mapCommponent.setCountryCode(countryCode);//String countryCode
        mapCommponent.setCode(verificationCode);// String code,驗證碼
        // Verify also covers the code, since it is set after every other field.
        mapCommponent.setVerify(EncryptionUtils.md5VerifyCode2(mapCommponent.getMap()));// String verify

        apiComponent.callAuthCodeApi(mapCommponent.getMap(), new HttpCallBack() {
            @Override
            public void onSuccess(Object jsonObject) {
                mLogger.showLog(Logger.LogLevel.DEBUG, "Call Wecan API Auth code api success");
                callback.onSuccess(new Info("WecanMobileBinding"));
                // The activity closes only after the callback has been told of the success.
                finish();
            }

            @Override
            public void onFail(String errorCode, String msg) {
                mLogger.showLog(Logger.LogLevel.ERROR, "Call Wecan API Auth code api : " + msg);
                ErrorInfo errorInfo = new ErrorInfo(errorCode, msg, MobileBindingActivity.this);
                showErrorMessage(errorInfo.getErrorMessage(), MobileBindingActivity.this);
                // On failure the activity stays open with the error shown for another attempt,
                // while the callback also receives the same ErrorInfo.
                callback.onFail(errorInfo);
            }
        });

    }

    /**
     * 將國碼欄位的背景設為選取狀態
     *
     * @param resId
     */
    private void setTextImage(int resId) {
        mLogger.showLog(Logger.LogLevel.VERBOSE, "setTextImage method");
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvCountry.setBackground(getResources().getDrawable(R.drawable.textarea_focused));
    }

}
