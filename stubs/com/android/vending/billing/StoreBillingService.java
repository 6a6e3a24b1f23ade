/*
 * Stand-in for the app store's in-app billing service (version 3), which runs in the store's app
 * and is not part of this tree. The host binds it for the intent
 * com.android.vending.billing.InAppBillingService.BIND of package com.android.vending (under
 * Robolectric, through ShadowApplication.setComponentNameAndServiceForBindServiceForIntent). It
 * keeps this user's purchases in memory and answers unpaid: the store's purchase screen closes
 * without a payment unless the caller's own markPaid call has paid for that product.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StoreBillingService extends IInAppBillingService.Stub {
    public static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";
    private static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

    private final Context context;
    /** The store's catalog: product id to its details. */
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    /** What this user owns, by product type ("inapp", "subs"): purchase token to purchase data. */
    private final Map<String, Map<String, JSONObject>> owned = new HashMap<>();
    /** Products the user will pay for on the purchase screen (each mark pays once). */
    private final Set<String> paid = new HashSet<>();
    /** The purchase the store's screen shows, from getBuyIntent until the screen closes. */
    private JSONObject showing;

    public StoreBillingService(Context context) {
        this.context = context;
    }

    /** Lists a product in the store's catalog at a price (in millionths of the currency). */
    public synchronized void addProduct(String sku, String type, long priceMicros, String currency) throws Exception {
        products.put(sku, new JSONObject().put("productId", sku).put("type", type).put("title", sku)
                .put("price", String.format(Locale.US, "%s %.2f", currency, priceMicros / 1e6))
                .put("price_amount_micros", priceMicros).put("price_currency_code", currency));
    }

    /** The user pays for the next purchase of this product. */
    public synchronized void markPaid(String sku) {
        paid.add(sku);
    }

    /**
     * The store's purchase screen closes (always with RESULT_OK): the result data, with the new
     * purchase when the user has paid for it, else RESPONSE_CODE 1 (user canceled).
     */
    public synchronized Intent closePurchaseScreen() throws Exception {
        JSONObject buy = showing;
        showing = null;
        if (buy == null || !paid.remove(buy.getString("productId"))) {
            return new Intent().putExtra("RESPONSE_CODE", USER_CANCELED);
        }
        String token = UUID.randomUUID().toString();
        JSONObject purchase = new JSONObject().put("orderId", "GPA." + token.substring(0, 18))
                .put("packageName", context.getPackageName()).put("productId", buy.getString("productId"))
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", buy.optString("developerPayload")).put("purchaseToken", token);
        ownedOf(buy.getString("type")).put(token, purchase);
        // The signature is always empty here, where the real store signs the purchase data and the
        // app checks it with its public key.
        return new Intent().putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", purchase.toString())
                .putExtra("INAPP_DATA_SIGNATURE", "");
    }

    private Map<String, JSONObject> ownedOf(String type) {
        Map<String, JSONObject> list = owned.get(type);
        if (list == null) {
            list = new LinkedHashMap<>();
            owned.put(type, list);
        }
        return list;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            JSONObject product = products.get(sku);
            if (product != null && type.equals(product.optString("type"))) details.add(product.toString());
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        for (JSONObject purchase : ownedOf(type).values()) {
            if (sku.equals(purchase.optString("productId"))) {
                answer.putInt("RESPONSE_CODE", ITEM_ALREADY_OWNED);
                return answer;
            }
        }
        try {
            showing = new JSONObject().put("productId", sku).put("type", type).put("developerPayload", developerPayload);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage(PACKAGE);
        answer.putInt("RESPONSE_CODE", OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>(), signatures = new ArrayList<>();
        for (JSONObject purchase : ownedOf(type).values()) {
            data.add(purchase.toString());
            signatures.add("");
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return ownedOf("inapp").remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
    }
}
