/*
 * Runs the game's launch activity and the expansion-file alarm receiver under Robolectric and
 * checks what they leave behind. The first test starts AppActivityBase from the package's launch
 * intent and follows it through its life cycle. Along the way it checks the engine view handed to
 * SDKWrapper, the keep-screen-on flag following resume and pause, back-key and JavaScript calls
 * queued to the main thread, a stable device id, and the splash hidden on request. The second test
 * triggers the alarm three times and reads the started-service queue, which gains
 * ObbDownloaderService only while the main expansion file for this version is absent.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenranix.reborn.R;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;

/** The game screen and the expansion-file alarm, as the host runs them. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    private static String logged(String tag) {
        StringBuilder out = new StringBuilder();
        // Adds '|' after each message, so messages "a" and "b" give "a|b|". The test compares the
        // whole history for a tag this way.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.append(item.msg).append('|');
        }
        return out.toString();
    }

    private static boolean screenKeptOn(AppActivityBase activity) {
        // True only while the keep-screen-on bit is set in the window's flags.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void gameScreenRunsTheEngineViewAndTheSdkHooks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fails unless the manifest makes AppActivityBase the launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AppActivityBase.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start and resume, so the activity is in the foreground before the
        // checks.
        ActivityController<AppActivityBase> controller = Robolectric.buildActivity(AppActivityBase.class, launch).setup();
        AppActivityBase activity = controller.get();

        // Child 0 of the content frame is the GL view and child 1 is the splash. The GL view must
        // be the very object SDKWrapper keeps in its private mGLSurfaceView field.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof Cocos2dxGLSurfaceView);
        Field glView = SDKWrapper.class.getDeclaredField("mGLSurfaceView");
        glView.setAccessible(true);
        assertSame(content, glView.get(SDKWrapper.getInstance()));
        assertTrue(logged("SuperSDK").contains("instance method"));

        assertTrue(screenKeptOn(activity));
        // The flag is dropped on pause and set again on resume.
        controller.pause();
        assertFalse(screenKeptOn(activity));
        controller.resume();
        assertTrue(screenKeptOn(activity));

        // The back press and evalJavascriptString do not evaluate at once, so nothing with foo is
        // logged yet. Once the Looper idles, both run in call order.
        activity.onBackPressed();
        AppActivityBase.evalJavascriptString("foo", "1");
        assertFalse(logged("Cocos2dxJavascriptJavaBridge").contains("foo(1);"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("evalString: cc.game.emit(\"ON_BACK_PRESSED\", null)|evalString: foo(1);|",
                logged("Cocos2dxJavascriptJavaBridge"));

        // Two calls must return the same non-null id.
        String id = AppActivityBase.getDeviceId_2();
        assertNotNull(id);
        assertEquals(id, AppActivityBase.getDeviceId_2());

        View splash = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(activity.getString(R.string.text_splash), ((TextView) ((ViewGroup) splash).getChildAt(0)).getText());
        // hideSplash takes effect only after the main Looper idles.
        AppActivityBase.hideSplash();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, splash.getVisibility());

        // The flag is set by hand before stop and before destroy, which shows that each step
        // clears it by itself rather than relying on the earlier pause.
        controller.pause();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        controller.stop();
        assertFalse(screenKeptOn(activity));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        controller.destroy();
        assertFalse(screenKeptOn(activity));
    }

    @Test
    public void alarmStartsTheDownloaderOnlyWhileTheExpansionFileIsMissing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent alarm = new Intent(app, ObbAlarmReceiver.class);
        // With no expansion file present, the broadcast starts ObbDownloaderService.
        app.sendBroadcast(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ObbDownloaderService.class.getName(), started.getComponent().getClassName());

        // Marks external storage mounted and adds a directory for it. The file
        // main.<versionCode>.<package>.obb is then created in the OBB directory, and with it
        // present the alarm starts no service.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir(app.getCacheDir().getPath() + "/sdcard");
        int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        File obb = new File(app.getObbDir(), "main." + version + "." + app.getPackageName() + ".obb");
        obb.getParentFile().mkdirs();
        assertTrue(obb.createNewFile());
        app.sendBroadcast(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        // Calling onReceive directly, with a context whose package name is not installed, must
        // also start no service.
        new ObbAlarmReceiver().onReceive(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "no.such.game";
            }
        }, alarm);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
