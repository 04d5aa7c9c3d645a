// Stand-in for Google Play services' GoogleSignInStatusCodes: the status codes a failed sign-in
// answer carries (in the ApiException of the Task, or in GoogleSignInResult.getStatus()).
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInStatusCodes {
    /** Google's screen answered, but without an account. */
    public static final int SIGN_IN_FAILED = 12500;
    /** Google's screen gave no answer (the player backed out of it). */
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {
    }
}
