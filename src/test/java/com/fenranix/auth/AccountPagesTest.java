/*
 * Drives the own-account login and register pages from startLogin onward and checks what the game
 * receives, what is stored and which dialogs appear. Accounts needed beforehand are made directly
 * through ApiComponent. Input rules are tested as tables of typed values and expected messages,
 * each of which must be refused on the page without any request being sent.
 */
package com.fenranix.auth;

import static com.fenranix.auth.LoginScreenTest.assertArticle;
import static com.fenranix.auth.LoginScreenTest.open;
import static com.fenranix.auth.LoginScreenTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenranix.auth.activity.LoginMainActivity;
import com.fenranix.auth.activity.WecanLoginCenterActivity;
import com.fenranix.auth.api.ApiComponent;
import com.fenranix.auth.fragment.AccountLoginFragment;
import com.fenranix.auth.fragment.AccountRegisterFragment;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.MapCommponent;
import com.fenranix.auth.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The own-account pages of WecanLoginCenterActivity, and their input rules. */
public class AccountPagesTest extends SdkTestCase {
    /**
     * Receives the game's result for the startLogin made in openPage.
     */
    private final Result result = new Result();
    private WecanLoginCenterActivity center;

    /** initialize + startLogin, the own-account button, then the page of the given fragment class. */
    private View openPage(Class<? extends Fragment> page) {
        initSdk();
        sdk.startLogin(app, result);
        LoginMainActivity main = open(LoginMainActivity.class, shadowOf(app).getNextStartedActivity());
        press(main.findViewById(R.id.iCanLogin));
        // Choosing own-account login closes the main login screen before opening the account
        // center.
        assertTrue(main.isFinishing());
        center = open(WecanLoginCenterActivity.class, shadowOf(main).getNextStartedActivity());
        return page(page);
    }

    private View page(Class<? extends Fragment> page) {
        // The center hosts both pages as fragments; the first fragment of the requested class
        // supplies the page view.
        for (Fragment f : center.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    private static void type(View page, String account, String password) {
        ((EditText) page.findViewById(R.id.et_account)).setText(account);
        ((EditText) page.findViewById(R.id.et_pwd)).setText(password);
    }

    /** The message of the error dialog on show (which is then closed). */
    private static String errorShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A LoadingDialog on top would mean validation passed and a request started, so the test
        // fails there.
        assertFalse("a request was sent", dialog instanceof LoadingDialog);
        assertTrue(dialog.isShowing());
        // Dismissing keeps the page clear for the next attempt; the message is read afterwards
        // from the same dialog object.
        dialog.dismiss();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void register(String account, String password) {
        MapCommponent mc = new MapCommponent();
        mc.setGameId(GAME_ID);
        mc.setAccount(account);
        mc.setPassword(password);
        // Signed like the SDK's own requests so the server accepts the registration.
        mc.setVerify(EncryptionUtils.md5VerifyCode2(mc.getMap()));
        final boolean[] done = new boolean[1];
        new ApiComponent(app).regBindApi(mc.getMap(), new HttpCallBack() {
            public void onSuccess(Object o) {
                done[0] = true;
            }

            public void onFail(String code, String message) {
                // Registration is a precondition, so any failure ends the test.
                throw new AssertionError(message);
            }
        });
        waitFor(() -> done[0]);
    }

    @Test
    public void ownAccountLogsInOrShowsTheServerErrorAndLinksOut() {
        View page = openPage(AccountLoginFragment.class);
        register("loginscreen4account1", "pw6789");

        type(page, "loginscreen4account1", "wrong-pw");
        press(page.findViewById(R.id.btn_login));
        result.await();
        // Wrong password: the game gets error code 5 and the page shows the server's message.
        assertEquals("5", result.error.getErrorCode());
        assertEquals("密碼錯誤", errorShown());

        press(page.findViewById(R.id.forget_pwd));
        // Forgot password opens an article screen with its title and address.
        assertArticle(shadowOf(center).getNextStartedActivity(), "忘記密碼", "https://passport.vendor.example/findPwd/index");

        Result ok = new Result();
        // A fresh Result replaces the game callback so the success is not read from the Result
        // that already holds the failure.
        SuperSDKManager.mSuperSDKCallback = ok;
        type(page, "loginscreen4account1", "pw6789");
        ((CheckBox) page.findViewById(R.id.checkBox)).setChecked(false);
        press(page.findViewById(R.id.btn_login));
        ok.await();
        assertNull(ok.error);
        assertEquals("Wecan", ok.info.getCallbackType());
        SharedPreferencesUtils prefs = new SharedPreferencesUtils(app);
        assertEquals("loginscreen4account1", prefs.getDecryptAccount());
        assertEquals("wecan", prefs.getLoginType());
        assertFalse(prefs.isAutoLogin());
        assertTrue(center.isFinishing());
        // A login reports a Firebase login event with method Wecan and no sign-up event.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.equals("logEvent login {method=Wecan}")));
        assertFalse(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("logEvent sign_up")));

        WecanLoginCenterActivity again = open(WecanLoginCenterActivity.class, new Intent(app, WecanLoginCenterActivity.class));
        // Reopening the center prefills the account just saved.
        assertEquals("loginscreen4account1", ((EditText) again.findViewById(R.id.et_account)).getText().toString());
        // Back closes the center and returns to the main login screen.
        press(again.findViewById(R.id.btn_back));
        assertTrue(again.isFinishing());
        open(LoginMainActivity.class, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void registerRefusesATakenAccountAndMakesANewOne() {
        View page = openPage(AccountRegisterFragment.class);
        press(page.findViewById(R.id.member));
        assertArticle(shadowOf(center).getNextStartedActivity(), "會員服務條款", "https://www.vendor.example/services");
        register("reg5taken", "pw6789");
        // pw-twenty-characters is exactly 20 characters, the top of the allowed password length.
        type(page, "reg5taken", "pw-twenty-characters");
        ((EditText) page.findViewById(R.id.et_pwd2)).setText("pw-twenty-characters");
        press(page.findViewById(R.id.btnregister));
        result.await();
        // An account that is already registered gives error code 6.
        assertEquals("6", result.error.getErrorCode());
        assertEquals("帳號已被使用", errorShown());

        Result ok = new Result();
        SuperSDKManager.mSuperSDKCallback = ok;
        // Only the account is retyped; the confirmation field still holds the same password.
        type(page, "reg5b", "pw-twenty-characters");
        press(page.findViewById(R.id.btnregister));
        ok.await();
        assertNull(ok.error);
        assertEquals("Register", ok.info.getCallbackType());
        SharedPreferencesUtils prefs = new SharedPreferencesUtils(app);
        assertEquals("reg5b", prefs.getDecryptAccount());
        assertEquals("wecan", prefs.getLoginType());
        // The checkbox is left as the page set it, and this registration stores auto login.
        assertTrue(prefs.isAutoLogin());
        assertTrue(center.isFinishing());
    }

    @Test
    public void inputRulesShowTheirMessageAndSendNothing() {
        View login = openPage(AccountLoginFragment.class);
        // Each row holds account, password and expected message. Lengths sit one outside the
        // limits: 4 and 21 characters for the account, 5 and 21 for the password.
        String[][] loginRules = {
                {"", "pw6789", "請輸入帳號"},
                {"abcd", "pw6789", "帳號長度需為5~20個字元"},
                {"abcdefghijklmnopqrstu", "pw6789", "帳號長度需為5~20個字元"},
                {"abcde", "", "請輸入密碼"},
                {"abcde", "pw678", "密碼長度需為6~20個字元"},
                {"abcde", "pw6789012345678901234", "密碼長度需為6~20個字元"}};
        for (String[] rule : loginRules) {
            type(login, rule[0], rule[1]);
            press(login.findViewById(R.id.btn_login));
            assertEquals(rule[0] + "/" + rule[1], rule[2], errorShown());
        }

        View regPage = page(AccountRegisterFragment.class);
        // Row two shows that an empty password is reported before the 4-character account's
        // length, so presence checks run before length checks.
        String[][] registerRules = {
                {"", "pw6789", "pw6789", "請輸入帳號"},
                {"abcd", "", "", "請輸入密碼"},
                {"abcd", "pw6789", "pw6789", "帳號長度需為5~20個字元"},
                {"abcde", "pw678", "pw678", "密碼長度需為6~20個字元"},
                {"abcde", "pw6789", "pw6780", "兩次輸入的密碼不一致"}};
        for (String[] rule : registerRules) {
            type(regPage, rule[0], rule[1]);
            ((EditText) regPage.findViewById(R.id.et_pwd2)).setText(rule[2]);
            press(regPage.findViewById(R.id.btnregister));
            assertEquals(rule[0] + "/" + rule[1], rule[3], errorShown());
        }
        ((EditText) regPage.findViewById(R.id.et_pwd2)).setText("pw6789");
        ((CheckBox) regPage.findViewById(R.id.checkBox)).setChecked(false);
        type(regPage, "abcde", "pw6789");
        press(regPage.findViewById(R.id.btnregister));
        assertEquals("請先勾選同意會員服務條款", errorShown());
        // No attempt in this test reached the game's callback.
        assertFalse(result.done());
    }
}
