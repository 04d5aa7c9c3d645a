/*
 * Persists login session data in two private SharedPreferences files and reads it back with
 * empty-string or false defaults. Session values such as uuid, sid, credentials, social IDs and
 * login type go to the main file, while country code and the last login account and mobile go to a
 * second file. clear() empties only the main file, so the second file's values outlast it. Each
 * setter writes through a shared editor with apply(), which updates memory at once and writes to
 * disk in the background.
 */
package com.fenranix.auth.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SharedPreferencesUtils {
  /**
   * Main preferences name; its contents are removed by clear().
   */
  private static final String SP_NAME = "wecan_sdk";
  /**
   * Second preferences name; no method here clears it.
   */
  private static final String SP_FIRST_LOGIN = "sp_first_login";
  private static final String LAST_LOGIN_ACCOUNT = "last_login_account";
  private static final String LAST_LOGIN_MOBILE = "last_login_mobile";
  private static final String COUNTRY_CODE = "country_code";
  private static final String UUID = "uuid";
  private static final String SID = "sid";
  private static final String DECRYPT_ACCOUNT = "decrypt_account";
  private static final String PASSWORD = "password";
  private static final String FACEBOOK_ID = "facebook_id";
  private static final String FACEBOOK_TOKEN = "facebook_token";
  private static final String GOOGLE_ID = "google_id";
  private static final String GOOGLE_TOKEN = "google_token";
  private static final String IS_AUTO_LOGIN = "is_auto_login";
  private static final String MOBILE = "mobile";
  private static final String GAME_ACCOUNT = "game_account";
  private static final String MID = "mid";
  private static final String LOGIN_TYPE = "login_type";

  /**
   * SOURCE retention drops the annotation at compile time; it documents the expected values for
   * setLoginType, but any string passes at runtime.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface LoginType {
    String WECAN = "wecan";
    String GUEST = "Guest";
    String FACEBOOK = "Facebook";
    String GOOGLE = "Google";
    String MOBILE = "mobile";
    String GOOGLE_PLAY_GAME = "google_play_game";
  }

  private SharedPreferences mSharedPreferences;
  /**
   * Editors are created once and reused; apply() commits whatever is pending in that editor, so
   * each setter call persists its own put.
   */
  private SharedPreferences.Editor mEditor;
  private SharedPreferences.Editor mEditorFirstLogin;
  private SharedPreferences mPrefFirstLogin;

  /**
   * Both open in MODE_PRIVATE, readable only by this app.
   */
  public SharedPreferencesUtils(Context context) {
    mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    mPrefFirstLogin = context.getSharedPreferences(SP_FIRST_LOGIN, Context.MODE_PRIVATE);
    mEditor = mSharedPreferences.edit();
    mEditorFirstLogin = mPrefFirstLogin.edit();
  }

  public void setUuid(String uuid) {
    mEditor.putString(UUID, uuid).apply();
  }

  public void setSid(String sid) {
    mEditor.putString(SID, sid).apply();
  }

  public void setDecryptAccount(String decryptAccount) {
    mEditor.putString(DECRYPT_ACCOUNT, decryptAccount).apply();
  }

  public void setPassword(String password) {
    mEditor.putString(PASSWORD, password).apply();
  }

  public void setGoogleId(String googleId) {
    mEditor.putString(GOOGLE_ID, googleId).apply();
  }

  public void setGoogleToken(String googleToken) {
    mEditor.putString(GOOGLE_TOKEN, googleToken).apply();
  }

  public void setFacebookId(String facebookId) {
    mEditor.putString(FACEBOOK_ID, facebookId).apply();
  }

  public void setFacebookToken(String facebookToken) {
    mEditor.putString(FACEBOOK_TOKEN, facebookToken).apply();
  }

  public void setPhone(String phone) {
    mEditor.putString(MOBILE, phone).apply();
  }

  public void setIsAutoLogin(boolean isAutoLogin) {
    mEditor.putBoolean(IS_AUTO_LOGIN, isAutoLogin).apply();
  }

  /**
   * Goes to the second preferences via mEditorFirstLogin, so it survives clear(); getCountryCode
   * reads from the same place.
   */
  public void setCountryCode(String countryCode) {
    mEditorFirstLogin.putString(COUNTRY_CODE, countryCode).apply();
  }

  public void setGameAccount(String gameAccount) {
    mEditor.putString(GAME_ACCOUNT, gameAccount).apply();
  }

  public void setMid(String mid) {
    mEditor.putString(MID, mid).apply();
  }

  public void setLoginType(@LoginType String loginType) {
    mEditor.putString(LOGIN_TYPE, loginType).apply();
  }

  /**
   * The last login account and mobile share that second store and likewise survive clear().
   */
  public void setLastLoginAccount(String lastLoginAccount) {
    mEditorFirstLogin.putString(LAST_LOGIN_ACCOUNT, lastLoginAccount).apply();
  }

  public void setLastLoginMobile(String lastLoginMobile) {
    mEditorFirstLogin.putString(LAST_LOGIN_MOBILE, lastLoginMobile).apply();
  }

  /**
   * Getters return an empty string when a key was never stored or was cleared, so callers cannot
   * tell an unset value from a stored empty string.
   */
  public String getUuid() {
    return mSharedPreferences.getString(UUID, "");
  }

  public String getSid() {
    return mSharedPreferences.getString(SID, "");
  }

  public String getDecryptAccount() {
    return mSharedPreferences.getString(DECRYPT_ACCOUNT, "");
  }

  public String getPassword() {
    return mSharedPreferences.getString(PASSWORD, "");
  }

  public String getGoogleId() {
    return mSharedPreferences.getString(GOOGLE_ID, "");
  }

  public String getFacebookId() {
    return mSharedPreferences.getString(FACEBOOK_ID, "");
  }

  public String getFacebookToken() {
    return mSharedPreferences.getString(FACEBOOK_TOKEN, "");
  }

  /**
   * Defaults to false, so auto login stays off until setIsAutoLogin(true) has been applied.
   */
  public boolean isAutoLogin() {
    return mSharedPreferences.getBoolean(IS_AUTO_LOGIN, false);
  }

  public String getPhone() {
    return mSharedPreferences.getString(MOBILE, "");
  }

  public String getCountryCode() {
    return mPrefFirstLogin.getString(COUNTRY_CODE, "");
  }

  public String getGameAccount() {
    return mSharedPreferences.getString(GAME_ACCOUNT, "");
  }

  public String getMid() {
    return mSharedPreferences.getString(MID, "");
  }

  public String getLoginType() {
    return mSharedPreferences.getString(LOGIN_TYPE, "");
  }

  public String getLastLoginAccount() {
    return mPrefFirstLogin.getString(LAST_LOGIN_ACCOUNT, "");
  }

  public String getLastLoginMobile() {
    return mPrefFirstLogin.getString(LAST_LOGIN_MOBILE, "");
  }

  /**
   * Removes every key in the main preferences only; the country code and the last login account
   * and mobile remain.
   */
  public void clear() {
    mEditor.clear().apply();
  }
}
