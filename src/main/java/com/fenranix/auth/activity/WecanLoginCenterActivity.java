/*
 * Hosts the login and register pages in a tabbed ViewPager and wraps its context with a chosen
 * locale before creation. On Android 8.0 it first uses reflection to check whether the window
 * theme is translucent or floating. If so, it clears the requested orientation before the
 * framework's own onCreate runs. An intent extra marks when the screen was opened from
 * registration; this moves the pager and changes what the back arrow does. The system back key
 * always reopens LoginMainActivity, while the back arrow does so only when the screen was not
 * opened from registration.
 */
package com.fenranix.auth.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.fenranix.auth.Logger;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.adapter.WecanLogInPagerAdapter;
import com.fenranix.auth.utils.LocaleManager;
import com.fenranix.auth.wrapper.SuperSDKBaseContextWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WecanLoginCenterActivity extends AppCompatActivity {

    /**
     * Intent key read in onCreate, with a default of false when the extra is absent.
     */
    private static final String EXTRA_REGISTER_PAGE = "extra_register_pge";
    private Logger mLogger;

    /**
     * Reaches the private mActivityInfo field of Activity and sets its screenOrientation to
     * unspecified. It returns false and prints the stack trace if the field cannot be found or
     * read.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Loads the internal Window styleable array and resolves it against this activity's theme. It
     * then passes the result to the hidden static ActivityInfo.isTranslucentOrFloating. Any
     * reflection failure leaves the result false, so the orientation is then left alone.
     */
    private boolean isTranslucentOrFloating() {
        boolean result = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            result = (boolean) method.invoke(null, ta);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The locale is chosen before any resources are loaded. The global build maps the device
     * language through LocaleManager.selectLocale, and any other build uses getTWLocale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        if (SuperSDKManager.isGlobal) {
            super.attachBaseContext(SuperSDKBaseContextWrapper.wrap(newBase, LocaleManager.selectLocale(LocaleManager.getDeviceNowLanguage())));
        } else {
            super.attachBaseContext(SuperSDKBaseContextWrapper.wrap(newBase, LocaleManager.getTWLocale()));
        }
    }

    /**
     * Starts LoginMainActivity instead of returning to whatever was below in the task, then
     * finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, LoginMainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On Oreo, reset the orientation of translucent or floating windows
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                boolean result = fixOrientation();
                Log.d("SuperSDK","WecanLogin onCreate fixOrientation when Oreo, result = " + result);
            }
        }

        // This call must come after the orientation reset, because the framework check that
        // rejects a fixed orientation for translucent or floating activities on that release runs
        // inside Activity.onCreate.
        super.onCreate(savedInstanceState);
        mLogger = SuperSDKManager.mLogger;
        setContentView(R.layout.protaitactivity_wecanlogin);

        WecanLogInPagerAdapter pagerAdapter = new WecanLogInPagerAdapter(this, getSupportFragmentManager());
        mLogger.showLog(Logger.LogLevel.VERBOSE, "Init PagerAdapter");

        final ViewPager viewPager = findViewById(R.id.viewpager_main);
        viewPager.setAdapter(pagerAdapter);

        // opened from register -> jump to page index 2
        final boolean isFromRegister = getIntent().getBooleanExtra(EXTRA_REGISTER_PAGE, false);
        if (isFromRegister) {
            viewPager.setCurrentItem(2);
        }

        TabLayout tabLayout = findViewById(R.id.tabs_main);
        // setupWithViewPager takes the tab labels from the adapter's getPageTitle, so the tab
        // order always matches the page order.
        tabLayout.setupWithViewPager(viewPager);
        mLogger.showLog(Logger.LogLevel.VERBOSE, "Set view pager");

        ImageView backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogger.showLog(Logger.LogLevel.VERBOSE, "Click back button");
                // When opened from registration the screen only finishes, returning to whatever
                // launched it; otherwise it reopens LoginMainActivity first.
                if (isFromRegister) {
                    mLogger.showLog(Logger.LogLevel.VERBOSE, "Is form register");
                } else {
                    mLogger.showLog(Logger.LogLevel.VERBOSE, "Is form Login view");
                    Intent intent = new Intent(WecanLoginCenterActivity.this, LoginMainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
    }
}
