// Stand-in for Google Play services' GoogleSignInClient: getSignInIntent() is the Intent for
// Google's sign-in screen (action ACTION_SIGN_IN, the options as extras); whoever plays that screen
// answers with the extras named in GoogleSignInAccount. signOut()/revokeAccess() forget the
// last signed-in account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Extra of the sign-in Intent: the server client id the id token is asked for (or none). */
    public static final String EXTRA_SERVER_CLIENT_ID = "com.google.android.gms.auth.api.signin.EXTRA_SERVER_CLIENT_ID";
    /** Extra of the sign-in Intent: whether the e-mail is asked for. */
    public static final String EXTRA_REQUEST_EMAIL = "com.google.android.gms.auth.api.signin.EXTRA_REQUEST_EMAIL";
    /** Extra of the sign-in Intent: whether it is a Play Games sign-in. */
    public static final String EXTRA_GAMES = "com.google.android.gms.auth.api.signin.EXTRA_GAMES";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra(EXTRA_SERVER_CLIENT_ID, options.serverClientId);
        intent.putExtra(EXTRA_REQUEST_EMAIL, options.email);
        intent.putExtra(EXTRA_GAMES, options.games);
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.clearLastSignedInAccount();
        return Tasks.forResult(null);
    }

    public Task<Void> revokeAccess() {
        GoogleSignIn.clearLastSignedInAccount();
        return Tasks.forResult(null);
    }
}
