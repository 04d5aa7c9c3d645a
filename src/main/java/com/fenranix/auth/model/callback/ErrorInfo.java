/*
 * Holds an error code and its message for reporting to callers. When SuperSDKManager.isGlobal is
 * true at construction time, the constructor replaces the given message with a string resource
 * chosen by the code. Otherwise the message stays exactly as passed. Translation happens only in
 * the constructor, so later changes to the flag or to the code have no effect on an existing
 * instance.
 */
package com.fenranix.auth.model.callback;

import android.content.Context;

import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;

public class ErrorInfo {
    private String errorCode;
    private String errorMessage;
    /**
     * Holds the application context rather than the caller's context, so an Activity passed in is
     * not kept alive by this object.
     */
    private Context mContext;

    public ErrorInfo(String errorCode, String errorMessage, Context context) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        // A null context throws here, before any field beyond code and message is usable.
        mContext = context.getApplicationContext();
        // The flag is checked once, when the object is built.
        if (SuperSDKManager.isGlobal) {
            translateCode();
        }
    }

    private void translateCode() {
        // Switching on a String throws NullPointerException when errorCode is null, which can only
        // happen here while isGlobal is true. Codes with no case keep the caller's message: "7"
        // becomes the error_code_seven text, while "26", "0" or " 7" stay unchanged because
        // matching is exact.
        switch (errorCode) {
            case "1":
                errorMessage = mContext.getString(R.string.error_code_one);
                break;
            case "2":
                errorMessage = mContext.getString(R.string.error_code_two);
                break;
            case "3":
                errorMessage = mContext.getString(R.string.error_code_three);
                break;
            case "4":
                errorMessage = mContext.getString(R.string.error_code_four);
                break;
            case "5":
                errorMessage = mContext.getString(R.string.error_code_five);
                break;
            case "6":
                errorMessage = mContext.getString(R.string.error_code_six);
                break;
            case "7":
                errorMessage = mContext.getString(R.string.error_code_seven);
                break;
            case "8":
                errorMessage = mContext.getString(R.string.error_code_eight);
                break;
            case "9":
                errorMessage = mContext.getString(R.string.error_code_nine);
                break;
            case "10":
                errorMessage = mContext.getString(R.string.error_code_ten);
                break;
            case "11":
                errorMessage = mContext.getString(R.string.error_code_eleven);
                break;
            case "12":
                errorMessage = mContext.getString(R.string.error_code_twelve);
                break;
            case "13":
                errorMessage = mContext.getString(R.string.error_code_thirteen);
                break;
            case "14":
                errorMessage = mContext.getString(R.string.error_code_fourteen);
                break;
            case "15":
                errorMessage = mContext.getString(R.string.error_code_fifteen);
                break;
            case "16":
                errorMessage = mContext.getString(R.string.error_code_sixteen);
                break;
            case "17":
                errorMessage = mContext.getString(R.string.error_code_seventeen);
                break;
            case "18":
                errorMessage = mContext.getString(R.string.error_code_eighteen);
                break;
            case "19":
                errorMessage = mContext.getString(R.string.error_code_nineteen);
                break;
            case "20":
                errorMessage = mContext.getString(R.string.error_code_twenty);
                break;
            case "21":
                errorMessage = mContext.getString(R.string.error_code_twenty_one);
                break;
            case "22":
                errorMessage = mContext.getString(R.string.error_code_twenty_two);
                break;
            case "23":
                errorMessage = mContext.getString(R.string.error_code_twenty_three);
                break;
            case "24":
                errorMessage = mContext.getString(R.string.error_code_twenty_four);
                break;
            case "25":
                errorMessage = mContext.getString(R.string.error_code_twenty_five);
                break;
            case "27":
                errorMessage = mContext.getString(R.string.error_code_twenty_seven);
                break;
            case "28":
                errorMessage = mContext.getString(R.string.error_code_twenty_eight);
                break;
            case "29":
                errorMessage = mContext.getString(R.string.error_code_twenty_nine);
                break;
            case "30":
                errorMessage = mContext.getString(R.string.error_code_thirty);
                break;
            // "999" is the only mapped code outside the range 1 to 30.
            case "999":
                errorMessage = mContext.getString(R.string.error_code_nine_nine_nine);
                break;
        }
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * This does not rerun translateCode, so after a change the message may still describe the old
     * code.
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * This overwrites any translated text set by the constructor.
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
