// Stand-in for the Facebook SDK's LoginManager: logInWithReadPermissions starts Facebook's login
// screen for a result (action ACTION_LOGIN, request code REQUEST_CODE_LOGIN, the permissions in
// EXTRA_PERMISSIONS). Whoever plays that screen answers RESULT_OK with EXTRA_USER_ID,
// EXTRA_TOKEN, EXTRA_NAME, EXTRA_EMAIL, or RESULT_CANCELED. The registered callback gets, through
// the CallbackManager: OK with a token -> onSuccess (and the current AccessToken), OK without a
// token -> onError(FacebookAuthorizationException), cancel -> onCancel, any other -> onError.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int REQUEST_CODE_LOGIN = 64206;
    /** Extra of the login Intent: the asked read permissions (ArrayList of String). */
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.EXTRA_PERMISSIONS";
    /** Extras of the answer Intent. */
    public static final String EXTRA_USER_ID = "com.facebook.login.EXTRA_USER_ID";
    public static final String EXTRA_TOKEN = "com.facebook.login.EXTRA_TOKEN";
    public static final String EXTRA_NAME = "com.facebook.login.EXTRA_NAME";
    public static final String EXTRA_EMAIL = "com.facebook.login.EXTRA_EMAIL";

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE_LOGIN, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    String token = data != null ? data.getStringExtra(EXTRA_TOKEN) : null;
                    if (token == null || token.isEmpty()) {
                        callback.onError(new FacebookAuthorizationException("Facebook login answered without an access token"));
                        return true;
                    }
                    AccessToken accessToken = new AccessToken(token, data.getStringExtra(EXTRA_USER_ID),
                            data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_EMAIL));
                    AccessToken.setCurrentAccessToken(accessToken);
                    callback.onSuccess(new LoginResult(accessToken));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("Facebook login failed, result code " + resultCode));
                }
                return true;
            }
        });
    }
}
