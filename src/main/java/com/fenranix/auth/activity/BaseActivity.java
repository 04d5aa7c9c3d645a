/*
 * Base for the SDK's screens: it wraps each activity's context in the locale chosen for the build
 * before the activity starts, and offers an error dialog that leaves the screen open.
 */
package com.fenranix.auth.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.fenranix.auth.Logger;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.utils.LocaleManager;
import com.fenranix.auth.wrapper.SuperSDKBaseContextWrapper;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Global builds follow the device language; all others always use the TW locale.
        final Locale locale;
        if (!SuperSDKManager.isGlobal) {
            locale = LocaleManager.getTWLocale();
        } else {
            locale = LocaleManager.selectLocale(LocaleManager.getDeviceNowLanguage());
        }
        // The wrapped context carries the locale into every resource lookup, so strings on these
        // screens resolve in that language.
        super.attachBaseContext(SuperSDKBaseContextWrapper.wrap(newBase, locale));
    }

    /**
     * 顯示錯誤訊息，按下確認只關閉對話框，頁面保持開啟。
     */
    protected void showErrorMessage(String message, final Context context) {
        SuperSDKManager.mLogger.showLog(Logger.LogLevel.VERBOSE, "showErrorMessage method");

        String confirmText = context.getString(R.string.confirm_btn);
        String errorTitle = context.getString(R.string.error_title);

        // The cast requires the context to be an Activity; the dialog is skipped when that
        // activity is finishing, since it can no longer host a new window.
        if (!((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context).setTitle(errorTitle).setMessage(message)
                    .setPositiveButton(confirmText, null)
                    .show().setCanceledOnTouchOutside(false);
        }
    }
}
