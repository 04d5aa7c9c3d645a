// Stand-in for Google Play services' GoogleSignInAccount: the signed-in Google account. Google's
// screen (played by a test or the example) answers with these extras; GoogleSignIn builds the
// account from them.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    /** Extra of the answer Intent: the account id (required). */
    public static final String EXTRA_ID = "com.google.android.gms.auth.api.signin.EXTRA_ID";
    /** Extra of the answer Intent: the id token. */
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.api.signin.EXTRA_ID_TOKEN";
    /** Extra of the answer Intent: the e-mail. */
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.EXTRA_EMAIL";

    private final String id;
    private final String idToken;
    private final String email;

    GoogleSignInAccount(String id, String idToken, String email) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }
}
