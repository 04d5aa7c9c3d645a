// Stand-in for Google Play services' Auth: its GoogleSignInApi reads the answer of Google's
// sign-in screen the way GoogleSignIn.getSignedInAccountFromIntent does (which also remembers a
// signed-in account), and gives it as a GoogleSignInResult.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class Auth {

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (task.isSuccessful()) {
                return new GoogleSignInResult(task.getResult(), new Status(0));
            }
            return new GoogleSignInResult(null, new Status(((ApiException) task.getException()).getStatusCode()));
        }
    };

    private Auth() {
    }
}
