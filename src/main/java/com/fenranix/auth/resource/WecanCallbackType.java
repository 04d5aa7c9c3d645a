/*
 * Constant strings tagging sign-in, registration, binding, purchase and Play Games callback types.
 */
package com.fenranix.auth.resource;

public class WecanCallbackType {
  public static final String WECAN = "Wecan";
  public static final String REGISTER = "Register";
  public static final String MOBILE = "Mobile";
  public static final String GUEST = "Guest";
  public static final String GUEST_BINDING = "GuestBinding";
  public static final String WECAN_MOBILE_BINDING = "WecanMobileBinding";
  public static final String GOOGLE = "Google";
  public static final String FACEBOOK = "Facebook";

  /**
   * These two values are lowercase while the ones above are capitalized, and string comparison is
   * case-sensitive.
   */
  public static final String PURCHASE = "purchase";
  public static final String GOOGLE_PLAY_GAME = "google_play_game";
}
