/*
 * Runs each billing call of the SDK client end to end under Robolectric. setUp clears the Storage
 * singleton and the static inventory state, starts the platform server and binds the store's
 * billing intent to an in-process store object that knows the COINS price. Each test then starts
 * the game activity and the SDK, usually logs in as guest, and drives a purchase through pay or
 * getInAppProductOrderId. It closes the purchase screen by feeding the store's result into the
 * activity, and whether that result carries a purchase depends on markPaid having been called
 * first. Assertions read the listener answers, the orders kept in the server's map and the
 * receipts ReceiptStorage holds.
 */
package com.cyvonor.mutantbox;

import static com.cyvonor.mutantbox.Waits.await;
import static com.cyvonor.mutantbox.Waits.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.android.vending.billing.StoreBillingService;
import com.cyvonor.mutantbox.Waits.Answers;
import com.cyvonor.mutantbox.implx.MSDKInAppBillingImpl;
import com.cyvonor.mutantbox.inappbilling.IabResult;
import com.cyvonor.mutantbox.inappbilling.Inventory;
import com.cyvonor.mutantbox.storage.ReceiptStorage;
import com.cyvonor.mutantbox.storage.Storage;
import com.cyvonor.platformserver.PlatformServer;
import com.foregame.sdk.support.ForegameSupport;
import com.lorrovik.racewild.android.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The billing jobs, run as the game runs them, against the store's billing service and the platform server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Only COINS gets a store price in setUp; the inventory test reads that price back, while the
     * other two SKUs are used by name.
     */
    private static final String COINS = "racewild.coins.100", MORE_COINS = "racewild.coins.500", VIP = "racewild.vip.month";
    private Application app;
    private PlatformServer server;
    private StoreBillingService store;
    private UnityPlayerActivity game;
    private MSDKClient client;
    /**
     * The screen purchaseScreen last returned; the next call waits for a request that is a
     * different object, so an already closed screen is not handed out again.
     */
    private ShadowActivity.IntentSenderRequest lastScreen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The Storage singleton is static, hence the null target; clearing it keeps a login or
        // receipts from an earlier test out of this one.
        Field storage = Storage.class.getDeclaredField("mutntStorageinstance");
        storage.setAccessible(true);
        storage.set(null, null);
        // The start-up inventory query is kept in statics: each test is a new start of the game.
        MSDKInAppBillingImpl.sDidQueryInventory = false;
        // A fresh array rather than a cleared one, so nothing an earlier test added is shared with
        // this one.
        MSDKInAppBillingImpl.sUncompletedBilling = new JSONArray();
        server = PlatformServer.start(app);
        // Registers a package under the Google Play services name, so any lookup of that package
        // finds it installed.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        store = new StoreBillingService(app);
        // The inventory test expects this amount to come out as the price "USD 0.99".
        store.addProduct(COINS, "inapp", 990000, "USD");
        // Binding to the store's billing intent, restricted to its package, now connects to this
        // store object, so the SDK's billing calls reach it in-process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(StoreBillingService.BIND).setPackage(StoreBillingService.PACKAGE),
                new ComponentName(StoreBillingService.PACKAGE, StoreBillingService.class.getName()), store);
    }

    @After
    public void tearDown() {
        PlatformServer.stop();
        // The purchase mode is static; the 207 test switches the new mode off, and this turns it
        // back on for the tests that follow.
        FGSDK.setUseNewPurchaseMode(true);
        // Drops the client that startSdk reads, so no client outlives its test.
        ForegameSupport.m = null;
    }

    private void startSdk() {
        // The activity is taken through its whole start-up lifecycle; purchase screens and
        // activity results are then read from and fed into its shadow.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        boolean[] ready = {false};
        // start reports through the callback, possibly later, so the flag is polled; the supplier
        // yields null until success is reported.
        ForegameSupport.start(false, 4, "en", success -> ready[0] = success);
        await(() -> ready[0] ? true : null);
        // The tests call MSDKClient methods, so the client the SDK published in the static field
        // is cast to it.
        client = (MSDKClient) ForegameSupport.m;
    }

    private void logIn() {
        Answers login = new Answers();
        client.loginGuest(4, login);
        // A failed guest login stops the test here, before any pay, since pay is refused without a
        // login.
        assertTrue(next(login).optBoolean("isSuc"));
    }

    private static JSONObject payment(String sku) throws Exception {
        // As the first test checks, roleId comes back on the server's order as passuid and extend
        // is kept as extend.
        return new JSONObject().put("roleId", "role7").put("serverId", "1").put("productId", sku).put("extend", "chest");
    }

    /** Waits for the store's purchase screen that the SDK opens. */
    private ShadowActivity.IntentSenderRequest purchaseScreen() {
        // Compares by identity with the last screen, so a second pay waits for its own request
        // instead of returning the first one's.
        lastScreen = await(() -> shadowOf(game).getLastIntentSenderRequest() == lastScreen ? null : shadowOf(game).getLastIntentSenderRequest());
        return lastScreen;
    }

    /** The store's purchase screen closes, and the game's activity gets its result. */
    private void close(ShadowActivity.IntentSenderRequest screen) throws Exception {
        // RESULT_OK is sent every time; whether the purchase counts lies in the data
        // closePurchaseScreen returns, and an unmarked SKU leads to a failed pay.
        shadowOf(game).callOnActivityResult(screen.requestCode, Activity.RESULT_OK, store.closePurchaseScreen());
    }

    private void purchaseScreenCloses() throws Exception {
        close(purchaseScreen());
    }

    /** The server's order for this product once it is paid, else null. */
    private JSONObject paidOrder(String sku) {
        // Reads under the server's monitor, the same lock the 207 test holds while it takes orders
        // out and puts them back.
        synchronized (server) {
            for (JSONObject order : server.orders.values()) {
                // An unpaid order for the SKU is skipped, so waiting on this lasts until the
                // server has been told of the payment.
                if (sku.equals(order.optString("name")) && order.optBoolean("paid")) return order;
            }
        }
        return null;
    }

    /** The user bought the subscription before this start (subscriptions are not consumed). */
    private void subscribedBefore() throws Exception {
        // Runs a whole VIP subscription purchase on the store directly, before the SDK starts, so
        // the store already owns VIP at start-up.
        store.getBuyIntent(3, app.getPackageName(), VIP, "subs", "");
        store.markPaid(VIP);
        store.closePurchaseScreen();
    }

    @Test
    public void payBuysThenTheServerIsToldAndTheGameAnswered() throws Exception {
        startSdk();
        logIn();
        Answers coins = new Answers();
        // Marked paid before pay, so closing the screen delivers a real purchase.
        store.markPaid(COINS);
        client.pay(payment(COINS), coins);
        purchaseScreenCloses();
        JSONObject answer = next(coins);
        assertTrue(answer.toString(), answer.getBoolean("isSuc"));
        // Waited for rather than read at once, since the game's answer can come before the server
        // records the payment.
        JSONObject order = await(() -> paidOrder(COINS));
        // The orderId in the answer is that order's key in the server's map.
        assertEquals(order, server.orders.get(answer.getString("orderId")));
        assertEquals("role7", order.getString("passuid"));
        assertEquals("chest", order.getString("extend"));
        // The receipt stays in storage until the server takes it, so an empty list shows it was
        // handed over.
        await(() -> ReceiptStorage.getPayloadList().isEmpty() ? true : null);

        Answers vip = new Answers();
        store.markPaid(VIP);
        // itemType subs makes this second purchase a subscription; it works after the first
        // because the first pay has ended.
        client.pay(payment(VIP).put("itemType", "subs"), vip);
        purchaseScreenCloses();
        assertTrue(next(vip).getBoolean("isSuc"));
        await(() -> paidOrder(VIP));
    }

    @Test
    public void productListAnswersTheSkusOfTheType() throws Exception {
        startSdk();
        logIn();
        Answers list = new Answers();
        client.getInAppProductList(new JSONObject().put("typeId", 1).put("serverId", 1), list);
        // typeId 1 is expected to list both coin SKUs, in this order.
        assertEquals(new JSONArray().put(COINS).put(MORE_COINS).toString(), new JSONArray(next(list).getString("data")).toString());
    }

    @Test
    public void unCompleteTransationsAreTheSkusStillOwned() throws Exception {
        // No login here: the owned SKUs are answered from the start-up query alone.
        subscribedBefore();
        startSdk();
        Answers owned = new Answers();
        client.queryUnCompleteTransation(owned);
        JSONObject answer = next(owned);
        assertTrue(answer.getBoolean("isSuc"));
        assertEquals(new JSONArray().put(VIP).toString(), answer.getJSONArray("skus").toString());
    }

    @Test
    public void queryInventoryHandsTheStoreInventoryToTheGame() throws Exception {
        subscribedBefore();
        startSdk();
        logIn();
        Object[] got = new Object[2];
        client.queryInventory(List.of(COINS), (result, inventory) -> {
            got[0] = result;
            got[1] = inventory;
        });
        Inventory inventory = (Inventory) await(() -> got[1]);
        assertTrue(((IabResult) got[0]).isSuccess());
        assertEquals(VIP, inventory.getPurchase(VIP).getSku());
        // COINS has store details but no purchase, since it was never bought in this test.
        assertFalse(inventory.hasPurchase(COINS));
        assertEquals("USD 0.99", inventory.getSkuDetails(COINS).getPrice());
    }

    @Test
    public void orderIdAloneBuysItsOwnProduct() throws Exception {
        startSdk();
        logIn();
        Answers unpaid = new Answers();
        // Nothing is marked paid, so closing the screen fails this pay and ends it before the
        // order-id purchase starts.
        client.pay(payment(COINS), unpaid);
        purchaseScreenCloses();
        assertFalse(next(unpaid).getBoolean("isSuc"));

        store.markPaid(MORE_COINS);
        Answers orderId = new Answers();
        // Asks for an order by product name alone; the answer names the SKU and the SDK opens the
        // purchase screen on its own.
        client.getInAppProductOrderId(new JSONObject().put("name", MORE_COINS).put("passuid", "role8").put("serverId", "1"), orderId);
        JSONObject answer = next(orderId);
        assertTrue(answer.getBoolean("isSuc"));
        assertEquals(MORE_COINS, answer.getString("sku"));
        assertEquals(MORE_COINS, server.orders.get(answer.getString("orderId")).getString("name"));
        purchaseScreenCloses();
        // passuid comes from this request's own field, not from the earlier pay.
        assertEquals("role8", await(() -> paidOrder(MORE_COINS)).getString("passuid"));
    }

    @Test
    public void purchasedProductsNameAPaidSubscription() throws Exception {
        subscribedBefore();
        startSdk();
        logIn();
        Answers purchased = new Answers();
        client.callbackListenners.put(0 + MSDKClient.CALLBACK_PACHASED_PRODUCT, purchased);
        client.getPurchasedInAppProduct(new JSONObject());
        JSONObject answer = next(purchased);
        assertTrue(answer.getBoolean("isSuc"));
        assertEquals(new JSONArray().put(VIP).toString(), answer.getJSONArray("skus").toString());
    }

    @Test
    public void payNeedsALoginAndAProduct() throws Exception {
        startSdk();
        Answers answers = new Answers();
        // Made before login: it gets neither an order nor an answer.
        client.pay(payment(COINS), answers);
        logIn();
        // A null productId is refused the same way.
        client.pay(payment(COINS).put("productId", JSONObject.NULL), answers);
        client.pay(payment(MORE_COINS), answers);
        purchaseScreen();
        assertEquals("only the last pay asked for an order", 1, server.orders.size());
        assertEquals(MORE_COINS, server.orders.values().iterator().next().getString("name"));
        // None of the three pays answered: the first two were dropped, and the third still waits
        // on its screen.
        assertTrue(answers.got.isEmpty());
    }

    @Test
    public void aSecondPayWhileOneRunsIsRefused() throws Exception {
        startSdk();
        logIn();
        client.pay(payment(COINS), new Answers());
        Answers second = new Answers();
        // The first pay still runs, so this one is answered at once with pay_not_available.
        client.pay(payment(MORE_COINS), second);
        JSONObject refused = next(second);
        assertFalse(refused.getBoolean("isSuc"));
        assertEquals(app.getString(R.string.pay_not_available), refused.getString("msg"));
        purchaseScreen();
        assertEquals(1, server.orders.size());
        // Only the first pay reached the server.
        assertEquals(COINS, server.orders.values().iterator().next().getString("name"));
    }

    @Test
    public void unpaidPurchaseFailsAndLeavesTheGameUrlListenerAlone() throws Exception {
        startSdk();
        logIn();
        Answers gameUrl = new Answers();
        // An open game page has its own listener; the purchase result must reach only the pay
        // listener.
        client.opeGameUrl("about:blank", gameUrl);
        Answers answers = new Answers();
        client.pay(payment(COINS), answers);
        purchaseScreenCloses();
        JSONObject answer = next(answers);
        assertFalse(answer.getBoolean("isSuc"));
        // An unpaid close is reported with errorType 0.
        assertEquals(0, answer.getInt("errorType"));
        assertTrue("a purchase result is not the game page's", gameUrl.got.isEmpty());
        assertEquals(null, paidOrder(COINS));
    }

    @Test
    public void orderRefusedByTheServerFailsThePay() throws Exception {
        startSdk();
        logIn();
        Answers answers = new Answers();
        // The server refuses an order for an unknown SKU, and the answer carries 404 with
        // get_order_fail.
        client.pay(payment("racewild.unknown"), answers);
        JSONObject answer = next(answers);
        assertFalse(answer.getBoolean("isSuc"));
        assertEquals(404, answer.getInt("errorType"));
        assertEquals(app.getString(R.string.get_order_fail), answer.getString("msg"));
    }

    @Test
    public void code207KeepsTheReceiptUntilTheServerTakesItAfterTheNextLogin() throws Exception {
        // Checked in the old purchase mode; tearDown restores the new one.
        FGSDK.setUseNewPurchaseMode(false);
        startSdk();
        logIn();
        Answers answers = new Answers();
        store.markPaid(COINS);
        client.pay(payment(COINS), answers);
        ShadowActivity.IntentSenderRequest screen = purchaseScreen();
        // The orders are taken out while the screen is open, so the server cannot match the
        // purchase when the screen closes.
        Map<String, JSONObject> orders;
        synchronized (server) {
            orders = new LinkedHashMap<>(server.orders);
            server.orders.clear();
        }
        close(screen);
        JSONObject answer = next(answers);
        assertFalse(answer.getBoolean("isSuc"));
        assertEquals(app.getString(R.string.contact_customer_service), answer.getString("msg"));
        // The failed hand-over leaves exactly one receipt kept in storage.
        assertEquals(1, ReceiptStorage.getPayloadList().size());

        synchronized (server) {
            // With the orders back, the next login makes the SDK hand the kept receipt over, and
            // the list then empties.
            server.orders.putAll(orders);
        }
        logIn();
        await(() -> paidOrder(COINS));
        await(() -> ReceiptStorage.getPayloadList().isEmpty() ? true : null);
    }
}
