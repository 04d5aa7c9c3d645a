/*
 * Tests the two game-triggered Google paths: a sign-in the game starts and hands back through
 * handleGoogleSignIn, and Play Games sign-in run inside GooglePlayServiceActivity. setUp logs out
 * first so every test starts without auto login. Both successful flows end by showing that a
 * second start answers from stored state without opening any screen.
 */
package com.fenranix.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.fenranix.auth.activity.GooglePlayServiceActivity;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Game-driven Google login and Google Play Games login. */
public class GoogleLoginTest extends SdkTestCase {
    private Activity game;
    private SharedPreferencesUtils prefs;

    @Before
    public void setUp() {
        initSdk();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = new SharedPreferencesUtils(app);
        // Clears a login left by an earlier test, so auto login starts off.
        sdk.logout(game);
    }

    /**
     * A sign-in answer with token and email derived from id; an Intent without these extras acts
     * as a failed sign-in.
     */
    private static Intent account(String id) {
        return new Intent().putExtra(GoogleSignInAccount.EXTRA_ID, id)
                .putExtra(GoogleSignInAccount.EXTRA_ID_TOKEN, "tok-" + id)
                .putExtra(GoogleSignInAccount.EXTRA_EMAIL, id + "@example.com");
    }

    @Test
    public void startGoogleLoginThenHandleGoogleSignInLogsInAndStoresAutoLogin() {
        Result r = new Result();
        sdk.startGoogleLogin(game, r);
        ShadowActivity.IntentForResult google = shadowOf(game).getNextStartedActivityForResult();
        // The sign-in is started for result under 1001, the only code handleGoogleSignIn acts on.
        assertEquals(1001, google.requestCode);
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, google.intent.getAction());

        // A result under 1002 is ignored: after the looper runs the callback still has not fired.
        sdk.handleGoogleSignIn(1002, account("gid-1"), game, r);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(r.done());
        sdk.handleGoogleSignIn(1001, account("gid-1"), game, r);
        assertEquals("Google", r.await().info.getCallbackType());
        assertEquals("Google", prefs.getLoginType());
        assertEquals("gid-1", prefs.getGoogleId());
        assertTrue(sdk.isAutoLogin());

        // With auto login stored, a second start calls back at once and starts no sign-in.
        Result again = new Result();
        sdk.startGoogleLogin(game, again);
        assertEquals("Google", again.await().info.getCallbackType());
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }

    /**
     * The screen is started from the application context, so its Intent is read from the app's
     * shadow, not the game's.
     */
    private GooglePlayServiceActivity startPlayGames(Result r) {
        sdk.startGooglePlayService(game, r);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GooglePlayServiceActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(GooglePlayServiceActivity.class, started).setup().get();
    }

    @Test
    public void googlePlayServiceSignsInAndLogsInWithThePlayerId() {
        Result r = new Result();
        GooglePlayServiceActivity screen = startPlayGames(r);
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        // The sign-in asks for Play Games through the EXTRA_GAMES flag.
        assertTrue(signIn.intent.getBooleanExtra(GoogleSignInClient.EXTRA_GAMES, false));
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, account("pg-1"));
        assertEquals("google_play_game", r.await().info.getCallbackType());
        // The stored mid is the signed-in id with a "g" in front: "pg-1" becomes "gpg-1".
        assertEquals("gpg-1", prefs.getMid());
        assertEquals("google_play_game", prefs.getLoginType());
        assertTrue(sdk.isAutoLogin());
        assertTrue(screen.isFinishing());

        // Clearing earlier starts makes the null check below see only what the second call starts.
        shadowOf(app).clearNextStartedActivities();
        Result again = new Result();
        sdk.startGooglePlayService(game, again);
        assertEquals("google_play_game", again.await().info.getCallbackType());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void failedGamesSignInShowsItsMessageAndClosesOnOk() {
        Result r = new Result();
        GooglePlayServiceActivity screen = startPlayGames(r);
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        // An empty answer fails; the dialog's message starts with 12500, and the screen stays
        // until its neutral button is pressed.
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("12500"));
        assertFalse(screen.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(screen::isFinishing);
        // A failed sign-in stores no auto login.
        assertFalse(sdk.isAutoLogin());
    }
}
