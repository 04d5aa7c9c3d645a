/*
 * Gives a context whose resources use a chosen locale, for the activities' attachBaseContext.
 */
package com.fenranix.auth.wrapper;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * 以指定語系包裝 Context，供各頁面的 attachBaseContext 使用。
 */
public class SuperSDKBaseContextWrapper extends ContextWrapper {

    public SuperSDKBaseContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale newLocale) {
        // Copying the configuration leaves the original context's configuration untouched; only
        // the new context sees the locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(newLocale);
        return new SuperSDKBaseContextWrapper(context.createConfigurationContext(configuration));
    }
}
