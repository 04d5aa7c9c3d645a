/*
 * Presents the login channel screen and drives four sign-in routes: Facebook and Google through
 * their SDKs, a guest route keyed by a stored device id, and a hand-off to a separate account
 * login screen. initData takes the shared logger and result callback from SuperSDKManager and
 * builds the SDK clients that initView's click handlers and onActivityResult rely on. Each SDK
 * route ends in a backend loginApi call with a verify-signed parameter map. On success the session
 * goes to the SuperSDK callback, the account and login type are stored for auto-login, analytics
 * events are logged, and the activity finishes. Failures are reported through the same callback's
 * onFail.
 */
package com.fenranix.auth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.fenranix.auth.BuildConfig;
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
import com.fenranix.auth.utils.JsonComponent;
import com.fenranix.auth.utils.MapCommponent;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.fenranix.auth.utils.StringUtils;
import com.fenranix.auth.utils.WecanUtil;

import java.util.Arrays;

import org.json.JSONObject;

public class LoginMainActivity extends BaseActivity {
    private static final String COPYRIGHT_URL = "http://www.member-terms.example/m_services";
    private GoogleSignInClient mGoogleSignInClient;
    private LoginManager mLoginManager;
    private CallbackManager callbackManager;
    private Logger mLogger;
    private SuperSDKCallback mSuperSDKCallback;
    private ApiComponent mApiComponent;
    /**
     * Request code that lets onActivityResult tell the Google sign-in result apart from
     * Facebook's; any other code is forwarded to callbackManager.
     */
    private static final int REQUEST_GOOGLE_SIGN_IN = 1000;

    //防止短時間內重複點擊
    private long mLastClickTime;

    /**
     * Left empty, so the back key does nothing on this screen. It is only left through a login
     * route or the article screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView, because the click handlers dereference mLogger,
        // mGoogleSignInClient and the other fields that initData sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.protraitfragment_loginchannel);
        initData();
        initView();
    }

    private void initData() {

        mLogger = SuperSDKManager.mLogger;
        mSuperSDKCallback = SuperSDKManager.mSuperSDKCallback;

        // Every handler reports through the logger and the callback, so the screen closes when
        // SuperSDKManager has not supplied either one.
        if (mLogger == null || mSuperSDKCallback == null) {
            finish();
        } else {
            mLogger.showLog(Logger.LogLevel.VERBOSE, "initData method");

            mLoginManager = LoginManager.getInstance();

            // Receives the activity results that onActivityResult forwards, which is what makes
            // the Facebook LoginManager callback fire.
            callbackManager = CallbackManager.Factory.create();
            mApiComponent = new ApiComponent(this);

            mLogger.showLog(Logger.LogLevel.VERBOSE, "init Facebook SDK");

            // The client_id string resource goes to requestIdToken so that account.getIdToken()
            // later yields the token sent as the Google token.
            String webClientId = WecanUtil.getStringFromXml(this, "client_id");
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(webClientId)
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
            mLogger.showLog(Logger.LogLevel.VERBOSE, "init Google SDK");
        }
    }

    /**
     * These extra keys must match the constants MemberArticleActivity reads, or the title and URL
     * arrive as null.
     */
    private static final String EXTRA_TITLE = "extra_title";
    private static final String INTENT_URL = "INTENT_URL";

    private void initView() {
        findViewById(R.id.article).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLogger.showLog(Logger.LogLevel.VERBOSE, "Click COPYRIGHT URL");
                Intent intent = new Intent(LoginMainActivity.this, MemberArticleActivity.class);
                intent.putExtra(EXTRA_TITLE,getResources().getString(R.string.member_article));
                intent.putExtra(INTENT_URL,COPYRIGHT_URL);
                LoginMainActivity.this.startActivity(intent);
            }
        });
        findViewById(R.id.FBlogin).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Debounce shared by the Facebook, Google and account buttons through one
                // mLastClickTime. For example, a click at 5000 ms is accepted, a click at 5600 ms
                // is ignored (600 < 1000), and a click at 6100 ms is accepted.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                mLogger.showLog(Logger.LogLevel.VERBOSE, "Click Facebook login");
                facebookLogin();
            }
        });

        findViewById(R.id.googlelogin).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                mLogger.showLog(Logger.LogLevel.VERBOSE, "Click Google login");
                // The Google sign-in UI runs as its own activity, and its result comes back in
                // onActivityResult under REQUEST_GOOGLE_SIGN_IN.
                Intent googleLoginIntent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(googleLoginIntent, REQUEST_GOOGLE_SIGN_IN);
            }
        });

        findViewById(R.id.iCanLogin).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                mLogger.showLog(Logger.LogLevel.VERBOSE, "Click Brightleaf login");
                // Hands over to the account login screen and finishes this one, so it is not left
                // underneath on the back stack.
                Intent intent = new Intent(LoginMainActivity.this, WecanLoginCenterActivity.class);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.guestlogin).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                mLogger.showLog(Logger.LogLevel.VERBOSE, "Click Guest login");

                guestLogin();
            }
        });

        TextView tvVersion = findViewById(R.id.tvVersion);
        // Shows the build's version name with a "v" prefix; for example, VERSION_NAME "1.2.3" is
        // shown as "v1.2.3".
        tvVersion.setText(String.format("v%s", BuildConfig.VERSION_NAME));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The Google result is handled here, and every other request code goes to the Facebook
        // callbackManager.
        if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            mLogger.showLog(Logger.LogLevel.VERBOSE, "onActivityResult REQUEST GOOGLE SIGN IN");

            // After a successful result the account is read through getLastSignedInAccount, not
            // from the result object, so a null account is still checked for and reported as a
            // failure.
            if (Auth.GoogleSignInApi.getSignInResultFromIntent(data).isSuccess()) {
                mLogger.showLog(Logger.LogLevel.DEBUG, "Google SDK login success !!");

                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getBaseContext());
                if (account != null) {
                    callWecanGoogleLoginAPI(account);
                } else {
                    mSuperSDKCallback.onFail(new ErrorInfo("-1", "Google SDK 登入失敗", LoginMainActivity.this));
                    mLogger.showLog(Logger.LogLevel.ERROR, "Google SDK GoogleSignInAccount object is null and can't get info !!");
                }
            } else {

                mSuperSDKCallback.onFail(new ErrorInfo("-1", "Google SDK 登入失敗", LoginMainActivity.this));
                mLogger.showLog(Logger.LogLevel.ERROR, "Google SDK sign in fail !!");
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // The superclass is called after either branch has finished.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An empty stored uuid counts as a first guest login. That case opens the prompt screen and
     * closes this one; otherwise the backend guest login runs straight away. callGuestLoginApi's
     * success stores the uuid.
     */
    private void guestLogin() {
        mLogger.showLog(Logger.LogLevel.VERBOSE, "guestLogin method");

        SharedPreferencesUtils mSharedPreferencesUtils = new SharedPreferencesUtils(getBaseContext());
        String savedUuid = mSharedPreferencesUtils.getUuid();

        boolean isFirstLogin = StringUtils.isEmpty(savedUuid);

        if (isFirstLogin) {
            mLogger.showLog(Logger.LogLevel.DEBUG, "Guest is first login");

            Intent intent = new Intent(this, GuestLoginPromptActivity.class);
            startActivity(intent);
            finish();

        } else {
            mLogger.showLog(Logger.LogLevel.DEBUG, "Guest is not first login");
            callGuestLoginApi();
        }
    }

    private void facebookLogin() {

        mLogger.showLog(Logger.LogLevel.DEBUG, "Call Facebook SDK login");

        // Logs out any cached Facebook session first, so each attempt starts a new login.
        LoginManager.getInstance().logOut();
        // The callback is registered right after login is launched. The result only arrives later,
        // through onActivityResult and callbackManager, so the callback is in place by then.
        mLoginManager.logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
        mLoginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                mLogger.showLog(Logger.LogLevel.DEBUG, "Facebook SDK login success");
                // After SDK success, an async Graph "me" request fetches id, name, email and
                // picture; onCompleted passes that JSON and the login token to the backend call.
                GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

                    @Override
                    public void onCompleted(JSONObject me, GraphResponse response) {
                        // The token comes from the LoginResult of this login, not from the current
                        // access token used to build the Graph request.
                        String faceBookToken = loginResult.getAccessToken().getToken();
                        callWecanFBLoginApi(me, faceBookToken);
                        mLogger.showLog(Logger.LogLevel.DEBUG, "Facebook Login onCompleted");
                    }
                });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,picture");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {

                mSuperSDKCallback.onFail(new ErrorInfo("-1", "Facebook SDK 登入失敗", LoginMainActivity.this));
                mLogger.showLog(Logger.LogLevel.INFO, "Facebook login cancel");
            }

            @Override
            public void onError(FacebookException error) {

                mSuperSDKCallback.onFail(new ErrorInfo("-1", "Facebook SDK 登入失敗", LoginMainActivity.this));
                mLogger.showLog(Logger.LogLevel.ERROR, "FacebookException :" + error.toString());

                // On an authorization error while a token is still active, it logs out so that the
                // next attempt starts from no session.
                if (error instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        mLoginManager.logOut();
                        mLogger.showLog(Logger.LogLevel.DEBUG, "Facebook error logout");

                    }
                }
            }
        });
    }

    /**
     * Builds and sends the backend Facebook login from the Graph "me" JSON. The stored profile is
     * written only when the response carries info data.
     */
    private void callWecanFBLoginApi(JSONObject me, String faceBookToken) {

        mLogger.showLog(Logger.LogLevel.VERBOSE, "callWecanFBLoginApi method");

        // Reads the callback again from SuperSDKManager, so the one set there now is the one
        // notified.
        mSuperSDKCallback = SuperSDKManager.mSuperSDKCallback;

        // Starts as "" so the id stays empty if "id" is missing. If "id" parses but "email" does
        // not, the parsed id is kept and the email becomes "".
        String parsedId = "";
        String facebookEmail;
        try {
            parsedId = me.getString("id");
            facebookEmail = me.getString("email");
        } catch (Exception e) {

            if (mSuperSDKCallback == null) {
                mSuperSDKCallback = SuperSDKManager.mSuperSDKCallback;
            }
            mSuperSDKCallback.onFail(new ErrorInfo("-1", "Facebook SDK 登入失敗", LoginMainActivity.this));
            mLogger.showLog(Logger.LogLevel.ERROR, "Facebook SDK json parser error");
            // the login request is still sent with whatever could be parsed
            facebookEmail = "";
        }
        // A final copy is made so the async HttpCallBack below can store the id on success.
        final String facebookID = parsedId;

        mLogger.showLog(Logger.LogLevel.DEBUG, "Facebook id " + facebookID + " Facebook Email " + facebookEmail);

        // The verify value is computed last from the map as it stands. Any field set after
        // setVerify would not be covered by it.
        MapCommponent mapCommponent = new MapCommponent();
        mapCommponent.setGameId(SuperSDKManager.gameID);
        mapCommponent.setFbId(facebookID);
        mapCommponent.setFbToken(faceBookToken);
        mapCommponent.setDeviceId(WecanUtil.googleAAID);
        mapCommponent.setVerify(EncryptionUtils.md5VerifyCode2(mapCommponent.getMap()));

        // The Facebook email is kept as the game account, to be stored only after a successful
        // backend login.
        final String gameAccount = facebookEmail;

        //顯示loading
        final LoadingDialog loadingDialog = DialogUtil.getLoadingDialog(LoginMainActivity.this);
        // Each HttpCallBack branch dismisses this dialog first, so it closes on both success and
        // failure.
        loadingDialog.show();

        mApiComponent.loginApi(mapCommponent.getMap(), new HttpCallBack() {

            @Override
            public void onFail(String errorCode, String message) {

                //不顯示Loading
                loadingDialog.dismiss();

                mLogger.showLog(Logger.LogLevel.ERROR, "Call Brightleaf API Facebook login fail : " + message);

                ErrorInfo errorInfo = new ErrorInfo(errorCode, message, LoginMainActivity.this);

                mSuperSDKCallback.onFail(errorInfo);
                // The failure is shown to the user on this screen as well as sent to the callback.
                // The activity stays open so the user can pick another route.
                showErrorMessage(errorInfo.getErrorMessage(), LoginMainActivity.this);

            }

            @Override
            public void onSuccess(Object object) {

                //不顯示Loading
                loadingDialog.dismiss();

                mLogger.showLog(Logger.LogLevel.DEBUG, "Call Brightleaf API Facebook login success ");

                // Without a callback the session can't be handed back, so the screen closes
                // without storing anything.
                if (mSuperSDKCallback == null) {
                    mLogger.showLog(Logger.LogLevel.ERROR, "SuperSDK callback is null at Facebook login");
                    finish();
                    return;
                }

                LoginResponse loginResponse = (LoginResponse) object;
                // A response without info data is treated as a failed login: nothing is stored and
                // the activity stays open.
                if (loginResponse.getInfoData() == null) {

                    mSuperSDKCallback.onFail(new ErrorInfo("-1", "Facebook SDK 登入失敗", LoginMainActivity.this));
                    mLogger.showLog(Logger.LogLevel.ERROR, "Json info data is null !!");

                } else {

                    String session = loginResponse.getResponseSession();
                    String account = loginResponse.getInfoData().getMemberAccount();

                    // The session is handed to the game before the login details are stored.
                    mSuperSDKCallback.onSuccess(new Info("Facebook", session));

                    // Stores the account, the Facebook id and token, the login type and the
                    // auto-login flag. These are the values a later auto-login would read back.
                    SharedPreferencesUtils mSharedPreferencesUtils = new SharedPreferencesUtils(getBaseContext());
                    mSharedPreferencesUtils.setDecryptAccount(account);
                    mSharedPreferencesUtils.setFacebookId(facebookID);
                    mSharedPreferencesUtils.setFacebookToken(faceBookToken);
                    mSharedPreferencesUtils.setGameAccount(gameAccount);
                    mSharedPreferencesUtils.setLoginType("Facebook");
                    mSharedPreferencesUtils.setIsAutoLogin(true);

                    LogEventManager mLogEventManager = new LogEventManager(LoginMainActivity.this);
                    mLogEventManager.logUserId(account);
                    mLogEventManager.loginEvent("Facebook");
                    mLogEventManager.registerEvent("Facebook");

                    // The activity finishes only on this full-success path.
                    finish();
                }
            }
        });
    }

    /**
     * Runs the backend guest login keyed by the advertising id. On success that id is stored as
     * the uuid, so later guest logins skip the first-login prompt.
     */
    private void callGuestLoginApi() {

        // The advertising id is sent as both the uuid and the device id.
        final String uuid = WecanUtil.googleAAID;

        MapCommponent mapCommponent = new MapCommponent();
        mapCommponent.setGameId(SuperSDKManager.gameID);
        mapCommponent.setUuid(uuid);
        mapCommponent.setDeviceId(uuid);
        mapCommponent.setVerify(EncryptionUtils.md5VerifyCode2(mapCommponent.getMap()));

        //顯示loading
        final LoadingDialog loadingDialog = DialogUtil.getLoadingDialog(LoginMainActivity.this);
        loadingDialog.show();

        new ApiComponent(LoginMainActivity.this).loginApi(mapCommponent.getMap(), new HttpCallBack() {
            @Override
            public void onFail(String errorCode, String message) {

                //不顯示Loading
                loadingDialog.dismiss();

                mLogger.showLog(Logger.LogLevel.ERROR, "Call Brightleaf API guest login fail : " + message);

                ErrorInfo errorInfo = new ErrorInfo(errorCode, message, LoginMainActivity.this);
                mSuperSDKCallback.onFail(errorInfo);
                showErrorMessage(errorInfo.getErrorMessage(), LoginMainActivity.this);
            }

            @Override
            public void onSuccess(Object object) {

                //不顯示Loading
                loadingDialog.dismiss();

                mLogger.showLog(Logger.LogLevel.DEBUG, "Call Brightleaf API Guest login success");

                LoginResponse loginResponse = (LoginResponse) object;
                // Missing info data is reported with the server_error string, and the early return
                // leaves the activity open with nothing stored.
                if (loginResponse.getInfoData() == null) {
                    mSuperSDKCallback.onFail(new ErrorInfo("-1",
                            LoginMainActivity.this.getString(R.string.server_error),
                            LoginMainActivity.this));
                    mLogger.showLog(Logger.LogLevel.ERROR, "Json info data is null !!");
                    return;
                }

                String session = loginResponse.getResponseSession();
                String account = loginResponse.getInfoData().getMemberAccount();

                mSuperSDKCallback.onSuccess(new Info("Guest", session));

                SharedPreferencesUtils mSharedPreferencesUtils = new SharedPreferencesUtils(getBaseContext());
                mSharedPreferencesUtils.setDecryptAccount(account);
                mSharedPreferencesUtils.setIsAutoLogin(true);
                // Storing the uuid makes guestLogin treat the next guest attempt as a returning
                // login.
                mSharedPreferencesUtils.setUuid(uuid);
                mSharedPreferencesUtils.setLoginType("Guest");

                LogEventManager mLogEventManager = new LogEventManager(LoginMainActivity.this);
                mLogEventManager.logUserId(account);
                mLogEventManager.loginEvent("Guest");
                mLogEventManager.registerEvent("Guest");

                finish();
            }
        });
    }

    /**
     * Sends the backend Google login from the signed-in account's id, ID token and email, then
     * stores them when the response carries info data.
     */
    private void callWecanGoogleLoginAPI(GoogleSignInAccount account) {

        mLogger.showLog(Logger.LogLevel.VERBOSE, "callGoogleLoginApi method");

        // Reads the callback again from SuperSDKManager before the request, as the Facebook path
        // does.
        mSuperSDKCallback = SuperSDKManager.mSuperSDKCallback;

        final String googleId = account.getId();
        final String googleToken = account.getIdToken();
        // The account email is kept as the game account and stored only on success.
        final String gameAccount = account.getEmail();

        JsonComponent jsonComponent = new JsonComponent();

        String plainText = "game_id=" + SuperSDKManager.gameID
                + "&google_id=" + googleId
                + "&google_token=" + googleToken
                + "&platform=" + "G"
                + "&time=" + jsonComponent.getCurrentTime() + SuperSDKManager.gameKey;

        String md5 = EncryptionUtils.md5(plainText);

        mLogger.showLog(Logger.LogLevel.DEBUG, "Verify content built");
        mLogger.showLog(Logger.LogLevel.DEBUG, "md5 : " + md5);

        MapCommponent mapCommponent = new MapCommponent();
        mapCommponent.setGameId(SuperSDKManager.gameID);
        mapCommponent.setGoogleId(googleId);
        mapCommponent.setGoogleToken(googleToken);
        mapCommponent.setDeviceId(WecanUtil.googleAAID);
        // As in the other routes, the verify value covers only the fields set above it in this
        // map.
        mapCommponent.setVerify(EncryptionUtils.md5VerifyCode2(mapCommponent.getMap()));

        //顯示loading
        final LoadingDialog loadingDialog = DialogUtil.getLoadingDialog(LoginMainActivity.this);
        loadingDialog.show();

        mApiComponent.loginApi(mapCommponent.getMap(), new HttpCallBack() {

            @Override
            public void onFail(String errorCode, String message) {

                //不顯示Loading
                loadingDialog.dismiss();

                mLogger.showLog(Logger.LogLevel.ERROR, "Call Brightleaf API Google login fail : " + message);

                ErrorInfo errorInfo = new ErrorInfo(errorCode, message, LoginMainActivity.this);
                mSuperSDKCallback.onFail(errorInfo);
                showErrorMessage(errorInfo.getErrorMessage(), LoginMainActivity.this);
            }

            @Override
            public void onSuccess(Object object) {

                //不顯示Loading
                loadingDialog.dismiss();

                mLogger.showLog(Logger.LogLevel.DEBUG, "Call Brightleaf API Google login success ");

                // Without a callback the session can't be handed back, so the screen closes
                // without storing anything.
                if (mSuperSDKCallback == null) {
                    mLogger.showLog(Logger.LogLevel.ERROR, "SuperSDK callback is null at Google login");
                    finish();
                    return;
                }

                LoginResponse loginResponse = (LoginResponse) object;
                // Missing info data is reported with the server_error string. Nothing is stored
                // and the activity stays open.
                if (loginResponse.getInfoData() == null) {
                    mSuperSDKCallback.onFail(new ErrorInfo("-1",
                            LoginMainActivity.this.getString(R.string.server_error),
                            LoginMainActivity.this));
                    mLogger.showLog(Logger.LogLevel.ERROR, "Json info data is null !!");

                } else {

                    String session = loginResponse.getResponseSession();
                    String account = loginResponse.getInfoData().getMemberAccount();

                    mSuperSDKCallback.onSuccess(new Info("Google", session));

                    SharedPreferencesUtils mSharedPreferencesUtils = new SharedPreferencesUtils(getBaseContext());
                    mSharedPreferencesUtils.setDecryptAccount(account);
                    // Stores the Google id and ID token along with the account, login type and
                    // auto-login flag.
                    mSharedPreferencesUtils.setGoogleId(googleId);
                    mSharedPreferencesUtils.setGoogleToken(googleToken);
                    mSharedPreferencesUtils.setGameAccount(gameAccount);
                    mSharedPreferencesUtils.setLoginType("Google");
                    mSharedPreferencesUtils.setIsAutoLogin(true);

                    LogEventManager mLogEventManager = new LogEventManager(LoginMainActivity.this);
                    mLogEventManager.logUserId(account);
                    mLogEventManager.loginEvent("Google");
                    mLogEventManager.registerEvent("Google");

                    finish();
                }
            }
        });
    }
}
