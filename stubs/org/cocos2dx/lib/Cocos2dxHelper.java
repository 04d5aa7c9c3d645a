// Stand-in for Cocos2dxHelper of the Cocos2d-x engine's Java library (org.cocos2dx.lib), which
// cannot be had here. No GL thread runs, so tasks for it run on the main Looper.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {

    /** Queues the task on the main Looper; it runs after the caller returns. */
    public static void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
