/*
 * Picks a Traditional Chinese Taiwan locale or US English from a language code, or checks whether
 * the device language is Chinese.
 */
package com.fenranix.auth.utils;

import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class LocaleManager {

  private static final String ZH = "zh";

  public static Locale getTWLocale() {
    // API 24 and up get an explicit Hant script; older versions use the predefined zh_TW locale,
    // which has no script.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return new Locale.Builder().setLanguage(ZH).setScript("Hant").setRegion("TW").build();
    } else {
      return Locale.TAIWAN;
    }
  }

  public static String getDeviceNowLanguage() {
    String language = Locale.getDefault().getLanguage();
    Log.d("SuperSDK", "now Language: " + language);
    return language;
  }

  public static Locale selectLocale(String nowLocale) {
    Locale newLocale;
    // Empty input or "zh" picks Taiwan, anything else such as "ja" gets Locale.US, and null
    // throws.
    if (nowLocale.isEmpty() || nowLocale.equals(new Locale(ZH).getLanguage())) {
      newLocale = getTWLocale();
    } else {
      newLocale = Locale.US;
    }
    return newLocale;
  }

  public static boolean isTWLanguage() {
    return getDeviceNowLanguage().equals(new Locale(ZH).getLanguage());
  }
}
