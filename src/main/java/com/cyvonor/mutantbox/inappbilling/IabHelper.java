/*
 * Drives the store's billing service through callbacks. startSetup binds the service and checks
 * support; every other call depends on mSetupDone, which only a successful setup sets and dispose
 * clears. A purchase starts in launchPurchaseFlow, which keeps the request code, item type and
 * listener, and it ends when the activity passes its result to handleActivityResult.
 * queryInventory gathers the owned purchases and then the product details into one Inventory.
 * queryInventoryAsync and consumeAsync each run on a new thread and post their listener call to
 * the main looper. Setup and purchase listeners are called on the thread that delivers the service
 * callback or that makes the call.
 */
package com.cyvonor.mutantbox.inappbilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's client of the store's in-app billing service (version 3): binds the service, lists
 * what the user owns and the products' details, runs a purchase flow and consumes purchases. The
 * asynchronous calls work on a background thread and answer on the main thread.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * The array index equals the store's response code, so entry 4 reads "4:Item unavailable";
     * codes 0 to 8 are covered.
     */
    private static final String[] RESPONSE_DESC = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/"
            + "4:Item unavailable/5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Carries the results of the background threads back to the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    private boolean mSetupDone;
    private boolean mSubscriptionsSupported;
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Request code of the running purchase flow; handleActivityResult ignores results that carry
     * any other code.
     */
    private int mRequestCode;
    /**
     * Item type of the running purchase, handed to the Purchase built from its result.
     */
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /** base64PublicKey is the app's key in the store. */
    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeps the application context, so the binding is not tied to the activity that was
        // passed in.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    /** Binds the store's billing service; the listener hears whether in-app billing is there. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Restricts the bind intent to the store's package, so that only its service can answer.
        intent.setPackage("com.android.vending");
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                String packageName = mContext.getPackageName();
                try {
                    // Setup fails unless in-app products are supported. Subscription support is
                    // only recorded here; lacking it blocks subscription purchases and queries
                    // later.
                    int response = mService.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    mSubscriptionsSupported = mService.isBillingSupported(3, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                    mSetupDone = true;
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                } catch (Exception e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        // bindService returns false when no such service can be bound, and the listener then hears
        // BILLING_UNAVAILABLE at once. When it returns true, the result arrives later in
        // onServiceConnected.
        if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        mSetupDone = false;
        if (mServiceConn != null) {
            // Unbinds only if setup had bound. The listener of a running purchase is dropped, so
            // handleActivityResult returns false for that flow's later result.
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        // One-time products and subscriptions share one flow that differs only in the item type
        // sent to the service.
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        if (!mSetupDone) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB helper is not set up."), null);
            return;
        }
        // A subscription purchase needs the subscription support found at setup.
        if (itemType.equals(ITEM_TYPE_SUBS) && !mSubscriptionsSupported) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available."), null);
            return;
        }
        try {
            // extraData goes to the service as the developer payload, and Purchase reads it back
            // from the purchase JSON.
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, itemType, extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // These are stored only after the service accepts the request, so a refused or failed
            // request never waits for an activity result.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            mPurchasingItemType = itemType;
            // The result comes to the activity's onActivityResult under requestCode, and the
            // activity must pass it on to handleActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Failed to send intent."), null);
        }
    }

    /** Hands the purchase flow's result to its listener; false when the result is not the flow's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result under another code, or one that arrives with no flow waiting, is left for the
        // caller to handle.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The listener is cleared before any callback, so a second result for the same flow
        // returns false.
        mPurchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE counts as OK, so success then rests on the result code and on
        // the presence of purchase data.
        int responseCode = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        // There are three outcomes: OK with data yields a Purchase; RESULT_OK with an error code,
        // for example 7, reports that code; any other result code is reported as a user cancel.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
            try {
                Purchase purchase = new Purchase(mPurchasingItemType, purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"));
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchashing item."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        }
        return true;
    }

    /** Blocking: what the user owns and, with querySkuDetails, the details of those and moreSkus. */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        // Runs on the caller's thread and makes blocking binder calls; queryInventoryAsync runs it
        // on a worker thread.
        if (!mSetupDone) {
            throw new IabException(IABHELPER_UNKNOWN_ERROR, "IAB helper is not set up.");
        }
        try {
            Inventory inv = new Inventory();
            // Purchases are read first because querySkuDetails also asks for the details of every
            // product owned.
            queryPurchases(inv, ITEM_TYPE_INAPP);
            if (querySkuDetails) {
                querySkuDetails(inv, ITEM_TYPE_INAPP, moreSkus);
            }
            if (mSubscriptionsSupported) {
                queryPurchases(inv, ITEM_TYPE_SUBS);
                if (querySkuDetails) {
                    querySkuDetails(inv, ITEM_TYPE_SUBS, moreSkus);
                }
            }
            return inv;
        } catch (IabException e) {
            // An IabException from a step keeps its store code. Anything else, such as a JSON
            // error or a RemoteException, becomes IABHELPER_REMOTE_EXCEPTION.
            throw e;
        } catch (Exception e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory.", e);
        }
    }

    private void queryPurchases(Inventory inv, String itemType) throws Exception {
        String continueToken = null;
        do {
            // Pages through the owned items: a null token asks for the first page, and each
            // reply's continuation token asks for the next, until a reply returns none.
            Bundle owned = mService.getPurchases(3, mContext.getPackageName(), itemType, continueToken);
            int response = owned.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The data and signature lists are read at the same index; a null signature list gives
            // every purchase a null signature.
            for (int i = 0; i < data.size(); i++) {
                // Inventory keys purchases by product id, so a later purchase with the same id
                // replaces the earlier one.
                inv.addPurchase(new Purchase(itemType, data.get(i), signatures == null ? null : signatures.get(i)));
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (continueToken != null);
    }

    private void querySkuDetails(Inventory inv, String itemType, List<String> moreSkus) throws Exception {
        // Owned products of this type come first, then any new ids from moreSkus. For example,
        // owned [a] with moreSkus [a, b] asks about [a, b], each once.
        ArrayList<String> skus = new ArrayList<String>();
        for (Purchase p : inv.getAllPurchases()) {
            if (p.getItemType().equals(itemType)) {
                skus.add(p.getSku());
            }
        }
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skus.contains(sku)) {
                    skus.add(sku);
                }
            }
        }
        // When there is nothing to ask about, the service is not called at all.
        if (skus.isEmpty()) {
            return;
        }
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skus);
        Bundle details = mService.getSkuDetails(3, mContext.getPackageName(), itemType, query);
        int response = details.getInt("RESPONSE_CODE");
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(response, "Error querying sku details.");
        }
        for (String json : details.getStringArrayList("DETAILS_LIST")) {
            inv.addSkuDetails(new SkuDetails(json));
        }
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(true, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
        queryInventoryAsync(querySkuDetails, null, listener);
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as success and is replaced by the exception's result; inv stays null when
                // the query fails.
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = null;
                try {
                    inv = queryInventory(querySkuDetails, moreSkus);
                } catch (IabException e) {
                    result = e.getResult();
                }
                final IabResult fResult = result;
                final Inventory fInv = inv;
                // The listener runs on the main thread whether the query succeeded or failed.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(fResult, fInv);
                    }
                });
            }
        }).start();
    }

    /** Uses up a purchase, so that the product can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                // Setup is checked when the worker thread runs, not when consumeAsync is called.
                if (!mSetupDone) {
                    result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB helper is not set up.");
                } else {
                    try {
                        // A purchase is consumed by its token, and the response code becomes the
                        // result whether it is OK or not.
                        int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
                        result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                                ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
                    } catch (Exception e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
                    }
                }
                final IabResult fResult = result;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, fResult);
                    }
                });
            }
        }).start();
        // This runs on the calling thread, so the message can appear before the consume has
        // finished.
        if (mDebugLog) {
            Log.d(TAG, "consume " + purchase.getSku());
        }
    }

    /** The text of a store response code, or of the helper's own codes. */
    public static String getResponseDesc(int code) {
        // Store codes 0 to 8 return their text. For example, -1005 gives "-1005:IAB Helper Error"
        // because it is at most -1001, while 12 gives "12:Unknown".
        if (code >= 0 && code < RESPONSE_DESC.length) {
            return RESPONSE_DESC[code];
        }
        return code + ":" + (code <= IABHELPER_REMOTE_EXCEPTION ? "IAB Helper Error" : "Unknown");
    }
}
