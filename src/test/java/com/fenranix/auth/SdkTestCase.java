/*
 * Gives each Robolectric test a fresh SDK that talks to one shared local vendor server. The
 * @Before step starts the server once per JVM and points the three BuildConfig URLs at paths on
 * it. It then empties every shared-preferences file and clears the SDK singleton and its static
 * game fields before asking for a new instance. Tests call initSdk to run the game's initialize,
 * and pass a Result callback whose await drives waitFor until onSuccess or onFail has run.
 * Callbacks posted to the main thread run only while waitFor idles the main Looper.
 */
package com.fenranix.auth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.utils.WecanUtil;
import com.fenranix.vendor.VendorServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Shared set-up: one vendor stand-in for the JVM, the SDK pointed at it, a fresh SDK instance and prefs per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected static final String GAME_ID = "g100";
    protected static final String GAME_KEY = "k-secret";
    /**
     * Static so that the server outlives each test object, because JUnit builds a new object for
     * every test; only the first set-up in the JVM starts it.
     */
    protected static VendorServer server;

    protected Application app;
    protected SuperSDKManager sdk;

    @Before
    public void setUpSdk() throws Exception {
        if (server == null) {
            server = VendorServer.start(GAME_KEY);
        }
        // Reassigned before every test because ServerCallsTest.pointSdkAt changes BASE_URL.
        BuildConfig.BASE_URL = server.url("supersdk/");
        BuildConfig.MOBILE_URL = server.url("mobile/");
        BuildConfig.THIRD_PARTY_URL = server.url("payment/");
        app = RuntimeEnvironment.getApplication();
        File prefs = new File(app.getApplicationInfo().dataDir, "shared_prefs");
        String[] names = prefs.list();
        // names is null when the shared_prefs directory does not exist, so the loop then runs zero
        // times. Each file "x.xml" is opened as preferences "x" and cleared with a synchronous
        // commit.
        for (int i = 0; names != null && i < names.length; i++) {
            app.getSharedPreferences(names[i].replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
        }
        // Resets the private static field named instance by reflection, along with the public
        // statics below, so that no game id, key, global flag or callback from an earlier test
        // carries over into the instance(app) call.
        Field instance = SuperSDKManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SuperSDKManager.gameID = null;
        SuperSDKManager.gameKey = null;
        SuperSDKManager.isGlobal = false;
        SuperSDKManager.mSuperSDKCallback = null;
        WecanUtil.googleAAID = null; // each test is a new install with its own advertising id
        sdk = SuperSDKManager.instance(app);
    }

    /** initialize as the game does, and wait for the advertising id the logins send. */
    protected void initSdk() {
        sdk.initialize(SuperSDKManager.Orientation.PORTRAIT, GAME_ID, GAME_KEY, false);
        // Returns once the advertising id is set; if it is not set within 10 s, waitFor throws
        // AssertionError.
        waitFor(() -> WecanUtil.googleAAID != null);
    }

    /** Idles the main Looper until the condition holds (at most 10 s). */
    protected static void waitFor(BooleanSupplier condition) {
        // Uses a wall-clock deadline. Each pass idles the Looper and then sleeps 10 ms so that
        // background threads can progress before the condition is checked again.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after the condition holds runs anything the finishing work posted to the
        // main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A game callback that keeps what it was given. */
    protected static class Result implements SuperSDKCallback {
        public Info info;
        public ErrorInfo error;

        @Override
        public void onSuccess(Info info) {
            this.info = info;
        }

        @Override
        public void onFail(ErrorInfo errorInfo) {
            this.error = errorInfo;
        }

        /**
         * True after either callback. A later call to the other callback is also kept, so tests
         * read info or error directly.
         */
        public boolean done() {
            return info != null || error != null;
        }

        /**
         * Returns this so that calls chain, as in result.await().info.
         */
        public Result await() {
            waitFor(this::done);
            return this;
        }
    }
}
