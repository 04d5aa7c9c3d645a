/*
 * Signs a returning user back in with login data kept in shared preferences, one public entry
 * point per login method: Facebook, Google, Google Play games, guest, mobile number and
 * account/password. Each entry point reads the stored identifiers and builds a parameter map with
 * the game id, the advertising device id and a verify value. It then hands the map to a private
 * call method, and every call method sends its request through ApiComponent.loginApi. On success
 * with info data present, the caller's callback gets an Info holding a method label and the
 * session token, and some methods also send analytics events. On failure, an error dialog is shown
 * when the context is a live Activity, onFail is reported and the stored preferences are cleared.
 * Facebook refreshes its token asynchronously first, and Google fetches its token on an AsyncTask
 * worker thread before sending.
 */
package com.fenranix.auth.api.manager;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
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
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.MapCommponent;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.fenranix.auth.utils.WecanUtil;

import java.io.IOException;
import java.util.Map;

public class AutoLoginApiManager {
    /**
     * Source of every stored credential the entry points read; every HTTP failure handler and the
     * Facebook refresh failure call clear() on it, so a failed auto-login leaves nothing to retry
     * with.
     */
    private final SharedPreferencesUtils mSharedPreferencesUtils;
    /**
     * All six login paths send their request through this component's loginApi with a different
     * parameter map.
     */
    private final ApiComponent mApiComponent;
    /**
     * Copied from the static SuperSDKManager.mLogger when the manager is built, so a logger
     * assigned there later is not seen by this instance.
     */
    private Logger mLogger;

    /**
     * Both helpers are built from the given context here, so the context passed in must be usable
     * for preferences and API access for as long as this manager is used.
     */
    public AutoLoginApiManager(Context context) {
        mSharedPreferencesUtils = new SharedPreferencesUtils(context);
        mApiComponent = new ApiComponent(context);
        mLogger = SuperSDKManager.mLogger;
    }

    /**
     * Reads the stored Facebook id before the refresh starts, then asks the Facebook SDK to
     * refresh the current access token and continues in its callback. On success the login request
     * is sent with the fresh token. On refresh failure the caller gets error code -1 without any
     * request being sent, and the stored data is cleared.
     */
    public void facebookLogin(final Context context, final SuperSDKCallback callback) {

        final String facebookId = mSharedPreferencesUtils.getFacebookId();

        AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
            @Override
            public void OnTokenRefreshed(AccessToken currentAccessToken) {
                mLogger.showLog(Logger.LogLevel.DEBUG, "refresh facebook token success : " + currentAccessToken);

                // The token comes from the refreshed AccessToken, so the server always receives
                // the token returned by the refresh rather than one read from storage.
                String facebookToken = currentAccessToken.getToken();
                mLogger.showLog(Logger.LogLevel.DEBUG, "fbId= " + facebookId);

                // Wecan API 自動登入
                MapCommponent commponent = new MapCommponent();
                commponent.setGameId(SuperSDKManager.gameID);
                commponent.setFbId(facebookId);
                commponent.setFbToken(facebookToken);
                commponent.setDeviceId(WecanUtil.googleAAID);
                // setVerify comes last so the verify value is computed from a map that already
                // holds game id, Facebook id, token and device id; the other entry points follow
                // the same order.
                commponent.setVerify(EncryptionUtils.md5VerifyCode2(commponent.getMap()));

                callFacebookLoginApi(context, commponent.getMap(), callback);
            }

            @Override
            public void OnTokenRefreshFailed(FacebookException currentAccessTokenError) {
                mLogger.showLog(Logger.LogLevel.DEBUG, "refresh facebook token fail : " + currentAccessTokenError);

                // Failure here is reported with the fixed code -1, the same code the success
                // handlers use when the response has no info data.
                ErrorInfo errorInfo = new ErrorInfo("-1", "Facebook SDK 登入失敗", context);
                showErrorMessage(errorInfo.getErrorMessage(), context);
                callback.onFail(errorInfo);

                // Clearing happens after the callback, so the caller is told of the failure before
                // the stored login data disappears.
                mSharedPreferencesUtils.clear();
            }
        });
    }

    /**
     * Returns at once; the token fetch and the login request run on the task's background thread,
     * and the callback is invoked later from the HTTP callback.
     */
    public void googleLogin(Context context, SuperSDKCallback callback) {
        new GoogleTokenTask(callback).execute(context);
    }

    public void googlePlayLogin(Context context, SuperSDKCallback callback) {
        // Google Play games login sends only the stored mid with game id and device id, without
        // fetching any token.
        String mid = mSharedPreferencesUtils.getMid();

        MapCommponent commponent = new MapCommponent();
        commponent.setGameId(SuperSDKManager.gameID);
        commponent.setMid(mid);
        commponent.setDeviceId(WecanUtil.googleAAID);
        commponent.setVerify(EncryptionUtils.md5VerifyCode2(commponent.getMap()));

        callGooglePlayLoginApi(context, commponent.getMap(), callback);
    }

    /**
     * Only doInBackground is overridden, so the whole Google path, including building the map and
     * starting the login request, runs off the main thread.
     */
    private class GoogleTokenTask extends AsyncTask<Context, Void, String> {

        /**
         * Held for the task's lifetime and passed to callGoogleLoginApi once the token request has
         * finished.
         */
        private SuperSDKCallback callback;

        private GoogleTokenTask(SuperSDKCallback callback) {
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Context... params) {
            return requestGoogleToken(params);
        }

        /**
         * Uses only params[0], which must be a Context. The scope asks for an ID token whose
         * audience is the client_id string resource, for the account named by the stored game
         * account with type "com.google". GoogleAuthUtil.getToken blocks on the network, which is
         * why this runs inside doInBackground.
         */
        protected String requestGoogleToken(Context... params) {
            String googleToken = null;
            String googleId = mSharedPreferencesUtils.getGoogleId();

            // Token audience is the server client_id from the app's resources
            String scope = "audience:server:client_id:" + WecanUtil.getStringFromXml(params[0], "client_id");
            String accountName = mSharedPreferencesUtils.getGameAccount();
            Account googleAccount = new Account(accountName, "com.google");

            // If getToken throws IOException or GoogleAuthException, the stack trace is printed,
            // googleToken stays null, and the map below is still built and sent with that value.
            try {
                googleToken = GoogleAuthUtil.getToken(params[0], googleAccount, scope);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (GoogleAuthException e) {
                e.printStackTrace();
            }

            MapCommponent commponent = new MapCommponent();
            commponent.setGameId(SuperSDKManager.gameID);
            commponent.setGoogleId(googleId);
            commponent.setGoogleToken(googleToken);
            commponent.setDeviceId(WecanUtil.googleAAID);
            commponent.setVerify(EncryptionUtils.md5VerifyCode2(commponent.getMap()));

            // Wecan API 自動登入
            callGoogleLoginApi(params[0], commponent.getMap(), callback);

            // Becomes the AsyncTask result; the login outcome itself reaches the caller only
            // through the callback.
            return googleToken;
        }
    }

    /**
     * Guest login identifies the user solely by the UUID saved in preferences, plus game id and
     * device id.
     */
    public void guestLogin(final Context context, final SuperSDKCallback callback) {
        mLogger.showLog(Logger.LogLevel.VERBOSE, "callGuestLoginApi method");

        String uuid = mSharedPreferencesUtils.getUuid();

        MapCommponent commponent = new MapCommponent();
        commponent.setGameId(SuperSDKManager.gameID);
        commponent.setUuid(uuid);
        commponent.setDeviceId(WecanUtil.googleAAID);
        commponent.setVerify(EncryptionUtils.md5VerifyCode2(commponent.getMap()));

        callGuestLogin(context, commponent.getMap(), callback);
    }

    /**
     * Sends the stored mobile number, country code and password, with game id and device id, as
     * the request parameters.
     */
    public void mobileLogin(Context context, SuperSDKCallback callback) {
        mLogger.showLog(Logger.LogLevel.VERBOSE, "callPhoneLoginApi method");

        String mobile = mSharedPreferencesUtils.getPhone();
        String country = mSharedPreferencesUtils.getCountryCode();
        String password = mSharedPreferencesUtils.getPassword();
        String time = String.valueOf(System.currentTimeMillis());

        String verify = "country=" + country + "&game_id=" + SuperSDKManager.gameID + "&mobile=" + mobile
                + "&password=" + password + "&platform=G&time=" + time;

        String md5Verify = EncryptionUtils.md5(verify);

        mLogger.showLog(Logger.LogLevel.DEBUG, "md5 : " + md5Verify);

        MapCommponent commponent = new MapCommponent();
        commponent.setGameId(SuperSDKManager.gameID);
        commponent.setMobile(mobile);
        commponent.setCountryCode(country);
        commponent.setPassword(password);
        commponent.setDeviceId(WecanUtil.googleAAID);
        commponent.setVerify(EncryptionUtils.md5VerifyCode2(commponent.getMap()));

        callMobileLoginApi(context, commponent.getMap(), callback);
    }

    /**
     * Account/password login: the stored game account name and password are sent as the
     * credentials.
     */
    public void wecanLogin(Context context, SuperSDKCallback callback) {
        mLogger.showLog(Logger.LogLevel.VERBOSE, "wecanLogin method");

        String account_id = mSharedPreferencesUtils.getGameAccount();
        String password = mSharedPreferencesUtils.getPassword();

        MapCommponent commponent = new MapCommponent();
        commponent.setGameId(SuperSDKManager.gameID);
        commponent.setAccount(account_id);
        commponent.setPassword(password);
        commponent.setDeviceId(WecanUtil.googleAAID);
        commponent.setVerify(EncryptionUtils.md5VerifyCode2(commponent.getMap()));

        callWecanLoginApi(context, commponent.getMap(), callback);
    }

    /**
     * Call API to login, `Account/Password` login method.
     *
     * @param context  Context
     * @param map      API parameter
     * @param callback callback
     */
    private void callWecanLoginApi(final Context context, Map<String, String> map, final SuperSDKCallback callback) {

        // Shared shape of every call method: onSuccess casts the result to LoginResponse and
        // treats missing info data as a failure with code -1. That path neither shows a dialog nor
        // clears preferences, unlike onFail.
        mApiComponent.loginApi(map, new HttpCallBack() {
            @Override
            public void onSuccess(Object o) {
                mLogger.showLog(Logger.LogLevel.DEBUG, "Call Wecan API Wecan login success");

                // The cast assumes loginApi always delivers a LoginResponse; any other type would
                // throw ClassCastException inside the HTTP callback.
                LoginResponse loginResponse = (LoginResponse) o;
                if (loginResponse.getInfoData() == null) {
                    callback.onFail(new ErrorInfo("-1", "Wecan SDK API 錯誤", context));
                    mLogger.showLog(Logger.LogLevel.ERROR, "Json info data is null !!");
                    return;
                }
                String authToken = loginResponse.getResponseSession();
                String account = loginResponse.getInfoData().getMemberAccount();
                // The caller gets its result before the analytics events are sent, so event
                // logging does not delay the login callback.
                callback.onSuccess(new Info("Wecan", authToken));

                // Send login event
                LogEventManager logEventManager = new LogEventManager(context);
                logEventManager.logUserId(account);
                logEventManager.loginEvent("Wecan");
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                mLogger.showLog(Logger.LogLevel.ERROR, "Call Wecan API Wecan login fail : " + errorMessage);

                // The server's code and message are passed through unchanged into ErrorInfo,
                // together with the context.
                ErrorInfo errorInfo = new ErrorInfo(errorCode, errorMessage, context);
                showErrorMessage(errorInfo.getErrorMessage(), context);
                callback.onFail(errorInfo);

                mSharedPreferencesUtils.clear();
            }
        });
    }

    /**
     * Call API to login, `Facebook` login method.
     *
     * @param context  Context
     * @param map      API parameter
     * @param callback callback
     */
    private void callFacebookLoginApi(final Context context, final Map<String, String> map, final SuperSDKCallback callback) {

        // Same flow as the account/password call, but it reports the label "Facebook" and uses a
        // Facebook-specific message when info data is missing.
        mApiComponent.loginApi(map, new HttpCallBack() {
            @Override
            public void onSuccess(Object o) {
                mLogger.showLog(Logger.LogLevel.DEBUG, "Call Wecan API Facebook login success ");

                LoginResponse loginResponse = (LoginResponse) o;
                if (loginResponse.getInfoData() == null) {
                    callback.onFail(new ErrorInfo("-1", "Facebook SDK 登入失敗", context));
                    mLogger.showLog(Logger.LogLevel.ERROR, "Json info data is null !!");
                    return;
                }
                String authToken = loginResponse.getResponseSession();
                String account = loginResponse.getInfoData().getMemberAccount();
                callback.onSuccess(new Info("Facebook", authToken));

                // Send login event
                LogEventManager logEventManager = new LogEventManager(context);
                logEventManager.logUserId(account);
                logEventManager.loginEvent("Facebook");

                // The member account is logged at debug level after the events are sent.
                mLogger.showLog(Logger.LogLevel.DEBUG, "Account : " + account);
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                mLogger.showLog(Logger.LogLevel.ERROR, "Call Wecan API Facebook login fail : " + errorMessage);

                ErrorInfo errorInfo = new ErrorInfo(errorCode, errorMessage, context);
                showErrorMessage(errorInfo.getErrorMessage(), context);
                callback.onFail(errorInfo);

                mSharedPreferencesUtils.clear();
            }
        });
    }

    /**
     * Call API to login, `Google` login method.
     *
     * @param context  Context
     * @param map      API parameter
     * @param callback callback
     */
    private void callGoogleLoginApi(final Context context, Map<String, String> map, final SuperSDKCallback callback) {

        // Same flow as the other call methods with the label "Google". Its onFail reports to the
        // callback before showing the dialog, the reverse of the other handlers.
        mApiComponent.loginApi(map, new HttpCallBack() {
            @Override
            public void onSuccess(Object o) {
                mLogger.showLog(Logger.LogLevel.DEBUG, "Call Wecan API Google login success ");

                LoginResponse loginResponse = (LoginResponse) o;
                if (loginResponse.getInfoData() == null) {
                    callback.onFail(new ErrorInfo("-1", "Wecan SDK API 錯誤", context));
                    mLogger.showLog(Logger.LogLevel.ERROR, "Json info data is null !!");
                    return;
                }
                String authToken = loginResponse.getResponseSession();
                String account = loginResponse.getInfoData().getMemberAccount();
                callback.onSuccess(new Info("Google", authToken));

                // Send login event
                LogEventManager logEventManager = new LogEventManager(context);
                logEventManager.logUserId(account);
                logEventManager.loginEvent("Google");

                mLogger.showLog(Logger.LogLevel.DEBUG, "Account : " + account);
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                mLogger.showLog(Logger.LogLevel.ERROR, "Call Wecan API Google login fail : " + errorMessage);

                ErrorInfo errorInfo = new ErrorInfo(errorCode,errorMessage,context);
                callback.onFail(errorInfo);
                showErrorMessage(errorInfo.getErrorMessage(), context);

                mSharedPreferencesUtils.clear();
            }
        });
    }

    /**
     * Call API to login, Google Play Games Service login method.
     *
     * @param context  Context
     * @param map      API parameter
     * @param callback callback
     */
    private void callGooglePlayLoginApi(final Context context, Map<String, String> map, final SuperSDKCallback callback) {

        // Reports the label "google_play_game" and sends no analytics events, and only the session
        // token is read from the response.
        mApiComponent.loginApi(map, new HttpCallBack() {
            @Override
            public void onSuccess(Object o) {
                mLogger.showLog(Logger.LogLevel.VERBOSE, "Call Wecan API GooglePlayService login success ");

                LoginResponse loginResponse = (LoginResponse) o;
                if (loginResponse.getInfoData() == null) {
                    callback.onFail(new ErrorInfo("-1", "Google Play SDK API 錯誤", context));
                    mLogger.showLog(Logger.LogLevel.ERROR, "Json info data is null !!");
                    return;
                }
                String authToken = loginResponse.getResponseSession();
                callback.onSuccess(new Info("google_play_game", authToken));
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                mLogger.showLog(Logger.LogLevel.ERROR, "Call Wecan API GooglePlayService login fail : " + errorMessage);

                ErrorInfo errorInfo = new ErrorInfo(errorCode,errorMessage,context);
                showErrorMessage(errorInfo.getErrorMessage(), context);
                callback.onFail(errorInfo);

                // Stored data is cleared after a failed Google Play games login as well, just as
                // on every other path.
                mSharedPreferencesUtils.clear();
            }
        });
    }

    /**
     * Call API to login, `Guest` login method.
     *
     * @param context  Context
     * @param map      API parameter
     * @param callback callback
     */
    private void callGuestLogin(final Context context, Map<String, String> map, final SuperSDKCallback callback) {

        // Guest flow: the label "Guest" plus user id and login events on success, and the usual
        // dialog, callback and clear on failure.
        mApiComponent.loginApi(map, new HttpCallBack() {
            @Override
            public void onSuccess(Object o) {
                mLogger.showLog(Logger.LogLevel.DEBUG, "Call Wecan API Guest login success");

                LoginResponse loginResponse = (LoginResponse) o;
                if (loginResponse.getInfoData() == null) {
                    callback.onFail(new ErrorInfo("-1", "Wecan SDK API 錯誤", context));
                    mLogger.showLog(Logger.LogLevel.ERROR, "Json info data is null !!");
                    return;
                }
                String authToken = loginResponse.getResponseSession();
                String account = loginResponse.getInfoData().getMemberAccount();
                callback.onSuccess(new Info("Guest", authToken));

                // Send login event
                LogEventManager logEventManager = new LogEventManager(context);
                logEventManager.logUserId(account);
                logEventManager.loginEvent("Guest");
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                mLogger.showLog(Logger.LogLevel.ERROR, "Call Wecan API guest login fail : " + errorMessage);

                ErrorInfo errorInfo = new ErrorInfo(errorCode,errorMessage,context);
                showErrorMessage(errorInfo.getErrorMessage(), context);
                callback.onFail(errorInfo);

                mSharedPreferencesUtils.clear();
            }
        });
    }

    /**
     * Call API to login, `Phone number` login method.
     *
     * @param context  Context
     * @param map      API parameter
     * @param callback callback
     */
    private void callMobileLoginApi(final Context context, Map<String, String> map, final SuperSDKCallback callback) {

        // Mobile login reports the label "Mobile" and, like Google Play games, sends no analytics
        // events on success.
        mApiComponent.loginApi(map, new HttpCallBack() {
            @Override
            public void onSuccess(Object o) {
                mLogger.showLog(Logger.LogLevel.DEBUG, "Call Wecan API Phone login success ");

                LoginResponse loginResponse = (LoginResponse) o;
                if (loginResponse.getInfoData() == null) {
                    callback.onFail(new ErrorInfo("-1", "Wecan SDK API 錯誤", context));
                    mLogger.showLog(Logger.LogLevel.ERROR, "Json info data is null !!");
                    return;
                }
                String authToken = loginResponse.getResponseSession();
                callback.onSuccess(new Info("Mobile", authToken));
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                mLogger.showLog(Logger.LogLevel.ERROR, "Call Wecan API Phone login fail : " + errorMessage);

                ErrorInfo errorInfo = new ErrorInfo(errorCode,errorMessage,context);
                showErrorMessage(errorInfo.getErrorMessage(), context);
                callback.onFail(errorInfo);

                mSharedPreferencesUtils.clear();
            }
        });
    }

    /**
     * Shows the error only when the context is an Activity that is not finishing; for any other
     * context the message is only passed to the callback. The positive button has a null listener,
     * so tapping it just dismisses the dialog.
     */
    private void showErrorMessage(String message, Context context) {
        mLogger.showLog(Logger.LogLevel.VERBOSE, "showErrorMessage method");

        // Showing a dialog on a finishing Activity can throw WindowManager.BadTokenException, so
        // this check keeps an error dialog from crashing a closing screen.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.error_title))
                    .setMessage(message)
                    .setPositiveButton(context.getString(R.string.confirm_btn), null)
                    .show();
        }
    }
}
