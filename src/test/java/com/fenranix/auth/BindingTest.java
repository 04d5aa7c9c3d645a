/*
 * Drives the SDK's two binding flows on Robolectric: turning a guest into a named account, and
 * tying a phone number to an own-account login. The static login helper calls the login or
 * registration API directly and stores what the login screens store, so each test starts from a
 * known signed-in state. Screens are built from the Intent the SDK started, filled in, and clicked
 * after later() idles past their guard. Each flow then checks the callback, that the screen
 * finished, and that the wrong login type is refused at once with no screen started.
 */
package com.fenranix.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenranix.auth.activity.GuestBindingActivity;
import com.fenranix.auth.activity.MobileBindingActivity;
import com.fenranix.auth.activity.WecanAccountBindInfoActivity;
import com.fenranix.auth.api.ApiComponent;
import com.fenranix.auth.api.response.LoginResponse;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.MapCommponent;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.fenranix.auth.utils.WecanUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Guest binding, phone binding. */
public class BindingTest extends SdkTestCase {
    /**
     * Counter appended to every name, so two calls with the same nanoTime remainder still differ.
     */
    private static int names;

    /** A fresh own-account name of 5-20 characters. */
    static String newName() {
        // The remainder binds before the concatenation: a remainder of 4213 on the first call
        // gives "acct4213x1", 10 characters.
        return "acct" + System.nanoTime() % 100000 + "x" + (++names);
    }

    /** Logs in (or registers when regBind) through the API as the login screens do, stores what they store. */
    static LoginResponse login(Context context, boolean regBind, String type, String account, String password) {
        MapCommponent map = new MapCommponent();
        map.setGameId(SuperSDKManager.gameID);
        if ("Guest".equals(type)) {
            map.setUuid(WecanUtil.googleAAID);
        } else {
            map.setAccount(account);
            map.setPassword(password);
        }
        map.setDeviceId(WecanUtil.googleAAID);
        // verify is computed over the map as it stands, so it must be set after every other field
        // or that field goes unsigned.
        map.setVerify(EncryptionUtils.md5VerifyCode2(map.getMap()));
        // One-slot array lets the anonymous callback hand its answer back: a success stores the
        // response, a failure a "code msg" String.
        final Object[] out = new Object[1];
        HttpCallBack back = new HttpCallBack() {
            public void onSuccess(Object data) { out[0] = data; }
            public void onFail(String code, String msg) { out[0] = code + " " + msg; }
        };
        if (regBind) {
            new ApiComponent(context).regBindApi(map.getMap(), back);
        } else {
            new ApiComponent(context).loginApi(map.getMap(), back);
        }
        // Blocks until either callback fires; a failure leaves a String in the slot, so the cast
        // below throws and the calling test fails.
        waitFor(() -> out[0] != null);
        LoginResponse response = (LoginResponse) out[0];
        // A null type only checks credentials: the response is returned and the stored login state
        // is left unchanged.
        if (type != null) {
            SharedPreferencesUtils prefs = new SharedPreferencesUtils(context);
            prefs.setDecryptAccount(response.getInfoData().getMemberAccount());
            prefs.setLoginType(type);
            if ("Guest".equals(type)) {
                prefs.setUuid(WecanUtil.googleAAID);
            } else {
                prefs.setPassword(password);
                prefs.setGameAccount(account);
            }
        }
        return response;
    }

    /** Past the screens' one-second double-tap guard. */
    static void later() {
        // Two seconds of main-looper time is more than the one-second guard, so the next
        // performClick registers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void guestBindsAnAccountThatThenLogsIn() {
        initSdk();
        LoginResponse guestLogin = login(app, false, "Guest", null, null);
        String guest = guestLogin.getInfoData().getMemberAccount();
        Result result = new Result();
        sdk.showGuestBinding(app, result);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GuestBindingActivity.class.getName(), started.getComponent().getClassName());
        GuestBindingActivity screen = Robolectric.buildActivity(GuestBindingActivity.class, started).setup().get();
        String name = newName();
        ((TextView) screen.findViewById(R.id.et_account)).setText(name);
        ((TextView) screen.findViewById(R.id.et_pwd)).setText("secret1");
        ((TextView) screen.findViewById(R.id.et_pwd2)).setText("secret1");
        ((CheckBox) screen.findViewById(R.id.checkBox)).setChecked(true);
        later();
        screen.findViewById(R.id.btnregister).performClick();
        result.await();
        assertEquals("GuestBinding", result.info.getCallbackType());
        assertTrue(screen.isFinishing());
        Result sent = new Result();
        // After the guest session is sent, the new name logs in with its password, and a guest
        // login from the same device uuid now returns the bound name.
        sdk.sendSidToServer(guest, guestLogin.getResponseSession(), sent);
        assertNull(sent.await().error);
        assertEquals(name, login(app, false, null, name, "secret1").getInfoData().getMemberAccount());
        assertEquals(name, login(app, false, "Guest", null, null).getInfoData().getMemberAccount());

        // With an own-account login type stored, the refusal is read without await and no screen
        // starts, so it is given synchronously.
        new SharedPreferencesUtils(app).setLoginType("wecan");
        Result other = new Result();
        sdk.showGuestBinding(app, other);
        assertEquals(app.getString(R.string.guest_need_bind), other.error.getErrorMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A wecan login, and the screen showMobileBinding opens from the game's activity. */
    private Activity openPhoneBinding(Result result) {
        initSdk();
        // regBind true registers a fresh account and stores it as a wecan login.
        login(app, true, "wecan", newName(), "secret1");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.showMobileBinding(game, result);
        // Waiting for either a started screen or a finished result keeps a refusal from hanging
        // the wait; the assertion then reports which happened.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null || result.done());
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(MobileBindingActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(MobileBindingActivity.class, started).setup().get();
    }

    /**
     * Opens the country drop-down and clicks the row at position; the row view is built fresh from
     * the adapter because performItemClick needs one, and position doubles as the id.
     */
    private static void chooseCountry(Activity screen, int position) {
        screen.findViewById(R.id.tv_country).performClick();
        PopupWindow dropDown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = dropDown.getContentView().findViewById(R.id.listview);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Resetting ShadowAlertDialog makes the next call wait for a new dialog instead of finding
     * this one.
     */
    private static String typeAndClick(Activity screen, int field, String text, int button) {
        ((TextView) screen.findViewById(field)).setText(text);
        screen.findViewById(button).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void phoneBindsWithTheTextedCodeThenShowsTheNumber() {
        Result result = new Result();
        Activity screen = openPhoneBinding(result);
        chooseCountry(screen, 1);
        assertEquals("香港/852", ((TextView) screen.findViewById(R.id.tv_country)).getText().toString());
        ((TextView) screen.findViewById(R.id.telenumber)).setText("61234567");
        // Count before the request, so the new SMS is at this index; its last six characters are
        // the code.
        int sent = server.sentMessages().size();
        screen.findViewById(R.id.btn_send_verification_code).performClick();
        waitFor(() -> server.sentMessages().size() > sent);
        String sms = server.sentMessages().get(sent);
        assertTrue(sms, sms.startsWith("SMS to +852 61234567"));
        ((TextView) screen.findViewById(R.id.edt_verification_code)).setText(sms.substring(sms.length() - 6));
        screen.findViewById(R.id.btn_ok).performClick();
        result.await();
        assertEquals("WecanMobileBinding", result.info.getCallbackType());
        assertTrue(screen.isFinishing());

        // For the now-bound account showMobileBinding opens the info screen instead, showing the
        // bound number.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.showMobileBinding(game, new Result());
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Activity info = Robolectric.buildActivity(WecanAccountBindInfoActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        assertEquals("61234567", ((TextView) info.findViewById(R.id.phone_number)).getText().toString());

        // A Guest login type is refused synchronously, with no screen started.
        new SharedPreferencesUtils(app).setLoginType("Guest");
        Result other = new Result();
        sdk.showMobileBinding(game, other);
        assertEquals(app.getString(R.string.only_wecan_need_bound), other.error.getErrorMessage());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void phoneBindingInputRules() {
        Result result = new Result();
        Activity screen = openPhoneBinding(result);
        int send = R.id.btn_send_verification_code, ok = R.id.btn_ok;
        // Before a country is picked, both buttons stop at the region prompt whatever is typed.
        assertEquals("請選擇地區", typeAndClick(screen, R.id.telenumber, "61234567", send));
        assertEquals("請選擇地區", typeAndClick(screen, R.id.edt_verification_code, "123456", ok));
        chooseCountry(screen, 0);
        // With row 0 picked and the phone still empty, both buttons stop at the phone prompt.
        assertEquals("請輸入電話", typeAndClick(screen, R.id.telenumber, "", send));
        assertEquals("請輸入電話", typeAndClick(screen, R.id.edt_verification_code, "123456", ok));
        ((TextView) screen.findViewById(R.id.telenumber)).setText("912345678");
        assertEquals("請輸入手機驗證碼", typeAndClick(screen, R.id.edt_verification_code, "", ok));
        // These input checks only show dialogs and never reach the callback.
        assertNull(result.error);
        // A code past the empty-field checks is refused with a dialog whose text is also the
        // callback's error; no info is given and the screen stays open.
        String wrong = typeAndClick(screen, R.id.edt_verification_code, "000000x", ok);
        assertEquals(wrong, result.await().error.getErrorMessage());
        assertNull(result.info);
        assertFalse(screen.isFinishing());
    }
}
