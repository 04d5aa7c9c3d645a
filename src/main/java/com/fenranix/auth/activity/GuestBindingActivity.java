/*
 * Lets a guest bind an account and password through a registration form. The register button,
 * throttled to one accepted press per second, runs startBinding. startBinding validates the fields
 * with checkAccountValid and either shows the first error or calls callWecanRegisterApi. That call
 * sends a signed request to regBindApi and reports the outcome to the SuperSDKCallback from
 * SuperSDKManager, logging user, register and login events on success. Other controls close the
 * screen, show the account rules, open the terms page, and reveal the password while the eye icon
 * is held.
 */
package com.fenranix.auth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenranix.auth.LoadingDialog;
import com.fenranix.auth.Logger;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.api.ApiComponent;
import com.fenranix.auth.api.response.LoginResponse;
import com.fenranix.auth.event.LogEventManager;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.utils.DialogUtil;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.MapCommponent;
import com.fenranix.auth.utils.StringUtils;
import com.fenranix.auth.utils.WecanUtil;

public class GuestBindingActivity extends BaseActivity {

    private static final String INTENT_URL = "INTENT_URL";
    private static final String COPYRIGHT_URL = "http://www.vendor.example/services"; // Terms of service URL

    /**
     * Length limits checked in checkAccountValid: account 5 to 20 characters, password 6 to 20,
     * both bounds inclusive.
     */
    private static final int ACCOUNT_MINIMUM_LENGTH = 5;
    private static final int PASSWORD_MINIMUM_LENGTH = 6;
    private static final int MAXIMUM_LENGTH = 20;

    private EditText etAccount, etCheckPwd, etPwd;
    private CheckBox checkBox;
    /**
     * Filled by checkAccountValid and read by callWecanRegisterApi, so validation has to run
     * before the request is built.
     */
    private String account;
    private String password;

    private SuperSDKCallback mSuperSDKCallback;
    private Logger mLogger;
    /**
     * Time of the last accepted register press on the elapsedRealtime clock; it is 0 until the
     * first press, which therefore always passes.
     */
    private long mLastClickTime;

    private void callWecanRegisterApi() {

        mLogger.showLog(Logger.LogLevel.VERBOSE, "callWecanRegisterApi method");

        // The same advertising id value is sent as both uuid and device id.
        String uuId = WecanUtil.googleAAID;

        MapCommponent map = new MapCommponent();
        map.setGameId(SuperSDKManager.gameID);
        map.setAccount(account);
        map.setPassword(password);
        map.setUuid(uuId);
        map.setDeviceId(WecanUtil.googleAAID);
        // verify is computed from the map before setVerify adds it, so the signature covers game
        // id, account, password, uuid and device id but not itself.
        String verify = EncryptionUtils.md5VerifyCode2(map.getMap());
        map.setVerify(verify);

        final LoadingDialog loadingDialog = DialogUtil.getLoadingDialog(this);
        loadingDialog.show();
        ApiComponent apiCom = new ApiComponent(this);
        apiCom.regBindApi(map.getMap(), new HttpCallBack() {
            @Override
            public void onSuccess(Object obj) {
                loadingDialog.dismiss();
                mLogger.showLog(Logger.LogLevel.DEBUG, "Call Wecan API bind success ");
                LoginResponse bindResponse = (LoginResponse) obj;
                // Missing info data is reported as a server_error failure, and the early return
                // skips finish, so the form stays open.
                if (bindResponse.getInfoData() == null) {
                    mSuperSDKCallback.onFail(new ErrorInfo("-1", getString(R.string.server_error), GuestBindingActivity.this));
                    mLogger.showLog(Logger.LogLevel.ERROR, "Json info data is null !!");
                    return;
                } else {

                    String memberAccount = bindResponse.getInfoData().getMemberAccount();

                    final String loginType = "GuestBinding";

                    // The success callback carries only the GuestBinding type, with no token. The
                    // member account from the response is logged as the user id before the
                    // register and login events.
                    mSuperSDKCallback.onSuccess(new Info(loginType));

                    LogEventManager manager = new LogEventManager(GuestBindingActivity.this);
                    manager.logUserId(memberAccount);
                    manager.registerEvent(loginType);
                    manager.loginEvent(loginType);

                }
                GuestBindingActivity.this.finish();
            }

            // Both the callback and the error dialog receive the failure, wrapped in ErrorInfo
            // with the server's code.
            @Override
            public void onFail(String code, String error) {
                loadingDialog.dismiss();
                mLogger.showLog(Logger.LogLevel.ERROR, "Call Wecan bind fail : " + error);
                ErrorInfo errorInfo = new ErrorInfo(code, error, GuestBindingActivity.this);
                mSuperSDKCallback.onFail(errorInfo);
                showErrorMessage(errorInfo.getErrorMessage(), GuestBindingActivity.this);
            }
        });
    }

    /**
     * Returns an empty string when the form passes, otherwise the message for the first failed
     * check in this order: empty account, empty password, account length, password length,
     * mismatched confirmation, unchecked terms. For example, account abcd (4 characters) with
     * mismatched passwords yields input_account_range, because the length check comes first.
     */
    private String checkAccountValid() {

        mLogger.showLog(Logger.LogLevel.VERBOSE, "checkAccountValid method");

        String checkPwd = etCheckPwd.getText().toString();
        account = etAccount.getText().toString();
        password = etPwd.getText().toString();
        // -1 means no check failed, and it is the only value mapped to the empty result below.
        int error = -1;

        if (StringUtils.isEmpty(account)) {
            error = R.string.please_input_account;

        } else if (StringUtils.isEmpty(password)) {
            error = R.string.please_input_password;

        } else if (account.length() < ACCOUNT_MINIMUM_LENGTH || account.length() > MAXIMUM_LENGTH) {
            error = R.string.input_account_range;
        } else if (password.length() < PASSWORD_MINIMUM_LENGTH || password.length() > MAXIMUM_LENGTH) {
            error = R.string.input_password_range;
        } else if (!password.equals(checkPwd)) {
            error = R.string.check_password_diff;
        } else if (!checkBox.isChecked()) {
            error = R.string.agree_terms;
        }

        return error == -1 ? "" : getString(error);
    }

    private void initView() {

        ImageView back = findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GuestBindingActivity.this.finish();
            }
        });

        ImageView questionicon = findViewById(R.id.questionicon);
        questionicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogger.showLog(Logger.LogLevel.VERBOSE, "Click question icon");
                showAlertMessage();
            }
        });

        etAccount = findViewById(R.id.et_account);
        etPwd = findViewById(R.id.et_pwd);
        etCheckPwd = findViewById(R.id.et_pwd2);
        checkBox = findViewById(R.id.checkBox);

        Button register = findViewById(R.id.btnregister);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Presses within 1000 ms of the last accepted one are dropped without updating
                // mLastClickTime. For example, after a press accepted at 5000, a press at 5600 is
                // ignored and one at 6100 goes through.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }

                mLastClickTime = SystemClock.elapsedRealtime();
                mLogger.showLog(Logger.LogLevel.VERBOSE, "Click bind");
                startBinding();
            }
        });

        TextView member = findViewById(R.id.member);
        member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogger.showLog(Logger.LogLevel.VERBOSE, "Click member");
                Intent intent = new Intent(GuestBindingActivity.this, MemberArticleActivity.class);
                // The terms address is passed under the INTENT_URL key.
                intent.putExtra(INTENT_URL, COPYRIGHT_URL);
                startActivity(intent);
            }
        });

        ImageView eye = findViewById(R.id.eyea2);
        eye.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The password is visible only from ACTION_DOWN until the next event; ACTION_UP
                // and every other action, ACTION_MOVE included, hide it again.
                int action = event.getActionMasked();

                mLogger.showLog(Logger.LogLevel.DEBUG, "Action event : " + action);

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mLogger.showLog(Logger.LogLevel.DEBUG, "ACTION_DOWN");
                        etPwd.setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance()); // Display password
                        break;
                    case MotionEvent.ACTION_UP:
                        mLogger.showLog(Logger.LogLevel.DEBUG, "ACTION_UP");
                        etPwd.setTransformationMethod(PasswordTransformationMethod
                                .getInstance()); // Hide password
                        break;
                    default:
                        mLogger.showLog(Logger.LogLevel.DEBUG, "DEFAULT");
                        etPwd.setTransformationMethod(PasswordTransformationMethod
                                .getInstance()); // Hide password
                        break;
                }

                // Returning true consumes the gesture, so its later events keep arriving at this
                // listener.
                return true;
            }
        });

    }

    private void showAlertMessage() {
        mLogger.showLog(Logger.LogLevel.VERBOSE, "showAlertMessage method");
        String title = getString(R.string.account_ruler);
        String confirm = getString(R.string.confirm_btn);
        // The rule text is looked up by the name alertMessage; the confirm button has no listener
        // and only closes the dialog.
        String accountRule = WecanUtil.getStringFromXml(GuestBindingActivity.this, "alertMessage");
        new AlertDialog.Builder(this).setTitle(title).setMessage(accountRule).setPositiveButton(confirm, null).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_bindguestaccount);

        mLogger = SuperSDKManager.mLogger;
        mSuperSDKCallback = SuperSDKManager.mSuperSDKCallback;

        initView();

    }

    private void startBinding() {
        mLogger.showLog(Logger.LogLevel.VERBOSE, "startBinding method");

        // Validation errors use code -1 and are only shown, never sent to mSuperSDKCallback; only
        // a request outcome reaches the callback.
        String error = checkAccountValid();

        if (StringUtils.isEmpty(error)) {
            callWecanRegisterApi();
        } else {

            ErrorInfo errorInfo = new ErrorInfo("-1", error, GuestBindingActivity.this);
            showErrorMessage(errorInfo.getErrorMessage(), GuestBindingActivity.this);
        }
    }
}
