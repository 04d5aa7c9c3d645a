// Stand-in for Google Play services' GoogleSignInApi (reached as Auth.GoogleSignInApi): reads a
// GoogleSignInResult out of the answer of Google's sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public interface GoogleSignInApi {

    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
