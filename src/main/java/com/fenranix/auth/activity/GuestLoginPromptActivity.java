/*
 * Offers a guest login as an alternative to a full account: the register button opens the login
 * center on its register page, cancel returns to the main login screen, and OK calls the login API
 * with the game ID and a device UUID signed by a verify code. A successful response with info data
 * hands the session token to the SDK callback, stores the account, login type, UUID and auto-login
 * flag in preferences, logs analytics events and closes the screen. A failure reports an ErrorInfo
 * to the same callback and shows the message. onCreate must set the layout and read mLogger before
 * initView wires the buttons.
 */
package com.fenranix.auth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;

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
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.fenranix.auth.utils.WecanUtil;

public class GuestLoginPromptActivity extends BaseActivity {

	/**
	 * Key of the boolean extra, set to true when the register button opens the login center
	 * activity.
	 */
	private static final String EXTRA_REGISTER_PAGE = "extra_register_pge";
	/**
	 * Elapsed-realtime timestamp of the last accepted OK click, updated only when a click passes
	 * the debounce check.
	 */
	private long mLastClickTime = 0;
	private Logger mLogger;

	private void initView() {
		findViewById(R.id.accountregist).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(GuestLoginPromptActivity.this, WecanLoginCenterActivity.class);
				intent.putExtra(EXTRA_REGISTER_PAGE, true);
				startActivity(intent);
			}
		});

		Button cancel = findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mLogger.showLog(Logger.LogLevel.VERBOSE, "Click cancel");
				startActivity(new Intent(GuestLoginPromptActivity.this, LoginMainActivity.class));
				finish();
			}
		});

		Button ok = findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Ignores OK clicks less than a second after the last accepted one: accepted at
				// 5000 ms, a click at 5600 is dropped (600 < 1000), and one at 6100 is accepted
				// (1100 ms after 5000).
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
					return;
				mLastClickTime = SystemClock.elapsedRealtime();
				// The callback and UUID are captured as finals so the asynchronous handlers below
				// use the values current at click time.
				final SuperSDKCallback callback = SuperSDKManager.mSuperSDKCallback;
				final String uuid = WecanUtil.googleAAID;
				MapCommponent mapCommponent = new MapCommponent();
				mapCommponent.setGameId(SuperSDKManager.gameID);
				mapCommponent.setUuid(uuid);
				// The verify code is computed over the map after game ID and UUID are set, so it
				// covers both; a field added after this line would not be signed.
				mapCommponent.setVerify(EncryptionUtils.md5VerifyCode2(mapCommponent.getMap()));

				//動畫開始
				final LoadingDialog loadingDialog = DialogUtil.getLoadingDialog(GuestLoginPromptActivity.this);
				loadingDialog.show();
				new ApiComponent(GuestLoginPromptActivity.this).loginApi(mapCommponent.getMap(),
						new HttpCallBack() {
							@Override
							public void onFail(String code, String message) {
								//動畫結束
								loadingDialog.dismiss();
								mLogger.showLog(Logger.LogLevel.ERROR, "Call Wecan API guest login fail : " + message);
								ErrorInfo errorInfo = new ErrorInfo(code, message, GuestLoginPromptActivity.this);
								callback.onFail(errorInfo);
								// The error dialog is skipped when the activity is already
								// finishing, because the response can arrive after the user has
								// left.
								if (!isFinishing()) {
									showErrorMessage(errorInfo.getErrorMessage(), GuestLoginPromptActivity.this);
								}
							}

							@Override
							public void onSuccess(Object bean) {
								//動畫結束
								loadingDialog.dismiss();
								mLogger.showLog(Logger.LogLevel.DEBUG, "Call Wecan API guest login success");
								LoginResponse response = (LoginResponse) bean;
								// A successful HTTP call without info data is still reported as a
								// failure with code -1 and a server-error string, and the screen
								// stays open.
								if (null == response.getInfoData()) {
									callback.onFail(new ErrorInfo(
											"-1",
											getString(R.string.server_error),
											GuestLoginPromptActivity.this));
									mLogger.showLog(Logger.LogLevel.ERROR, "Json info data is null !!");
									return;
								}
								String token = response.getResponseSession();
								String decryptAccount = response.getInfoData().getMemberAccount();
								// The same "Guest" string is used as the Info type, the stored
								// login type and the analytics event name.
								callback.onSuccess(new Info("Guest", token));
								SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(getBaseContext());
								preferencesUtils.setDecryptAccount(decryptAccount);
								preferencesUtils.setLoginType("Guest");
								preferencesUtils.setUuid(uuid);
								preferencesUtils.setIsAutoLogin(true);

								LogEventManager logEventManager = new LogEventManager(GuestLoginPromptActivity.this);
								logEventManager.logUserId(decryptAccount);
								logEventManager.loginEvent("Guest");
								logEventManager.registerEvent("Guest");
								// Closes the prompt without starting another screen; the caller
								// learns the outcome only through the callback.
								finish();
							}
						}
				);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, or its findViewById lookups find no buttons.
		setContentView(R.layout.guset_loginprompt_fragment);
		this.mLogger = SuperSDKManager.mLogger;
		initView();
	}
}
