/*
 * Shows the signed-in account's member page: the decrypted stored account name, a back button, a
 * logout button, a customer-service web page and a dialog for checking or binding a secret email.
 * Opening the email dialog first asks the server, through the Retrofit MobileApi, whether an email
 * is already validated. The answer is kept in isEmailAuth and emailText, and setupUI then renders
 * either a read-only address or an input with a submit button. Submitting runs check on the
 * trimmed text and then sendEmail, whose success alert closes the email dialog through
 * dismissSecretMailDialog. Both requests sign their parameter map with md5VerifyCode2 only after
 * every other field has been set.
 */
package com.fenranix.auth.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.fenranix.auth.LoadingDialog;
import com.fenranix.auth.Logger;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.api.MobileApi;
import com.fenranix.auth.api.MobileApiComponent;
import com.fenranix.auth.api.response.CommonResponse;
import com.fenranix.auth.api.response.ValidationStatusResponse;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.utils.DialogUtil;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.MapCommponent;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.fenranix.auth.utils.StringUtils;

public class MemberCenterActivity extends BaseActivity {

    /**
     * Set from the status response: true whenever the server's auth flag is non-zero; setupUI
     * reads it to choose the read-only or the editable layout.
     */
    private boolean isEmailAuth = false;
    /**
     * Address the server reports for the account; setupUI only puts it into the field when
     * isEmailAuth is true.
     */
    private String emailText = "";
    /**
     * The most recently built email dialog, replaced on every accepted click; it is closed only
     * through dismissSecretMailDialog, which handles a null or already hidden dialog.
     */
    private Dialog secretMailDialog;
    /**
     * Elapsed-realtime stamp of the last accepted click, shared by the secret-mail button and the
     * submit button, so a tap on either within 1000 ms of an accepted tap on the other is ignored
     * too.
     */
    private long mLastClickTime;
    private Logger mLogger;
    /**
     * Intent extra keys; the sid is read from this activity's own intent and passed on unchanged
     * to the web page and to both requests.
     */
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_SID = "extra_sid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_center);
        final SharedPreferencesUtils preferences = new SharedPreferencesUtils(MemberCenterActivity.this);
        // The logger comes from the SDK manager's static field, and every callback below logs
        // through it, so when it is null the activity closes before any listener is wired.
        mLogger = SuperSDKManager.mLogger;
        if (mLogger == null) {
            finish();
            return;
        }
        final EditText edtAccount = findViewById(R.id.edtAccount);
        Button btnLogout = findViewById(R.id.btnLogout);
        Button btnServicerQuestion = findViewById(R.id.btnServicerQuestion);
        ImageView btnBack = findViewById(R.id.btn_back);
        Button btnSecretMail = findViewById(R.id.btnSecretMail);
        edtAccount.setText(preferences.getDecryptAccount());
        btnBack.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           finish();
                                       }
                                   }
        );
        btnLogout.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             // Logs out through the SDK manager, then reports an
                                             // empty Info to the game's success callback before
                                             // closing this page.
                                             SuperSDKManager.instance(MemberCenterActivity.this).logout(MemberCenterActivity.this);
                                             SuperSDKCallback mSuperSDKCallback = SuperSDKManager.mSuperSDKCallback;
                                             mSuperSDKCallback.onSuccess(new Info());
                                             finish();
                                         }
                                     }
        );

        btnServicerQuestion.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {

                                                       // Opens customer service only when both the stored
                                                       // sid and the decrypted account are non-empty; the
                                                       // sid handed to the web page, however, is the one
                                                       // from this activity's intent extra.
                                                       if (!StringUtils.isEmpty(preferences.getSid()) && !StringUtils.isEmpty(preferences.getDecryptAccount())) {
                                                           String sid = getIntent().getStringExtra(EXTRA_SID);
                                                           String title = getResources().getString(R.string.customer_service);
                                                           Intent intent = new Intent(MemberCenterActivity.this, CustomerServiceWebViewActivity.class);
                                                           intent.putExtra(EXTRA_TITLE, title);
                                                           intent.putExtra(EXTRA_SID, sid);
                                                           startActivity(intent);
                                                       } else {
                                                           Toast.makeText(MemberCenterActivity.this, getString(R.string.uninitialization), Toast.LENGTH_SHORT).show();
                                                       }
                                                   }
                                               }
        );
        btnSecretMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap less than 1000 ms after the last accepted one: with the last
                // accepted at 5000 ms, a tap at 5600 ms gives 600 < 1000 and returns, while one at
                // 6100 ms goes ahead.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // A new dialog is built on each accepted click; the views looked up in it are
                // captured by the request callbacks and by setupUI.
                secretMailDialog = new Dialog(MemberCenterActivity.this, R.style.DialogTheme);
                secretMailDialog.setContentView(R.layout.dialog_secret_mail);
                final TextView tvEmailStatus = secretMailDialog.findViewById(R.id.textView5);
                final EditText edtEmail = secretMailDialog.findViewById(R.id.edtEmail);
                final Button btnSubmit = secretMailDialog.findViewById(R.id.btnSubmit);
                ImageView btnSecretMailBack = secretMailDialog.findViewById(R.id.btn_back);
                btnSecretMailBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissSecretMailDialog();
                    }
                });
                // The map carries game id, account and sid; verify is computed last, over the
                // finished map, so the signature covers those three fields.
                MapCommponent mapCommponent = new MapCommponent();
                mapCommponent.setGameId(SuperSDKManager.gameID);//String gameCode, 遊戲id
                mapCommponent.setAccount(preferences.getDecryptAccount());//String account,用戶名稱
                mapCommponent.setSid(getIntent().getStringExtra(EXTRA_SID));//String sid
                mapCommponent.setVerify(EncryptionUtils.md5VerifyCode2(mapCommponent.getMap()));
                // The loading dialog stays up while the request runs, and each callback dismisses
                // it before anything else.
                final LoadingDialog loadingDialog = DialogUtil.getLoadingDialog(MemberCenterActivity.this);
                loadingDialog.show();
                MobileApi mobileApi = MobileApiComponent.getInstance(MemberCenterActivity.this).create(MobileApi.class);
                Call<ValidationStatusResponse> call = mobileApi.checkEmailValidate(mapCommponent.getMap());
                // enqueue returns at once, so the show() call at the end of this handler runs
                // first and the dialog is visible, still unfilled, until a callback fills or
                // closes it.
                call.enqueue(new Callback<ValidationStatusResponse>() {
                    @Override
                    public void onResponse(Call<ValidationStatusResponse> apiCall, Response<ValidationStatusResponse> response) {
                        loadingDialog.dismiss();
                        // A non-2xx HTTP code falls to the else branch, which only logs and closes
                        // the dialog without telling the user.
                        if (response.isSuccessful()) {
                            mLogger.showLog(Logger.LogLevel.DEBUG, "checkEmailValidate api success");

                            ValidationStatusResponse body = response.body();
                            if (body == null) {
                                mLogger.showLog(Logger.LogLevel.ERROR, "checkEmailValidate api response null");//關閉dialog
                                dismissSecretMailDialog();
                                return;
                            }

                            // Status 0 means success; any other status closes the dialog and shows
                            // the server's message.
                            if (body.getResponseStatus() == 0) {
                                ValidationStatusResponse.Data.Email email = body.getData().getEmail();
                                // An auth value of 0 means not yet validated; any other value, for
                                // example 1, makes isEmailAuth true, so the reported address is
                                // shown read-only.
                                isEmailAuth = email.getAuth() != 0;
                                emailText = email.getInfo();
                                setupUI(tvEmailStatus, edtEmail, btnSubmit, preferences);
                            } else {
                                mLogger.showLog(Logger.LogLevel.ERROR, "close UI checkEmailValidate api response fail responseStatus:" + body.getResponseStatus());//關閉dialog
                                dismissSecretMailDialog();
                                showErrorMessage(body.getResponseMessage(), MemberCenterActivity.this);
                            }
                        } else {
                            mLogger.showLog(Logger.LogLevel.ERROR, "close UI checkEmailValidate api response fail HttpCode:" + response.code() + " Msg:" + response.message());//關閉dialog
                            dismissSecretMailDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<ValidationStatusResponse> apiCall, Throwable t) {
                        // On a network failure the dialog is closed and a short toast is shown.
                        loadingDialog.dismiss();
                        mLogger.showLog(Logger.LogLevel.ERROR, "close UI checkEmailValidate api onFailure : " + t.toString());//關閉dialog
                        dismissSecretMailDialog();
                        Toast.makeText(MemberCenterActivity.this, "網路異常", Toast.LENGTH_SHORT).show();
                    }
                });
                secretMailDialog.show();
            }
        });

    }

    /**
     * Must run after the status response has set isEmailAuth and emailText. When validated, the
     * field is locked with the address and submit is hidden. Otherwise the field is editable and
     * submit is shown. Its click is debounced with the shared mLastClickTime, trims the text and
     * sends it only if check accepts it.
     */
    private void setupUI(final TextView tvEmailStatus, final EditText edtEmail, final Button btnSubmit, final SharedPreferencesUtils sharedPreferencesUtils) {
        if (isEmailAuth) {
            tvEmailStatus.setText(R.string.text_your_email);
            edtEmail.setText(emailText);
            edtEmail.setEnabled(false);
            btnSubmit.setVisibility(View.GONE);
        } else {
            tvEmailStatus.setText(R.string.text_input_your_email);
            edtEmail.setEnabled(true);
            btnSubmit.setVisibility(View.VISIBLE);
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    String email = edtEmail.getText().toString().trim();
                    if (check(email)) sendEmail(email, sharedPreferencesUtils);
                }
            });
        }
    }

    /**
     * Returns true only for a non-empty string that matches Android's EMAIL_ADDRESS pattern.
     * Anything else, such as an empty string after trimming, gets a non-cancelable format-error
     * alert and returns false.
     */
    private boolean check(String email) {
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            //格式錯誤
            if (!isFinishing()) {
                new AlertDialog.Builder(MemberCenterActivity.this)
                        .setMessage(R.string.text_email_format_error)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.confirm_btn), null)
                        .show();
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Sends the address to bindEmail with the same game id, account and sid used by the status
     * check. On status 0 it shows a non-cancelable alert whose confirm button closes the email
     * dialog. Other statuses show the server's message. A null body or a non-2xx code is only
     * logged, which leaves the email dialog open for another try.
     */
    private void sendEmail(String email, final SharedPreferencesUtils sharedPreferencesUtils) {

        MapCommponent mapCommponent = new MapCommponent();
        mapCommponent.setGameId(SuperSDKManager.gameID);//String gameCode, 遊戲id
        mapCommponent.setAccount(sharedPreferencesUtils.getDecryptAccount());//String account,用戶名稱
        mapCommponent.setSid(getIntent().getStringExtra(EXTRA_SID));//String sid
        mapCommponent.setEmail(email);//String email
        // Verify is set after the email, so the signature also covers the address.
        mapCommponent.setVerify(EncryptionUtils.md5VerifyCode2(mapCommponent.getMap()));

        final LoadingDialog loadingDialog = DialogUtil.getLoadingDialog(MemberCenterActivity.this);
        loadingDialog.show();
        MobileApi mobileApi = MobileApiComponent.getInstance(MemberCenterActivity.this).create(MobileApi.class);
        Call<CommonResponse> call = mobileApi.bindEmail(mapCommponent.getMap());
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> apiCall, Response<CommonResponse> response) {
                loadingDialog.dismiss();
                if (response.isSuccessful()) {
                    mLogger.showLog(Logger.LogLevel.DEBUG, "bindEmail api success");
                    CommonResponse body = response.body();
                    if (body == null) {
                        mLogger.showLog(Logger.LogLevel.ERROR, "bindEmail api response null");
                        return;
                    }
                    if (body.getResponseStatus() == 0) {
                        if (!isFinishing()) {
                            new AlertDialog.Builder(MemberCenterActivity.this)
                                    .setMessage(R.string.text_please_receive_email)
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dismissSecretMailDialog();
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        mLogger.showLog(Logger.LogLevel.ERROR, "bindEmail api response fail responseStatus:" + body.getResponseStatus());
                        showErrorMessage(body.getResponseMessage(), MemberCenterActivity.this);
                    }
                } else {
                    mLogger.showLog(Logger.LogLevel.ERROR, "bindEmail api response fail HttpCode:" + response.code() + " Msg:" + response.message());
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> apiCall, Throwable t) {
                // Unlike the status check's failure path, this one leaves the email dialog open,
                // so the user can resubmit.
                loadingDialog.dismiss();
                mLogger.showLog(Logger.LogLevel.ERROR, "bindEmail api onFailure : " + t.toString());
                Toast.makeText(MemberCenterActivity.this, "網路異常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Safe to call before any dialog was built or after it was already dismissed: both cases do
     * nothing.
     */
    private void dismissSecretMailDialog() {
        if (secretMailDialog != null && secretMailDialog.isShowing()) {
            secretMailDialog.dismiss();
        }
    }
}
