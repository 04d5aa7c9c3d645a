/*
 * Runs one Google Play in-app purchase for the product described by an IabModel, behind a
 * transparent full-screen layout and a loading dialog. onCreate checks SDK state and that the Play
 * Store is installed, then payAppBill starts IabHelper setup. The setup listener registers a
 * purchases-updated receiver and queries inventory. The inventory listener builds mInfo from the
 * SKU details, then either consumes a leftover purchase or launches the purchase flow, whose
 * result comes back through onActivityResult. A successful purchase is consumed, and consumption
 * triggers the server verify call that reports success and a purchase event. The listeners share
 * mIabHelper, mIabModel, mInfo and afterPurchase, and most failures report code -1 to the callback
 * and end in closeDialogAndFinish.
 */
package com.fenranix.auth.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenranix.auth.LoadingDialog;
import com.fenranix.auth.Logger;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.api.ApiComponent;
import com.fenranix.auth.event.LogEventManager;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.IabModel;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.model.callback.ProductInfo;
import com.fenranix.auth.util.IabBroadcastReceiver;
import com.fenranix.auth.util.IabHelper;
import com.fenranix.auth.util.IabResult;
import com.fenranix.auth.util.Inventory;
import com.fenranix.auth.util.Purchase;
import com.fenranix.auth.util.SkuDetails;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IcanIabActivity extends BaseActivity  implements IabBroadcastReceiver.IabBroadcastListener{

	//for bundle
	private static final String EXTRA_MODEL = "extra_model";
	/**
	 * Callers put a Bundle under this key, and the IabModel parcelable sits inside it under
	 * EXTRA_MODEL; onCreate reads both with no null check.
	 */
	public static final String EXTRA_BUNDLE = "extra_bundle";
	/**
	 * Becomes true once a purchase of the product succeeds, so a later inventory re-query from the
	 * broadcast receiver does not launch a second purchase flow.
	 */
	private boolean afterPurchase=false;

	private IabModel mIabModel;
	/**
	 * Rebuilt on each successful inventory query and reused after verification, both for the
	 * success callback and for the purchase event's price and currency.
	 */
	private Info mInfo;


	// IAB Helper
	private IabHelper mIabHelper;

	private Logger mLogger;

	private SuperSDKCallback mSuperSDKCallback;

	private LoadingDialog customProgressDialog = null;

	/**
	 * Passed to launchPurchaseFlow so that handleActivityResult can recognise the purchase result
	 * in onActivityResult.
	 */
	private static final int RC_REQUEST = 10001; // arbitrary request code for the purchase

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The orientation configured in SuperSDKManager is applied on every API level except 26
		// (O); other orientation values leave it unchanged.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			if (SuperSDKManager.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (SuperSDKManager.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		initLayout();
		mLogger = SuperSDKManager.mLogger;
		mSuperSDKCallback = SuperSDKManager.mSuperSDKCallback;
		// Without an initialised logger and callback there is nobody to notify, so the activity
		// just finishes with RESULT_OK before reading its arguments.
		if (mLogger == null || mSuperSDKCallback == null) {
			setResult(RESULT_OK);
			closeDialogAndFinish();
			return;
		}
		mIabModel = getIntent().getBundleExtra(EXTRA_BUNDLE).getParcelable(EXTRA_MODEL);
		checkArguments();
		// checkArguments has reported and finished: no purchase flow after that
		if (isFinishing()) return;
		payAppBill();
		showProgressbar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mLogger != null)
			mLogger.showLog(Logger.LogLevel.DEBUG, "Destroy helper");
		// The receiver exists only when setup succeeded, so it is unregistered only in that case.
		if (mIabBroadcastReceiver != null)
			unregisterReceiver(mIabBroadcastReceiver);
		if (mFinishedListener != null)
			mFinishedListener = null;
		try {
			if (mIabHelper != null) {
				mIabHelper.disposeWhenFinished();
				mIabHelper = null;
			}
		} catch (Exception e) {
			if (null != mLogger)
				mLogger.showLog(Logger.LogLevel.ERROR, "mIabHelper exception : " + e.toString());
			mIabHelper = null;
		}
	}

	/**
	 * First asynchronous step, triggered by startSetup in payAppBill; failure ends the activity,
	 * and success moves to the inventory query.
	 */
	private IabHelper.OnIabSetupFinishedListener mFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
		public void onIabSetupFinished(IabResult result) {
			mLogger.showLog(Logger.LogLevel.DEBUG, "Setup finished.");
			if (!result.isSuccess()) {
				mLogger.showLog(Logger.LogLevel.DEBUG, "Problem setting up in-app billing: " + result);
				mSuperSDKCallback.onFail(new ErrorInfo("-1", "Problem setting up in-app billing: "+ result.toString(), IcanIabActivity.this));
				closeDialogAndFinish();
				return;
			}

			mIabBroadcastReceiver = new IabBroadcastReceiver(IcanIabActivity.this);
			// Play Store purchase updates arrive through this receiver, which calls
			// receivedBroadcast to query inventory again.
			IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
			registerReceiver(mIabBroadcastReceiver, broadcastFilter);

			mLogger.showLog(Logger.LogLevel.DEBUG, "Setup successful. Querying inventory.");
			try {
				List<String> additionalSkuList = new ArrayList<>();
				additionalSkuList.add(mIabModel.getProductId());
				// The true flag asks for item details of the listed SKU, which the inventory
				// listener needs from getSkuDetails.
				mIabHelper.queryInventoryAsync(true, additionalSkuList, null, mGotInventoryListener);
			} catch (Exception e) {
				mLogger.showLog(Logger.LogLevel.ERROR, "error = " + e.getMessage());
				mSuperSDKCallback.onFail(new ErrorInfo("-1", "Error : " + e.getMessage(), IcanIabActivity.this));
				closeDialogAndFinish();
			}
		}
	};
	
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			mLogger.showLog(Logger.LogLevel.DEBUG, "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				mLogger.showLog(Logger.LogLevel.ERROR, "Failed to query inventory: " + result);
				mSuperSDKCallback.onFail(new ErrorInfo("-1", "Failed to query inventory: " + result, IcanIabActivity.this));
				closeDialogAndFinish();
				return;
			}

			mLogger.showLog(Logger.LogLevel.DEBUG, "Query inventory was successful.");

			// A non-null purchase here means the product is owned and not yet consumed.
			Purchase gasPurchase = inventory.getPurchase(mIabModel.getProductId());
			SkuDetails skuDetails = inventory
					.getSkuDetails(mIabModel.getProductId());
			// Without SKU details no ProductInfo can be built, so the flow stops before any
			// purchase is attempted.
			if (skuDetails == null) {
				mLogger.showLog(Logger.LogLevel.ERROR, "skuDetails is null");
				mSuperSDKCallback.onFail(new ErrorInfo("-1", "skuDetails is null", IcanIabActivity.this));
				closeDialogAndFinish();
				return;
			}

			mInfo = new Info("purchase");
			ProductInfo productInfo = new ProductInfo();
			productInfo.setProductId(mIabModel.getProductId());
			productInfo.setProductTitle(skuDetails.getTitle());
			productInfo.setProductContent(skuDetails.getDescription());
			productInfo.setPrice(skuDetails.getPrice());
			productInfo.setPriceAmountMicros(skuDetails.getPriceAmountMicros());
			productInfo.setCurrencyCode(skuDetails.getPriceCurrencyCode());
			mInfo.setProductInfo(productInfo);

			// An unconsumed purchase of this product is consumed before buying again
			if (gasPurchase != null) {
				mLogger.showLog(Logger.LogLevel.DEBUG, "We have gas. Consuming it.");
				Toast.makeText(IcanIabActivity.this, R.string.text_consume_order, Toast.LENGTH_LONG).show();
				try {
					mIabHelper.consumeAsync(gasPurchase, mConsumeFinishedListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					mLogger.showLog(Logger.LogLevel.ERROR, "Error consuming gas. Another async operation in progress.");
					mSuperSDKCallback.onFail(new ErrorInfo("-1", "Error consuming gas. Another async operation in progress.", IcanIabActivity.this));
					closeDialogAndFinish();
				}
				return;
			} else {
				mLogger.showLog(Logger.LogLevel.DEBUG, "gasPurchase = null or verifyDeveloperPayload(gasPurchase) is false");
				if(!afterPurchase) {
					long current = System.currentTimeMillis();
					String currentTime = String.valueOf(current);
					SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(getApplicationContext());
					// Fields are joined by "|", and the extra gets "_" plus the current millis;
					// account a1, sid s1, product p1, extra x at time 123 give
					// "a1|a1|s1|p1|x_123", which is then Base64-encoded.
					String payload = preferencesUtils.getDecryptAccount() + "|" +
							preferencesUtils.getDecryptAccount() + "|" +
							preferencesUtils.getSid() + "|" +
							mIabModel.getProductId() + "|" +
							mIabModel.getExtra() + "_" + currentTime;
					String decryptAccount = preferencesUtils.getDecryptAccount();
					// getBytes uses the platform default charset, and Base64.DEFAULT adds a
					// trailing line break to the encoded payload.
					String encodePayload = Base64.encodeToString(payload.getBytes(), Base64.DEFAULT);
					mLogger.showLog(Logger.LogLevel.ERROR, ">>>>>" + encodePayload);
					Bundle extraData = new Bundle();
					extraData.putString("accountId",decryptAccount);
					try{
						mIabHelper.launchPurchaseFlow(IcanIabActivity.this,
								mIabModel.getProductId(), RC_REQUEST,
								mPurchaseFinishedListener, encodePayload,extraData);
					} catch (IabHelper.IabAsyncInProgressException e) {
						mLogger.showLog(Logger.LogLevel.ERROR, "mGotInventoryListener error : " + e.getMessage());
						mSuperSDKCallback.onFail(new ErrorInfo("-1", "mGotInventoryListener error : " + e.getMessage(), IcanIabActivity.this));
						closeDialogAndFinish();
					}
				}

			}

			// Also logged right after the purchase flow is launched; its result comes later
			// through onActivityResult.
			mLogger.showLog(Logger.LogLevel.DEBUG, "Initial inventory query finished; enabling main UI.");
		}
	};
	
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			
			mLogger.showLog(Logger.LogLevel.DEBUG, "Purchase finished: " + result + ", purchase: " + purchase);

			if (result.isFailure()) {
				mLogger.showLog(Logger.LogLevel.ERROR, "OnIabPurchaseFinishedListener : Error purchasing : " + result.toString());
				mSuperSDKCallback.onFail(new ErrorInfo("-1", "OnIabPurchaseFinishedListener : Error purchasing : " + result.toString(), IcanIabActivity.this));
				closeDialogAndFinish();
				return;
			}

			mLogger.showLog(Logger.LogLevel.DEBUG, "Purchase successful.");

			// Only a purchase whose SKU matches the requested product is consumed and verified;
			// any other SKU is reported as a failure.
			if (purchase.getSku().equals(mIabModel.getProductId())) {
				mLogger.showLog(Logger.LogLevel.DEBUG, "Purchase is gas. Starting gas consumption. purchase.getSku() = " + purchase.getSku());
				// Set before consumption starts, so a broadcast-triggered inventory query in the
				// meantime cannot start another purchase.
				afterPurchase=true;
				try {
					mIabHelper.consumeAsync(purchase, mConsumeFinishedListener);
					// Returning skips closeDialogAndFinish, so the activity and dialog stay up
					// until consumption and the server call complete.
					return;
				} catch (IabHelper.IabAsyncInProgressException e) {
					mLogger.showLog(Logger.LogLevel.ERROR, "error : " + e.getMessage());
					mSuperSDKCallback.onFail(new ErrorInfo("-1", "error : " + e.getMessage(), IcanIabActivity.this));
				}
			} else {
				mLogger.showLog(Logger.LogLevel.ERROR, "OnIabPurchaseFinishedListener error : Purchase successful but purchase.sku != productId");
				mSuperSDKCallback.onFail(new ErrorInfo("-1", "OnIabPurchaseFinishedListener error : Purchase successful but purchase.sku != productId", IcanIabActivity.this));
			}
			closeDialogAndFinish();

		}
	};

	private IabBroadcastReceiver mIabBroadcastReceiver;
	@Override
	public void receivedBroadcast() {
		// Received a broadcast notification that the inventory of items has changed
				try {
					List<String> additionalSkuList = new ArrayList<>();
					additionalSkuList.add(mIabModel.getProductId());
					mIabHelper.queryInventoryAsync(true, additionalSkuList, null,mGotInventoryListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					mLogger.showLog(Logger.LogLevel.DEBUG, "Error querying inventory. Another async operation in progress.");
				}

	}

	private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			mLogger.showLog(Logger.LogLevel.DEBUG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			if (result.isSuccess()) {
				// consumed, so the purchase is verified with the server
				mLogger.showLog(Logger.LogLevel.DEBUG, "Consumption successful. Provisioning.");
				// The activity is not finished here; callPaymentApi finishes it when the server
				// responds.
				callPaymentApi(purchase);
			} else {
				mLogger.showLog(Logger.LogLevel.DEBUG, "OnConsumeFinishedListener error: Error while consuming :" + result);
				mSuperSDKCallback.onFail(new ErrorInfo("-1", "OnConsumeFinishedListener error: Error while consuming : " + result, IcanIabActivity.this));
				closeDialogAndFinish();
			}
			
			// Logged in both branches, including after the failure branch has already requested
			// finish.
			mLogger.showLog(Logger.LogLevel.DEBUG, "End consumption flow.");
		}
	};

	/**
	 * Sends the purchase JSON and its signature, together with account, session and product
	 * fields, to the payment verify API. The verify entry is computed last over all other entries,
	 * so new fields must be put before it. The time is in whole seconds: 1234567 ms becomes
	 * "1234". The stored account fills both account and to_account.
	 */
	private void callPaymentApi(Purchase purchaseData) {
		mLogger.showLog(Logger.LogLevel.VERBOSE, "callPaymentApi method");
		String inapp_purchase_data = purchaseData.getOriginalJson();
		String inapp_data_signature = purchaseData.getSignature();
		mLogger.showLog(Logger.LogLevel.DEBUG, "inapp_data_signature = " + inapp_data_signature);
		mLogger.showLog(Logger.LogLevel.DEBUG, "inapp_purchase_data = " + inapp_purchase_data);
		SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(getApplicationContext());
		final Map<String, String> map = new HashMap<>();
		map.put("time",String.valueOf(System.currentTimeMillis() / 1000L));
		map.put("platform","G");
		map.put("account",preferencesUtils.getDecryptAccount());
		map.put("game_id", SuperSDKManager.gameID);
		map.put("network","w");
		map.put("product_id",mIabModel.getProductId());
		map.put("sid",preferencesUtils.getSid());
		map.put("standalone",mIabModel.getStandAlone());
		map.put("to_account",preferencesUtils.getDecryptAccount());
		map.put("extra",mIabModel.getExtra());
		map.put("inapp_purchase_data", inapp_purchase_data);
		map.put("inapp_data_signature", inapp_data_signature);
		map.put("verify", EncryptionUtils.md5VerifyCode2(map));
		mLogger.showLog(Logger.LogLevel.DEBUG, "data 21 = " + map.toString());

		new ApiComponent(this).callPaymentVerifyApi(map,
				new HttpCallBack() {
			@Override
			public void onFail(String code, String reason) {
				mLogger.showLog(Logger.LogLevel.ERROR, "fail reason : " + reason);
				// The failure callback carries the request map rather than the server's reason,
				// which is only logged.
				mSuperSDKCallback.onFail(new ErrorInfo("-1", "json parameter : " + map.toString(), IcanIabActivity.this));
				closeDialogAndFinish();
			}
			@Override
			public void onSuccess(Object bean) {
				mSuperSDKCallback.onSuccess(mInfo);
				// Price and currency come from the SKU details captured in mInfo, while product
				// ID, extra and sid are read back from the request map.
				long priceAmount = mInfo.getProductInfo().getPriceAmount();
				String productId = map.get("product_id");
				String extra = map.get("extra");
				String sid = map.get("sid");
				LogEventManager logEventManager = new LogEventManager(IcanIabActivity.this);
				logEventManager.purchaseEvent(priceAmount, mInfo.getProductInfo().getCurrencyCode(), productId, extra, sid);
				setResult(RESULT_OK);
				closeDialogAndFinish();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mLogger.showLog(Logger.LogLevel.DEBUG, "onActivityResult : requestCode = " + requestCode + " , resultCode = "+ resultCode + " , data = " + data);
		// The helper is null after onDestroy or when onCreate finished before payAppBill, and then
		// the result is ignored entirely.
		if (mIabHelper == null)
			return;
		// Results with other request codes, or ones the helper does not handle, go to the default
		// implementation.
		if (!mIabHelper.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
		else {
			mLogger.showLog(Logger.LogLevel.DEBUG, "onActivityResult handled by IABUtil.");
		}
	}

	/**
	 * Only reports and finishes; onCreate checks isFinishing afterwards to stop the flow.
	 */
	private void checkArguments() {
		if (!checkGooglePlayAppInstalled()) {
			mLogger.showLog(Logger.LogLevel.ERROR, "Google Play App Not Installed");
			mSuperSDKCallback.onFail(new ErrorInfo("-1", "Google Play App Not Installed", IcanIabActivity.this));
			closeDialogAndFinish();
		}
	}

	private void initLayout() {
		RelativeLayout layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams fillFather = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setPadding(0, 0, 0, 0);
		layout.setBackgroundColor(Color.TRANSPARENT);
		layout.setLayoutParams(fillFather);
		setContentView(layout);
	}

	private void payAppBill() {
		mLogger.showLog(Logger.LogLevel.DEBUG, "Creating IAB helper.");
		mIabHelper = new IabHelper(IcanIabActivity.this, mIabModel.getPublicKey());
		// enable debug logging (for a production application, you should set
		// this to false).
		mIabHelper.enableDebugLogging(true);
		mLogger.showLog(Logger.LogLevel.DEBUG, "Starting setup.");
		mIabHelper.startSetup(mFinishedListener);
	}

	private void showProgressbar() {
			mLogger.showLog(Logger.LogLevel.VERBOSE, "showProgressbar method");
		   try {
			   // The loading icon is looked up by name at runtime; getIdentifier returns 0 when no
			   // such mipmap exists.
			   int resId = getResources().getIdentifier("ic_dialog_loading", "mipmap", getPackageName());
			   try {
					// The null check keeps repeated calls from creating a second dialog.
					if (null == customProgressDialog) {
						customProgressDialog = new LoadingDialog(this, getString(R.string.text_loading), resId);
						customProgressDialog.show();
					}
				} catch (Exception e) {
					mLogger.showLog(Logger.LogLevel.ERROR, "customProgressDialog error = " + e);
					mSuperSDKCallback.onFail(new ErrorInfo("-1", "customProgressDialog error : " + e.toString(), IcanIabActivity.this));
					closeDialogAndFinish();
				}
			} catch (Exception e) {
				mLogger.showLog(Logger.LogLevel.ERROR, "Can't show Loading Dialog : " + e.getMessage());
				mSuperSDKCallback.onFail(new ErrorInfo("-1", "customProgressDialog error : " + e.toString(), IcanIabActivity.this));
				closeDialogAndFinish();
			}
	}

	/**
	 * Several listeners can call this; the dialog is dismissed only while showing and then
	 * cleared, so later calls just call finish again.
	 */
	private void closeDialogAndFinish() {
		try{
			if (customProgressDialog != null && customProgressDialog.isShowing())
				customProgressDialog.dismiss();
		} catch (Exception e) {
			mLogger.showLog(Logger.LogLevel.ERROR, "Dialog dismiss error");
		}
		customProgressDialog = null;
		finish();
	}

	/**
	 * Scans installed packages, including ones flagged as uninstalled with data kept, for either
	 * of two Play Store package names, and returns on the first match.
	 */
	private boolean checkGooglePlayAppInstalled() {
		PackageManager pm = getApplication().getPackageManager();
		List<PackageInfo> pakageinfos = pm
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo info : pakageinfos) {
			String packageName = info.packageName;
			if (packageName.equals("com.google.market") || packageName.equals("com.android.vending")) {
				return true;
			}
		}
		return false;
	}
}
