/*
 * Writes Android log lines under the "SuperSDK" tag, filtered by an on/off switch and a maximum
 * level. Lower level numbers are more severe. showLog drops messages above the set level and adds
 * the calling method's name.
 */
package com.fenranix.auth;

import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Logger {

  private static final String TAG = "SuperSDK";

  @Retention(RetentionPolicy.SOURCE)
  public @interface LogLevel {
    int ERROR = 0;
    int INFO = 1;
    int DEBUG = 2;
    int VERBOSE = 3;
  }

  private static String getMethodName() {
    StackTraceElement[] sts = Thread.currentThread().getStackTrace();
    // Index 4 skips the stack-trace frames, getMethodName and showLog to reach showLog's caller.
    // It only names the right method when getMethodName is called directly from showLog.
    return "(" + sts[4].getMethodName() + ") : ";
  }

  private int logLevel = LogLevel.VERBOSE;//default level
  private boolean isEnable = true;

  /**
   * 設定監控啟動或關閉
   *
   * @param isEnable true為啟動, false為關閉
   */
  public void setLogEnable(boolean isEnable) {
    this.isEnable = isEnable;
  }

  /**
   * 設定監控等級
   *
   * @param logLevel Logger.LogLevel.INFO, Logger.LogLevel.DEBUG, Logger.LogLevel.VERBOSE,
   *                 Logger.LogLevel.ERROR
   */
  public void setLogLevel(@LogLevel int logLevel) {
    this.logLevel = logLevel;
  }

  /**
   * 顯示Log訊息
   *
   * @param level 設定等級，參考Logger.LogLevel
   * @param str   顯示訊息
   */
  public void showLog(@LogLevel int level, String str) {
    // With the default VERBOSE (3) every level passes. After setLogLevel(INFO), a DEBUG (2)
    // message is dropped because 2 > 1.
    if (!isEnable || level > logLevel) return;
    int l;
    switch (level) {
      case LogLevel.ERROR:
        l = Log.ERROR;
        break;
      case LogLevel.INFO:
        l = Log.INFO;
        break;
      case LogLevel.DEBUG:
        l = Log.DEBUG;
        break;
      // Any number outside the four levels is printed as verbose.
      default:
      case LogLevel.VERBOSE:
        l = Log.VERBOSE;
        break;
    }
    Log.println(l, TAG, getMethodName() + str);
  }
}
