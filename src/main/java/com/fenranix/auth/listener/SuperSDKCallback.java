/*
 * Contract for the game's result callbacks: onSuccess carries an Info, onFail an ErrorInfo.
 */
package com.fenranix.auth.listener;

import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;

/**
 * 遊戲端傳入的回呼，SDK 以此回報登入、綁定、購買等結果。
 */
public interface SuperSDKCallback {

    void onSuccess(Info info);

    void onFail(ErrorInfo errorInfo);
}
