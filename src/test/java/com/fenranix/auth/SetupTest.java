/*
 * Checks the manager's set-up without any network. startLogin refuses while the game id or key is
 * missing, and initialize fills the static game fields. The request signature is an MD5 over the
 * sorted fields with the game key appended. ErrorInfo swaps in a local text for listed codes, and
 * only in global mode.
 */
package com.fenranix.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.utils.EncryptionUtils;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** Set-up, and the rules every request rests on. */
public class SetupTest extends SdkTestCase {

    @Test
    public void initializeSetsTheGameValuesAndStartsWithoutThemFail() {
        // setUpSdk cleared gameID and gameKey, so the first call fails on the id. Setting only the
        // id makes the second call fail on the key, and neither call starts an activity.
        Result noId = new Result();
        sdk.startLogin(app, noId);
        assertEquals("GAME ID 參數錯誤", noId.error.getErrorMessage());

        SuperSDKManager.gameID = GAME_ID;
        Result noKey = new Result();
        sdk.startLogin(app, noKey);
        assertEquals("GAME KEY 參數錯誤", noKey.error.getErrorMessage());
        assertNull(shadowOf(app).getNextStartedActivity());

        assertSame(sdk, SuperSDKManager.instance(app));
        sdk.setLogEnable(true);
        sdk.setLogLevel(3);
        sdk.initialize(SuperSDKManager.Orientation.LANDSCAPE, "g7", "key7", true);
        assertEquals("g7", SuperSDKManager.gameID);
        assertEquals("key7", SuperSDKManager.gameKey);
        // LANDSCAPE gives screenOrientation 0, and the last argument true sets isGlobal.
        assertEquals(0, SuperSDKManager.screenOrientation);
        assertEquals(true, SuperSDKManager.isGlobal);
        assertFalse(sdk.isAutoLogin());
    }

    @Test
    public void verifyIsMd5OfSortedFieldsWithGameKeyAppended() {
        // md5VerifyCode2 reads the key from the static gameKey, so the key is set here without
        // calling initialize.
        SuperSDKManager.gameKey = GAME_KEY;
        Map<String, String> fields = new HashMap<>();
        fields.put("time", "12");
        fields.put("account", "安");
        fields.put("game_id", GAME_ID);
        // md5("account=安&game_id=g100&time=12k-secret"), worked out apart from the SDK
        assertEquals("cff4c15aa1f54716e65bfa322919ba12", EncryptionUtils.md5VerifyCode2(fields));
    }

    @Test
    public void globalErrorInfoReplacesListedCodesOnly() {
        // In global mode, code "1" takes the app's error_code_one text while code "26" keeps the
        // server text. With global mode off, code "1" keeps the server text as well.
        SuperSDKManager.isGlobal = true;
        assertEquals(app.getString(R.string.error_code_one), new ErrorInfo("1", "server text", app).getErrorMessage());
        assertEquals("server text", new ErrorInfo("26", "server text", app).getErrorMessage());
        SuperSDKManager.isGlobal = false;
        assertEquals("server text", new ErrorInfo("1", "server text", app).getErrorMessage());
    }
}
