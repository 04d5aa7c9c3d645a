// Stand-in for the Facebook SDK's CallbackManager: the activity hands it its activity results, and
// it passes the one for a registered request code (LoginManager's) to the registered handler.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    /** Returns true when the request code was registered (and the result handled). */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
