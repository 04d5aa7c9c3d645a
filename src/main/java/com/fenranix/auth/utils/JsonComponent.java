/*
 * Collects request parameters into one Gson JsonObject, seeded at construction with platform "G"
 * and the current Unix time in seconds as a string. Each setter writes one fixed key, so calling
 * it again replaces the earlier value, and getJsonObject hands out the same live object the
 * setters keep filling. The currentTime field and the time property stay equal only because
 * setCurrentTime updates both.
 */
package com.fenranix.auth.utils;

import com.google.gson.JsonObject;

public class JsonComponent {
  /**
   * Key names used in the JSON body; they are the same strings MapCommponent uses for the matching
   * values.
   */
  private static final String ACCOUNT = "account";
  private static final String COUNTRY_CODE = "country";
  private static final String CODE = "code";
  private static final String EXTRA = "extra";
  private static final String FB_ID = "fb_id";
  private static final String FB_TOKEN = "fb_token";
  private static final String GAME_ID = "game_id";
  /**
   * A value, not a key: it is stored under platform.
   */
  private static final String GOOGLE = "G";
  private static final String GOOGLE_ID = "google_id";
  private static final String GOOGLE_TOKEN = "google_token";
  private static final String NETWORK = "network";
  private static final String MOBILE = "mobile";
  private static final String PASSWORD = "password";
  private static final String PLATFORM = "platform";
  private static final String SID = "sid";
  private static final String STAND_ALONE = "standalone";
  private static final String TIME = "time";
  private static final String TO_ACCOUNT = "to_account";
  private static final String UUID = "uuid";
  private static final String VERIFY = "verify";
  private static final String DATA_SIGNATURE = "inapp_data_signature";
  private static final String PURCHASE_DATA = "inapp_purchase_data";
  private static final String PRODUCT_ID = "product_id";
  /**
   * Seconds since the epoch as decimal text, e.g. 1234567890123 ms becomes "1234567890".
   */
  private String currentTime;
  private JsonObject jsonObject;

  public JsonComponent() {
    // Integer division by 1000L truncates, so 12345678 ms gives 12345; the field and the time
    // property start from this same string.
    currentTime = String.valueOf(System.currentTimeMillis() / 1000L);
    jsonObject = new JsonObject();
    jsonObject.addProperty(PLATFORM, GOOGLE);
    jsonObject.addProperty(TIME, currentTime);
  }

  public String getCurrentTime() {
    return currentTime;
  }

  /**
   * Accepts any string unchecked; addProperty replaces the time entry set by the constructor
   * rather than adding a second one.
   */
  public void setCurrentTime(String currentTime) {
    this.currentTime = currentTime;
    jsonObject.addProperty(TIME, currentTime);
  }

  /**
   * Returns the backing object itself, so later setter calls show up in a reference taken earlier,
   * and caller changes affect this component.
   */
  public JsonObject getJsonObject() {
    return jsonObject;
  }

  /**
   * Every setter follows this pattern: one addProperty under a fixed key, and the last call wins.
   */
  public void setAccount(String account) {
    jsonObject.addProperty(ACCOUNT, account);
  }

  public void setUuid(String uuid) {
    jsonObject.addProperty(UUID, uuid);
  }

  public void setGoogleId(String googleId) {
    jsonObject.addProperty(GOOGLE_ID, googleId);
  }

  public void setGoogleToken(String googleToken) {
    jsonObject.addProperty(GOOGLE_TOKEN, googleToken);
  }

  public void setFbId(String fbId) {
    jsonObject.addProperty(FB_ID, fbId);
  }

  public void setFbToken(String fbToken) {
    jsonObject.addProperty(FB_TOKEN, fbToken);
  }

  public void setPassword(String password) {
    jsonObject.addProperty(PASSWORD, password);
  }

  public void setVerify(String verify) {
    jsonObject.addProperty(VERIFY, verify);
  }

  public void setCode(String code) {
    jsonObject.addProperty(CODE, code);
  }

  public void setGameId(String gameId) {
    jsonObject.addProperty(GAME_ID, gameId);
  }

  public void setSid(String sid) {
    jsonObject.addProperty(SID, sid);
  }

  public void setStandAlone(String standAlone) {
    jsonObject.addProperty(STAND_ALONE, standAlone);
  }

  public void setExtra(String extra) {
    jsonObject.addProperty(EXTRA, extra);
  }

  public void setCountryCode(String countryCode) {
    jsonObject.addProperty(COUNTRY_CODE, countryCode);
  }

  public void setMobile(String mobile) {
    jsonObject.addProperty(MOBILE, mobile);
  }

  public void setNetwork(String network){
    jsonObject.addProperty(NETWORK, network);
  }

  public void setToAccount(String toAccount) {
    jsonObject.addProperty(TO_ACCOUNT, toAccount);
  }

  public void setDataSignature(String dataSignature) {
    jsonObject.addProperty(DATA_SIGNATURE, dataSignature);
  }

  public void setPurchaseData(String purchaseData) {
    jsonObject.addProperty(PURCHASE_DATA, purchaseData);
  }

  public void setProductId(String productId) {
    jsonObject.addProperty(PRODUCT_ID, productId);
  }
}
