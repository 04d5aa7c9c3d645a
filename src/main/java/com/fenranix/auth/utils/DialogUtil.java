/*
 * Returns a new LoadingDialog on each call, showing the app's text_loading string with the
 * ic_dialog_loading drawable.
 */
package com.fenranix.auth.utils;

import android.content.Context;

import com.fenranix.auth.LoadingDialog;
import com.fenranix.auth.R;

public class DialogUtil {
  public static LoadingDialog getLoadingDialog(Context context) {
    return new LoadingDialog(context, context.getApplicationContext().getString(R.string.text_loading),
        R.drawable.ic_dialog_loading);
  }
}
