/*
 * Drives the account-and-password sign-in screen. It pre-fills the last signed-in account,
 * validates both fields on a debounced button press, then posts a signed parameter map through
 * ApiComponent.loginApi. If the request fails, the HTTP callback reports an ErrorInfo to the
 * shared SDK callback and shows it through the base class dialog. If it succeeds, the callback
 * hands the session to the SDK callback, saves the credentials and auto-login choice to shared
 * preferences, logs events and finishes the host activity. Every later step uses the fields filled
 * in onAttach and onViewCreated, so those lifecycle calls must run first.
 */
package com.fenranix.auth.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenranix.auth.LoadingDialog;
import com.fenranix.auth.Logger;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.activity.MemberArticleActivity;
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
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.fenranix.auth.utils.StringUtils;
import com.fenranix.auth.utils.WecanUtil;

public class AccountLoginFragment extends BaseFragment {

    /**
     * Inclusive length bounds checked in startAccountLogIn: an account must have 5 to 20
     * characters and a password 6 to 20, with MAXIMUM_LENGTH as the shared upper limit.
     */
    private static final int MINIMUM_LENGTH_BY_ACCOUNT = 5;
    private static final int MINIMUM_LENGTH_BY_PW = 6;
    private static final int MAXIMUM_LENGTH = 20;
    /**
     * Extra keys put on the Intent that opens MemberArticleActivity for the forgot-password page,
     * with FIND_PW_URL as the page address.
     */
    private static final String INTENT_URL = "INTENT_URL";
    private static final String FIND_PW_URL = "https://passport.vendor.example/findPwd/index";
    private static final String EXTRA_TITLE = "extra_title";
    private Logger mLogger;
    private Context mContext;
    private Activity mActivity;
    private EditText etAccount;
    private EditText etPwd;
    /**
     * Elapsed-realtime timestamp of the last accepted login click; it starts at 0 and is updated
     * only when a click passes the one-second debounce.
     */
    private long mLastClickTime;
    /**
     * Set checked in onViewCreated; its state at login success becomes the stored auto-login flag.
     */
    private CheckBox checkBox;

    @Override
    public void onAttach(Context context) {
        // The super call comes first so BaseFragment captures its own context and logger, which
        // showErrorMessage needs.
        super.onAttach(context);
        mLogger = SuperSDKManager.mLogger;
        mContext = context;
        // The cast requires the host context to be an Activity, otherwise it throws
        // ClassCastException; mActivity is finished after a successful login.
        mActivity = (Activity) mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Picks the landscape or portrait layout from the SDK-wide orientation setting at
        // inflation time.
        return inflater.inflate((SuperSDKManager.screenOrientation == SuperSDKManager.Orientation.LANDSCAPE) ? R.layout.fragment_first : R.layout.protaitfragment_first, container, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // The saved last account is the server-returned member account stored on an earlier
        // success, so the account field reopens with it; an empty value leaves the field blank.
        String lastLoginAccount = new SharedPreferencesUtils(mContext).getLastLoginAccount();
        checkBox = v.findViewById(R.id.checkBox);
        checkBox.setChecked(true);
        etAccount = v.findViewById(R.id.et_account);
        if (!StringUtils.isEmpty(lastLoginAccount)) {
            etAccount.setText(lastLoginAccount);
        }
        etPwd = v.findViewById(R.id.et_pwd);
        ImageView questionicon = v.findViewById(R.id.questionicon);
        questionicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertMessage();
            }
        });
        ImageView eyea2 = v.findViewById(R.id.eyea2);
        // Holding the eye icon reveals the password and releasing it masks it again; returning
        // true consumes the gesture so UP or CANCEL reaches this listener after DOWN.
        eyea2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                mLogger.showLog(Logger.LogLevel.DEBUG, "Action event : " + action);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mLogger.showLog(Logger.LogLevel.DEBUG, "ACTION_DOWN");
                        etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        break;
                    // CANCEL is handled like UP so an interrupted press does not leave the
                    // password visible.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mLogger.showLog(Logger.LogLevel.DEBUG, "ACTION_UP");
                        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        break;
                }
                return true;
            }

        });
        Button btn = v.findViewById(R.id.btn_login);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //避免按鈕連續被點
                if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
                    return;
                }
                // Only accepted clicks refresh the timestamp, so the window counts from the last
                // real attempt: a click at 5000 ms elapsed passes, one at 5600 ms is dropped (600
                // < 1000), one at 6100 ms passes.
                mLastClickTime = SystemClock.elapsedRealtime();
                mLogger.showLog(Logger.LogLevel.VERBOSE, "Click login");
                startAccountLogIn();
            }
        });
        TextView forgetPwBtn = v.findViewById(R.id.forget_pwd);
        forgetPwBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogger.showLog(Logger.LogLevel.VERBOSE, "Click Forget password");
                // Opens the forgot-password page with a localized title and the fixed address
                // under the two extra keys.
                Intent intent = new Intent(mActivity, MemberArticleActivity.class);
                intent.putExtra(EXTRA_TITLE, getResources().getString(R.string.title_forgot_pw));
                intent.putExtra(INTENT_URL, FIND_PW_URL);
                startActivity(intent);
            }
        });
    }

    /**
     * 提示帳號規則
     */
    private void showAlertMessage() {
        mLogger.showLog(Logger.LogLevel.VERBOSE, "showAlertMessage method");
        // The rule text comes from WecanUtil.getStringFromXml under the key alertMessage and is
        // shown in a one-button dialog whose null listener just closes it.
        String alertString = WecanUtil.getStringFromXml(mActivity, "alertMessage");
        new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.account_ruler))
                .setMessage(alertString)
                .setPositiveButton(mContext.getString(R.string.confirm_btn), null)
                .show();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each showing one error dialog
     * without calling the server: empty account, account length, empty password, password length.
     * For example account "abcd" fails the 5-character minimum even if the password is also empty,
     * so only the account-range message appears.
     */
    private void startAccountLogIn() {
        mLogger.showLog(Logger.LogLevel.VERBOSE, "startAccountLogIn method");
        String account = etAccount.getText().toString();
        String password = etPwd.getText().toString();
        ErrorInfo errorInfo;
        // The "-1" code marks a local input error; the ErrorInfo only supplies the dialog message,
        // and the SDK callback is not told about these failures.
        if (StringUtils.isEmpty(account)) { //帳號為空
            errorInfo = new ErrorInfo("-1", mContext.getString(R.string.please_input_account), mContext);
            showErrorMessage(errorInfo.getErrorMessage());
            return;
        }
        if (account.length() < MINIMUM_LENGTH_BY_ACCOUNT || account.length() > MAXIMUM_LENGTH) {
            errorInfo = new ErrorInfo("-1", mContext.getString(R.string.input_account_range), mContext);
            showErrorMessage(errorInfo.getErrorMessage());
            return;
        }
        if (StringUtils.isEmpty(password)) {//密碼為空
            errorInfo = new ErrorInfo("-1", mContext.getString(R.string.please_input_password), mContext);
            showErrorMessage(errorInfo.getErrorMessage());
            return;
        }
        if (password.length() < MINIMUM_LENGTH_BY_PW || password.length() > MAXIMUM_LENGTH) {
            errorInfo = new ErrorInfo("-1", mContext.getString(R.string.input_password_range), mContext);
            showErrorMessage(errorInfo.getErrorMessage());
            return;
        }

        callLoginApi(account, password);
    }

    private void callLoginApi(final String account, final String password) {
        mLogger.showLog(Logger.LogLevel.VERBOSE, "callLoginApi method");
        // The SDK callback is captured before the request so both HTTP outcomes report to the same
        // listener.
        final SuperSDKCallback callback = SuperSDKManager.mSuperSDKCallback;
        //建立Wecan Server api所需的資料
        MapCommponent mc = new MapCommponent();
        mc.setGameId(SuperSDKManager.gameID);
        mc.setAccount(account);
        mc.setPassword(password);
        mc.setDeviceId(WecanUtil.googleAAID);
        // The verify value is computed from the map after game id, account, password and device id
        // are set, so any field it should cover must be added before this line.
        mc.setVerify(EncryptionUtils.md5VerifyCode2(mc.getMap()));
        // Both callbacks dismiss this loading dialog first, so it closes on either outcome.
        final LoadingDialog dialog = DialogUtil.getLoadingDialog(mContext);
        dialog.show();
        ApiComponent apiComponent = new ApiComponent(mContext);
        apiComponent.loginApi(mc.getMap(), new HttpCallBack() {
            @Override
            public void onFail(String errorCode, String message) {
                dialog.dismiss();
                mLogger.showLog(Logger.LogLevel.ERROR, "Call Wecan API Wecan login fail : " + message);
                ErrorInfo errorInfo = new ErrorInfo(errorCode, message, mContext);
                callback.onFail(errorInfo);
                // A server failure goes both to the SDK callback and to an on-screen dialog,
                // leaving the user on this screen to retry.
                showErrorMessage(errorInfo.getErrorMessage());
            }

            @Override
            public void onSuccess(Object obj) {
                dialog.dismiss();
                mLogger.showLog(Logger.LogLevel.DEBUG, "Call Wecan API Wecan login success");
                LoginResponse loginResponse = (LoginResponse) obj;
                // A response without info data counts as a server error: it goes to the SDK
                // callback only, no dialog is shown and the activity stays open.
                if (loginResponse.getInfoData() == null) {
                    ErrorInfo errorInfo = new ErrorInfo("-1", mActivity.getString(R.string.server_error), mContext);
                    callback.onFail(errorInfo);
                    mLogger.showLog(Logger.LogLevel.ERROR, "Json info data is null !!");
                    return;
                }
                String unifiedSession = loginResponse.getResponseSession();
                String decryptAccount = loginResponse.getInfoData().getMemberAccount();
                // Success is reported with the session from the response before anything is
                // stored.
                callback.onSuccess(new Info("Wecan", unifiedSession));
                SharedPreferencesUtils spu = new SharedPreferencesUtils(mContext);
                spu.setDecryptAccount(decryptAccount);
                spu.setPassword(password);
                spu.setGameAccount(account);
                spu.setLoginType("wecan");
                // The checkbox starts checked, so auto-login is saved as true unless the user
                // cleared it.
                spu.setIsAutoLogin(checkBox.isChecked());//儲存
                // The server-returned account, not the typed one, is what onViewCreated pre-fills
                // next time; the typed account is kept separately as the game account.
                spu.setLastLoginAccount(decryptAccount);
                //log
                LogEventManager mEvent = new LogEventManager(mContext);
                mEvent.logUserId(decryptAccount);
                mEvent.loginEvent("Wecan");
                // Finishing the host activity closes the login screen once state and events are
                // recorded.
                mActivity.finish();
            }
        });
    }
}
