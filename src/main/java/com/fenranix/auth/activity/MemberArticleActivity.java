/*
 * Shows a titled web page in a WebView, with the URL and title read from intent extras under the
 * same keys LoginMainActivity writes. Screen orientation follows SuperSDKManager's setting. The
 * close button, the back key and a recognised JavaScript prompt each set RESULT_OK and finish.
 * Links open inside the same WebView, and the WebView state is saved and restored with the
 * activity.
 */
package com.fenranix.auth.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenranix.auth.Logger;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;

public class MemberArticleActivity extends BaseActivity {

	private static final String EXTRA_TITLE = "extra_title";

	private static final String INTENT_URL = "INTENT_URL";

	private WebView webView;

	private String webUrl;

	private Logger mLogger;

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int screenOrientation = SuperSDKManager.screenOrientation;
		// Any orientation value other than LANDSCAPE or PORTRAIT leaves the system default in
		// place.
		if (screenOrientation == SuperSDKManager.Orientation.LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (screenOrientation == SuperSDKManager.Orientation.PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.activity_memberarticle);
		initData();
		initView();
		initWebView();
	}

	private void initData() {
		mLogger = SuperSDKManager.mLogger;

		// Null if the caller did not supply the INTENT_URL extra.
		webUrl = getIntent().getStringExtra(INTENT_URL);
		mLogger.showLog(Logger.LogLevel.DEBUG, "Url : " + webUrl);
	}

	private void initView() {
		TextView txtTitle = findViewById(R.id.txtTitle);
		txtTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));
	}

	@SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
		webView = findViewById(R.id.memberwebview);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setAllowContentAccess(true);
		settings.setAllowFileAccess(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);

		webView.loadUrl(webUrl);
		webView.setWebViewClient(mWebViewClient);
		webView.setWebChromeClient(webChromeClient);

		ImageView imgClose = findViewById(R.id.iv_close);
		imgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the WebView's history into the activity state so that onRestoreInstanceState can
		// restore it.
		webView.saveState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		webView.restoreState(savedInstanceState);
	}

	/**
	 * Both overloads, the request-based one on newer API levels and the string one on older
	 * levels, load the URL in this same WebView and return true, so links never leave the screen.
	 */
	private WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		@TargetApi(Build.VERSION_CODES.N)
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			view.loadUrl(request.getUrl().toString());
			return true;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

	};

	private WebChromeClient webChromeClient = new WebChromeClient() {

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			Uri uri = Uri.parse(message);
			String scheme = uri.getScheme();
			String authority = uri.getAuthority();

			if (scheme != null && scheme.equals("js") && authority != null && authority.equals("closeAndroidPayment")) {
				String code = uri.getQueryParameter("code");
				if (code != null) {

					result.confirm();
					setResult(RESULT_OK);
					finish();
					return true;
				}
				return super.onJsPrompt(view, url, message, defaultValue, result);
			} else {
				result.confirm();
				return true;
			}
		}

	};
}
