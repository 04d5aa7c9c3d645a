/*
 * Covers startPurchase from its refusals through the payment list to a Google Play purchase. login
 * signs in with Google through handleGoogleSignIn and sends the session, and model builds the
 * IabModel that startPurchase takes. A product with web channels opens PaymentListActivity, whose
 * rows lead to a web payment page or to IcanIabActivity; a product without them opens
 * IcanIabActivity directly, which reaches the store once installPlayStore has registered it.
 * Failures are expected on the callback's error with no screen left started.
 */
package com.fenranix.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenranix.auth.activity.IcanIabActivity;
import com.fenranix.auth.activity.MemberArticleActivity;
import com.fenranix.auth.activity.PaymentListActivity;
import com.fenranix.auth.api.ThirdPartyRetrofitComponent;
import com.fenranix.auth.model.IabModel;
import com.fenranix.auth.model.PaymentParcelable;
import com.fenranix.auth.util.IabHelper;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;

/** Purchase start and payment list, Google Play purchase. */
public class PurchaseTest extends SdkTestCase {
    /**
     * Product with web channels, shown through the payment list.
     */
    private static final String WEB_PRODUCT = "com.fenranix.reborn.gem330";
    /**
     * Product without channels, bought straight through Google Play.
     */
    private static final String PLAY_PRODUCT = "com.fenranix.reborn.gem60";

    private Activity game;
    /**
     * Session from login, later expected in the purchase event's server field.
     */
    private String sid;

    @Before
    public void setUpGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void signOutGoogle() {
        // Signing out of Google keeps one test's account from carrying into the next login.
        GoogleSignIn.getClient(game, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }

    /** A Google login through the SDK, then the session sent to the server (which stores sid and account). */
    private void login() {
        initSdk();
        Intent answer = new Intent().putExtra(GoogleSignInAccount.EXTRA_ID, "g-buyer")
                .putExtra(GoogleSignInAccount.EXTRA_ID_TOKEN, "tok").putExtra(GoogleSignInAccount.EXTRA_EMAIL, "b@example.com");
        Result login = new Result();
        // Hands the sign-in answer to the SDK directly, skipping the sign-in screen.
        sdk.handleGoogleSignIn(GoogleSignInManager.REQUEST_GOOGLE_SIGN_IN, answer, game, login);
        sid = login.await().info.getSession();
        String account = new SharedPreferencesUtils(app).getDecryptAccount();
        Result sent = new Result();
        // The account stored by the Google login is sent with its session; the purchase tests need
        // both.
        sdk.sendSidToServer(account, sid, sent);
        assertNotNull(sent.await().info);
    }

    private static IabModel model(String productId) {
        IabModel model = new IabModel();
        model.setProductId(productId);
        // "0" sends the purchase through the list or Play flow; with "1" the channels are handed
        // to a started screen instead.
        model.setStandAlone("0");
        model.setExtra("order-7");
        return model;
    }

    private Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the Intent, because getNextStartedActivity
        // removes it from the queue.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void tap(RecyclerView list, int row) {
        // Waits out the list's double-tap guard before clicking the row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.getChildAt(row).performClick();
    }

    @Test
    public void startPurchaseGuards() {
        initSdk();
        Result result = new Result();
        sdk.startPurchase(game, model(PLAY_PRODUCT), result);
        // The refusal shows both as a toast and as the callback error, read without await, so
        // these refusals are synchronous.
        assertEquals(app.getString(R.string.uninitialization), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.uninitialization), result.error.getErrorMessage());

        Result sent = new Result();
        // Once a session has been sent the refusal becomes please_login_first; a Guest login type
        // then gives the guest refusal, and none of the three starts a screen.
        sdk.sendSidToServer("someone", "s1", sent);
        sent.await();
        sdk.startPurchase(game, model(PLAY_PRODUCT), result);
        assertEquals(app.getString(R.string.please_login_first), result.error.getErrorMessage());

        new SharedPreferencesUtils(app).setLoginType("Guest");
        sdk.startPurchase(game, model(PLAY_PRODUCT), result);
        assertEquals(app.getString(R.string.guest_not_purchase), result.error.getErrorMessage());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void paymentListOpensWebChannelAndGooglePlay() {
        login();
        IabModel alone = model(WEB_PRODUCT);
        // standAlone "1" starts a screen carrying the channels as a PaymentParcelable under
        // extra_payment.
        alone.setStandAlone("1");
        sdk.startPurchase(game, alone, new Result());
        PaymentParcelable channels = nextStarted(game).getParcelableExtra("extra_payment");
        assertEquals("信用卡", channels.getPaymentItemList().get(0).getPaymentName());

        sdk.startPurchase(game, model(WEB_PRODUCT), new Result());
        Intent listIntent = nextStarted(game);
        assertEquals(PaymentListActivity.class.getName(), listIntent.getComponent().getClassName());
        PaymentListActivity list = Robolectric.buildActivity(PaymentListActivity.class, listIntent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        // Four rows: Google Play at row 0, the first web channel at row 1, and the product warning
        // text in row 3.
        assertEquals(4, rows.getChildCount());
        assertEquals("Google Play", ((TextView) rows.getChildAt(0).findViewById(R.id.item_text)).getText().toString());
        assertEquals("信用卡", ((TextView) rows.getChildAt(1).findViewById(R.id.item_text)).getText().toString());
        assertEquals(app.getString(R.string.warning_product_signal),
                ((TextView) rows.getChildAt(3).findViewById(R.id.warningTextView)).getText().toString());

        // Row 1 opens the web payment page with channel=card in its URL.
        tap(rows, 1);
        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(MemberArticleActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("INTENT_URL").contains("channel=card"));
        // recreate() checks that the page still loads the URL after being rebuilt.
        MemberArticleActivity page = Robolectric.buildActivity(MemberArticleActivity.class, web).setup().recreate().get();
        WebView webView = page.findViewById(R.id.memberwebview);
        assertEquals(web.getStringExtra("INTENT_URL"), shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(),
                "js://closeAndroidPayment?code=1", "", new JsPromptResult(r -> { }));
        assertTrue(page.isFinishing());
        shadowOf(list).receiveResult(web, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(list.isFinishing());

        // A new list from the same Intent: row 0 starts the Google Play screen and the close icon
        // finishes the list.
        PaymentListActivity again = Robolectric.buildActivity(PaymentListActivity.class, listIntent).setup().get();
        rows = again.findViewById(R.id.recyclerView);
        tap(rows, 0);
        Intent play = shadowOf(again).getNextStartedActivity();
        assertEquals(IcanIabActivity.class.getName(), play.getComponent().getClassName());
        again.findViewById(R.id.img_close).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void paymentListFailuresReachTheCallback() throws Exception {
        login();
        Result refused = new Result();
        // An empty product id is refused with code "3" and a message naming product_id.
        sdk.startPurchase(game, model(""), refused);
        assertEquals("3", refused.await().error.getErrorCode());
        assertEquals("缺少欄位 product_id", refused.error.getErrorMessage());

        // The client is cached in the static sRetrofit; clearing it makes the next call build one
        // for the changed URL.
        Field retrofit = ThirdPartyRetrofitComponent.class.getDeclaredField("sRetrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, null);
        // Port 0 picks a free port, and the socket closes at the end of the try, so nothing
        // listens there and the connection fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            BuildConfig.THIRD_PARTY_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/payment/";
        }
        Result unreachable = new Result();
        try {
            sdk.startPurchase(game, model(WEB_PRODUCT), unreachable);
            assertEquals(app.getString(R.string.server_error), unreachable.await().error.getErrorMessage());
        } finally {
            // Clearing the cache again drops the client built for the closed port.
            retrofit.set(null, null);
        }
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    private void installPlayStore() {
        PackageInfo store = new PackageInfo();
        // Registering the Play Store package lets IcanIabActivity go on to the store; without it
        // the purchase fails, as tested below.
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
    }

    /** startPurchase of a product without channels: the IcanIabActivity it opens. */
    private IcanIabActivity buy(String productId, Result result) {
        // Keeps standAlone "0"; a product without channels skips the list.
        sdk.startPurchase(game, model(productId), result);
        Intent start = nextStarted(game);
        assertEquals(IcanIabActivity.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildActivity(IcanIabActivity.class, start).setup().get();
    }

    private static Intent paid(String productId) {
        // Store answer: purchase data JSON with the product id and an order id, plus a signature.
        return new Intent().putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, "{\"productId\":\"" + productId + "\",\"orderId\":\"GPA.1\"}")
                .putExtra(IabHelper.RESPONSE_INAPP_SIGNATURE, "sig");
    }

    @Test
    public void googlePlayPurchaseIsConsumedAndVerified() {
        login();
        installPlayStore();
        Result result = new Result();
        IcanIabActivity iab = buy(PLAY_PRODUCT, result);
        Intent store = nextStarted(iab);
        // IcanIabActivity starts the store's purchase action, and the answer comes back as its
        // activity result.
        assertEquals(IabHelper.ACTION_PURCHASE, store.getAction());
        shadowOf(iab).receiveResult(store, Activity.RESULT_OK, paid(PLAY_PRODUCT));
        result.await();
        assertNull(result.error);
        assertEquals("purchase", result.info.getCallbackType());
        assertEquals(PLAY_PRODUCT, result.info.getProductInfo().getProductId());
        assertEquals("gem60", result.info.getProductInfo().getProductTitle());
        assertTrue(iab.isFinishing());
        // The last AppsFlyerLib log line is the purchase event, carrying currency, revenue and the
        // session id as server.
        String event = ShadowLog.getLogsForTag("AppsFlyerLib").get(ShadowLog.getLogsForTag("AppsFlyerLib").size() - 1).msg;
        assertTrue(event, event.contains("af_purchase") && event.contains("af_currency=TWD") && event.contains("af_revenue=60")
                && event.contains("server=" + sid));
    }

    @Test
    public void googlePlayFailsWithoutStoreOrPaymentAndConsumesOwnedFirst() {
        login();
        Result noStore = new Result();
        IcanIabActivity iab = buy(PLAY_PRODUCT, noStore);
        // Without the store the screen closes on its own and never starts a purchase.
        waitFor(() -> iab.isFinishing());
        assertEquals("Google Play App Not Installed", noStore.error.getErrorMessage());
        assertNull(shadowOf(iab).getNextStartedActivity());

        installPlayStore();
        Result unpaid = new Result();
        IcanIabActivity cancelled = buy(PLAY_PRODUCT, unpaid);
        // An answer without purchase data fails with an Error purchasing message.
        shadowOf(cancelled).receiveResult(nextStarted(cancelled), Activity.RESULT_OK, new Intent());
        assertTrue(unpaid.await().error.getErrorMessage().contains("Error purchasing"));
        assertTrue(cancelled.isFinishing());

        String other = "com.fenranix.reborn.gem1280";
        Result wrongSku = new Result();
        IcanIabActivity first = buy(PLAY_PRODUCT, wrongSku);
        // The store answers with a different product than asked for, so the purchase is refused
        // with sku != productId.
        shadowOf(first).receiveResult(nextStarted(first), Activity.RESULT_OK, paid(other));
        assertTrue(wrongSku.await().error.getErrorMessage().contains("sku != productId"));
        Result owned = new Result();
        // Buying that other product next completes from the purchase already held, without opening
        // the store.
        IcanIabActivity second = buy(other, owned);
        assertEquals(other, owned.await().info.getProductInfo().getProductId());
        assertNull(shadowOf(second).getNextStartedActivity());
        assertTrue(second.isFinishing());
    }
}
