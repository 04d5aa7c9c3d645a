/*
 * Starts Google sign-in on an Activity and exchanges the resulting Google account for a session
 * from the SDK login API. initGoogleSignIn launches the Google chooser, and the Activity must take
 * the result in onActivityResult under REQUEST_GOOGLE_SIGN_IN before passing the account to
 * callGoogleLoginApi. On success that method hands the session to the callback, stores the member
 * and Google identity in shared preferences with auto-login on, and records login events. logout
 * builds a client with the same options to sign out and revoke access.
 */
package com.fenranix.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.fenranix.auth.api.ApiComponent;
import com.fenranix.auth.api.response.LoginResponse;
import com.fenranix.auth.event.LogEventManager;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.utils.DialogUtil;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.JsonComponent;
import com.fenranix.auth.utils.MapCommponent;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.fenranix.auth.utils.WecanUtil;

public class GoogleSignInManager {
    /**
     * The Activity's onActivityResult must compare against this code to pick out the sign-in
     * result.
     */
    public static final int REQUEST_GOOGLE_SIGN_IN = 1001;

    /**
     * 建立google登入client
     */
    private static GoogleSignInClient getGoogleSignInClient(Activity activity) {
        // Reads the string resource named "client_id". requestIdToken needs it, or the account's
        // getIdToken has no token to send.
        String webClientId = WecanUtil.getStringFromXml(activity, "client_id");
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(webClientId)
                .build();

        return GoogleSignIn.getClient(activity, gso);
    }

    /**
     * 開啟google登入視窗
     */
    public static void initGoogleSignIn(Activity activity) {
        GoogleSignInClient client = getGoogleSignInClient(activity);
        Intent signInIntent = client.getSignInIntent();
        activity.startActivityForResult(signInIntent, REQUEST_GOOGLE_SIGN_IN);
    }

    /**
     * 以google帳號呼叫登入api
     */
    public static void callGoogleLoginApi(final GoogleSignInAccount account, final Context context, final SuperSDKCallback callback) {

        Logger mLogger = SuperSDKManager.mLogger;
        ApiComponent apiComponent = new ApiComponent(context);

        final String googleId = account.getId();
        final String googleToken = account.getIdToken();
        final String gameAccount = account.getEmail();

        JsonComponent jsonComponent = new JsonComponent();
        String plainText = "game_id=" + SuperSDKManager.gameID + "&google_id=" + googleId + "&google_token=" + googleToken
                + "&platform=G" + "&time=" + jsonComponent.getCurrentTime() + SuperSDKManager.gameKey;
        String md5 = EncryptionUtils.md5(plainText);
        // SuperSDKManager.mLogger is a static field that can be null, so debug output is skipped
        // then.
        if (mLogger != null) {
            mLogger.showLog(Logger.LogLevel.DEBUG, "md5 : " + md5);
        }

        MapCommponent mapCommponent = new MapCommponent();
        mapCommponent.setGameId(SuperSDKManager.gameID);
        mapCommponent.setGoogleId(googleId);
        mapCommponent.setGoogleToken(googleToken);
        mapCommponent.setDeviceId(WecanUtil.googleAAID);
        // The verify value is computed from the map as it stands, so it has to be set after the
        // game, Google and device fields.
        mapCommponent.setVerify(EncryptionUtils.md5VerifyCode2(mapCommponent.getMap()));

        // Shown before the request and dismissed in both onSuccess and onFail, so no outcome
        // leaves it open.
        final LoadingDialog loadingDialog = DialogUtil.getLoadingDialog(context);
        loadingDialog.show();
        apiComponent.loginApi(mapCommponent.getMap(), new HttpCallBack() {
            @Override
            public void onSuccess(Object object) {
                loadingDialog.dismiss();
                // With no callback the method returns here, so nothing is written to preferences
                // and no events are logged.
                if (callback == null) return;

                LoginResponse response = (LoginResponse) object;
                // A response without info data is reported as error "-1" with the server error
                // text, and no login state is stored.
                if (response.getInfoData() == null) {
                    callback.onFail(new ErrorInfo("-1", context.getString(R.string.server_error), context));
                    return;
                }
                String token = response.getResponseSession();
                String memberCode = response.getInfoData().getMemberAccount();//取得會員ID

                // The callback fires before the preferences below are written, so code run inside
                // onSuccess still sees the previous account values.
                callback.onSuccess(new Info("Google", token));

                SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context.getApplicationContext());
                sharedPreferencesUtils.setDecryptAccount(memberCode);

                sharedPreferencesUtils.setGoogleId(googleId);
                sharedPreferencesUtils.setGoogleToken(googleToken);
                sharedPreferencesUtils.setGameAccount(gameAccount);

                sharedPreferencesUtils.setLoginType("Google");

                // Saves the auto-login flag along with the Google id, token and email above, so
                // they can be used for the next automatic login.
                sharedPreferencesUtils.setIsAutoLogin(true);//設定是自動登入

                LogEventManager logEventManager = new LogEventManager(context);
                logEventManager.logUserId(memberCode);
                logEventManager.loginEvent("Google");
                // Every successful call logs both a login and a register event, whether or not the
                // account is new.
                logEventManager.registerEvent("Google");
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                loadingDialog.dismiss();
                ErrorInfo error = new ErrorInfo(errorCode, errorMessage, context);
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });

    }

    /**
     * The sign-out and revoke calls are started one after the other without waiting for either to
     * finish.
     */
    public static void logout(Activity activity) {
        GoogleSignInClient client = getGoogleSignInClient(activity);
        client.signOut();
        client.revokeAccess();
    }

}
