/*
 * Acts as the single entry point a game uses for login, account binding, member center, product
 * lists and purchases. instance(context) builds the one shared object, starts the advertising-ID
 * lookup and initializes Firebase. initialize() then stores the game ID, key, region flag and
 * orientation in static fields that every request map and every login check reads. Login calls
 * either re-run a login through AutoLoginApiManager, chosen by the login type saved in
 * SharedPreferencesUtils, or open a login activity. Purchases require the sid and account that
 * sendSidToServer saves first. Most entry points also leave their callback in the static
 * mSuperSDKCallback, which the private API helpers report through.
 */
package com.fenranix.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.firebase.FirebaseApp;
import com.fenranix.auth.activity.GooglePlayServiceActivity;
import com.fenranix.auth.activity.GuestBindingActivity;
import com.fenranix.auth.activity.IcanIabActivity;
import com.fenranix.auth.activity.LoginMainActivity;
import com.fenranix.auth.activity.MemberCenterActivity;
import com.fenranix.auth.activity.MobileBindingActivity;
import com.fenranix.auth.activity.PaymentListActivity;
import com.fenranix.auth.activity.WecanAccountBindInfoActivity;
import com.fenranix.auth.api.ApiComponent;
import com.fenranix.auth.api.PaymentApi;
import com.fenranix.auth.api.ThirdPartyRetrofitComponent;
import com.fenranix.auth.api.manager.AutoLoginApiManager;
import com.fenranix.auth.api.response.IsAuthResponse;
import com.fenranix.auth.api.response.PaymentItem;
import com.fenranix.auth.api.response.PaymentResponse;
import com.fenranix.auth.event.LogEventManager;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.IabModel;
import com.fenranix.auth.model.PaymentParcelable;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.utils.DialogUtil;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.MapCommponent;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.fenranix.auth.utils.StringUtils;
import com.fenranix.auth.utils.WecanUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主要API類別
 */

public class SuperSDKManager {

    /**
     * Intent extra keys. EXTRA_MODEL is nested in a Bundle stored under "extra_bundle",
     * EXTRA_PAYMENT carries the payment list parcelable, and EXTRA_SID carries the session id; a
     * receiving activity has to read the same key.
     */
    private static final String EXTRA_MODEL = "extra_model";
    private static final String EXTRA_PAYMENT = "extra_payment";
    private static final String EXTRA_SID = "extra_sid";

    /**
     * Static settings written by initialize(). The default NONE (-1) leaves orientation
     * unrestricted until the game sets it.
     */
    public static int screenOrientation = Orientation.NONE;   //-1為不限制方向
    /**
     * gameID and gameKey stay null until initialize() runs. checkInitArgument rejects login calls
     * while either one is empty, and gameID goes into every request map built here.
     */
    public static String gameID = null;
    public static String gameKey = null;
    public static boolean isGlobal = false;

    /**
     * Assigned only in the constructor, so it is null until instance() has run once; every method
     * here logs through it.
     */
    public static Logger mLogger;

    /**
     * Holds the context from the first instance() call; later calls with another context do not
     * replace it. getProductList, sendSidToServer and the toast in startPurchase use it instead of
     * the caller's context.
     */
    private final Context mContext;

    private final SharedPreferencesUtils sharedPreferencesUtils;

    /**
     * Singleton holder; the lint warning is suppressed because the object keeps a Context.
     */
    @SuppressLint("StaticFieldLeak")
    private static SuperSDKManager instance;

    /**
     * Shared callback holding the latest one handed to a login, binding, member-center or purchase
     * entry point. callIsAuthApi and callPaymentListApi report failures only through it, so it
     * must be set before they run.
     */
    public static SuperSDKCallback mSuperSDKCallback;

    /**
     * Replaced by a fresh manager on every auto-login dispatch.
     */
    private AutoLoginApiManager mAutoLoginApiManager;

    /**
     * Source-only int constants for initialize(): LANDSCAPE is 0, PORTRAIT is 1 and NONE is -1.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
        int NONE = - 1;
        int PORTRAIT = 1;
        int LANDSCAPE = 0;
    }

    /**
     * @param context 上下文
     */
    private SuperSDKManager(Context context) {
        // The logger is created here, so instance() can log right after construction.
        mLogger = new Logger();
        sharedPreferencesUtils = new SharedPreferencesUtils(context);
        this.mContext = context;
    }

    /**
     * 呼叫是否有綁定手機會員的API
     */
    private void callIsAuthApi(Context context) {

        // Sends the game ID and stored account to the isAuth API, then opens the mobile binding
        // page or the binding info page depending on whether a mobile number comes back.
        mLogger.showLog(Logger.LogLevel.VERBOSE, "isAuthApi method");

        String account = sharedPreferencesUtils.getDecryptAccount();
        ApiComponent apiComponent = new ApiComponent(context);
        MapCommponent mapCommponent = new MapCommponent();

        mapCommponent.setGameId(SuperSDKManager.gameID);
        mapCommponent.setAccount(account);
        // The verify code is hashed over the map while it holds only game_id and account, and is
        // added afterwards; adding it earlier would change the hashed input.
        String verify = EncryptionUtils.md5VerifyCode2(mapCommponent.getMap());
        mapCommponent.setVerify(verify);

        apiComponent.isAuthApi(mapCommponent.getMap(), new HttpCallBack() {
            @Override
            public void onFail(String errorCode, String errorMsg) {
                // Reports through the static callback that showMobileBinding sets just before
                // calling this method.
                mSuperSDKCallback.onFail(new ErrorInfo(errorCode, errorMsg, context));
                mLogger.showLog(Logger.LogLevel.ERROR, "Call Wecan API isAuth fail : " + errorMsg);
            }

            @Override
            public void onSuccess(Object data) {

                mLogger.showLog(Logger.LogLevel.DEBUG, "Call Wecan API isAuth success");

                IsAuthResponse authResponse = (IsAuthResponse) data;

                // A null or empty mobile number means no phone is bound yet, so the binding page
                // opens.
                if (StringUtils.isEmpty(authResponse.getResponseMobile())) {
                    //未綁定手機則導入綁定頁面
                    Intent intent = new Intent(context, MobileBindingActivity.class);
                    context.startActivity(intent);
                } else {
                    //如果有綁定手機則跳到綁定資料顯示頁面
                    String phone = authResponse.getResponseMobile();
                    // The phone is saved before the info page starts.
                    sharedPreferencesUtils.setPhone(phone);
                    Intent intent = new Intent(context, WecanAccountBindInfoActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * 呼叫計費API取回由後台所取回的PaymentList資料
     *
     * @param iabModel 包含購買物資訊
     */
    private void callPaymentListApi(Context context, IabModel iabModel) {

        // The dialog is shown before the request is queued, and both onResponse and onFailure
        // dismiss it.
        LoadingDialog loadingDialog = DialogUtil.getLoadingDialog(context);
        loadingDialog.show();

        String sid = sharedPreferencesUtils.getSid();
        String account = sharedPreferencesUtils.getDecryptAccount();

        Map<String, String> params = new HashMap<>();

        // Unix time in seconds: for example, 1,700,000,000,123 ms becomes "1700000000".
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        // Fixed values "G" and "w" are sent with every payment list request.
        params.put("platform", "G");
        params.put("account", account);
        params.put("game_id", SuperSDKManager.gameID);
        params.put("network", "w");
        params.put("product_id", iabModel.getProductId());
        params.put("sid", sid);
        params.put("standalone", iabModel.getStandAlone());
        // to_account equals account, so the purchase is credited to the signed-in account.
        params.put("to_account", account);
        params.put("extra", iabModel.getExtra());

        // The verify code covers all ten params above and is put into the map only after hashing.
        String verify = EncryptionUtils.md5VerifyCode2(params);
        params.put("verify", verify);

        // Log不輸出sid
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("sid");
        mLogger.showLog(Logger.LogLevel.DEBUG, "data : " + logParams.toString());

        // Retrofit's enqueue runs the call asynchronously; on Android its callbacks arrive on the
        // main thread, where the dialog and startActivity calls run.
        ThirdPartyRetrofitComponent
                .getInstance(context)
                .create(PaymentApi.class)
                .getPaymentList(params)
                .enqueue(new Callback<PaymentResponse>() {
                    @Override
                    public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {

                        // Dismissed first so that every branch below leaves the dialog closed.
                        loadingDialog.dismiss();

                        // isSuccessful covers HTTP 2xx only. Other codes are reported as "-1" with
                        // the generic server error text.
                        if (response.isSuccessful()) {

                            PaymentResponse paymentResponse = response.body();

                            // A 2xx reply without a parsed body is reported the same way as an
                            // HTTP error.
                            if (paymentResponse == null) {
                                mLogger.showLog(Logger.LogLevel.ERROR, "Call Payment api Data response null");
                                mSuperSDKCallback.onFail(new ErrorInfo("-1", context.getString(R.string.server_error), context));
                                return;
                            }

                            // Besides the HTTP code, the server returns its own status in the
                            // body.
                            int responseStatus = paymentResponse.getResponseStatus();

                            // Only status 0 opens a page. Any other status is reported to the callback.
                            if (responseStatus == 0) {

                                // A null list opens IcanIabActivity with the item model. An empty
                                // but non-null list takes the else branch and opens
                                // PaymentListActivity.
                                List<PaymentItem> paymentList = paymentResponse.getPaymentList();

                                Intent intent;
                                //金流列表中無可用金流
                                if (paymentList == null) {

                                    mLogger.showLog(Logger.LogLevel.DEBUG, "start IcanIabActivity activity");

                                    // The model is wrapped in a Bundle under "extra_bundle" rather
                                    // than put directly on the intent.
                                    intent = new Intent(context, IcanIabActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable(EXTRA_MODEL, iabModel);
                                    intent.putExtra("extra_bundle", bundle);

                                } else {
                                    // standalone為0時於列表最前面加入Google Play
                                    if ( iabModel.getStandAlone().equals("0")) {
                                        // With standalone "0", a Google Play entry carrying the
                                        // IabModel is placed before the server's entries: two
                                        // server items become three, with Google Play first. With
                                        // an empty list it becomes the only entry.
                                        PaymentItem paymentItem = new PaymentItem();

                                        paymentItem.setPaymentName("Google Play");

                                        paymentItem.setIabModel(iabModel);

                                        // This inserts into the list object taken from the
                                        // response body.
                                        paymentList.add(0, paymentItem);
                                    }

                                    PaymentParcelable paymentParcelable = new PaymentParcelable();
                                    paymentParcelable.setPaymentItemList(paymentList);

                                    intent = new Intent(context, PaymentListActivity.class);
                                    intent.putExtra(EXTRA_PAYMENT, paymentParcelable);
                                }

                                // Both branches share this start call; the intent is chosen above.
                                context.startActivity(intent);
                            } else {

                                mLogger.showLog(Logger.LogLevel.ERROR, "Call Payment api response fail responseStatus:"
                                        + paymentResponse.getResponseStatus());
                                // The server status becomes the error code, for example status 3
                                // gives "3", together with the server's message.
                                mSuperSDKCallback.onFail(new ErrorInfo(String.valueOf(responseStatus), paymentResponse.getMsg(), context));
                            }

                        } else {

                            // The HTTP code is logged but not passed on; the callback always
                            // receives "-1".
                            mLogger.showLog(Logger.LogLevel.ERROR, "Call Payment api response fail HttpCode:" + response.code());
                            mSuperSDKCallback.onFail(new ErrorInfo("-1", context.getString(R.string.server_error), context));
                        }

                    }

                    @Override
                    public void onFailure(Call<PaymentResponse> call, Throwable t) {

                        // Network or conversion failures end here, and the dialog is closed on
                        // this path too.
                        loadingDialog.dismiss();

                        mLogger.showLog(Logger.LogLevel.ERROR, "Call PaymentList api fail : " + t.toString());
                        mSuperSDKCallback.onFail(new ErrorInfo("-1", context.getString(R.string.server_error), context));
                    }
                });
    }

    /**
     * 第一次進入遊戲初始化聲明參數
     *
     * @param screenOrientation 指定遊戲的畫面方向，0為橫向 1為直向
     * @param gameID            遊戲ID
     * @param gameKey           遊戲密鑰
     * @param isGlobal          是否為global版本
     */
    public void initialize(@Orientation int screenOrientation, String gameID, String gameKey, boolean isGlobal) {

        // Overwrites the static game settings on every call, so the last call wins. It also runs
        // the advertising-ID lookup again with the stored context.
        mLogger.showLog(Logger.LogLevel.VERBOSE, "initialize method");

        if (instance == null) {
            mLogger.showLog(Logger.LogLevel.ERROR, "you need instance first");

        } else {

            WecanUtil.getIdThread(this.mContext);

            // These statics are read by checkInitArgument and by every request map that sets a
            // game ID.
            SuperSDKManager.gameID = gameID;
            SuperSDKManager.gameKey = gameKey;
            SuperSDKManager.isGlobal = isGlobal;
            SuperSDKManager.screenOrientation = screenOrientation;

            mLogger.showLog(Logger.LogLevel.DEBUG, "Setting parameter finish");
        }
    }

    /**
     * 獲取本地資料判斷是否有自動登入
     *
     * @return true為有，false為沒有
     */
    public boolean isAutoLogin() {
        // Reads the auto-login flag from local storage. The login entry points use the same flag
        // to skip their login pages.
        return sharedPreferencesUtils.isAutoLogin();
    }

    /**
     * 用來管理Firebase event 打Log
     *
     * @param context     上下文
     * @param eventName   Firebase event名稱
     * @param bundle      用來放置上下文資料
     */
    public void logEvent(Context context, String eventName, Bundle bundle) {

        mLogger.showLog(Logger.LogLevel.VERBOSE, "logEvent method");

        // A new LogEventManager is built for each event and is not kept.
        LogEventManager logEventManager = new LogEventManager(context);
        logEventManager.event(eventName, bundle);
    }

    /**
     * 呼叫登出方法
     *
     * @param activity 上下文
     */
    public void logout(Activity activity) {

        // Clears local storage before signing out of Google. The static game settings and the
        // shared callback are left unchanged.
        mLogger.showLog(Logger.LogLevel.VERBOSE, "callLogOut method");

        //清除本地資料
        sharedPreferencesUtils.clear();
        //登出Google Account
        GoogleSignInManager.logout(activity);

    }

    /**
     * Synchronized, so concurrent first calls still create a single object. The context matters
     * only on the first call. Log.d is used directly because mLogger does not exist until the
     * constructor has run.
     */
    public static synchronized SuperSDKManager instance(Context context) {

        Log.d("SuperSDK", "instance method");

        if (instance == null) {
            // The constructor creates mLogger, which the next lines depend on.
            instance = new SuperSDKManager(context);
            mLogger.showLog(Logger.LogLevel.DEBUG, "instance init");
            mLogger.showLog(Logger.LogLevel.DEBUG, "SDK Version= " + BuildConfig.VERSION_NAME);
            // 初始化廣告ID
            WecanUtil.getIdThread(context);

            //初始化Firebase
            FirebaseApp.initializeApp(context);
        }
        // Later calls return the existing object without starting the ID lookup or Firebase setup
        // again.
        return instance;
    }

    /**
     * Re-runs the stored login method. The stored type must exactly match one of the strings
     * below, including case; anything else, null included, falls through to guest login.
     */
    private void selectWhatLoginTypeAndCallLoginApi(Context context, SuperSDKCallback superSDKCallback) {

        String loginType = sharedPreferencesUtils.getLoginType();

        // A fresh manager is created for each call and kept in the field.
        mAutoLoginApiManager = new AutoLoginApiManager(context);

        // 依據登入方式執行該登入方式的API
        if ("Google".equals(loginType)) {

            mLogger.showLog(Logger.LogLevel.VERBOSE, "Google auto login");

            // Each branch hands the caller's callback straight to the manager and does not store
            // it in the static field.
            mAutoLoginApiManager.googleLogin(context, superSDKCallback);

        } else if ("Facebook".equals(loginType)) {

            mLogger.showLog(Logger.LogLevel.VERBOSE, "Facebook auto login");

            mAutoLoginApiManager.facebookLogin(context, superSDKCallback);

        } else if ("wecan".equals(loginType)) {

            mLogger.showLog(Logger.LogLevel.VERBOSE, "Wecan auto login");

            mAutoLoginApiManager.wecanLogin(context, superSDKCallback);

        } else if ("mobile".equals(loginType)) {

            mLogger.showLog(Logger.LogLevel.VERBOSE, "Mobile auto login");

            mAutoLoginApiManager.mobileLogin(context, superSDKCallback);

        } else if ("google_play_game".equals(loginType)) {

            mLogger.showLog(Logger.LogLevel.VERBOSE, "GooglePlay auto login");

            mAutoLoginApiManager.googlePlayLogin(context, superSDKCallback);

        } else {

            // The fallback covers "Guest", null and any unrecognized login type.
            mLogger.showLog(Logger.LogLevel.VERBOSE, "Guest auto login");

            mAutoLoginApiManager.guestLogin(context, superSDKCallback);

            // Only this branch copies the callback into the static field.
            mSuperSDKCallback = superSDKCallback;
        }
    }

    /**
     * 呼叫商品列表API
     *
     */
    public void getProductList(SuperSDKCallback callback) {

        // Key-value map
        MapCommponent mapCommponent = new MapCommponent();
        // The request holds only the game ID and its verify code, so gameID must be set by
        // initialize() first.
        mapCommponent.setGameId(SuperSDKManager.gameID);

        //api verify;
        String verify = EncryptionUtils.md5VerifyCode2(mapCommponent.getMap());
        mapCommponent.setVerify(verify);

        ApiComponent apiComponent = new ApiComponent(mContext);
        // Uses the stored context, not one from the caller. Results and errors go to the callback
        // passed here, not to the static one.
        apiComponent.callProductListApi(mapCommponent.getMap(), new HttpCallBack() {
            @Override
            public void onFail(String errorCode, String errorMsg) {

                callback.onFail(new ErrorInfo(errorCode, errorMsg, mContext));

                mLogger.showLog(Logger.LogLevel.ERROR, "Call Wecan API Product list fail : " + errorMsg);
            }

            @Override
            public void onSuccess(Object data) {

                mLogger.showLog(Logger.LogLevel.DEBUG, "Call Wecan API Product list success");


                // The success data is cast to a raw List and wrapped unchanged in an Info.
                List responses = (List) data;

                Info info = new Info();
                info.setData(responses);

                callback.onSuccess(info);
            }
        });
    }

    /**
     * Meant to be fed activity results. It ignores every request code except
     * REQUEST_GOOGLE_SIGN_IN, and it reads the account through getLastSignedInAccount rather than
     * from the result object.
     */
    public void handleGoogleSignIn(int requestCode, Intent data, Context context, SuperSDKCallback superSDKCallback) {

        if (requestCode == GoogleSignInManager.REQUEST_GOOGLE_SIGN_IN) {

            mLogger.showLog(Logger.LogLevel.DEBUG, "handleGoogleSignIn");

            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            if (result.isSuccess()) {
                // 登入成功取得帳號
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);

                // A null account returns after logging, and the callback is not called.
                if ( account == null ) {
                    mLogger.showLog(Logger.LogLevel.ERROR, "account is null");
                    return;
                }

                // The account and the caller's callback go on to the backend login.
                GoogleSignInManager.callGoogleLoginApi(account,context,superSDKCallback);

            } else {
                // 登入失敗
                mLogger.showLog(Logger.LogLevel.ERROR, "onActivityResult: Google登入失敗 result =" + result.getStatus());
            }
        }
    }

    /**
     * 設定log開關顯示
     *
     * @param enable true為開，false為關
     */
    public void setLogEnable(boolean enable) {
        // Passes the flag straight to the shared logger, so it also affects logging in instance
        // methods called later.
        mLogger.setLogEnable(enable);
    }

    /**
     * 設定log等級
     *
     * @param level log等級
     */
    public void setLogLevel(int level) {
        // The level is passed on unchanged; its meaning is decided by Logger.
        mLogger.setLogLevel(level);
    }

    /**
     * 綁定遊客會員
     */
    public void showGuestBinding(Context context, SuperSDKCallback superSDKCallback) {

        // Only a stored login type of exactly "Guest" opens the binding page; any other value,
        // including null, is reported as a failure.
        mLogger.showLog(Logger.LogLevel.VERBOSE, "Call bindAccount method");

        String loginType = sharedPreferencesUtils.getLoginType();
        if ("Guest".equals(loginType)) {
            mLogger.showLog(Logger.LogLevel.DEBUG, "login type is guest");
            mSuperSDKCallback = superSDKCallback;
            Intent intent = new Intent(mContext, GuestBindingActivity.class);
            // The intent is built from the stored context but started from the caller's. NEW_TASK
            // allows starting it from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            superSDKCallback.onFail(new ErrorInfo("-1", context.getResources().getString(R.string.guest_need_bind), context));
            mLogger.showLog(Logger.LogLevel.DEBUG, "login type is other else");
        }
    }

    /**
     * 呼叫MemberCenterActivity
     *
     * @param mSuperSDKCallback commit的回傳值
     */
    public void showMemberCenter(Context context, SuperSDKCallback mSuperSDKCallback) {
        // The parameter has the same name as the static field, so this.mSuperSDKCallback writes
        // the field while the bare name means the parameter.
        mLogger.showLog(Logger.LogLevel.VERBOSE, "Call showMemberCenter method");

        String sid = sharedPreferencesUtils.getSid();

        String loginType = sharedPreferencesUtils.getLoginType();

        // For a missing login or a guest, the callback is stored, a log is written and onFail is
        // called.
        if (StringUtils.isEmpty(loginType)) {

            // An empty or null login type counts as not logged in.
            mLogger.showLog(Logger.LogLevel.DEBUG, "請先登入");

            this.mSuperSDKCallback = mSuperSDKCallback;
            mSuperSDKCallback.onFail(new ErrorInfo("-1", context.getString(R.string.please_login_first), context));
        } else {

            if ("Guest".equals(loginType)) {

                mLogger.showLog(Logger.LogLevel.DEBUG, "遊客不可使用會員中心");

                this.mSuperSDKCallback = mSuperSDKCallback;
                // This branch uses a fixed message instead of a string resource.
                mSuperSDKCallback.onFail(new ErrorInfo("-1", "遊客不可使用會員中心", context));
            } else {

                this.mSuperSDKCallback = mSuperSDKCallback;

                Intent intent = new Intent(context, MemberCenterActivity.class);

                // The sid is read from storage as is and may be empty if sendSidToServer has not
                // run.
                intent.putExtra(EXTRA_SID, sid);

                context.startActivity(intent);
            }
        }
    }

    /**
     * 綁定手機會員
     */
    public void showMobileBinding(Context context, SuperSDKCallback superSDKCallback) {

        // Only a stored login type of exactly "wecan" continues; every other value fails with
        // only_wecan_need_bound.
        mLogger.showLog(Logger.LogLevel.VERBOSE, "Call bindPhone method");

        String login_type = sharedPreferencesUtils.getLoginType();

        // 判別是否為Wecan登入方式，只有Wecan登入只可以綁定Phone，其餘登入一律回傳錯誤訊息
        if ("wecan".equals(login_type)) {

            mSuperSDKCallback = superSDKCallback;

            // callIsAuthApi reports failures through the static callback assigned on the line
            // above.
            SuperSDKManager.this.callIsAuthApi(context);

        } else {
            superSDKCallback.onFail(new ErrorInfo("-1", context.getString(R.string.only_wecan_need_bound), context));
        }
    }

    /**
     * Google登入
     */
    public void startGoogleLogin(Activity activity, SuperSDKCallback callback) {
        // When parameters are missing, checkInitArgument has already sent onFail; this branch only
        // logs.
        if (!checkInitArgument(callback)){
            mLogger.showLog(Logger.LogLevel.ERROR, "Parameter error");
            return;
        }

        if (sharedPreferencesUtils.isAutoLogin()) {

            mLogger.showLog(Logger.LogLevel.DEBUG, "Is auto login");

            // 自動登入執行selectWhatLoginTypeAndCallLoginApi方法
            selectWhatLoginTypeAndCallLoginApi(activity, callback);
        } else {
            // On the manual path the callback is not stored. The sign-in result comes back through
            // handleGoogleSignIn, which takes a callback again.
            GoogleSignInManager.initGoogleSignIn(activity);
        }

    }

    /**
     * 開啟GooglePlay遊戲服務登入頁面
     */
    public void startGooglePlayService(Context context, SuperSDKCallback mSuperSDKCallback) {

        mLogger.showLog(Logger.LogLevel.DEBUG, "startGooglePlayService method");

        // Returns without logging; the callback has already received onFail from
        // checkInitArgument.
        if (!checkInitArgument(mSuperSDKCallback)) return;

        if (sharedPreferencesUtils.isAutoLogin()) {
            mLogger.showLog(Logger.LogLevel.DEBUG, "Is auto login");

            // 自動登入執行selectWhatLoginTypeAndCallLoginApi方法
            selectWhatLoginTypeAndCallLoginApi(context, mSuperSDKCallback);

        } else {
            mLogger.showLog(Logger.LogLevel.DEBUG, "start google play login view");

            // The callback is stored only on the manual path, for use after the activity starts.
            this.mSuperSDKCallback = mSuperSDKCallback;

            Intent intent = new Intent(context, GooglePlayServiceActivity.class);

            // NEW_TASK lets this start from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        }
    }

    /**
     * 呼叫LoginMainActivity
     *
     * @param mSuperSDKCallback confirm的回傳值
     */
    public void startLogin(Context context, SuperSDKCallback mSuperSDKCallback) {

        // The order is the same as in startGooglePlayService: parameter check, then auto-login,
        // otherwise open the login page and store the callback.
        mLogger.showLog(Logger.LogLevel.VERBOSE, "Call start login method");

        // 參數沒有初始化，發出error
        if (!checkInitArgument(mSuperSDKCallback)) {
            mLogger.showLog(Logger.LogLevel.ERROR, "Parameter error");
            return;
        }

        // With auto-login set, no page opens and the stored login type decides which login runs.
        if (sharedPreferencesUtils.isAutoLogin()) {

            mLogger.showLog(Logger.LogLevel.DEBUG, "Is auto login");

            // 自動登入執行selectWhatLoginTypeAndCallLoginApi方法
            selectWhatLoginTypeAndCallLoginApi(context, mSuperSDKCallback);
        } else {

            mLogger.showLog(Logger.LogLevel.DEBUG, "open login view");

            this.mSuperSDKCallback = mSuperSDKCallback;

            Intent intent = new Intent(context, LoginMainActivity.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        }
    }

    /**
     * 呼叫PaymentListActivity
     *
     * @param mSuperSDKCallback commit的回傳值
     * @param iabModel          包含購買物資訊
     */
    public void startPurchase(Context context, IabModel iabModel, SuperSDKCallback mSuperSDKCallback) {

        // The callback is stored first so that every branch, and callPaymentListApi later, reports
        // through it.
        mLogger.showLog(Logger.LogLevel.VERBOSE, "Call startPurchase method");

        this.mSuperSDKCallback = mSuperSDKCallback;

        String loginType = sharedPreferencesUtils.getLoginType();

        //需先初始化SDK
        if (StringUtils.isEmpty(sharedPreferencesUtils.getSid()) ||
                StringUtils.isEmpty(sharedPreferencesUtils.getDecryptAccount())) {
            // The toast uses the stored context, while the message text comes from the caller's
            // context.
            Toast.makeText(mContext, context.getString(R.string.uninitialization), Toast.LENGTH_SHORT).show();
            mSuperSDKCallback.onFail(new ErrorInfo("-1", context.getString(R.string.uninitialization), context));
        } else {

            // A sid and account are present but no login type is stored.
            if (StringUtils.isEmpty(loginType)) {
                mLogger.showLog(Logger.LogLevel.DEBUG, "請先登入");

                mSuperSDKCallback.onFail(new ErrorInfo("-1",
                        context.getString(R.string.please_login_first), context));

            } else if ("Guest".equals(loginType)) {

                mLogger.showLog(Logger.LogLevel.DEBUG, "遊客不可內購");

                mSuperSDKCallback.onFail(new ErrorInfo("-1",
                        context.getString(R.string.guest_not_purchase), context));
            } else {

                // Only non-guest users who have a stored sid and account reach the payment list
                // request.
                callPaymentListApi(context, iabModel);
            }
        }

    }

    /**
     * Checks gameID before gameKey and returns at the first failure, so with both empty the
     * callback gets one onFail, about GAME ID.
     */
    private boolean checkInitArgument(SuperSDKCallback callback){
        if (StringUtils.isEmpty(SuperSDKManager.gameID)) {

            callback.onFail(new ErrorInfo("-1", "GAME ID 參數錯誤", mContext));

            return false;
        } else if (StringUtils.isEmpty(SuperSDKManager.gameKey)) {

            callback.onFail(new ErrorInfo("-1", "GAME KEY 參數錯誤", mContext));

            return false;
        }
        return true;
    }

    /**
     * 傳SessionID及Account給遊戲Server
     *
     * @param account          Online會員帳號
     * @param sessionID        SDK登入成功後，得到此令牌，可以和遊戲夥伴server端做交互確認。
     * @param superSDKCallback 所有login、confirm、commit皆由此回傳結果
     */
    public void sendSidToServer(String account, String sessionID, SuperSDKCallback superSDKCallback) {

        //參數集合
        MapCommponent mapCommponent = new MapCommponent();
        // The map holds the game ID, account, session ID and device ID; the device ID comes from
        // the static value filled by the advertising-ID lookup.
        mapCommponent.setGameId(SuperSDKManager.gameID);
        mapCommponent.setAccount(account);
        mapCommponent.setSid(sessionID);
        mapCommponent.setDeviceId(WecanUtil.googleAAID);
        // The verify code is computed before it is added, as in the other request builders here.
        String verify = EncryptionUtils.md5VerifyCode2(mapCommponent.getMap());
        mapCommponent.setVerify(verify);

        //保存sid和account
        sharedPreferencesUtils.setSid(sessionID);
        // The sid and account are saved before the request, so they stay stored even if the server
        // call fails; startPurchase checks both.
        sharedPreferencesUtils.setDecryptAccount(account);

        ApiComponent apiComponent = new ApiComponent(mContext);
        // Errors are logged and then passed on with the server's code and message.
        apiComponent.callSendServer(mapCommponent.getMap(), new HttpCallBack() {
            @Override
            public void onFail(String errorCode, String errorMsg) {

                mLogger.showLog(Logger.LogLevel.ERROR, "errorCode = " + errorCode + "errorMsg = " + errorMsg);

                superSDKCallback.onFail(new ErrorInfo(errorCode, errorMsg, mContext));
            }

            @Override
            public void onSuccess(Object data) {

                mLogger.showLog(Logger.LogLevel.INFO, "Send Sid To Server Success");

                // Success returns an empty Info with no data.
                superSDKCallback.onSuccess(new Info());
            }
        });
    }
}
