package com.fenranix.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenranix.auth.BuildConfig;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.activity.GuestLoginPromptActivity;
import com.fenranix.auth.activity.LoginMainActivity;
import com.fenranix.auth.api.response.ProductItem;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.fenranix.auth.utils.WecanUtil;
import com.fenranix.vendor.VendorServer;

import org.cocos2dx.javascript.AppActivityBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The example: the game's part, played under Robolectric against the vendor server stand-in.
 * Run it with {@code mvn -q test -Pexample}; it prints each callback the SDK gives the game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    private static final String GAME_ID = "example-game";
    private static final String GAME_KEY = "example-key";

    /** Prints what the SDK hands the game, and remembers it. */
    static class Printing implements SuperSDKCallback {
        final String call;
        Info info;
        boolean done;

        Printing(String call) {
            this.call = call;
        }

        @Override
        public void onSuccess(Info info) {
            this.info = info;
            done = true;
            if (info.getData() != null) {
                List<String> names = new ArrayList<>();
                for (ProductItem item : info.getData()) {
                    names.add(item.getProductName());
                }
                System.out.println(call + ": onSuccess, products " + names);
            } else if (info.getCallbackType() != null) {
                System.out.println(call + ": onSuccess, type " + info.getCallbackType() + ", session " + info.getSession());
            } else {
                System.out.println(call + ": onSuccess");
            }
        }

        @Override
        public void onFail(ErrorInfo error) {
            done = true;
            System.out.println(call + ": onFail, code " + error.getErrorCode() + ", " + error.getErrorMessage());
        }

        Printing await() throws InterruptedException {
            runMainLoopUntil(() -> done);
            return this;
        }
    }

    @Test
    public void playTheGame() throws Exception {
        // The vendor's servers, and the SDK's setting that points at them.
        VendorServer server = VendorServer.start(GAME_KEY);
        BuildConfig.BASE_URL = server.url("supersdk/");
        BuildConfig.MOBILE_URL = server.url("mobile/");
        BuildConfig.THIRD_PARTY_URL = server.url("payment/");

        // The host starts the game's main screen; its SDKWrapper sets the SDK going.
        AppActivityBase game = Robolectric.buildActivity(AppActivityBase.class).setup().get();

        // The game's script.
        SuperSDKManager sdk = SuperSDKManager.instance(game);
        sdk.initialize(SuperSDKManager.Orientation.PORTRAIT, GAME_ID, GAME_KEY, false);
        Printing login = new Printing("startLogin");
        sdk.startLogin(game, login);

        // The player looks at the login screen a moment (the SDK reads the advertising id
        // meanwhile), presses guest login, reads the prompt and presses OK.
        LoginMainActivity loginScreen = Robolectric.buildActivity(LoginMainActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        runMainLoopUntil(() -> WecanUtil.googleAAID != null);
        loginScreen.findViewById(R.id.guestlogin).performClick();
        GuestLoginPromptActivity prompt = Robolectric.buildActivity(GuestLoginPromptActivity.class,
                shadowOf(loginScreen).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        prompt.findViewById(R.id.btn_ok).performClick();
        if (login.await().info == null) {
            return;
        }
        String session = login.info.getSession();

        Printing products = new Printing("getProductList");
        sdk.getProductList(products);
        products.await();

        // The login callback carries the session only; the account is in the SDK's own prefs.
        String account = new SharedPreferencesUtils(game).getDecryptAccount();
        Printing sendlog = new Printing("sendSidToServer(" + account + ")");
        sdk.sendSidToServer(account, session, sendlog);
        sendlog.await();
        server.stop();
    }

    /** The game's main loop runs until the condition holds (at most 10 s). */
    static void runMainLoopUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
