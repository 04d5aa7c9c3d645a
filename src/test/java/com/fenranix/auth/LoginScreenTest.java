/*
 * Presses LoginMainActivity's buttons as a new player would: the terms article, guest login
 * through its first-time prompt, and Facebook and Google sign-in answered through the activity's
 * result. Each test opens the screen through initSdk and startLogin, presses with press so the
 * double-click guard has passed, and checks success with assertLoggedIn, which reads both the
 * callback and the stored preferences. Both vendor clients are signed out after every test so a
 * sign-in cannot carry over.
 */
package com.fenranix.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.fenranix.auth.activity.GuestLoginPromptActivity;
import com.fenranix.auth.activity.LoginMainActivity;
import com.fenranix.auth.activity.MemberArticleActivity;
import com.fenranix.auth.activity.WecanLoginCenterActivity;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.fenranix.auth.utils.WecanUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The login screen's buttons, as a new player presses them. */
public class LoginScreenTest extends SdkTestCase {
    /**
     * Callback given to startLogin; tests wanting a second outcome swap
     * SuperSDKManager.mSuperSDKCallback to a new Result.
     */
    private final Result result = new Result();

    /** initialize + startLogin, then the LoginMainActivity the SDK started. */
    private LoginMainActivity openLoginScreen() {
        initSdk();
        sdk.startLogin(app, result);
        // startLogin starts from the application context, so the Intent is read from the app's
        // shadow.
        return open(LoginMainActivity.class, shadowOf(app).getNextStartedActivity());
    }

    /**
     * Checking the class name first makes a wrong screen fail here rather than later on a missing
     * view.
     */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Presses a button after the 1 s double-click guard has passed. */
    static void press(View button) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        button.performClick();
    }

    private static void press(Activity activity, int id) {
        press(activity.findViewById(id));
    }

    /** The callback had Info(type, session); the prefs hold the server's account (named by prefix), type, auto login. */
    private static SharedPreferencesUtils assertLoggedIn(Result result, String type, String accountPrefix) {
        // Only the account's prefix is fixed, such as guest_ or fb_, so the stored name is matched
        // by startsWith.
        result.await();
        assertNull(result.error);
        assertEquals(type, result.info.getCallbackType());
        assertNotNull(result.info.getSession());
        SharedPreferencesUtils prefs = new SharedPreferencesUtils(RuntimeEnvironment.getApplication());
        assertTrue(prefs.getDecryptAccount().startsWith(accountPrefix));
        assertEquals(type, prefs.getLoginType());
        assertTrue(prefs.isAutoLogin());
        return prefs;
    }

    @After
    public void signOutVendors() {
        // Clearing both vendor sign-ins lets the next test's press start a fresh sign-in.
        LoginManager.getInstance().logOut();
        GoogleSignIn.getClient(Robolectric.buildActivity(Activity.class).get(), GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }

    @Test
    public void startLoginOpensTheLoginScreenWithTermsAndVersion() {
        LoginMainActivity main = openLoginScreen();
        assertEquals("v1.0.20", ((TextView) main.findViewById(R.id.tvVersion)).getText().toString());
        press(main, R.id.article);
        assertArticle(shadowOf(main).getNextStartedActivity(), "會員服務條款", "http://www.member-terms.example/m_services");
    }

    /** The MemberArticleActivity of this Intent shows the title and loads the URL. */
    static void assertArticle(Intent intent, String title, String url) {
        MemberArticleActivity article = open(MemberArticleActivity.class, intent);
        assertEquals(title, ((TextView) article.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(url, shadowOf((WebView) article.findViewById(R.id.memberwebview)).getLastLoadedUrl());
    }

    @Test
    public void guestFirstTimeGoesThroughThePromptThenLaterStraightToTheApi() {
        LoginMainActivity main = openLoginScreen();
        // The first guest tap closes the main screen and opens a prompt; promptIntent is kept so
        // two prompts can be built from it.
        press(main, R.id.guestlogin);
        assertTrue(main.isFinishing());
        Intent promptIntent = shadowOf(main).getNextStartedActivity();

        GuestLoginPromptActivity prompt = open(GuestLoginPromptActivity.class, promptIntent);
        // Cancel closes the prompt and reopens the main screen.
        press(prompt, R.id.btn_cancel);
        assertTrue(prompt.isFinishing());
        open(LoginMainActivity.class, shadowOf(prompt).getNextStartedActivity());

        prompt = open(GuestLoginPromptActivity.class, promptIntent);
        // The registration link opens the login centre on its registration page; the prompt stays
        // usable and its OK is pressed next.
        press(prompt, R.id.accountregist);
        WecanLoginCenterActivity center = open(WecanLoginCenterActivity.class, shadowOf(prompt).getNextStartedActivity());
        ViewPager pager = center.findViewById(R.id.viewpager_main);
        assertEquals("帳號註冊", pager.getAdapter().getPageTitle(pager.getCurrentItem()));

        // OK completes the guest login, stores the advertising id as uuid and closes the prompt.
        press(prompt, R.id.btn_ok);
        SharedPreferencesUtils prefs = assertLoggedIn(result, "Guest", "guest_");
        assertEquals(WecanUtil.googleAAID, prefs.getUuid());
        assertTrue(prompt.isFinishing());
        String account = prefs.getDecryptAccount();

        // With auto login off, startLogin shows the main screen again, and now the guest button
        // starts no prompt and logs into the same account.
        prefs.setIsAutoLogin(false);
        Result later = new Result();
        sdk.startLogin(app, later);
        LoginMainActivity again = open(LoginMainActivity.class, shadowOf(app).getNextStartedActivity());
        press(again, R.id.guestlogin);
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(account, assertLoggedIn(later, "Guest", "guest_").getDecryptAccount());
        assertTrue(again.isFinishing());
    }

    @Test
    public void facebookAnswerLogsInThroughGraphAndCancelFails() {
        LoginMainActivity main = openLoginScreen();
        press(main, R.id.FBlogin);
        // Answering the Facebook login with RESULT_CANCELED reports a failure to the current
        // callback.
        ShadowActivity.IntentForResult cancelled = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, cancelled.intent.getAction());
        shadowOf(main).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Facebook SDK 登入失敗", result.error.getErrorMessage());

        Result ok = new Result();
        // The static callback is swapped to a fresh Result so this success is kept apart from the
        // earlier failure.
        SuperSDKManager.mSuperSDKCallback = ok;
        press(main, R.id.FBlogin);
        Intent answer = new Intent()
                .putExtra(LoginManager.EXTRA_USER_ID, "fb-1001")
                .putExtra(LoginManager.EXTRA_TOKEN, "fbtoken-1001")
                .putExtra(LoginManager.EXTRA_NAME, "Mei")
                .putExtra(LoginManager.EXTRA_EMAIL, "mei@example.com");
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
        // The user id, token, and the email as game account are stored.
        SharedPreferencesUtils prefs = assertLoggedIn(ok, "Facebook", "fb_");
        assertEquals("fb-1001", prefs.getFacebookId());
        assertEquals("fbtoken-1001", prefs.getFacebookToken());
        assertEquals("mei@example.com", prefs.getGameAccount());
        assertTrue(main.isFinishing());
    }

    @Test
    public void googleAnswerWithAnAccountLogsInAndWithoutOneFails() {
        LoginMainActivity main = openLoginScreen();
        press(main, R.id.googlelogin);
        ShadowActivity.IntentForResult empty = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, empty.intent.getAction());
        // A RESULT_OK answer without account extras counts as a failed Google sign-in.
        shadowOf(main).receiveResult(empty.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Google SDK 登入失敗", result.error.getErrorMessage());

        Result ok = new Result();
        SuperSDKManager.mSuperSDKCallback = ok;
        press(main, R.id.googlelogin);
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        Intent answer = new Intent()
                .putExtra(GoogleSignInAccount.EXTRA_ID, "g-2002")
                .putExtra(GoogleSignInAccount.EXTRA_ID_TOKEN, "gtoken-2002")
                .putExtra(GoogleSignInAccount.EXTRA_EMAIL, "lin@example.com");
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, answer);
        SharedPreferencesUtils prefs = assertLoggedIn(ok, "Google", "google_");
        assertEquals("g-2002", prefs.getGoogleId());
        assertEquals("lin@example.com", prefs.getGameAccount());
        assertTrue(main.isFinishing());
    }
}
