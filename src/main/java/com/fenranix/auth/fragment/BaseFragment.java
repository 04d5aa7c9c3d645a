/*
 * Shared base for the auth fragments: it keeps the attach-time context and logger and shows an
 * error alert with one confirm button.
 */
package com.fenranix.auth.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.fenranix.auth.Logger;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;

public class BaseFragment extends Fragment {

    private Context mContext;
    private Logger mLogger;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mLogger = SuperSDKManager.mLogger;
    }

    /**
     * error message
     *
     * @param errorMessage message to show
     */
    protected void showErrorMessage(String errorMessage) {
        mLogger.showLog(Logger.LogLevel.VERBOSE, "showErrorMessage method");
        // No dialog is shown while the host activity is finishing; the cast needs an Activity
        // context, and onAttach must have run first.
        if (!((Activity) mContext).isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getString(R.string.error_title))
                    .setMessage(errorMessage)
                    .setPositiveButton(mContext.getString(R.string.confirm_btn), null)
                    .show();
        }
    }
}
