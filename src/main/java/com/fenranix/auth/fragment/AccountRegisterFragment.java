/*
 * Drives the registration screen. It checks the account, password, confirmation and terms consent,
 * then posts a signed parameter map through ApiComponent.regBindApi. On success it reports the new
 * session to the shared SDK callback, saves the credentials with auto-login always on, logs
 * register and login events and finishes the host activity. On failure it reports to the callback
 * and shows the base class error dialog. checkAccountValid both validates and copies the typed
 * account and password into fields, and startRegister relies on that before calling the API.
 */
package com.fenranix.auth.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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

public class AccountRegisterFragment extends BaseFragment {

    /**
     * Inclusive bounds: an account must have 5 to 20 characters and a password 6 to 20.
     */
    private static final int MAXIMUM_LENGTH = 20;
    private static final int PASSWORD_MINIMUM_LENGTH = 6;
    private static final int ACCOUNT_MINIMUM_LENGTH = 5;
    private static final String INTENT_URL = "INTENT_URL";
    private static final String COPYRIGHT_URL = "https://www.vendor.example/services";
    private static final String EXTRA_TITLE = "extra_title";
    private Logger mLogger;
    private Activity mActivity;
    private Context mContext;
    private EditText etAccount;
    private EditText etPwd;
    private EditText etCheckPwd;
    /**
     * Filled by checkAccountValid from the input fields; startRegister passes them to
     * callRegistApi only after a passing check.
     */
    private String account;
    private String password;
    private long mLastClickTime;
    /**
     * On this screen the checkbox gates terms consent: validation fails while it is unchecked, and
     * it starts checked.
     */
    private CheckBox checkBox;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mLogger = SuperSDKManager.mLogger;
        // The cast requires an Activity host, otherwise it throws ClassCastException; the super
        // call above lets BaseFragment keep its own context for showErrorMessage.
        mActivity = (Activity) mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout choice follows the SDK-wide orientation setting.
        return inflater.inflate((SuperSDKManager.screenOrientation == SuperSDKManager.Orientation.LANDSCAPE) ? R.layout.fragment_third : R.layout.protaitfragment_third, container, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        checkBox = v.findViewById(R.id.checkBox);
        checkBox.setChecked(true);
        etAccount = v.findViewById(R.id.et_account);
        etPwd = v.findViewById(R.id.et_pwd);
        etCheckPwd = v.findViewById(R.id.et_pwd2);
        TextView titleTxt = v.findViewById(R.id.titleTextView);
        String backgroundPart = getString(R.string.can_login_directly);
        String focus = "範例遊戲";
        String titleStr = "wecan";
        // The title comes from StringUtils.matcherSearchText given two resolved colors, the
        // localized base sentence and two fixed search strings; resolving the colors through
        // getAdjustColor needs the fragment attached.
        titleTxt.setText(StringUtils.matcherSearchText(getAdjustColor(R.color.lightBlue), getAdjustColor(R.color.dirtygreen), backgroundPart, focus, titleStr));
        ImageView questionicon = v.findViewById(R.id.questionicon);
        questionicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogger.showLog(Logger.LogLevel.VERBOSE, "Click question icon");
                showAlertMessage();
            }
        });
        ImageView eyea2 = v.findViewById(R.id.eyea2);
        // Only the first password field is toggled, so the confirmation field stays masked;
        // returning true consumes the gesture so UP or CANCEL reaches this listener, and CANCEL
        // re-masks like UP.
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
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mLogger.showLog(Logger.LogLevel.DEBUG, "ACTION_UP");
                        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        break;
                }
                return true;
            }

        });
        Button btn = v.findViewById(R.id.btnregister);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //避免按鈕連續被點
                if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
                    return;
                }
                // The timestamp changes only on accepted clicks: after a press at 8000 ms elapsed,
                // one at 8900 ms is ignored and one at 9000 ms is accepted, since 1000 is not
                // below 1000.
                mLastClickTime = SystemClock.elapsedRealtime();
                mLogger.showLog(Logger.LogLevel.VERBOSE, "Click register");
                startRegister();
            }
        });
        TextView member = v.findViewById(R.id.member);
        member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogger.showLog(Logger.LogLevel.VERBOSE, "Click member");
                // Opens the member terms page with a localized title and the fixed address under
                // the two extra keys.
                Intent intent = new Intent(getActivity(), MemberArticleActivity.class);
                intent.putExtra(EXTRA_TITLE, getResources().getString(R.string.member_article));
                intent.putExtra(INTENT_URL, COPYRIGHT_URL);
                startActivity(intent);
            }
        });
    }

    /**
     * get resource color.
     *
     * @param color color resource id
     * @return resolved color
     */
    private int getAdjustColor(int color) {
        mLogger.showLog(Logger.LogLevel.VERBOSE, "getAdjustColor method");
        // Context.getColor exists from API 23 (M), so older versions fall back to
        // Resources.getColor; getActivity() is non-null only while attached.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getActivity().getColor(color) : getResources().getColor(color);
    }

    //query account ruler for showing
    private void showAlertMessage() {
        mLogger.showLog(Logger.LogLevel.VERBOSE, "showAlertMessage method");
        String alertString = WecanUtil.getStringFromXml(mContext, "alertMessage");
        new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.account_ruler))
                .setMessage(alertString)
                .setPositiveButton(mContext.getString(R.string.confirm_btn), null)
                .show();
    }

    private void startRegister() {
        mLogger.showLog(Logger.LogLevel.VERBOSE, "startRegister method");
        // An empty result means every check passed, and the same call set the account and password
        // fields that are passed on here.
        if (StringUtils.isEmpty(checkAccountValid())) {
            callRegistApi(account, password);
        } else {
            // checkAccountValid runs a second time to get the message; it re-reads the same
            // inputs, so it returns the same message as the first call.
            ErrorInfo errorInfo = new ErrorInfo("-1", checkAccountValid(), mContext);
            showErrorMessage(errorInfo.getErrorMessage());
        }
    }

    /**
     * check input data.
     */
    private String checkAccountValid() {
        mLogger.showLog(Logger.LogLevel.VERBOSE, "checkAccountValid method");
        // All three inputs are read on every call; the confirmation stays local while account and
        // password are stored in fields.
        String checkPassword = etCheckPwd.getText().toString();
        account = etAccount.getText().toString();
        password = etPwd.getText().toString();
        // Checks run in this order and the first failure wins: empty account, empty password,
        // account length, password length, confirmation mismatch, unchecked terms. For example,
        // account "abc" with an empty password reports the empty-password message, because
        // emptiness is checked before length.
        if (StringUtils.isEmpty(account)) { //帳號為空
            return getString(R.string.please_input_account);
        } else if (StringUtils.isEmpty(password)) { //密碼為空
            return getString(R.string.please_input_password);
        }

        if (account.length() < ACCOUNT_MINIMUM_LENGTH || account.length() > MAXIMUM_LENGTH) {
            return getString(R.string.input_account_range);
        }
        if (password.length() < PASSWORD_MINIMUM_LENGTH || password.length() > MAXIMUM_LENGTH) {
            return getString(R.string.input_password_range);
        }
        // The confirmation must match exactly (String.equals, case-sensitive) and is compared only
        // after both lengths pass.
        if (!password.equals(checkPassword)) {
            return getString(R.string.check_password_diff);
        }
        if (!checkBox.isChecked()) {
            return getString(R.string.agree_terms);
        }
        // The empty string tells startRegister's StringUtils.isEmpty check that all rules passed.
        return "";
    }

    private void callRegistApi(final String account, final String password) {
        mLogger.showLog(Logger.LogLevel.VERBOSE, "callRegistApi method");
        final SuperSDKCallback callback = SuperSDKManager.mSuperSDKCallback;
        MapCommponent mc = new MapCommponent();
        mc.setGameId(SuperSDKManager.gameID);
        mc.setAccount(account);
        mc.setPassword(password);
        mc.setDeviceId(WecanUtil.googleAAID);
        // The verify value is computed from the map after the four fields are set, so a field
        // added later would not be covered.
        mc.setVerify(EncryptionUtils.md5VerifyCode2(mc.getMap()));
        // Both callbacks dismiss this loading dialog first, so it closes on either outcome.
        final LoadingDialog dialog = DialogUtil.getLoadingDialog(mContext);
        dialog.show();
        ApiComponent apiComponent = new ApiComponent(mContext);
        apiComponent.regBindApi(mc.getMap(), new HttpCallBack() {
            @Override
            public void onFail(String errorCode, String message) {
                dialog.dismiss();
                mLogger.showLog(Logger.LogLevel.ERROR, "Call Wecan APIRegister fail : " + message);
                ErrorInfo errorInfo = new ErrorInfo(errorCode, message, mContext);
                callback.onFail(errorInfo);
                // A failure goes both to the SDK callback and to an on-screen dialog, and the
                // screen stays open for a retry.
                showErrorMessage(errorInfo.getErrorMessage());
            }

            @Override
            public void onSuccess(Object obj) {
                dialog.dismiss();
                mLogger.showLog(Logger.LogLevel.DEBUG, "Call Wecan API Register success ");
                LoginResponse loginResponse = (LoginResponse) obj;
                // Missing info data is reported to the SDK callback only, with no dialog and no
                // finish.
                if (loginResponse.getInfoData() == null) {
                    ErrorInfo errorInfo = new ErrorInfo("-1", mActivity.getString(R.string.server_error), mContext);
                    callback.onFail(errorInfo);
                    mLogger.showLog(Logger.LogLevel.ERROR, "Json info data is null !!");
                    return;
                }
                String unifiedSession = loginResponse.getResponseSession();
                String decodeAccount = loginResponse.getInfoData().getMemberAccount();
                // The Info is labelled "Register", unlike the label used by the login screen.
                callback.onSuccess(new Info("Register", unifiedSession));
                SharedPreferencesUtils spu = new SharedPreferencesUtils(mContext);
                spu.setDecryptAccount(decodeAccount);
                spu.setPassword(password);
                spu.setGameAccount(account);
                // Auto-login is always enabled after registration, because on this screen the
                // checkbox only gated consent to the terms.
                spu.setIsAutoLogin(true);
                // The server-returned account becomes the last login account, which the login
                // fragment pre-fills.
                spu.setLastLoginAccount(decodeAccount);
                spu.setLoginType("wecan");
                LogEventManager mEvent = new LogEventManager(mContext);
                mEvent.logUserId(decodeAccount);
                // A new account logs a register event and then a login event, matching the session
                // already reported above.
                mEvent.registerEvent("wecan");
                mEvent.loginEvent("wecan");
                mActivity.finish();
            }
        });
    }
}
