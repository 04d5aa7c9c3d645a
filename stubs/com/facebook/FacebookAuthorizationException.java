// Stand-in for the Facebook SDK's FacebookAuthorizationException: Facebook's login screen answered
// OK but authorised nothing (no access token in its answer).
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
