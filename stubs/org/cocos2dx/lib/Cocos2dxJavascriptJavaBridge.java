// Stand-in for Cocos2dxJavascriptJavaBridge of the Cocos2d-x engine's Java library
// (org.cocos2dx.lib), which cannot be had here. No script engine runs: the script is written to
// the Android log under the tag "Cocos2dxJavascriptJavaBridge" and not evaluated.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJavascriptJavaBridge";

    /** Returns 0: the script was not evaluated. */
    public static int evalString(String value) {
        Log.d(TAG, "evalString: " + value);
        return 0;
    }
}
