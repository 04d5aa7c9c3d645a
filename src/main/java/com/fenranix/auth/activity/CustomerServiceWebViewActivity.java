/*
 * Shows the customer-service web page inside the SDK. onCreate sets the orientation from
 * SuperSDKManager.screenOrientation and builds a signed query URL from the game id, a language
 * code, the stored account and the sid extra. initView then sets the title, and initWebView loads
 * the URL. Link taps, the close icon and the back key all stay inside the one WebView: they step
 * back through its history and finish the activity only when no earlier page remains.
 */
package com.fenranix.auth.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenranix.auth.Logger;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.LocaleManager;
import com.fenranix.auth.utils.MapCommponent;
import com.fenranix.auth.utils.SharedPreferencesUtils;

public class CustomerServiceWebViewActivity extends BaseActivity {

    private final static String EN = "en";
    private final static String TW = "tw";
    private static final String CUSTOMER_SERVICE_URL = "https://support.vendor.example/mobileSDK/?";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_SID = "extra_sid";

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The sid comes from the launching intent; it is both signed and sent in the query.
        String sid = getIntent().getStringExtra(EXTRA_SID);

        // 0: landscape, 1: portrait
        if (SuperSDKManager.screenOrientation == SuperSDKManager.Orientation.LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (SuperSDKManager.screenOrientation == SuperSDKManager.Orientation.PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_memberarticle);

        // The same account value goes into the signed map and, encoded, into the query string.
        String account = new SharedPreferencesUtils(CustomerServiceWebViewActivity.this).getDecryptAccount();
        String param = getParam();
        MapCommponent mapCommponent = new MapCommponent();
        mapCommponent.setGameId(SuperSDKManager.gameID);
        mapCommponent.setAccount(account);
        mapCommponent.setSid(sid);
        mapCommponent.setLen(param);
        // verify is computed from the map holding game id, account, sid and language code, and is
        // appended to the URL rather than stored back into the component.
        String verify = EncryptionUtils.md5VerifyCode2(mapCommponent.getMap());

        // Only account and sid pass through Uri.encode; game_id and len are appended as they are.
        // time is read from the same component whose map was signed, and platform is always G.
        String customerUrl = CUSTOMER_SERVICE_URL +
                "game_id=" + SuperSDKManager.gameID +
                "&len=" + param +
                "&account=" + Uri.encode(account) +
                "&sid=" + Uri.encode(sid) +
                "&platform=" + "G" +
                "&time=" + mapCommponent.getTime() +
                "&verify=" + verify;

        SuperSDKManager.mLogger.showLog(Logger.LogLevel.DEBUG, "Customer service url : " + customerUrl);

        initView();
        initWebView(customerUrl);
    }

    /**
     * With isGlobal false the result is tw whatever the locale; with isGlobal true it is tw when
     * LocaleManager.isTWLanguage() is true and en otherwise, so a global build on any other locale
     * sends len=en.
     */
    private String getParam() {
        if (SuperSDKManager.isGlobal) {
            if (LocaleManager.isTWLanguage()) {
                return TW;
            } else {
                return EN;
            }
        } else {
            return TW;
        }
    }

    private void initView() {
        Intent intent = getIntent();
        TextView txtTitle = findViewById(R.id.txtTitle);
        String title = intent.getStringExtra(EXTRA_TITLE);
        txtTitle.setText(title);
    }

    private void initWebView(String url) {
        webView = findViewById(R.id.memberwebview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and goes to the
        // network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webView.loadUrl(url);

        // 覆盖 WebView 默认用 Chrome 或系统默认浏览器打开网页的行为
        webView.setWebViewClient(mWebViewClient);

        // The close icon works like the back key: it steps back one page while WebView history
        // exists and closes the activity only from the first page.
        ImageView close = findViewById(R.id.iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Both overloads load the requested URL into this same WebView and return true, so page links
     * never open outside the activity.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        // 覆盖 Android 版本低于 N 时
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        // 覆盖 Android 版本大于等于 N 时
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());
            return true;
        }
    };

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
