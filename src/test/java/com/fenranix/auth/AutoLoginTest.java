/*
 * Tests startLogin when a login type and the auto login flag are stored: the SDK must log in
 * through that type's API with no screen opened. Accounts are first made on the server through
 * ApiComponent, signed the way the SDK signs. Other tests cover a failed auto login, which must
 * show the error, report onFail and clear stored prefs, and logout after a Google sign-in.
 */
package com.fenranix.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.facebook.AccessToken;
import com.fenranix.auth.activity.LoginMainActivity;
import com.fenranix.auth.api.ApiComponent;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.MapCommponent;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Auto login by stored type, its failures, and logout. */
public class AutoLoginTest extends SdkTestCase {
    private Activity game;
    private SharedPreferencesUtils prefs;

    @Before
    public void setUp() {
        initSdk();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = new SharedPreferencesUtils(app);
        // There is no Facebook token by default, so Facebook logins work only where a test sets
        // one.
        AccessToken.setCurrentAccessToken(null);
    }

    /** Stores an auto login of this type, runs startLogin and checks no screen opened. */
    private Result autoLogin(String type) {
        prefs.setLoginType(type);
        prefs.setIsAutoLogin(true);
        Result r = new Result();
        sdk.startLogin(game, r);
        r.await();
        // Auto login must not start the login screen from either the application or the game
        // activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(game).getNextStartedActivity());
        return r;
    }

    /** Calls one vendor API through the SDK's ApiComponent, signed as the SDK signs, and waits. */
    private Object api(String which, String... kv) {
        MapCommponent m = new MapCommponent();
        m.setGameId(GAME_ID);
        for (int i = 0; i < kv.length; i += 2) {
            m.getMap().put(kv[i], kv[i + 1]);
        }
        m.setVerify(EncryptionUtils.md5VerifyCode2(m.getMap()));
        final Object[] out = new Object[1];
        HttpCallBack cb = new HttpCallBack() {
            public void onSuccess(Object o) { out[0] = o; }
            // A failure is stored as code:message, so waitFor also ends on failure and the caller
            // sees the text.
            public void onFail(String code, String msg) { out[0] = code + ":" + msg; }
        };
        ApiComponent c = new ApiComponent(app);
        // Any name other than reg or send calls the code check.
        if (which.equals("reg")) c.regBindApi(m.getMap(), cb);
        else if (which.equals("send")) c.authSendApi(m.getMap(), cb);
        else c.callAuthCodeApi(m.getMap(), cb);
        waitFor(() -> out[0] != null);
        return out[0];
    }

    private void assertLogin(String type, Result r) {
        assertNull(r.error == null ? null : r.error.getErrorMessage(), r.error);
        assertEquals(type, r.info.getCallbackType());
        // Every successful login here must return a 32-character session.
        assertEquals(32, r.info.getSession().length());
    }

    @Test
    public void startLoginWithAutoLoginCallsTheApiOfTheStoredType() {
        prefs.setUuid("dev-uuid-1");
        // Guest auto login needs only the stored uuid.
        assertLogin("Guest", autoLogin("Guest"));

        api("reg", "account", "player01", "password", "secret1");
        prefs.setGameAccount("player01");
        prefs.setPassword("secret1");
        // The stored type wecan is reported as callback type Wecan.
        assertLogin("Wecan", autoLogin("wecan"));

        api("send", "account", "player01", "country", "tw", "mobile", "0912345678");
        List<String> sms = server.sentMessages();
        String text = sms.get(sms.size() - 1);
        // The code is the last six characters of the newest message the server recorded as sent.
        api("code", "account", "player01", "country", "tw", "mobile", "0912345678",
                "code", text.substring(text.length() - 6));
        prefs.setPhone("0912345678");
        prefs.setCountryCode("tw");
        Result mobile = autoLogin("mobile");
        assertLogin("Mobile", mobile);
        Result sent = new Result();
        sdk.sendSidToServer("player01", mobile.info.getSession(), sent);
        // A session from auto login is accepted by sendSidToServer.
        assertNotNull(sent.await().info);

        prefs.setGoogleId("gid-7");
        prefs.setGameAccount("p7@example.com");
        assertLogin("Google", autoLogin("Google"));

        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb-7", "Ann", "a@example.com"));
        prefs.setFacebookId("fb-7");
        assertLogin("Facebook", autoLogin("Facebook"));

        prefs.setMid("gplayer-7");
        // google_play_game is reported under the same name, unlike wecan and mobile.
        assertLogin("google_play_game", autoLogin("google_play_game"));
    }

    @Test
    public void failedAutoLoginShowsTheErrorReportsFailAndClearsPrefs() {
        api("reg", "account", "player02", "password", "newpass");
        prefs.setGameAccount("player02");
        // The stored password differs from the registered one, so the server answers code 5.
        prefs.setPassword("oldpass");
        Result wecan = autoLogin("wecan");
        assertEquals("5", wecan.error.getErrorCode());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the same message the game receives in onFail.
        assertEquals(wecan.error.getErrorMessage(), shadowOf(dialog).getMessage().toString());
        assertFalse(sdk.isAutoLogin());
        // The stored account is emptied along with the flag.
        assertEquals("", prefs.getGameAccount());

        // no Facebook token to refresh, and a game that passes no Activity: no dialog, still onFail
        ShadowAlertDialog.reset();
        prefs.setFacebookId("fb-8");
        prefs.setLoginType("Facebook");
        prefs.setIsAutoLogin(true);
        Result facebook = new Result();
        // The application, not an Activity, is passed, so no dialog can be shown, yet onFail still
        // arrives with code -1.
        sdk.startLogin(app, facebook);
        assertEquals("-1", facebook.await().error.getErrorCode());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(sdk.isAutoLogin());
    }

    @Test
    public void logoutClearsPrefsAndSignsGoogleOut() {
        Result r = new Result();
        sdk.startGoogleLogin(game, r);
        Intent answer = new Intent()
                .putExtra(GoogleSignInAccount.EXTRA_ID, "gid-9")
                .putExtra(GoogleSignInAccount.EXTRA_ID_TOKEN, "tok-9");
        // Request code 1001 with an id and an id token is fed to handleGoogleSignIn as a
        // successful sign-in result.
        sdk.handleGoogleSignIn(1001, answer, game, r);
        r.await();
        assertTrue(sdk.isAutoLogin());

        sdk.logout(game);
        assertFalse(sdk.isAutoLogin());
        // Logout also signs out of Google, leaving no last signed-in account.
        assertNull(GoogleSignIn.getLastSignedInAccount(game));
        sdk.startLogin(game, new Result());
        // After logout, startLogin opens the login screen from the application context.
        assertEquals(LoginMainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
