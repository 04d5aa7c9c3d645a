/*
 * Small string helpers: a blank check, a mapping from country-selector labels to two-letter codes,
 * and coloring of regex matches in a SpannableString.
 */
package com.fenranix.auth.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
  public static boolean isEmpty(String inputString) {
    // trim() strips leading and trailing whitespace, so null, "" and "   " all count as empty.
    return (inputString == null || inputString.trim().equals(""));
  }

  public static String getCountryCode(String countryName) {
    String countryCode;
    // Matches the exact label including the slash and dialing code, e.g. "香港/852" gives "hk"; any
    // other input returns the placeholder prompt text instead of a code, and null throws.
    switch (countryName) {
      case "台灣/886":
        countryCode = "tw";
        break;
      case "香港/852":
        countryCode = "hk";
        break;
      case "新加坡/65":
        countryCode = "sg";
        break;
      case "澳門/853":
        countryCode = "mc";
        break;
      case "馬來西亞/60":
        countryCode = "my";
        break;
      default:
        countryCode = "請選擇國碼";
    }
    return countryCode;
  }

  public static SpannableString matcherSearchText(int firstColor, int secondColor, String orgText,
      String patternString1, String patternString2) {
    // Both arguments are regexes applied to the whole text in turn, so text matched by both gets
    // two spans; e.g. the pattern \d+ over "ab12" colors indices 2 to 4.
    SpannableString spannableString = new SpannableString(orgText);
    Pattern pattern1 = Pattern.compile(patternString1);
    Matcher matcher1 = pattern1.matcher(spannableString);
    while (matcher1.find()) {
      int start = matcher1.start(); // Gets the start position of a match
      int end = matcher1.end();
      spannableString.setSpan(new ForegroundColorSpan(firstColor), start, end,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    Pattern pattern2 = Pattern.compile(patternString2);
    Matcher matcher2 = pattern2.matcher(spannableString);
    while (matcher2.find()) {
      int start = matcher2.start(); // Gets the start position of a match
      int end = matcher2.end();
      spannableString.setSpan(new ForegroundColorSpan(secondColor), start, end,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return spannableString;
  }
}
