/*
 * Cocos2d-x host activity that passes each Android lifecycle and result callback to the SDKWrapper
 * singleton. It shows a splash layout over the game view until JavaScript asks for it to be
 * hidden, and keeps the screen on only while resumed. Java calls into the game's JavaScript by
 * building source text and evaluating it on the GL thread, while view changes requested from
 * script are posted to the UI thread. The splash view is held in a static field, so it is shared
 * by whichever instance created it last.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fenranix.reborn.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppActivityBase extends Cocos2dxActivity {
    protected static String LOG_TAG = "AppActivity";
    protected static View splashView;

    private void addSplashView() {
        // The splash covers the whole window above the GL view.
        addContentView(createSplashView(), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    protected static void evalJavascriptString(String method, String param) {
        // The parameter is inserted verbatim, so callers must pass valid JavaScript: method
        // "onLogin" with param "'ok'" gives onLogin('ok');, whereas a bare ok would be read as an
        // identifier.
        String jsFunc = String.format("%s(%s);", method, param);
        Log.e("COCOS2D-X", "evalJavascriptString: " + jsFunc);
        evalString(jsFunc);
    }

    protected static void evalString(final String js) {
        // The script engine runs on the GL thread, so evaluation is queued there instead of
        // running on the caller's thread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }

    public static String getAndroidID() {
        return "";
    }

    public static String getDeviceId_2() {
        Context context = Cocos2dxActivity.getContext();
        Log.d("---DEVICE_ID---", DeviceIdUtil.getDeviceId(context));
        return DeviceIdUtil.getDeviceId(context);
    }

    public static void hideSplash() {
        // The global Cocos context must be an AppActivityBase, or the cast throws. Hiding is
        // posted to the UI thread because views may only be changed there.
        final AppActivityBase activity = (AppActivityBase) Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity._hideSplash();
            }
        });
    }

    protected void _hideSplash() {
        // The null check covers calls that arrive before the splash is inflated; GONE also frees
        // the space the splash took in the layout.
        if (splashView != null) {
            splashView.setVisibility(View.GONE);
        }
    }

    protected View createSplashView() {
        // Inflated with no parent, so addContentView supplies the layout params. An overriding
        // subclass must still store its view in splashView, or _hideSplash cannot hide it.
        splashView = LayoutInflater.from(this).inflate(R.layout.layout_splash, null);
        return splashView;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity is not finished here; the script gets
        // an ON_BACK_PRESSED event on the GL thread and decides what to do.
        SDKWrapper.getInstance().onBackPressed();
        runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.game.emit(\"ON_BACK_PRESSED\", null)");
            }
        });
    }

    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSplashView();
        SDKWrapper.getInstance().init(this);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests an RGB565 surface with no alpha channel, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);
        return glSurfaceView;
    }

    protected void onDestroy() {
        super.onDestroy();
        SDKWrapper.getInstance().onDestroy();
        // Keeping the screen on is set only while resumed and cleared on pause, stop and destroy.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }

    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
