// Stand-in for Cocos2dxActivity of the Cocos2d-x engine's Java library (org.cocos2dx.lib), which
// cannot be had here. An Activity whose content is the view onCreateView() returns; no engine or
// GL thread runs.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    /** The latest Cocos2dxActivity created, or null before the first. */
    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    /** Queues the task as Cocos2dxHelper.runOnGLThread does. */
    public void runOnGLThread(Runnable runnable) {
        Cocos2dxHelper.runOnGLThread(runnable);
    }
}
