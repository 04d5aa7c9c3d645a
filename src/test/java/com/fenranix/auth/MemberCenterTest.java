/*
 * Walks the member centre from refusal to logout: showMemberCenter starts nothing before a login
 * or for a Guest login type, and opens MemberCenterActivity for an own account. Inside, the test
 * checks the shown account, the signed customer-service URL, the secret-mail dialog's validation
 * and its locked state once an address is set, and that logout clears the stored login.
 * openSecretMail and submit wait past the double-tap guard and for dialog content filled after the
 * click returns.
 */
package com.fenranix.auth;

import static com.fenranix.auth.BindingTest.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenranix.auth.activity.CustomerServiceWebViewActivity;
import com.fenranix.auth.activity.MemberCenterActivity;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Member centre. */
public class MemberCenterTest extends SdkTestCase {

    /**
     * textView5 is filled after the click returns, so the dialog is handed back only once it has
     * text.
     */
    private Dialog openSecretMail(Activity centre) {
        later();
        centre.findViewById(R.id.btnSecretMail).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> ((TextView) dialog.findViewById(R.id.textView5)).length() > 0);
        return dialog;
    }

    /**
     * Resetting ShadowDialog lets the next submit wait for its own alert instead of returning this
     * one.
     */
    private static Dialog submit(Dialog mail, String email) {
        ((TextView) mail.findViewById(R.id.edtEmail)).setText(email);
        later();
        mail.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog answer = ShadowDialog.getLatestDialog();
        ShadowDialog.reset();
        return answer;
    }

    private static String message(Dialog alert) {
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void memberCentreShowsAccountServiceMailAndLogsOut() {
        initSdk();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Result result = new Result();
        sdk.showMemberCenter(game, new Result());
        assertNull(shadowOf(game).getNextStartedActivity());

        String name = BindingTest.newName();
        // Registers an own account and sends its session, giving the centre an account and sid to
        // show and sign.
        String sid = BindingTest.login(app, true, "wecan", name, "secret1").getResponseSession();
        Result sent = new Result();
        sdk.sendSidToServer(name, sid, sent);
        assertNull(sent.await().error);
        SharedPreferencesUtils prefs = new SharedPreferencesUtils(app);
        prefs.setLoginType("Guest");
        sdk.showMemberCenter(game, new Result());
        assertNull(shadowOf(game).getNextStartedActivity());
        prefs.setLoginType("wecan");
        sdk.showMemberCenter(game, result);
        Activity centre = Robolectric.buildActivity(MemberCenterActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        assertEquals(name, ((TextView) centre.findViewById(R.id.edtAccount)).getText().toString());

        centre.findViewById(R.id.btnServicerQuestion).performClick();
        Activity service = Robolectric.buildActivity(CustomerServiceWebViewActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        Uri url = Uri.parse(shadowOf((WebView) service.findViewById(R.id.memberwebview)).getLastLoadedUrl());
        Map<String, String> signed = new HashMap<>();
        // The six parameters go into a map so verify can be recomputed with md5VerifyCode2, the
        // helper the login requests also use.
        for (String key : new String[] {"game_id", "len", "account", "sid", "platform", "time"}) {
            signed.put(key, url.getQueryParameter(key));
        }
        assertEquals("support.vendor.example", url.getHost());
        // time is left out of this concatenation because its value is not known in advance, though
        // it is still in the signed map.
        assertEquals(GAME_ID + "tw" + name + sid + "G", signed.get("game_id") + signed.get("len")
                + signed.get("account") + signed.get("sid") + signed.get("platform"));
        assertEquals(EncryptionUtils.md5VerifyCode2(signed), url.getQueryParameter("verify"));

        Dialog mail = openSecretMail(centre);
        assertTrue(mail.findViewById(R.id.edtEmail).isEnabled());
        // An address without a domain is refused; one with spaces around it is accepted and stored
        // trimmed, as the reopened dialog shows.
        assertEquals(app.getString(R.string.text_email_format_error), message(submit(mail, "name@")));
        AlertDialog sentMail = (AlertDialog) submit(mail, " player@mail.example ");
        assertEquals(app.getString(R.string.text_please_receive_email), message(sentMail));
        // Confirming the alert also closes the mail dialog behind it.
        sentMail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mail.isShowing());
        mail = openSecretMail(centre);
        assertEquals("player@mail.example", ((TextView) mail.findViewById(R.id.edtEmail)).getText().toString());
        // Once an address is stored the dialog shows it read-only and hides submit.
        assertFalse(mail.findViewById(R.id.edtEmail).isEnabled());
        assertEquals(View.GONE, mail.findViewById(R.id.btnSubmit).getVisibility());
        mail.dismiss();

        centre.findViewById(R.id.btnLogout).performClick();
        assertTrue(centre.isFinishing());
        // Logout finishes the centre and calls back with an info whose callback type is null.
        assertTrue(result.done() && result.info.getCallbackType() == null);
        // The concatenation is empty only if all three values are empty strings; a null among them
        // would show as "null".
        assertEquals("", prefs.getLoginType() + prefs.getSid() + prefs.getDecryptAccount());
        sdk.showMemberCenter(game, new Result());
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
