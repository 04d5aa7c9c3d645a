/*
 * Lists the payment options carried by the launching intent and opens the chosen one.
 * attachBaseContext picks the locale before the activity's resources exist. onCreate applies the
 * SDK's orientation, fills a RecyclerView from the PaymentParcelable extra, and sends each
 * debounced click either to in-app billing or to a web page. Both targets are started for result
 * with REQUEST_CLOSE_PAGE, so when either returns RESULT_OK this list closes as well.
 */
package com.fenranix.auth.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.adapter.MyAdapter;
import com.fenranix.auth.model.IabModel;
import com.fenranix.auth.model.PaymentParcelable;
import com.fenranix.auth.utils.LocaleManager;
import com.fenranix.auth.utils.StringUtils;
import com.fenranix.auth.wrapper.SuperSDKBaseContextWrapper;

import java.util.Locale;

public class PaymentListActivity extends AppCompatActivity {
    private static final String INTENT_URL = "INTENT_URL";
    private static final String EXTRA_MODEL = "extra_model";
    private static final String EXTRA_PAYMENT = "extra_payment";
    /**
     * Shared request code for both targets; onActivityResult tests it to tell their results apart
     * from others.
     */
    private static final int REQUEST_CLOSE_PAGE = 10001;

    @Override
    protected void attachBaseContext(Context newBase) {
        // When isGlobal is false the TW locale is used; otherwise the device language is mapped
        // through selectLocale. The wrap happens before super.attachBaseContext so resources
        // resolve in that locale.
        final Locale locale;
        if (!SuperSDKManager.isGlobal) {
            locale = LocaleManager.getTWLocale();
        } else {
            String lang = LocaleManager.getDeviceNowLanguage();
            locale = LocaleManager.selectLocale(lang);
        }

        newBase = SuperSDKBaseContextWrapper.wrap(newBase, locale);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return, or any other request code, keeps the list open so another option can
        // be chosen.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_CLOSE_PAGE) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 方向(0：橫向,1：直向)
        int screenOrientation = SuperSDKManager.screenOrientation;
        // Values other than the two listed leave the requested orientation untouched.
        if (screenOrientation == SuperSDKManager.Orientation.LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (screenOrientation == SuperSDKManager.Orientation.PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_payment_list);
        Intent intent = this.getIntent();
        // The payment extra is dereferenced right away, so this activity expects to be launched
        // with it.
        PaymentParcelable paymentParcelable = intent.getParcelableExtra(EXTRA_PAYMENT);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        MyAdapter adapter = new MyAdapter(this);
        adapter.setData(paymentParcelable.getPaymentItemList());
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(String url, IabModel iabModel) {
                // Same 1000 ms debounce as elsewhere: a tap 400 ms after an accepted one returns,
                // and one 1200 ms after goes ahead.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // An empty url selects in-app billing, with the model wrapped in a bundle under
                // "extra_bundle"; otherwise the url is opened in the article page.
                if (StringUtils.isEmpty(url)) {
                    Intent intent = new Intent(PaymentListActivity.this, IcanIabActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(EXTRA_MODEL, iabModel);
                    intent.putExtra("extra_bundle", bundle);
                    startActivityForResult(intent, REQUEST_CLOSE_PAGE);
                } else {
                    Intent intent = new Intent(PaymentListActivity.this, MemberArticleActivity.class);
                    intent.putExtra(INTENT_URL, url);
                    startActivityForResult(intent, REQUEST_CLOSE_PAGE);
                }
            }
        });
        ImageView closeImg = findViewById(R.id.img_close);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Starts at 0, so the first tap passes, since elapsed realtime since boot is almost always
     * past 1000 ms.
     */
    private long mLastClickTime = 0;
}
