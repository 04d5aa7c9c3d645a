/*
 * Signs a player in with Google Play Games and exchanges the result for an SDK login. onCreate
 * builds a games sign-in client and starts the sign-in screen. onActivityResult passes the
 * returned account to onConnected, which fetches the current player and hands the player id to
 * callSuperGooglePlayApi as mid. That call posts a signed login request and reports the outcome to
 * the SuperSDKCallback taken from SuperSDKManager. The success, empty-result and error paths end
 * in finish, either directly or through a dialog button.
 */
package com.fenranix.auth.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fenranix.auth.LoadingDialog;
import com.fenranix.auth.Logger;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.api.ApiComponent;
import com.fenranix.auth.api.response.LoginResponse;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.utils.DialogUtil;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.MapCommponent;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.fenranix.auth.utils.WecanUtil;

public class GooglePlayServiceActivity extends BaseActivity {

    /**
     * Ties the sign-in screen's result back to onActivityResult; any other request code is passed
     * to super and otherwise ignored there.
     */
    private static final int RC_SIGN_IN = 9001;

    private GoogleSignInClient mGoogleSignInClient;
    private PlayersClient mPlayersClient;
    private Logger mLogger;
    private SuperSDKCallback mSuperSDKCallback;

    /**
     * The map holds the game id, mid and the device id from WecanUtil.googleAAID. verify is
     * computed from the map before setVerify adds it, so the signature does not cover itself.
     */
    private void callSuperGooglePlayApi(final String mid) {
        mLogger.showLog(Logger.LogLevel.VERBOSE, "callGooglePlayServiceLogin method");
        MapCommponent mapCommponent = new MapCommponent();
        mapCommponent.setGameId(SuperSDKManager.gameID);
        mapCommponent.setMid(mid);
        mapCommponent.setDeviceId(WecanUtil.googleAAID);
        final String verify = EncryptionUtils.md5VerifyCode2(mapCommponent.getMap());
        mapCommponent.setVerify(verify);

        // Both callbacks dismiss this dialog before doing anything else.
        final LoadingDialog loadingDialog = DialogUtil.getLoadingDialog(GooglePlayServiceActivity.this);
        loadingDialog.show();
        ApiComponent apiComponent = new ApiComponent(GooglePlayServiceActivity.this);
        apiComponent.loginApi(mapCommponent.getMap(), new HttpCallBack() {
            @Override
            public void onSuccess(Object obj) {
                loadingDialog.dismiss();
                mLogger.showLog(Logger.LogLevel.VERBOSE, "Call GooglePlayService API login success ");
                LoginResponse loginResponse = (LoginResponse) obj;

                // A response without info data counts as a failure with code -1 even though the
                // request itself succeeded; the activity still finishes below.
                if (loginResponse.getInfoData() == null) {
                    mSuperSDKCallback.onFail(new ErrorInfo("-1", "GooglePlayService SDK API 錯誤", GooglePlayServiceActivity.this));
                    mLogger.showLog(Logger.LogLevel.ERROR, "Json info data is null !!");
                } else {

                    String token = loginResponse.getResponseSession();
                    String account = loginResponse.getInfoData().getMemberAccount();

                    mLogger.showLog(Logger.LogLevel.INFO, "account = " + account);

                    // The callback receives the session token before the account, mid, login type
                    // and auto-login flag are written, so anything read from preferences inside
                    // onSuccess still reflects the previous login.
                    mSuperSDKCallback.onSuccess(new Info("google_play_game", token));
                    SharedPreferencesUtils sp = new SharedPreferencesUtils(getBaseContext());
                    sp.setDecryptAccount(account);
                    sp.setMid(mid);
                    sp.setLoginType("google_play_game");
                    sp.setIsAutoLogin(true);
                }

                GooglePlayServiceActivity.this.finish();
            }

            @Override
            public void onFail(String code, String error) {
                loadingDialog.dismiss();
                mLogger.showLog(Logger.LogLevel.ERROR, "Call GooglePlayService API login fail : " + error);
                ErrorInfo errorInfo = new ErrorInfo(code, error, GooglePlayServiceActivity.this);
                mSuperSDKCallback.onFail(errorInfo);
                showErrorMessage(errorInfo.getErrorMessage(), GooglePlayServiceActivity.this);
            }
        });
    }

    /**
     * status stays 0 unless the exception is an ApiException, in which case its status code is
     * used; details, status and the exception text are then formatted into status_exception_error.
     */
    private void handleException(Exception e, String details) {
        int status = 0;

        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();
        }

        String message = getString(R.string.status_exception_error, details, status, e);

        // Touches outside do not dismiss this dialog, which leaves OK, and OK finishes the
        // activity.
        new AlertDialog.Builder(GooglePlayServiceActivity.this)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GooglePlayServiceActivity.this.finish();
                    }
                }).show().setCanceledOnTouchOutside(false);
    }

    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        mLogger.showLog(Logger.LogLevel.DEBUG, "onConnected(): connected to Google APIs");

        // The players client is bound to the signed-in account and kept until onDisconnected
        // clears it.
        mPlayersClient = Games.getPlayersClient(GooglePlayServiceActivity.this, googleSignInAccount);

        // Get the playerId of the Player, do work with it!
        mPlayersClient.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {

            @Override
            public void onComplete(Task<Player> task) {
                // A successful task can still carry a null player; that case only logs and
                // finishes, with no call to the SDK callback.
                if (task.isSuccessful()) {
                    if (task.getResult() == null) {
                        mLogger.showLog(Logger.LogLevel.ERROR, "result is null");
                        GooglePlayServiceActivity.this.finish();
                        return;
                    }

                    String playerId = task.getResult().getPlayerId();
                    callSuperGooglePlayApi(playerId);

                } else {
                    handleException(task.getException(), getString(R.string.players_exception));
                }
            }
        });
    }

    /**
     * Called only from the sign-in failure path in onActivityResult; it drops the players client
     * so no stale one is kept.
     */
    private void onDisconnected() {
        mLogger.showLog(Logger.LogLevel.DEBUG, "onDisconnected()");
        mPlayersClient = null;
    }

    private void startSignInIntent() {
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mLogger.showLog(Logger.LogLevel.DEBUG, "onActivityResult  requestCode = " + requestCode);
        if (requestCode == RC_SIGN_IN) {
            // getResult(ApiException.class) rethrows a sign-in failure as an ApiException, which
            // sends it to the catch block instead of onConnected.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                onConnected(task.getResult(ApiException.class));
            } catch (ApiException apiException) {
                String message = apiException.getMessage();
                // An exception with no message text falls back to signin_other_error, so the
                // dialog is never blank.
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.signin_other_error);
                }
                onDisconnected();

                new AlertDialog.Builder(GooglePlayServiceActivity.this).setMessage(message)
                        .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                GooglePlayServiceActivity.this.finish();
                            }
                        })
                        .show().setCanceledOnTouchOutside(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_play_service);
        // Sign-in uses the games default options, and the signed-in account is later handed to
        // Games.getPlayersClient.
        mGoogleSignInClient = GoogleSignIn.getClient(GooglePlayServiceActivity.this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());

        // Logger and callback are read from SuperSDKManager statics before startSignInIntent,
        // because the later result and API callbacks use them.
        mLogger = SuperSDKManager.mLogger;
        mSuperSDKCallback = SuperSDKManager.mSuperSDKCallback;

        startSignInIntent();
    }

    @Override
    protected void showErrorMessage(String message, final Context context) {
        mLogger.showLog(Logger.LogLevel.VERBOSE, "showErrorMessage method");

        String confirmText = context.getString(R.string.confirm_btn);
        String errorTitle = context.getString(R.string.error_title);

        if (!((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context).setTitle(errorTitle).setMessage(message)
                    .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GooglePlayServiceActivity.this.finish();
                        }
                    })
                    .show().setCanceledOnTouchOutside(false);
        }
    }
}
