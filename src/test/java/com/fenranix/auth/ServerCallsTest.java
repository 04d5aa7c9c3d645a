/*
 * Drives the SDK's product-list and session calls against the local vendor server and checks each
 * success and failure path. A test points the SDK at another address by nulling
 * RetrofitComponent's static sRetrofit and changing BuildConfig.BASE_URL. The first such call
 * saves the original instance, and the @After method puts it back so that later tests reuse it.
 * register signs a field map with md5VerifyCode2 and registers through ApiComponent, which gives a
 * real session for the session checks.
 */
package com.fenranix.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenranix.auth.api.ApiComponent;
import com.fenranix.auth.api.RetrofitComponent;
import com.fenranix.auth.api.response.LoginResponse;
import com.fenranix.auth.api.response.ProductItem;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.MapCommponent;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.fenranix.vendor.VendorServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Product list, session to server, and the ApiComponent branches they rest on. */
public class ServerCallsTest extends SdkTestCase {
    private Field retrofitField;
    private Object savedRetrofit;

    @After
    public void restoreRetrofit() throws Exception {
        // Null when the test never called pointSdkAt, so there is nothing to restore.
        if (retrofitField != null) {
            retrofitField.set(null, savedRetrofit);
        }
    }

    /** Rebuilds the SDK's Retrofit instance against another base URL (restored after the test). */
    private void pointSdkAt(String baseUrl) throws Exception {
        // Saves only on the first call. A second call in the same test would otherwise save the
        // null that this method set itself.
        if (retrofitField == null) {
            retrofitField = RetrofitComponent.class.getDeclaredField("sRetrofit");
            retrofitField.setAccessible(true);
            savedRetrofit = retrofitField.get(null);
        }
        // Clearing sRetrofit is what lets the new BASE_URL take effect for the next request, as
        // the 404 and refused-connection cases below show.
        retrofitField.set(null, null);
        BuildConfig.BASE_URL = baseUrl;
    }

    /** Registers an account on the stand-in and gives its session. */
    private String register(String account) {
        MapCommponent fields = new MapCommponent();
        fields.setGameId(GAME_ID);
        fields.setAccount(account);
        fields.setPassword("secret123");
        // verify is computed last, over the fields already set, so it signs the game id, account
        // and password.
        fields.setVerify(EncryptionUtils.md5VerifyCode2(fields.getMap()));
        // A one-element array, because the anonymous callback can only write to effectively final
        // locals. onFail throws AssertionError carrying the server's code and message.
        final String[] session = new String[1];
        new ApiComponent(app).regBindApi(fields.getMap(), new HttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                session[0] = ((LoginResponse) data).getResponseSession();
            }

            @Override
            public void onFail(String code, String message) {
                throw new AssertionError(code + " " + message);
            }
        });
        waitFor(() -> session[0] != null);
        return session[0];
    }

    @Test
    public void productListHoldsTheDataFileItems() throws Exception {
        initSdk();
        Result result = new Result();
        sdk.getProductList(result);
        List<ProductItem> items = result.await().info.getData();

        // Expected items are read from the vendor-data.json resource beside VendorServer and
        // compared in order. The JSON keys name, product_id, gmoney, imoney and desc map to
        // ProductItem's getters.
        JsonArray expected;
        try (InputStreamReader in = new InputStreamReader(
                VendorServer.class.getResourceAsStream("vendor-data.json"), StandardCharsets.UTF_8)) {
            expected = new Gson().fromJson(in, JsonObject.class).getAsJsonArray("products");
        }
        assertEquals(expected.size(), items.size());
        for (int i = 0; i < items.size(); i++) {
            JsonObject want = expected.get(i).getAsJsonObject();
            ProductItem item = items.get(i);
            assertEquals(want.get("name").getAsString(), item.getProductName());
            assertEquals(want.get("product_id").getAsString(), item.getProductId());
            assertEquals(want.get("gmoney").getAsString(), item.getGameMoney());
            assertEquals(want.get("imoney").getAsString(), item.getRealMoney());
            assertEquals(want.get("desc").getAsString(), item.getDescription());
        }
    }

    @Test
    public void sendSidToServerAcceptsOnlyTheAccountsSession() {
        initSdk();
        String session = register("sendlog_player");

        Result ok = new Result();
        sdk.sendSidToServer("sendlog_player", session, ok);
        // A matching account and session succeed, and the SDK then stores that session and account
        // in its preferences.
        assertNull(ok.await().error);
        SharedPreferencesUtils prefs = new SharedPreferencesUtils(app);
        assertEquals(session, prefs.getSid());
        assertEquals("sendlog_player", prefs.getDecryptAccount());

        Result stale = new Result();
        // Appending "x" gives a session the server does not hold for this account. The call fails
        // with code "8" and the server's message.
        sdk.sendSidToServer("sendlog_player", session + "x", stale);
        assertEquals("8", stale.await().error.getErrorCode());
        assertEquals("登入已失效，請重新登入", stale.error.getErrorMessage());
    }

    @Test
    public void productListRefusedByTheServerFailsWithItsCodeAndMessage() {
        // A wrong game key makes the signature differ from the one the server expects. The
        // server's code "2" and its text reach onFail unchanged.
        sdk.initialize(SuperSDKManager.Orientation.PORTRAIT, GAME_ID, "not-the-game-key", false);
        Result result = new Result();
        sdk.getProductList(result);
        assertEquals("2", result.await().error.getErrorCode());
        assertEquals("verify 驗證失敗", result.error.getErrorMessage());
    }

    @Test
    public void noReplyBodyOrNoConnectionFailsWithMinusOne() throws Exception {
        initSdk();
        // The path "nowhere/" is on the running server but is not served, so each call gets a 404
        // reply. Each fails with code "-1" and a message naming the call and the HTTP code.
        pointSdkAt(server.url("nowhere/"));
        Result products = new Result();
        sdk.getProductList(products);
        assertEquals("-1", products.await().error.getErrorCode());
        assertEquals("產品列表： 伺服器錯誤。 HttpCode: 404", products.error.getErrorMessage());
        Result sendlog = new Result();
        sdk.sendSidToServer("someone", "sid", sendlog);
        assertEquals("-1", sendlog.await().error.getErrorCode());
        assertEquals("SendSid: 伺服器錯誤。 HttpCode: 404", sendlog.error.getErrorMessage());

        int closedPort;
        // Binding port 0 lets the system pick a free port. Closing the socket at the end of the
        // try leaves that port with no listener, so connecting to it is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        pointSdkAt("http://127.0.0.1:" + closedPort + "/supersdk/");
        products = new Result();
        sdk.getProductList(products);
        assertEquals("-1", products.await().error.getErrorCode());
        // Compared by prefix only, because the message goes on with the exception's own text.
        assertTrue(products.error.getErrorMessage(), products.error.getErrorMessage().startsWith("產品列表： 異常 java.net.ConnectException"));
        sendlog = new Result();
        sdk.sendSidToServer("someone", "sid", sendlog);
        assertEquals("-1", sendlog.await().error.getErrorCode());
        assertTrue(sendlog.error.getErrorMessage(), sendlog.error.getErrorMessage().startsWith("SendSid: 異常 java.net.ConnectException"));
    }
}
