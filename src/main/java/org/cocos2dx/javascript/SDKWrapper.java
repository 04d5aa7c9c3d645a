/*
 * Holds one shared glue object for the game's host activity: getInstance creates it lazily, init
 * records the context and creates the SDK instance, and setGLSurfaceView records the render view
 * and context. Every lifecycle hook is empty, so forwarding lifecycle calls here has no effect.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.fenranix.auth.SuperSDKManager;

/**
 * The game's glue to its SDKs. AppActivityBase forwards its lifecycle here; the only SDK is
 * SuperSDKManager, which needs nothing but instance, so the hooks are empty.
 */
public class SDKWrapper {
    private static SDKWrapper mInstance = null;

    private Context mainActive = null;
    private GLSurfaceView mGLSurfaceView = null;

    public static SDKWrapper getInstance() {
        if (mInstance == null) {
            // Created on the first call only; later calls return the same object.
            mInstance = new SDKWrapper();
        }
        return mInstance;
    }

    public void init(Context context) {
        mainActive = context;
        // Creating the instance does not initialize the SDK; initialize is a separate call.
        SuperSDKManager.instance(context);
    }

    public void setGLSurfaceView(GLSurfaceView view, Context context) {
        mGLSurfaceView = view;
        mainActive = context;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
