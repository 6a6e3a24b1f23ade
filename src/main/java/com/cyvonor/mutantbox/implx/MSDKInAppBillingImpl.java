/*
 * Runs in-app purchases and subscriptions through an IabHelper and reports each purchase to the
 * payment server. A purchase goes in this order: buy or subscriptionPurchase checks network, Play
 * services and helper state; buy consumes any owned copy of the item first; getInAppProductOrderId
 * fetches a signed server order id and launches the store flow; mPurchaseFinishedListener then
 * consumes the item, saves a receipt and calls getPurchasedInAppProduct to notify the server.
 * Failed notifications and consumptions are retried through mHandler with delayed messages counted
 * against MAX_RETRY_TIMES, and verifyReceipt replays stored receipts one at a time. The fields
 * sku, orderId, extend, itemType, isPaying and the retry counters carry state between these
 * asynchronous callbacks, and every outcome reaches the game through FGSDK.onPayResult.
 */
package com.cyvonor.mutantbox.implx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonor.mutantbox.FGSDK;
import com.cyvonor.mutantbox.R;
import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.events.FGAppEvent;
import com.cyvonor.mutantbox.inappbilling.IabHelper;
import com.cyvonor.mutantbox.inappbilling.IabResult;
import com.cyvonor.mutantbox.inappbilling.Inventory;
import com.cyvonor.mutantbox.inappbilling.Purchase;
import com.cyvonor.mutantbox.inappbilling.SkuDetails;
import com.cyvonor.mutantbox.intf.IActivityCallback;
import com.cyvonor.mutantbox.intf.net.HttpListener;
import com.cyvonor.mutantbox.log.MsgLoger;
import com.cyvonor.mutantbox.mode.Receipt;
import com.cyvonor.mutantbox.mode.ResponseParser;
import com.cyvonor.mutantbox.mode.pay.PayResult;
import com.cyvonor.mutantbox.mode.pay.Payparam;
import com.cyvonor.mutantbox.mode.request.InAppProductListRequest;
import com.cyvonor.mutantbox.mode.request.InAppProductOrderIdRequest;
import com.cyvonor.mutantbox.mode.request.InAppProductPayNotifyRequest;
import com.cyvonor.mutantbox.net.HttpRequest;
import com.cyvonor.mutantbox.storage.PaymentStorage;
import com.cyvonor.mutantbox.storage.ReceiptStorage;
import com.cyvonor.mutantbox.storage.UTokenStorage;
import com.cyvonor.mutantbox.utils.Base64Utils;
import com.cyvonor.mutantbox.utils.EncryptUtils;
import com.cyvonor.mutantbox.utils.JsonUtil;
import com.cyvonor.mutantbox.utils.RSAUtils;
import com.cyvonor.mutantbox.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the lifecycle callbacks, only onCreate, onDestroy and onActivityResult do any work. The owner
 * must call onCreate before any purchase and must pass activity results on to onActivityResult.
 * The context is cast to Activity throughout, so it must be an Activity.
 */
public class MSDKInAppBillingImpl implements IActivityCallback {
    // Debug tag, for logging
    private static final String TAG = MSDKInAppBillingImpl.class.getName();
    private static final int RC_REQUEST = 10101; // request code for the purchase flow, apart from FGSDK's FAQ and game-URL codes
    /**
     * This is the Bundle key under which rollCallGameBackImp stores the Payparam as a JSON string.
     * The ADD_COINS branch of mHandler reads it back and rebuilds the Payparam.
     */
    private static final String ADD_COINS_BUNDLE = "pay_param";
    /**
     * These four message codes pick a branch in mHandler: retrying the server notify, retrying a
     * consume, continuing after a successful consume, and retrying a stored receipt.
     */
    private static final int ADD_COINS = 0x00;
    private static final int CONSUM_FAIL = 0x01;
    private static final int CONSUM_SUCC = 0x02;
    private static final int RE_ADD_COINS = 0x03;
    /**
     * Each counter is incremented before it is compared. Starting from 1, a failing call is
     * retried at counts 2 to 5 and abandoned when the count reaches 6. After a give-up or a
     * success the counter is set to 0, so the next cycle gets five retries.
     */
    private static final int MAX_RETRY_TIMES = 5;// 最大重试次数
    /**
     * Becomes true once the first successful inventory query has copied the owned SKUs into
     * sUncompletedBilling. While it is true, later queries skip that copy and the FGSDK
     * notification. Both fields are static, so they are shared by every instance.
     */
    public static boolean sDidQueryInventory;
    // 未完成的购买(查询到的已拥有商品的sku)
    public static JSONArray sUncompletedBilling = new JSONArray();
    // 上下文
    private Context context;
    /**
     * sku, roleID and serverID are kept so the CONSUM_SUCC branch can request an order id once an
     * owned copy has been consumed.
     */
    private String sku;
    /**
     * Holds "inapp" or "subs" and is set by buy and subscriptionPurchase. It decides whether
     * getInAppProductOrderId launches the one-time or the subscription flow, and whether the
     * purchase is consumed afterwards.
     */
    public String itemType = "inapp";
    private String roleID;
    private String serverID;
    /**
     * Three separate retry counters: receiptRetryTimes for replaying stored receipts, retryTimes
     * for notifying the server after a purchase, and consumRetryTimes for consumption.
     */
    private int receiptRetryTimes = 1;
    private int retryTimes = 1;
    private int consumRetryTimes = 1;
    /**
     * When true, the next successful consume is treated as clearing an owned copy before a
     * purchase, so CONSUM_SUCC goes on to request an order id. The CONSUM_SUCC branch sets it to
     * false when it acts, so a consume after the purchase does not start another order.
     */
    private boolean isPrevConsume = true;
    /**
     * Index into receipts of the receipt being replayed. It moves forward on success or give-up
     * and wraps to 0 after the last receipt, so a later verifyReceipt may resume partway through
     * the list.
     */
    private int currentReceiptPosition = 0;
    /**
     * Loaded only by verifyReceipt. reGetPurchasedInAppProduct and the RE_ADD_COINS branch index
     * into it, so verifyReceipt must run before either.
     */
    private List<Receipt> receipts;
    /**
     * Sent to the server as the extend field of the notify request. buy and subscriptionPurchase
     * fall back to the sku when the caller passes null or an empty string.
     */
    private String extend;
    // 从RSA数据解析出的orderId
    private String orderId;

    /**
     * Only stores the context. No billing helper exists until onCreate runs init.
     */
    public MSDKInAppBillingImpl(Context context) {
        this.context = context;
    }

    // The helper object
    private IabHelper mHelper;
    /**
     * 处理重试消息
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler binds to the Looper of the thread that builds this object,
            // so every delayed retry runs on that thread.
            switch (msg.what) {
                case ADD_COINS: {// 通知服务器发货失败,最多重试5次
                    retryTimes++;
                    // On giving up, the game receives the contact-support message with error type
                    // 1, an error event is logged, and the counter drops to 0. This path does not
                    // remove the saved receipt.
                    if (retryTimes > MAX_RETRY_TIMES) {
                        MsgLoger.e(TAG, "call game-back retry finish. retry fail!");
                        payFail(context.getString(R.string.contact_customer_service), 1);
                        FGAppEvent.logError(Constant.getPaymentIndexUrl() + "/google-pay/get-orderid", context.getString(R.string.contact_customer_service));
                        retryTimes = 0;
                        return;
                    } else {
                        MsgLoger.e(TAG, "call game-back retryTimes " + retryTimes + "th!");
                    }
                    try {
                        // A Bundle carries only simple values, so the Payparam comes back from its
                        // JSON string while the Purchase rides in msg.obj. The orderId read here
                        // is the server order id that rollCallGameBackImp stored.
                        String payParam = msg.getData().getString(ADD_COINS_BUNDLE);
                        JSONObject payparamObject = new JSONObject(payParam);
                        Payparam payparam = ResponseParser.json2Oject(new Payparam(), payparamObject);

                        if (msg.obj != null && msg.obj instanceof Purchase) {
                            Purchase purchase = (Purchase) msg.obj;
                            String orderId = msg.getData().getString("orderId");
                            // Sends the notify again. If the server again answers with a code
                            // other than "200" or "207", getPurchasedInAppProduct posts another
                            // ADD_COINS message, which forms the retry loop.
                            getPurchasedInAppProduct(purchase, orderId, payparam);
                        }
                    } catch (JSONException e) {
                        // If the stored JSON fails to parse, the retry chain stops here without
                        // any payFail callback.
                        e.printStackTrace();
                    }
                    break;
                }
                case CONSUM_FAIL: {
                    // Consumption is retried with the same Purchase every 10 seconds.
                    // mConsumeFinishedListener resets the counter to 0 on success.
                    consumRetryTimes++;
                    if (consumRetryTimes > MAX_RETRY_TIMES) {
                        MsgLoger.d(TAG, "consum fail retry finish." + "retry fail!" + consumRetryTimes + "th!");
                        payFail(context.getString(R.string.contact_customer_service), 1);
                        consumRetryTimes = 0;
                        // Clearing the flag on give-up means that a later successful consume of
                        // this item does not start an order-id request.
                        isPrevConsume = false;
                        return;
                    } else {
                        MsgLoger.d(TAG, "consum fail,retryTimes " + consumRetryTimes + "th!");
                    }
                    Purchase purchase = (Purchase) msg.obj;
                    // The result returns to mConsumeFinishedListener, which posts either
                    // CONSUM_SUCC or another CONSUM_FAIL.
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    break;
                }
                case CONSUM_SUCC:
                    MsgLoger.d(TAG, "isPrevConsume:" + isPrevConsume);
                    // Only a consume that buy started because the item was already owned goes on
                    // to the order request, using the sku, roleID and serverID stored earlier. The
                    // flag is cleared first, so a second success message does nothing.
                    if (isPrevConsume) {
                        isPrevConsume = false;
                        getInAppProductOrderId(sku, roleID, serverID);
                        MsgLoger.d(TAG, "consum success!");
                    }
                    break;
                case RE_ADD_COINS: {// 补上上次漏单上的请求金币
                    // Unlike the ADD_COINS branch, this one does not carry the receipt in the
                    // message. The retry re-reads receipts at currentReceiptPosition.
                    receiptRetryTimes++;
                    if (receiptRetryTimes > MAX_RETRY_TIMES) {
                        MsgLoger.e(TAG, "verifyReceipt retry finish. the "
                                + currentReceiptPosition + " receipt retry fail!");
                        payFail(context.getString(R.string.contact_customer_service), 1);
                        receiptRetryTimes = 0;

                        // On give-up the position skips to the next receipt. When receipts remain,
                        // only an error event is logged here; when none remain, the position wraps
                        // to 0. In both cases no further request is sent from this branch.
                        currentReceiptPosition++;
                        if (currentReceiptPosition < receipts.size()) {
                            MsgLoger.d(TAG, "verifyReceipt receipts position " + currentReceiptPosition);
                            FGAppEvent.logError(Constant.getPaymentIndexUrl() + "/google-pay/get-orderid", context.getString(R.string.contact_customer_service));
                        } else {
                            currentReceiptPosition = 0;
                        }
                        return;
                    }
                    // msg.obj is the boxed position set by verifyReceiptRollCallGameBackImp. It
                    // only gates the retry, which uses the currentReceiptPosition field.
                    if (msg.obj != null && msg.obj instanceof Integer) {
                        reGetPurchasedInAppProduct();
                    }
                    break;
                }
            }
        }
    };
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            MsgLoger.d(TAG, "Query inventory finished.");
            MsgLoger.d(TAG, "IabResult " + result.getMessage());

            // The first successful query puts every non-empty owned SKU into sUncompletedBilling,
            // marks it done and notifies FGSDK if a listener is registered. A failed query is
            // reported only to that listener and leaves the flag false, so the next query tries
            // again.
            if (!sDidQueryInventory) {
                if (result.isSuccess()) {
                    for (Purchase purchase : inventory.getAllPurchases()) {
                        String transactionId = purchase.getSku();
                        if (!TextUtils.isEmpty(transactionId)) {
                            sUncompletedBilling.put(transactionId);
                        }
                    }
                    sDidQueryInventory = true;
                    if (FGSDK.sQueryUnCompleteTransationListener != null) {
                        FGSDK.getInstances().didGetUnCompleteTransation();
                    }
                } else {
                    if (FGSDK.sQueryUnCompleteTransationListener != null) {
                        FGSDK.getInstances().didFailGetUnCompleteTransation("Failed to query inventory:", FGSDK.sQueryUnCompleteTransationListener);
                    }
                }
            }
            // Helper disposed or not set up: set it up again.
            if (mHelper == null || (mHelper != null && !mHelper.isSetupDone())) {
                // onCreate re-runs init, which builds a new helper. Its setup ends with another
                // inventory query into this listener.
                onCreate();
                return;
            }

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }
            MsgLoger.d(TAG, "Query inventory was successful.");

            // Only SKUs saved by getInAppProductList are checked. A null list ends the pass
            // without consuming anything.
            List<String> skuList = PaymentStorage.getSkus();
            if (null == skuList) {
                return;
            }
            MsgLoger.d(TAG, "skuList:" + skuList.size());

            /*
             * Check for items we own and consume them.
             */
            for (int i = 0; i < skuList.size(); i++) {
                String sku = skuList.get(i);
                MsgLoger.d(TAG, "SKU " + sku);
                if (inventory != null && inventory.hasPurchase(sku)) {
                    MsgLoger.d(TAG, "SKU " + sku + " has purchased ");

                    Purchase purchase = inventory.getPurchase(sku);
                    MsgLoger.d(TAG, "Query inventory purchase = " + purchase);
                    MsgLoger.d(TAG, "verifyDeveloperPayload = "
                            + verifyDeveloperPayload(purchase));

                    if (purchase != null) {
                        // we have coins: consume them
                        if (verifyDeveloperPayload(purchase)) {

                            MsgLoger.d(TAG, "We have coins. Consuming it.");
                            // Since verifyDeveloperPayload returns true, each listed SKU found in
                            // the inventory is consumed. Each completion goes to
                            // mConsumeFinishedListener.
                            mHelper.consumeAsync(inventory.getPurchase(sku),
                                    mConsumeFinishedListener);
                        }
                    }
                }
            }
        }
    };
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            MsgLoger.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            Payparam payparam = new Payparam();
            // Copies the store order id, token, sku and package name into a Payparam and saves it
            // through PaymentStorage before anything else can fail.
            if (result.isSuccess()) {
                payparam.setSuc(true);
                payparam.setOrderID(purchase.getOrderId());
                payparam.setPurchaseToken(purchase.getToken());
                payparam.setSku(purchase.getSku());
                payparam.setPackageName(purchase.getPackageName());

                // 把结果保存起来，以防commit金币支付失败
                PaymentStorage.savePurchaseInfos(payparam);
                MsgLoger.d(TAG, "payResult isSuc = " + PaymentStorage.getPurchaseInfos().isSuc());
                MsgLoger.d(TAG, "payResult order id= " + PaymentStorage.getPurchaseInfos().getOrderID());
                MsgLoger.d(TAG, "payResult token = " + PaymentStorage.getPurchaseInfos().getPurchaseToken());
                MsgLoger.d(TAG, "payResult packageName = " + PaymentStorage.getPurchaseInfos().getPackageName());
                MsgLoger.d(TAG, "payResult sku = " + PaymentStorage.getPurchaseInfos().getSku());

                // If the helper is gone, init starts a fresh setup and the game is told the
                // payment failed with type 0. This path neither consumes nor reports the purchase;
                // only the Payparam saved above remains.
                if (mHelper == null) {
                    init();
                    payFail(context.getString(R.string.inapp_billing_fail), 0);
                    return;
                }
                MsgLoger.d(TAG, "Purchase successful.");

                // Only one-time items are consumed here, so subscriptions stay owned. The consume
                // runs asynchronously, alongside the server notify below.
                if (itemType.equals("inapp")) {
                    // consumable item, so consume it.
                    MsgLoger.d(TAG, "Purchase is coins. Starting coins consumption.");
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                }

                MsgLoger.d(TAG, "order id = " + orderId);

                // In the new purchase mode the game is told of success at once, with the server
                // order id fetched before launch. Otherwise paySuccess waits for the server's
                // "200" reply and passes its recharge value.
                if (FGSDK.isUseNewPurchaseMode()) {
                    paySuccess(orderId);
                }

                MsgLoger.e(TAG, "支付成功，去平台服务器通知发货");
                // The receipt is saved before the notify, so verifyReceipt can replay it if the
                // notify never succeeds. getPurchasedInAppProduct removes it again on a "200"
                // reply.
                ReceiptStorage.saveReceipt(purchase, payparam, orderId, extend);
                getPurchasedInAppProduct(purchase, orderId, payparam);
            } else {
                MsgLoger.d(TAG, "Purchase fail.");
                complain("Error purchasing: " + result);

                // Response 7 is reported with the already-owned message and error type 3. Every
                // other failure is reported with the generic message and type 0.
                if (result.getResponse() == 7) {
                    payFail(context.getString(R.string.inapp_billing_fail_owned), 3);
                } else {
                    payFail(context.getString(R.string.inapp_billing_fail), 0);
                }

                if (purchase != null) {
                    // When the store returns a Purchase with the failure, its full JSON is added
                    // to the logged error.
                    FGAppEvent.logError("Google Purchase Fail", "response:" + result.getResponse() + ",message:" + result.getMessage() + ",purchase:" + JsonUtil.objetcToJson(purchase));
                } else {
                    FGAppEvent.logError("Google Purchase Fail", "response:" + result.getResponse() + ",message:" + result.getMessage());
                }
            }
        }
    };
    /**
     * 消耗金币回调
     */
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            MsgLoger.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) {
                return;
            }

            // A successful consume resets the consume counter and posts CONSUM_SUCC. A failed one
            // re-posts the same Purchase as CONSUM_FAIL.
            if (result.isSuccess()) {
                consumRetryTimes = 0;
                Message message = new Message();
                message.what = CONSUM_SUCC;
                mHandler.sendMessage(message);
                MsgLoger.d(TAG, "consume success: " + purchase + ", result: " + result);
            } else {
                // retry the consumption later
                Message message = new Message();
                message.what = CONSUM_FAIL;
                message.obj = purchase;
                // 1000 * 10 gives a 10,000 ms delay between consume attempts.
                mHandler.sendMessageDelayed(message, 1000 * 10);
            }
            MsgLoger.d(TAG, "End consumption flow.");
        }
    };
    /**
     * Guards against overlapping purchases. buy and subscriptionPurchase set it, and within this
     * class only payFail and paySuccess clear it.
     */
    boolean isPaying = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MsgLoger.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Pass on the activity result to the helper for handling
        if (mHelper == null) return;
        // Results that arrive when the helper is null are dropped. Everything else is left to the
        // helper, which reports whether the request was its own.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper
            MsgLoger.d(TAG, "onActivityResult not handled.");
        } else {
            MsgLoger.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        MsgLoger.d(TAG, "Destroying helper.");
        // A helper whose setup has not finished is neither disposed nor cleared here.
        if (mHelper != null && mHelper.isSetupDone()) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onNewIntent(Intent newIntent) {

    }

    @Override
    public void onCreate() {
        // init is private, so onCreate is how outside callers and the internal recovery paths
        // build a new helper.
        init();
    }

    @Override
    public void onRestart() {

    }

    /**
     * 初始化支付
     */
    private void init() {
        // google play service available
        int googlePlayServicesAvailable = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context);
        // Only SERVICE_MISSING stops init. In that case mHelper stays as it was, so buy keeps
        // calling onCreate and failing with the unavailable message.
        if (googlePlayServicesAvailable == ConnectionResult.SERVICE_MISSING) {
            MsgLoger.d(TAG, "google play service is missing");
            return;
        }

        MsgLoger.d(TAG, Constant.BASE64_ENCODED_PUBLICKEY);
        if (Constant.BASE64_ENCODED_PUBLICKEY.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException(
                    "Please put your app's public key in res/string.xml/base64EncodedPublicKey");
        }

        if (context.getPackageName().startsWith("com.example")) {
            throw new RuntimeException(
                    "Please change the sample's package name! See README.");
        }

        // Create the helper, passing it our context and the public key to
        // verify signatures with
        MsgLoger.d(TAG, "Creating IAB helper.");
        // Each call builds a fresh helper and overwrites mHelper. Code that checks isSetupDone
        // straight after init therefore sees the new helper before its setup has finished.
        mHelper = new IabHelper(context, Constant.BASE64_ENCODED_PUBLICKEY);

        // enable debug logging in debug mode
        mHelper.enableDebugLogging(Constant.isDebug);
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        MsgLoger.d(TAG, "Starting setup.");
        // Setup is asynchronous. On success it starts the inventory query into
        // mGotInventoryListener, which records owned SKUs and consumes listed ones.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                MsgLoger.d(TAG, "Setup finished.");
                if (result.isSuccess()) {
                    // Have we been disposed of in the meantime? If so, set up again.
                    if (mHelper == null || !mHelper.isSetupDone()) {
                        // A null or unfinished helper at this point causes init to run again
                        // instead of querying.
                        onCreate();
                        return;
                    }
                    // IAB is fully set up. Now, let's get an info about current
                    // items available for purchase
                    MsgLoger.d(TAG, "Setup successful. Querying inventory.");
                    mHelper.queryInventoryAsync(mGotInventoryListener);

                } else {
                    // 初始化失败，记录错误
                    complain("Problem setting up in-app billing: " + result);
                }
            }
        });
    }

    //订阅请求
    public void subscriptionPurchase(String skuIn, String roleIDIn, String serverIDIn,
                       String extendIn) {
        // A call during a running payment gets an immediate failure with type 0. Otherwise
        // isPaying is set before the checks below, and their payFail calls clear it again.
        if (isPaying) {
            PayResult payResult = new PayResult();
            payResult.setSuc(false);
            payResult.setMsg(context.getString(R.string.pay_not_available));
            payResult.setErrorType(0);
            FGSDK.getInstances().onPayResult(payResult);
        } else {
            isPaying = true;

            boolean googlePlayAvailabel = Utils.isGooglePlayServiceAwailable(context);
            if (!googlePlayAvailabel) {
                payFail(context.getResources().getString(R.string.google_service_error), 0);
                return;
            }
            // An unfinished setup restarts init and fails this attempt with the unavailable
            // message. The caller has to try again once setup has completed.
            if (!mHelper.isSetupDone()) {
                // Call init again 在启动购买流程之前，请务必确保您已完成此呼叫。
                onCreate();
                payFail(context.getString(R.string.google_service_unavailable), 0);
                return;
            }
            sku = skuIn;
            roleID = roleIDIn;
            serverID = serverIDIn;
            // "subs" makes getInAppProductOrderId launch the subscription flow and stops
            // mPurchaseFinishedListener from consuming the result.
            itemType = "subs";
            if (!TextUtils.isEmpty(extendIn)) {
                extend = extendIn;
            } else {
                extend = skuIn;
            }
            // Unlike buy, a subscription skips the owned-item check and requests the order id
            // straight away.
            getInAppProductOrderId(skuIn, roleIDIn, serverIDIn);
        }
    }

    //查询已拥有的商品信息(包括订阅)
    public void queryInventory(IabHelper.QueryInventoryFinishedListener listener) {
        // In both overloads, if Play services or the helper setup is unavailable, the failure goes
        // through payFail, which clears isPaying and reports a pay result to the game. The
        // listener is then never called.
        boolean googlePlayAvailabel = Utils.isGooglePlayServiceAwailable(context);
        if (!googlePlayAvailabel) {
            payFail(context.getResources().getString(R.string.google_service_error), 0);
            return;
        }
        if (!mHelper.isSetupDone()) {
            // Call init again 在启动购买流程之前，请务必确保您已完成此呼叫。
            onCreate();
            payFail(context.getString(R.string.google_service_unavailable), 0);
            return;
        }
        mHelper.queryInventoryAsync(true,listener);
    }
    //按商品id查询商品信息,包含订阅的商品id与非订阅商品ID
    public void queryInventory(List<String> moreSkus, IabHelper.QueryInventoryFinishedListener listener) {
        boolean googlePlayAvailabel = Utils.isGooglePlayServiceAwailable(context);
        if (!googlePlayAvailabel) {
            payFail(context.getResources().getString(R.string.google_service_error), 0);
            return;
        }
        if (!mHelper.isSetupDone()) {
            // Call init again 在启动购买流程之前，请务必确保您已完成此呼叫。
            onCreate();
            payFail(context.getString(R.string.google_service_unavailable), 0);
            return;
        }
        // moreSkus names the items to look up, and the listener receives the resulting Inventory.
        mHelper.queryInventoryAsync(true,moreSkus, listener);
    }

    // 购买按扭,购买金币
    public void buy(final String skuIn, final String roleIDIn, final String serverIDIn, String extendIn) {
        // The checks run in this order: network, Play services, helper. Each failure is reported
        // with error type 0 and a message of its own.
        if (!Utils.isNetOk()) {
            payFail(context.getString(R.string.net_work_not_available), 0);
            return;
        }

        boolean googlePlayAvailabel = Utils.isGooglePlayServiceAwailable(context);
        if (!googlePlayAvailabel) {
            payFail(context.getResources().getString(R.string.google_service_error), 0);
            return;
        }

        if (mHelper == null || (mHelper != null && !mHelper.isSetupDone())) {
            // Call init again 在启动购买流程之前，请务必确保您已完成此呼叫。
            onCreate();
            payFail(context.getString(R.string.google_service_unavailable), 0);
            return;
        }
        sku = skuIn;
        roleID = roleIDIn;
        serverID = serverIDIn;
        itemType = "inapp";
        if (!TextUtils.isEmpty(extendIn)) {
            extend = extendIn;
        } else {
            extend = skuIn;
        }
        // An overlapping call is rejected with type 0 and leaves isPaying true for the purchase
        // already running.
        if (isPaying) {
            PayResult payResult = new PayResult();
            payResult.setSuc(false);
            payResult.setMsg(context.getString(R.string.pay_not_available));
            payResult.setErrorType(0);
            FGSDK.getInstances().onPayResult(payResult);
        } else {
            isPaying = true;
            MsgLoger.d(TAG, "Buy coins button clicked.");
            MsgLoger.d(TAG, "sku " + skuIn);
            MsgLoger.d(TAG, "roleID " + roleIDIn);
            MsgLoger.d(TAG, "serverID " + serverIDIn);
            // The blocking queryInventory call runs on a new thread. Its result is handed back to
            // the UI thread because consumeAsync and the purchase launch are started from there.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<String> skuList = new ArrayList<String>();
                        skuList.add(skuIn);
                        final Inventory inventory = mHelper.queryInventory(true, skuList);
                        // Nothing is posted if the Activity is finishing.
                        if (context != null && !((Activity) context).isFinishing()) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (inventory != null) {
                                        Purchase purchase = inventory.getPurchase(skuIn);
                                        // An owned copy would block a new purchase, so it is
                                        // consumed first with isPrevConsume true, and CONSUM_SUCC
                                        // then requests the order id. If the item is not owned,
                                        // the order id is requested at once.
                                        if (purchase != null) {
                                            MsgLoger.d(TAG, "I have owend the item. Consuming it.");
                                            isPrevConsume = true;
                                            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                                        } else {
                                            MsgLoger.d(TAG, "I have no owend the item");
                                            isPrevConsume = false;
                                            getInAppProductOrderId(skuIn, roleIDIn, serverIDIn);
                                        }
                                    } else {
                                        // A null inventory ends the attempt with
                                        // inapp_billing_fail and type 0.
                                        payFail(context.getString(R.string.inapp_billing_fail), 0);
                                    }
                                }
                            });
                        }

                    } catch (Exception e) {
                        // Any exception from the query is treated as "not owned", and the order
                        // request goes ahead.
                        MsgLoger.w(TAG, e.getMessage());
                        if (context != null && !((Activity) context).isFinishing()) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isPrevConsume = false;
                                    getInAppProductOrderId(skuIn, roleIDIn, serverIDIn);
                                }
                            });
                        }
                    }
                }
            }).start();
        }
    }

    // developer payload 不做校验,所有购买都视为有效
    boolean verifyDeveloperPayload(Purchase p) {
        // The payload is read but never compared, so the method returns true for every purchase.
        p.getDeveloperPayload();
        return true;
    }

    // 记录complain信息，便于开发者调试
    private void complain(String message) {
        MsgLoger.e(TAG, "**** Error: " + message);
    }

    // 获取内购商品列表,并保存商品id
    public void getInAppProductList(JSONObject json) {
        // typeId and serverId stay 0 when a key is missing or not an int, and the request is still
        // sent.
        int typeId = 0;
        int serverId = 0;
        try {
            typeId = json.getInt("typeId");
            serverId = json.getInt("serverId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        InAppProductListRequest request = new InAppProductListRequest();
        request.setGameid(Constant.getPaymentGameId());
        request.setServerid(serverId);
        request.setTypeid(typeId);
        HttpRequest.getInstances().getInAppProducts(request, new HttpListener() {

            @Override
            public void onResponse(JSONObject json) {
                MsgLoger.d(TAG, "product list " + json);
                List<String> skus = new ArrayList<String>();
                // Every value in the response that is a JSON object adds its "name" field, and
                // other values are skipped. For example {"a":{"name":"coin_1"},"code":"200"}
                // yields ["coin_1"].
                for (Iterator<String> key = json.keys(); key.hasNext();) {
                    JSONObject object = json.optJSONObject(key.next());
                    if (object == null) continue;
                    skus.add(object.optString("name"));
                }
                // The saved list is what mGotInventoryListener walks to find owned items that need
                // consuming.
                PaymentStorage.saveSkus(skus);
                try {
                    JSONObject result = new JSONObject();
                    // The game receives an object whose "data" field holds the JSON form of the
                    // SKU list.
                    result.put("data", JsonUtil.objetcToJson(skus));
                    FGSDK.getInstances().onInAppProductListResult(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                // Errors are only logged. The saved list is unchanged and the game gets no
                // callback.
                MsgLoger.d(TAG, error);
            }

        });
    }

    /**
     * 获取付款ID
     * @param sku 商品id
     * @param roleID 角色id
     * @param serverID 服务器id
     */
    public void getInAppProductOrderId(String sku, String roleID, String serverID) {
        // Storing the sku here lets the response listener launch the flow for this item, even when
        // the call comes from the CONSUM_SUCC branch.
        this.sku = sku;
        InAppProductOrderIdRequest request = new InAppProductOrderIdRequest();
        request.setGameid(String.valueOf(Constant.getPaymentGameId()));
        InAppProductOrderIdRequest.OrderIdRequestPayload payload = new InAppProductOrderIdRequest().new OrderIdRequestPayload();
        String clientip = Utils.getIp(context);
        payload.setClientip(clientip);
        payload.setGameid(String.valueOf(Constant.getPaymentGameId()));
        // 谷歌服务这里的name,代表的具体的产品名
        payload.setName(sku);
        payload.setPassuid(roleID);
        payload.setServerid(serverID);
        payload.setSource("app");
        payload.setCurrency(Constant.CURRENCY);
        MsgLoger.d(TAG, Constant.CURRENCY);
        String params = payload.params2Json().toString();
        // The signature is the MD5 of OAUTH_ENCRYPT_KEY followed by the payload JSON, then
        // RSA-encrypted with the public key. If encryption throws, the request is sent without a
        // sign.
        String sign = EncryptUtils.md5(Constant.OAUTH_ENCRYPT_KEY + params);
        try {
            String apiSign = RSAUtils.encrypt2StringByPublicKey(sign.getBytes(), Constant.RSA_PUBLIC_KEY);
            request.setSign(apiSign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.setData(payload);
        MsgLoger.e(TAG, "getInAppProductOrderId onRequest " + request.params2String());
        HttpRequest.getInstances().getInAppProductsOrderId(request, new HttpListener() {

            @Override
            public void onResponse(JSONObject json) {
                MsgLoger.e(TAG, "getInAppProductOrderId onResponse " + json);
                String code = json.optString("code");
                String data = json.optString("data");
                // The code is compared as a string. On "200", data is Base64 decoded, decrypted
                // with the public key and parsed as UTF-8 JSON.
                if (code.equals("200")) {
                    try {
                        // 返回的数据用私钥加密,得使用公钥进行解密
                        byte[] dec = Base64Utils.decode(data);
                        MsgLoger.d(TAG, Constant.RSA_PUBLIC_KEY);
                        // The orderid taken from this JSON is stored in the shared orderId field.
                        // mPurchaseFinishedListener and purchaseLogEvent read it later.
                        byte[] decryptedData = RSAUtils.decryptByPublicKey(dec, Constant.RSA_PUBLIC_KEY);
                        JSONObject jsonObject = new JSONObject(new String(decryptedData, "utf-8"));
                        orderId = jsonObject.optString("orderid");
                        MsgLoger.e(TAG, "OrderId = " + orderId);
                        FGSDK.getInstances().onInAppProductOrderIdResult(new JSONObject().put("isSuc", true)
                                .put("orderId", orderId).put("sku", MSDKInAppBillingImpl.this.sku));
                    } catch (Exception e) {
                        // A decode, decrypt or parse failure ends the attempt with get_order_fail
                        // and type 0, before any purchase flow starts.
                        MsgLoger.w(TAG, e);
                        payFail(context.getString(R.string.get_order_fail), 0);
                        return;
                    }

                    MsgLoger.e(TAG, "sku = " + MSDKInAppBillingImpl.this.sku);
                    // init only starts an asynchronous setup on a new helper, and the launch below
                    // goes ahead at once.
                    if (!mHelper.isSetupDone()) {
                        init();
                    }
                    // Both flows use RC_REQUEST and pass the open id and server order id joined by
                    // "|". The result arrives at mPurchaseFinishedListener after onActivityResult
                    // forwards it.
                    if (itemType.equals("inapp")) {
                        mHelper.launchPurchaseFlow((Activity) context, MSDKInAppBillingImpl.this.sku, RC_REQUEST,
                                mPurchaseFinishedListener, UTokenStorage.getOpenId() + "|" + orderId);
                    } else {
                        mHelper.launchSubscriptionPurchaseFlow((Activity) context, MSDKInAppBillingImpl.this.sku, RC_REQUEST,
                                mPurchaseFinishedListener, UTokenStorage.getOpenId() + "|" + orderId);
                    }
                    FGAppEvent.eventNameInitialtedCheckout(orderId, itemType, MSDKInAppBillingImpl.this.sku);
                } else {
                    try {
                        // A numeric failure code becomes the error type: "503" gives type 503,
                        // while an empty or non-numeric code throws and falls back to type 0.
                        payFail(context.getString(R.string.get_order_fail),
                                Integer.parseInt(code));
                    } catch (Exception e) {
                        e.printStackTrace();
                        payFail(context.getString(R.string.get_order_fail), 0);
                    }
                    return;
                }
            }

            @Override
            public void onErrorResponse(String error) {
                MsgLoger.e(TAG, "onErrorResponse " + error);
                // Transport errors are not retried. The attempt ends with type 0 and an error
                // event naming the get-orderid endpoint.
                payFail(context.getString(R.string.get_order_fail), 0);
                FGAppEvent.logError(Constant.getPaymentIndexUrl()
                        + "/google-pay/get-orderid", "getInAppProductsOrderId:" + error);
            }

        });
    }

    private void payFail(final String message, final int code) {
        // isPaying is cleared on the calling thread, while the callback is posted to the UI
        // thread. With a null context, the flag is still cleared but the game gets no result.
        isPaying = false;
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PayResult payResult = new PayResult();
                    payResult.setSuc(false);
                    payResult.setMsg(message);
                    payResult.setErrorType(code);
                    FGSDK.getInstances().onPayResult(payResult);
                }
            });
        }
    }

    private void paySuccess(String orderId) {
        // Unlike payFail, this reports on the calling thread without posting to the UI thread.
        isPaying = false;
        PayResult payResult = new PayResult();
        payResult.setSuc(true);
        payResult.setOrderId(orderId);
        FGSDK.getInstances().onPayResult(payResult);
    }

    public void consum(Purchase purchase) {
        MsgLoger.d(TAG, "");
        // Results go to mConsumeFinishedListener, so a successful consume posts CONSUM_SUCC, which
        // requests an order id while isPrevConsume is true.
        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
    }

    // 已购买的商品,通知服务器
    public void getPurchasedInAppProduct(final Purchase purchase, final String orderId,
                                         final Payparam payparam) {
        InAppProductPayNotifyRequest request = new InAppProductPayNotifyRequest();
        request.setGameid(Constant.getPaymentGameId());
        InAppProductPayNotifyRequest.RequestPayload data = new InAppProductPayNotifyRequest().new RequestPayload();
        // orderid carries the server order id, and orderno carries the store order id from the
        // Payparam.
        data.setOrderid(orderId);
        data.setOrderno(payparam.getOrderID());
        data.setPackageName(payparam.getPackageName());
        data.setProductId(payparam.getSku());
        data.setPurchaseToken(payparam.getPurchaseToken());
        request.setData(data);
        // The shared extend field is used rather than a per-purchase value, so a handler retry
        // sends whatever extend is current at that moment.
        request.setExtend(extend);

        try {
            String params = data.params2Json().toString();
            String sign = EncryptUtils.md5(Constant.OAUTH_ENCRYPT_KEY + params);
            MsgLoger.e(TAG, "sign before encryption " + sign);
            String apiSign = RSAUtils.encrypt2StringByPublicKey(sign.getBytes(), Constant.RSA_PUBLIC_KEY);
            request.setSign(apiSign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MsgLoger.e(TAG, "InAppProductPayNotify onRequest " + request.params2String());
        HttpRequest.getInstances().inAppProductsNotify(request, new HttpListener() {
            @Override
            public void onResponse(JSONObject json) {
                MsgLoger.e(TAG, "getPurchasedInAppProduct onResponse " + json);
                // The reply restores sku and orderId from the purchase being reported, so
                // purchaseLogEvent logs the order id of this purchase.
                sku = purchase.getSku();
                MSDKInAppBillingImpl.this.orderId = orderId;
                // 服务器返回"200"表示订单成功,否则为失败
                String code = json.optString("code");

                String data = json.optString("data");
                if (code.equals("200")) {
                    try {
                        // The receipt is removed and the retry counter reset before decryption. A
                        // later decrypt failure therefore only logs, and the receipt stays
                        // removed.
                        ReceiptStorage.removeReceipt(orderId);
                        retryTimes = 0;
                        byte[] dec;
                        dec = Base64Utils.decode(data);
                        byte[] decryptedData = RSAUtils.decryptByPublicKey(dec,Constant.RSA_PUBLIC_KEY);
                        JSONObject jsonObject = new JSONObject(new String(decryptedData, "utf-8"));
                        String recharge = jsonObject.optString("recharge");
                        MsgLoger.e(TAG, "jsonObject = " + jsonObject);
                        MsgLoger.e(TAG, "recharge = " + recharge);

                        MsgLoger.d(TAG, "call game back success!");

                        // In the old mode the game learns of success here, with the recharge value
                        // from the decrypted reply.
                        if (!FGSDK.isUseNewPurchaseMode()) {
                            paySuccess(recharge);
                        }
                        purchaseLogEvent(payparam.getSku());
                    } catch (Exception e) {
                        e.printStackTrace();
                        MsgLoger.e(TAG, "error", e);
                    }
                } else {
                    MsgLoger.e(TAG, code + " 异常，联系客服");
                    // 返回207时不再重试,提示联系客服;其他失败稍后重试
                    if (!code.equals("207")) {
                        rollCallGameBackImp(orderId, purchase, payparam);
                    } else {
                        payFail(context.getString(R.string.contact_customer_service), 1);
                    }
                }
            }

            @Override
            public void onErrorResponse(String error) {
                MsgLoger.d(TAG + "-onErrorResponse", "" + error);
                // Transport errors are not retried. The game gets type 1, and the saved receipt is
                // kept for verifyReceipt.
                payFail(context.getString(R.string.contact_customer_service), 1);
                FGAppEvent.logError(Constant.getPaymentIndexUrl()
                        + "/google-pay/get-orderid", "getPurchasedInAppProduct:" + error);
            }

        });
    }

    // 从本地读出所有的Receipt,重新请求服务器,完成支付流程
    public void verifyReceipt() {
        // Reloads every stored receipt and starts at currentReceiptPosition. That is 0 after a
        // full pass, but it can be a later index after a give-up.
        receipts = ReceiptStorage.getPayloadList();
        MsgLoger.d(TAG, "start verify receipts size " + receipts.size());
        if (receipts == null || (receipts != null && receipts.size() <= 0))
            return;
        MsgLoger.d(TAG, "verifyReceipt receipts position " + currentReceiptPosition);
        reGetPurchasedInAppProduct();
    }

    // 重新发请求服务器,完成支付流程
    public void reGetPurchasedInAppProduct() {
        // Requires receipts to have been loaded by verifyReceipt and the position to be in range.
        final Receipt receipt = receipts.get(currentReceiptPosition);
        InAppProductPayNotifyRequest request = new InAppProductPayNotifyRequest();
        request.setGameid(Constant.getPaymentGameId());
        InAppProductPayNotifyRequest.RequestPayload data = new InAppProductPayNotifyRequest().new RequestPayload();
        data.setOrderid(receipt.getOrderId());
        data.setOrderno(receipt.getPayparam().getOrderID());
        data.setPackageName(receipt.getPayparam().getPackageName());
        data.setProductId(receipt.getPayparam().getSku());
        data.setPurchaseToken(receipt.getPayparam().getPurchaseToken());
        request.setData(data);
        // When the receipt has no extend, the purchase's sku is sent instead, the same fallback
        // that buy applies.
        if (!TextUtils.isEmpty(receipt.getExtend())) {
            request.setExtend(receipt.getExtend());
        } else {
            request.setExtend(receipt.getPurchase().getSku());
        }
        try {
            String params = data.params2Json().toString();
            String sign = EncryptUtils.md5(Constant.OAUTH_ENCRYPT_KEY + params);
            MsgLoger.e(TAG, "sign before encryption " + sign);
            String apiSign = RSAUtils.encrypt2StringByPublicKey(sign.getBytes(), Constant.RSA_PUBLIC_KEY);
            request.setSign(apiSign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MsgLoger.e(TAG, "InAppProductPayNotifyRequest " + request.params2String());
        HttpRequest.getInstances().inAppProductsNotify(request, new HttpListener() {
            @Override
            public void onResponse(JSONObject json) {
                MsgLoger.e(TAG, "getPurchasedInAppProduct onResponse " + json);

                // 服务器返回"200"表示订单成功,否则为失败
                String code = json.optString("code");

                String data = json.optString("data");
                if (code.equals("200")) {
                    try {
                        byte[] dec;
                        dec = Base64Utils.decode(data);
                        byte[] decryptedData = RSAUtils.decryptByPublicKey(dec, Constant.RSA_PUBLIC_KEY);
                        JSONObject jsonObject = new JSONObject(new String(decryptedData, "utf-8"));
                        String recharge = jsonObject.optString("recharge");
                        MsgLoger.e(TAG, "jsonObject = " + jsonObject);
                        MsgLoger.e(TAG, "recharge = " + recharge);

                        MsgLoger.d(TAG, "verifyReceipt " + currentReceiptPosition + " success!");

                        if (!FGSDK.isUseNewPurchaseMode()) {
                            paySuccess(recharge);
                        }
                        purchaseLogEvent(receipt.getPayparam().getSku());
                        // The receipt is removed using the recharge value from the decrypted
                        // reply.
                        ReceiptStorage.removeReceipt(recharge);

                        receiptRetryTimes = 0;
                        // Advances and chains straight to the next receipt. For example, three
                        // receipts that all succeed are sent at positions 0, 1 and 2, and the
                        // position then wraps to 0.
                        currentReceiptPosition++;
                        if (currentReceiptPosition < receipts.size()) {
                            MsgLoger.d(TAG, "upload local receipt position " + currentReceiptPosition);
                            reGetPurchasedInAppProduct();
                        } else {
                            currentReceiptPosition = 0;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MsgLoger.e(TAG, "error", e);
                    }
                } else {
                    MsgLoger.e(TAG, code + " 异常，联系客服");
                    // 返回207时不再重试,提示联系客服;其他失败稍后重试
                    if (!code.equals("207")) {
                        // Any code other than "207" retries this same position after 5 seconds. A
                        // "207" stops the chain with type 1 and leaves the position where it is.
                        verifyReceiptRollCallGameBackImp(currentReceiptPosition);
                    } else {
                        payFail(context.getString(R.string.contact_customer_service), 1);
                    }
                }
            }

            @Override
            public void onErrorResponse(String error) {
                // Transport errors are only logged, with no retry, so the chain stops at this
                // receipt.
                MsgLoger.d(TAG + "-onErrorResponse", "" + error);
            }

        });
    }

    private void verifyReceiptRollCallGameBackImp(int currentReceiptPosition) {
        // The boxed position rides in msg.obj, and 1000 * 5 gives a 5,000 ms delay before the
        // RE_ADD_COINS branch retries.
        Message message = new Message();
        message.obj = currentReceiptPosition;
        message.what = RE_ADD_COINS;
        mHandler.sendMessageDelayed(message, 1000 * 5);
    }

    // 失败的重试
    private void rollCallGameBackImp(String orderId, Purchase purchase, Payparam payparam) {
        // The server order id and the Payparam JSON go in the Bundle and the Purchase goes in obj.
        // The ADD_COINS branch reads them back in that form.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString(ADD_COINS_BUNDLE, payparam.params2Json().toString());
        message.setData(bundle);
        message.obj = purchase;
        message.what = ADD_COINS;
        mHandler.sendMessageDelayed(message, 1000 * 5);
    }

    /**
     * 购买成功统计日志
     *
     * @param skuId 商品id
     */
    private void purchaseLogEvent(final String skuId) {
        MsgLoger.d(TAG, "begin purchaseLogEvent report.");
        try {
            List<String> skuList = new ArrayList<String>();
            skuList.add(skuId);
            MsgLoger.e(TAG, "queryInventory sku  =  " + skuId);
            // This blocking query fetches the item's details for the price. If the inventory is
            // null, the event is logged with "USD" and a price of 0.
            Inventory inventory = mHelper.queryInventory(true, skuList);
            if (inventory == null) {
                MsgLoger.e(TAG, "purchaseLogEvent inventory is null ");
                FGAppEvent.eventPurchased("USD", itemType, skuId, 0d, orderId);
                return;
            }
            SkuDetails skuDetails = inventory.getSkuDetails(skuId);
            if (skuDetails != null) {
                JSONObject jsonObj = new JSONObject(skuDetails.getmJson());
                String price_currency_code = jsonObj.getString("price_currency_code");
                // The price comes in micros and is divided by 1,000,000, so 4,990,000 becomes 4.99
                // in price_currency_code.
                long priceAmountMicros = jsonObj.getLong("price_amount_micros") ;
                MsgLoger.e(TAG, "purchased type " + skuDetails.getType());
                MsgLoger.e(TAG, "purchased currency " + price_currency_code);
                MsgLoger.e(TAG, "purchased price " + skuDetails.getPrice());
                MsgLoger.e(TAG, "purchased sku " + skuDetails.getSku());
                MsgLoger.e(TAG, "purchased skuDetails " + skuDetails.toString());
                FGAppEvent.eventPurchased(price_currency_code, skuDetails.getType(), skuDetails.getSku(), (Double.valueOf(priceAmountMicros)/1000000), orderId);
            } else {
                FGAppEvent.eventPurchased(Constant.CURRENCY, itemType, skuId, 0d, orderId);
            }
        } catch (Exception e) {
            // Missing details or any exception still logs the purchase, using Constant.CURRENCY
            // and a price of 0.
            FGAppEvent.eventPurchased(Constant.CURRENCY, itemType, skuId, 0d, orderId);
            e.printStackTrace();
        }

    }

    private void logPayError(String api, String code, String orderId,
                             String orderNo) {
        // The result code is stored under "description" next to the api, orderId and orderNo
        // before the map is logged.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("description", code);
        map.put("api", api);
        map.put("orderId", orderId);
        map.put("orderNo", orderNo);
        FGAppEvent.logPayError(map);
    }
}
