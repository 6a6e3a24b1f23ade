/*
 * Acts as one shared facade between a host activity and the SDK's feature implementations. The
 * host calls init with a Context, which loads config resources into Constant and empties the
 * registries. It then registers listeners, activity callbacks, facebook implementations and user
 * implementations, and forwards its lifecycle events here. Billing requests go only to registered
 * callbacks whose exact runtime class is MSDKInAppBillingImpl, and their results come back through
 * the on...Result methods, which fan out to every IMSDKListener. Screens started for a result use
 * request codes that onActivityResult matches to hand the outcome to the pending listener,
 * facebook implementations or the media-share path.
 */
package com.cyvonor.mutantbox;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.cyvonor.mutantbox.activity.LoginActivity;
import com.cyvonor.mutantbox.activity.WebViewActivity;
import com.cyvonor.mutantbox.activity.WebViewWidget;
import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.implx.MSDKInAppBillingImpl;
import com.cyvonor.mutantbox.implx.MSDKMutantBoxImpl;
import com.cyvonor.mutantbox.implx.MSDKMutantBoxUserImpl;
import com.cyvonor.mutantbox.inappbilling.IabHelper;
import com.cyvonor.mutantbox.inappbilling.IabResult;
import com.cyvonor.mutantbox.inappbilling.Inventory;
import com.cyvonor.mutantbox.inappbilling.Purchase;
import com.cyvonor.mutantbox.intf.IActivityCallback;
import com.cyvonor.mutantbox.intf.IMSDKListener;
import com.cyvonor.mutantbox.intf.IUser;
import com.cyvonor.mutantbox.intf.OnFGSDKCallbackListenner;
import com.cyvonor.mutantbox.intf.facebook.Ifacebook;
import com.cyvonor.mutantbox.intf.net.HttpListener;
import com.cyvonor.mutantbox.log.MsgLoger;
import com.cyvonor.mutantbox.mode.CheckUser;
import com.cyvonor.mutantbox.mode.pay.PayResult;
import com.cyvonor.mutantbox.mode.result.BondResult;
import com.cyvonor.mutantbox.mode.result.LoginResult;
import com.cyvonor.mutantbox.mode.result.LogoutResult;
import com.cyvonor.mutantbox.net.Net;
import com.cyvonor.mutantbox.storage.ReceiptStorage;
import com.cyvonor.mutantbox.storage.UTokenStorage;
import com.cyvonor.mutantbox.utils.EncryptUtils;
import com.cyvonor.mutantbox.utils.ResUtil;
import com.cyvonor.mutantbox.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FGSDK {
    private static String TAG = FGSDK.class.getName();
    /**
     * Set only by init; every call that casts it to Activity needs init to have been given an
     * Activity, otherwise the cast throws ClassCastException.
     */
    private Context context;
    /**
     * Request code for openFaq(listener); onActivityResult matches it to call the pending
     * listenner.
     */
    private static final int OPENFAQRESULTCODE = 10000;
    /**
     * Request code for opeGameUrl; handled the same way as the FAQ code and shares the same
     * listenner field.
     */
    private static final int OPEGAMEURLRESULTCODE = 10001;
    /**
     * Request code for the store page; onActivityResult checks it first, and a match skips all
     * other result routing.
     */
    private static final int OPENSTORERESULTCODE = 234;
    /**
     * Public and mutable request code shared by both media pickers; handleInstagramResult only
     * acts on results carrying this code.
     */
    public static int RESULT_LOAD_IMAGE=1;
    /**
     * When false, queryUnCompleteTransation fails at once without touching the network or billing
     * state.
     */
    private static boolean sUseNewPurchaseMode = true;
    private static FGSDK instance;
    /**
     * Single slot for the listener of openFaq(listener) and opeGameUrl, so a later call replaces
     * an earlier pending one.
     */
    private OnFGSDKCallbackListenner listenner;
    /**
     * Holds the most recently created embedded FAQ widget from openFaq(root, listener).
     */
    WebViewWidget faqwidget;
    /**
     * Pending listener for loadStorePageWithAppID; onActivityResult fires it once and then sets it
     * back to null.
     */
    private OnFGSDKCallbackListenner mLoadStorePageListener = null;
    /**
     * Static slot for the uncompleted-transaction query; didGetUnCompleteTransation fires and
     * clears it, so it must be set before that method runs.
     */
    public static OnFGSDKCallbackListenner sQueryUnCompleteTransationListener;

    public Context getContext(){
        return context;
    }

    /**
     * Bound to the main looper when the singleton is built, so posts made from any thread run on
     * the UI thread.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Fan-out target for every on...Result method; the setters reject null and entries already
     * present by equals.
     */
    private List<IMSDKListener> listeners;
    /**
     * Billing work is found here by exact class match, so an MSDKInAppBillingImpl must be
     * registered for pay, queries and receipt checks to do anything.
     */
    private List<IActivityCallback> activityCallbacks;
    private List<Ifacebook> iFacebookImpls;
    private List<IUser> mutantBoxUserImpls;

    /**
     * Private so instances come only from getInstances; all registries start empty and are emptied
     * again by init.
     */
    private FGSDK() {
        listeners = new ArrayList<>();
        activityCallbacks = new ArrayList<>(1);
        iFacebookImpls = new ArrayList<>();
        mutantBoxUserImpls = new ArrayList<>();
    }

    /**
     * Only creation is synchronized; the other methods take no lock and mutate plain ArrayLists,
     * so registration and fan-out are meant for one thread.
     */
    public static synchronized FGSDK getInstances() {
        if (null == instance) {
            instance = new FGSDK();
        }
        return instance;
    }


    /**
     * Context is stored before switchEnvironment because that method reads resources through it.
     * The registries are cleared afterwards, so anything registered before init is dropped and the
     * setters must be called after it.
     */
    public void init(Context context, boolean isRelease) {
        this.context = context;

        switchEnvironment(isRelease);
        listeners.clear();
        activityCallbacks.clear();

        iFacebookImpls.clear();
        mutantBoxUserImpls.clear();
    }

    /**
     * Ignores null and listeners already present, so registering the same object twice still gives
     * one callback per event.
     */
    public void setSDKListener(IMSDKListener listener) {
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }

    public void setActivityCallback(IActivityCallback callback) {
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }
    }

    public void setIfacebookImpl(Ifacebook facebookImpl) {
        if (!iFacebookImpls.contains(facebookImpl) && facebookImpl != null) {
            iFacebookImpls.add(facebookImpl);
        }
    }

    public void setMutantBoxImpl(IUser userImpl) {
        if (!mutantBoxUserImpls.contains(userImpl) && userImpl != null) {
            mutantBoxUserImpls.add(userImpl);
        }
    }

    /**
     * Logs the config values, then copies resource strings into Constant's static fields.
     * isRelease chooses the key: with false, OPID reads platform_opgame_id_sn and GAMESERVICEID
     * reads game_server_id_sn, and with true the keys without the suffix. It ends by passing
     * isRelease and the channel to Constant.switchEnvironment.
     */
    public void switchEnvironment(boolean isRelease) {
        MsgLoger.d(TAG, ResUtil.getString(context, "platform_app_id") + "");
        MsgLoger.d(TAG, ResUtil.getString(context, "platform_opgame_id") + "");
        MsgLoger.d(TAG, ResUtil.getString(context, "app_id") + "");
        MsgLoger.d(TAG, ResUtil.getString(context, "facebook_app_id") + "");
        MsgLoger.d(TAG, ResUtil.getString(context, "google_ad_code") + "");
        MsgLoger.d(TAG, ResUtil.getString(context, "af_deve_key") + "");
        MsgLoger.d(TAG, ResUtil.getString(context, "currency") + "");
        MsgLoger.d(TAG, ResUtil.getString(context, "game_server_id") + "");
        MsgLoger.d(TAG, ResUtil.getString(context, "channel") + "");
        MsgLoger.d(TAG, ResUtil.getString(context, "upload_event_url") + "");

        MsgLoger.d(TAG, "sdk_ver = " + Constant.SDK_VERSION);
        // Integer.valueOf throws NumberFormatException if the resource is missing or not numeric,
        // which stops init before the registries are cleared.
        Constant.APPID = Integer.valueOf(ResUtil.getString(context, "platform_app_id"));
        Constant.OPID = Integer.valueOf(ResUtil.getString(context, (!isRelease ? "platform_opgame_id_sn" : "platform_opgame_id")));
        Constant.SECRET = "appsecret";
        Constant.CHANNEL_ID = ResUtil.getString(context, "channel");
        Constant.GG_AD_CODE = ResUtil.getString(context, "google_ad_code");
        Constant.AF_DEVE_KEY = ResUtil.getString(context, "af_deve_key");
        Constant.GOOGLE_APP_ID =  ResUtil.getString(context, "app_id");
        Constant.FACEBOOK_APP_ID = ResUtil.getString(context, "facebook_app_id");
        Constant.TENJIN_API_KEY = ResUtil.getString(context, "tenjin_api_key");
        Constant.UISTYLE = ResUtil.getString(context, "ui_style");
        Constant.GAMESERVICEID =  ResUtil.getString(context, (!isRelease ? "game_server_id_sn" : "game_server_id"));
        Constant.OAUTH_ENCRYPT_KEY = ResUtil.getString(context, "oauth_encrypt_key");
        Constant.RSA_PUBLIC_KEY = ResUtil.getString(context, "rsa_public_key");
        Constant.BASE64_ENCODED_PUBLICKEY = ResUtil.getString(context, "base64EncodedPublicKey");
        Constant.UPLOAD_EVENT_URL = ResUtil.getString(context, "upload_event_url");
        // Currency is overwritten only when the resource is non-empty, so an empty value keeps
        // whatever Constant.CURRENCY already held.
        if (!TextUtils.isEmpty(ResUtil.getString(context, "currency"))) {
            Constant.CURRENCY = ResUtil.getString(context, "currency");
        }
        String channel = ResUtil.getString(context, "channel");
        // Logs only whether the key is present, never its value.
        MsgLoger.d(TAG, "bnw:" + !TextUtils.isEmpty(Constant.OAUTH_ENCRYPT_KEY));
        Constant.switchEnvironment(isRelease, channel);
    }

    /**
     * Posts through the main-looper handler; the runOnUiThread fallback is reached only when the
     * handler is null, and it needs context to be an Activity.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        }
        else if (context != null) {
            ((Activity)context).runOnUiThread(runnable);
        }
    }

    /**
     * Every listener receives the result first, then verifyReceipt retries any receipts still
     * stored locally.
     */
    public void onResult(final int code, LoginResult loginResult) {
        for (IMSDKListener listener : listeners) {
            listener.onResult(code, loginResult);
        }
        verifyReceipt();
    }

    /**
     * 登入成功 清理验证
     * @param result
     */
    public void onLoginResult(LoginResult result) {
        // The listeners run synchronously on the caller's thread, so the receipt check starts only
        // after all of them return.
        for (IMSDKListener listener : listeners) {
            listener.onLoginResult(result);
        }
        //登入结果回调以后验证
        verifyReceipt();
    }

    public void onLogoutResult(LogoutResult result) {
        for (IMSDKListener listener : listeners) {
            // params2Json is computed again for each listener, once for the log and once for the
            // call.
            MsgLoger.d(TAG, "onLogoutResult = " + result.params2Json());
            listener.onLogoutResult(result.params2Json());
        }
    }

    public void onBondResult(BondResult result) {
        for (IMSDKListener listener : listeners) {
            // Each listener gets the bond result as JSON from params2Json.
            listener.onBondResult(result.params2Json());
        }
    }

    /**
     * 给支付接口调用
     * @param productId
     * @param serverId
     */
    public void pay(String productId,String roleId, String serverId,String extend) {
        // Nothing happens and no pay result arrives if no MSDKInAppBillingImpl is registered.
        // getClass().equals matches the exact class only, so a subclass would be skipped.
        MsgLoger.d(TAG, "pay");

        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                if (callback.getClass().equals(MSDKInAppBillingImpl.class)) {
                    MSDKInAppBillingImpl iab = (MSDKInAppBillingImpl) callback;
                    // If two billing implementations were registered, each would start its own
                    // purchase for the same product.
                    iab.buy(productId, roleId, serverId,extend);
                }
            }
        }
    }

    /** 给支付接口调用 订阅商品支付
     * @param productId
     * @param roleId
     * @param serverId
     */
    public void subspay(String productId,String roleId, String serverId,String extend) {

        if (activityCallbacks != null) {
            // Same routing as pay, but starts a subscription purchase instead of a one-time buy.
            MsgLoger.d(TAG, "subspay");
            for (IActivityCallback callback : activityCallbacks) {
                if (callback.getClass().equals(MSDKInAppBillingImpl.class)) {
                    MSDKInAppBillingImpl iab = (MSDKInAppBillingImpl) callback;
                    iab.subscriptionPurchase(productId, roleId, serverId,extend);
                }
            }
        }
    }


    /**
     * 防止网络问题验证失败，所以存到本地，当登入成功或支付成功以后验证
     */
    public void verifyReceipt() {
        // Receipts are stored locally when server verification fails, so the forward happens only
        // when at least one payload is waiting.
        if(ReceiptStorage.getPayloadList().size()>0){
            MsgLoger.d(TAG, "local receipt exist");
            if(activityCallbacks!=null){
                for (IActivityCallback callback : activityCallbacks) {
                    if (callback.getClass().equals(MSDKInAppBillingImpl.class)) {
                        MSDKInAppBillingImpl iab = (MSDKInAppBillingImpl) callback;
                        // Verification itself is done by the billing implementation; this only
                        // triggers it.
                        iab.verifyReceipt();
                    }
                }
            }
        }else{
            MsgLoger.d(TAG, "local receipt not exist");
        }
    }


    /**
     * Forwards the listener unchanged; the listener is called by the billing implementation, once
     * per matching registered callback.
     */
    public void queryInventory(IabHelper.QueryInventoryFinishedListener listener) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                if (callback.getClass().equals(MSDKInAppBillingImpl.class)) {
                    MSDKInAppBillingImpl iab = (MSDKInAppBillingImpl) callback;
                    iab.queryInventory(listener);
                }
            }
        }
    }

    /**
     * Same as the overload above, but also asks for the extra SKUs in moreItemSkus.
     */
    public void queryInventory(List<String> moreItemSkus, IabHelper.QueryInventoryFinishedListener listener) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                if (callback.getClass().equals(MSDKInAppBillingImpl.class)) {
                    MSDKInAppBillingImpl iab = (MSDKInAppBillingImpl) callback;
                    iab.queryInventory(moreItemSkus,listener);
                }
            }
        }
    }


    /**
     * Pay results are serialized with params2Json and sent to every listener.
     */
    public void onPayResult(PayResult payResult) {
        for (IMSDKListener listener : listeners) {
            listener.onPayResult(payResult.params2Json());
        }
    }

    /*
    load InApp Products List
     */
    public void getInAppProductList(JSONObject params) {
        // Forwards params untouched; the product list comes back later through
        // onInAppProductListResult.
        if (activityCallbacks != null) {
            MsgLoger.d(TAG, "get InAppProducts List ");
            for (IActivityCallback callback : activityCallbacks) {
                if (callback.getClass().equals(MSDKInAppBillingImpl.class)) {
                    MSDKInAppBillingImpl iab = (MSDKInAppBillingImpl) callback;
                    iab.getInAppProductList(params);
                }
            }
        }
    }

    /**
     * Delivers the product list result to all registered listeners as the same JSONObject.
     */
    public void onInAppProductListResult(JSONObject result) {
        for (IMSDKListener listener : listeners) {
            listener.onInAppProductsListResult(result);
        }
    }

    /*
    load InApp Products Order ID
     */
    public void getInAppProductOrderId(String productId,String passuid,String serverId) {
        // The order id comes back asynchronously through onInAppProductOrderIdResult.
        if (activityCallbacks != null) {
            MsgLoger.d(TAG, "getInAppProductOrderId");
            for (IActivityCallback callback : activityCallbacks) {
                if (callback.getClass().equals(MSDKInAppBillingImpl.class)) {
                    MSDKInAppBillingImpl iab = (MSDKInAppBillingImpl) callback;
                    iab.getInAppProductOrderId(productId,passuid,serverId);
                }
            }
        }
    }

    /**
     * Every listener receives the same result object, so one listener's change to it is seen by
     * the next.
     */
    public void onInAppProductOrderIdResult(JSONObject result) {
        for (IMSDKListener listener : listeners) {
            listener.onInAppProductOrderIdResult(result);
        }
    }

    /*
    get User purchased  InApp Products
     */
    public void getPurchasedInAppProduct(String developPayload,String skuType,String continuationToken) {
        // Runs an inventory query and reshapes the answer for listeners. For example, two owned
        // purchases with SKUs a and b give {"isSuc":true,"skus":["a","b"]}, and a failed query
        // gives {"isSuc":false,"msg":<query message>}.
        if (activityCallbacks != null) {
            MsgLoger.d(TAG, "disconn 1");
            for (IActivityCallback callback : activityCallbacks) {
                if (callback.getClass().equals(MSDKInAppBillingImpl.class)) {
                    ((MSDKInAppBillingImpl) callback).queryInventory(new IabHelper.QueryInventoryFinishedListener() {
                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                            JSONObject retObj = new JSONObject();
                            try {
                                retObj.put("isSuc", result.isSuccess());
                                if (result.isSuccess()) {
                                    JSONArray skus = new JSONArray();
                                    // Each purchase in the inventory adds its SKU to the array in
                                    // inventory order.
                                    for (Purchase purchase : inventory.getAllPurchases()) {
                                        skus.put(purchase.getSku());
                                    }
                                    retObj.put("skus", skus);
                                } else {
                                    retObj.put("msg", result.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Called after the try/catch, so listeners still get the object even
                            // if a put throws partway and leaves it partly filled.
                            onPurchasedInAppProductResult(retObj);
                        }
                    });
                }
            }
        }
    }

    public void onPurchasedInAppProductResult(JSONObject result) {
        for (IMSDKListener listener : listeners) {
            listener.onPurchasedInAppProductsResult(result);
        }
    }


    /**
     * Each facebook call loops over every registered implementation, so with none registered it
     * does nothing.
     */
    public void facebookSignIn() {
        for (Ifacebook facebookImpl : iFacebookImpls) {
            facebookImpl.signIn();
        }
    }

    public void facebookSignOut() {
        for (Ifacebook facebookImpl : iFacebookImpls) {
            facebookImpl.signOut();
        }
    }

    public void facebookBind() {
        for (Ifacebook facebookImpl : iFacebookImpls) {
            facebookImpl.bind();
        }
    }

    public void stopProfileTracking() {
        for (Ifacebook facebookImpl : iFacebookImpls) {
            facebookImpl.stopProfileTracking();
        }
    }

    /**
     * Every result is forwarded whatever its request code; each implementation must ignore codes
     * it did not start.
     */
    public void onFbActivityResult(int requestCode, int resultCode, Intent data) {
        for (Ifacebook facebookImpl : iFacebookImpls) {
            facebookImpl.onFbActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 这个方法现在用不着了
     *
     * @deprecated
     * @param title
     * @param description
     * @param contentUrl
     * @param bitmap
     */
    @Deprecated
    public void uploadFileRequest(final String title, final String description, final String contentUrl, Bitmap bitmap) {
        // The sign is an md5 of app_id, userid and token pairs joined with no separators, followed
        // by the encrypt key. With app id 7, for example, the hashed text starts with
        // "app_id=7userid=".
        MsgLoger.d(TAG, "uploadFileRequest");
        Map<String, String> pdata = new HashMap<>();
        pdata.put("app_id", "" + Constant.getBindAppId());
        pdata.put("userid", UTokenStorage.getOpenId());
        pdata.put("token", UTokenStorage.getToken());
        String sign = EncryptUtils.md5("app_id=" + Constant.getBindAppId() + "userid=" + UTokenStorage.getOpenId() + "token=" + UTokenStorage.getToken() + Constant.OAUTH_ENCRYPT_KEY);
        pdata.put("sign", sign);
        MsgLoger.d("json:", pdata.toString());
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the upload keeps the full bitmap and the quality argument does not
        // shrink it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Net.sendMultipart(Constant.getUploadUrl(), pdata, stream.toByteArray(), new HttpListener() {
            @Override
            public void onResponse(final JSONObject jsonObject) {
                MsgLoger.d(TAG, jsonObject.toString());
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The data field is itself a JSON string, so it is parsed a second
                            // time to reach src.
                            String url = new JSONObject(jsonObject.getString("data")).getString("src");
                            MsgLoger.d(TAG + "url", url);
                            ShareLinkContent content = new ShareLinkContent.Builder()
                                    .setContentTitle(title)
                                    .setContentDescription(description)
                                    .setContentUrl(Uri.parse(contentUrl))
                                    .setImageUrl(Uri.parse("https:" + url))
                                    .build();
                            facebookShare(content);
                        } catch (Exception e) {
                            // Parse or share errors are only logged, and the caller is never told
                            // that the share did not happen.
                            MsgLoger.d(TAG, e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onErrorResponse(String msg) {
                MsgLoger.d(TAG, msg);
            }
        });
    }

    /**
     *
     * @deprecated
     * @param content
     */
    @Deprecated
    public void facebookShare(ShareContent content) {
        // Shares without a result listener; the overload below passes one through to each
        // implementation.
        for (Ifacebook facebookImpl : iFacebookImpls) {
            facebookImpl.share(content);
        }
    }

    /**
     *
     * @param content
     */
    public void facebookShare(ShareContent content, OnFGSDKCallbackListenner listener) {
        for (Ifacebook facebookImpl : iFacebookImpls) {
            facebookImpl.share(content, listener);
        }
    }

    public void facebookInvite(AppInviteContent content) {
        for (Ifacebook facebookImpl : iFacebookImpls) {
            facebookImpl.invite(content);
        }
    }

    /**
     * Each implementation calls the listener, so several registered implementations mean several
     * callbacks.
     */
    public void getFacebookAppFriends(OnFGSDKCallbackListenner listener) {
        for (Ifacebook facebookImpl : iFacebookImpls) {
            facebookImpl.getAppFriends(listener);
        }

    }

    /**
     *
     * @param title
     * @param message
     * @param data
     * @param usersIds
     */
    public void gameRequest(String title, String message, String data, List<String> usersIds) {
        // Arguments go to every implementation unchanged; this overload gives the caller no
        // result.
        for (Ifacebook facebookImpl : iFacebookImpls) {
            facebookImpl.gameRequest(title, message, data, usersIds);
        }
    }

    public void gameRequest(String title, String message, String data, List<String> usersIds, OnFGSDKCallbackListenner listener) {
        for (Ifacebook facebookImpl : iFacebookImpls) {
            facebookImpl.gameRequest(title, message, data, usersIds,listener);
        }
    }

    public void mutantBoxLogin() {
        // Opens LoginActivity in login mode through the TYPE_KEY extra; the login result arrives
        // later through onLoginResult or onResult.
        MsgLoger.d(TAG, "mutantBoxLogin");
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putInt(LoginActivity.TYPE_KEY, LoginActivity.TYPE_LOGIN);
        intent.putExtras(b);
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);

    }

    public void mutantBoxGuestLogin() {
        MsgLoger.d(TAG, "mutantBoxGuestLogin");
        // Goes straight to the MSDKMutantBoxUserImpl singleton rather than through the registered
        // user implementations.
        MSDKMutantBoxUserImpl.getInstance(context).loginGuest();
    }

    /**
     *
     * @param user
     * @param listener
     */
    @Deprecated
    public void checkUserInfo(CheckUser user,OnFGSDKCallbackListenner listener) {
        // The CheckUser form goes to the same user implementation as the JSON-string overload
        // below.
        MSDKMutantBoxUserImpl.getInstance(context).checkUserInfo(user,listener);
    }

    public void checkUserInfo(String userJson,OnFGSDKCallbackListenner listener) {
        MSDKMutantBoxUserImpl.getInstance(context).checkUserInfo(userJson,listener);
    }

    public void mutantBoxBind() {
        // preBind returning true means the account is already bound, so a toast is shown instead
        // of opening LoginActivity in bind mode.
        if (!MSDKMutantBoxUserImpl.getInstance(context).preBind()) {
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putInt(LoginActivity.TYPE_KEY, LoginActivity.TYPE_BIND);
            intent.putExtras(b);
            intent.setClass(context, LoginActivity.class);
            context.startActivity(intent);

        }else {
            MsgLoger.d(TAG, context.getResources().getString(R.string.mb_bind_already));
            Toast.makeText(context, context.getResources().getString(R.string.mb_bind_already), Toast.LENGTH_SHORT).show();
        }
    }

    public void mutantBoxLogout() {
        MsgLoger.d(TAG, "mutantBoxLogout 0");
        // Logout goes only to implementations registered with setMutantBoxImpl; with none
        // registered it only logs.
        for (IUser mutantBoxImpl : mutantBoxUserImpls) {
            MsgLoger.d(TAG, "mutantBoxLogout 1");
            mutantBoxImpl.logout();
        }
    }


    /**
     * Opens the FAQ page in WebViewActivity with webview_type set; the caller gets no result.
     */
    public void openFaq() {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("url", Constant.getGDUrl());
        b.putBoolean("webview_type", true);
        intent.putExtras(b);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }

    public void openFaq(String gamever) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        // game_ver carries the game version here, but openFaqToCreateQs puts a server id under the
        // same key.
        b.putString("game_ver", gamever);
        b.putString("url", Constant.getGDUrl());
        b.putBoolean("webview_type", true);
        intent.putExtras(b);
        intent.setClass(context, WebViewActivity.class);

        context.startActivity(intent);
    }

    /**
     * Opens the in-game question page from getGDInUrl and passes serverID under the game_ver key.
     */
    public void openFaqToCreateQs(String serverID) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("url", Constant.getGDInUrl());
        b.putString("game_ver", serverID);
        b.putBoolean("webview_type", true);
        intent.putExtras(b);
        intent.setClass(context, WebViewActivity.class);

        context.startActivity(intent);
    }


    public void opeGameUrl(String url,OnFGSDKCallbackListenner listener) {
        // Replaces any pending FAQ listener, because both features share the listenner field.
        this.listenner = listener;
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("url", url);
        b.putBoolean("webview_type", true);
        // is_game is set only here and separates game pages from FAQ pages in WebViewActivity.
        b.putBoolean("is_game", true);
        intent.putExtras(b);
        intent.setClass(context, WebViewActivity.class);
        ((Activity) context).startActivityForResult(intent, OPEGAMEURLRESULTCODE);
    }

    public void openFaq(OnFGSDKCallbackListenner listener) {
        // The listener is called with an empty JSONObject when this request code returns, whatever
        // the resultCode.
        this.listenner = listener;
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("url", Constant.getGDUrl());
        b.putBoolean("webview_type", true);
        intent.putExtras(b);
        intent.setClass(context, WebViewActivity.class);
        ((Activity) context).startActivityForResult(intent, OPENFAQRESULTCODE);
    }

    public void openFaq(RelativeLayout root,OnFGSDKCallbackListenner listener) {
        // Embeds the FAQ inside root instead of opening an activity. The URL and listener are set
        // before init(root) and replace the previous widget reference.
        faqwidget = new WebViewWidget(context);
        faqwidget.setUrl(Constant.getGDUrl());
        faqwidget.setOnFGSDKCallbackListenner(listener);
        faqwidget.init(root);

    }

    /*
    1、onCreate
    2、onStart
    3、onResume
    4、onPause
    5、onStop
    6、onNewIntent
    7、onActivityResult
    8、onDestroy
    9、onBackPressed
     */
    public void onCreate() {
        // Each lifecycle method forwards to every activity callback in the order they were
        // registered; the host must call them from its matching Activity callbacks.
        if (activityCallbacks != null) {
            MsgLoger.d(TAG, "onCreate");
            for (IActivityCallback callback : activityCallbacks) {
                callback.onCreate();
            }
        }
    }

    public void onStart() {
        MsgLoger.d(TAG, "onStart");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
    }

    public void onPause() {
        MsgLoger.d(TAG, "onPause");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }

    public void onResume() {
        MsgLoger.d(TAG, "onResume");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
        }
    }

    public void onNewIntent(Intent intent) {
        MsgLoger.d(TAG, "onNewIntent");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(intent);
            }
        }
    }

    public void onStop() {
        MsgLoger.d(TAG, "onStop");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }

    public void onBackPressed() {
        MsgLoger.d(TAG, "onBackPressed");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }
    }

    /**
     * A store-page result is answered on its own. Any other result goes to the activity callbacks,
     * then the FAQ or game-url listener, then facebook, then the media-share handler.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MsgLoger.d(TAG, "onActivityResult");
        if (requestCode == OPENSTORERESULTCODE) {
            if (mLoadStorePageListener != null) {
                JSONObject retObj = new JSONObject();
                try {
                    // The store page reports success whatever resultCode says, since returning
                    // from it is the only signal.
                    retObj.put("isSuc", true);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // In finally so the listener is called even if put throws; nulling it stops a
                    // second store result from firing it again.
                    mLoadStorePageListener.onResult(retObj);
                    mLoadStorePageListener = null;
                }
            }
        } else {
            if (activityCallbacks != null) {
                for (IActivityCallback callback : activityCallbacks) {
                    callback.onActivityResult(requestCode, resultCode, data);
                }
            }

            // listenner is not cleared here, so it is called again whenever this request code
            // returns.
            if (listenner != null && requestCode == OPENFAQRESULTCODE) {
                listenner.onResult(new JSONObject());
            }

            if(listenner != null && requestCode == OPEGAMEURLRESULTCODE){
                listenner.onResult(new JSONObject());
            }

            // Facebook implementations get every non-store result, including the FAQ and game-url
            // codes.
            onFbActivityResult(requestCode, resultCode, data);

            // Runs last and acts only on RESULT_LOAD_IMAGE results that succeeded and carry data.
            handleInstagramResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        MsgLoger.d(TAG, "onDestroy");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
        // Profile tracking is stopped after the activity callbacks have seen onDestroy.
        stopProfileTracking();
    }

    public void onRestart() {
        MsgLoger.d(TAG, "onRestart");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                // Forwards onRestart the same way as the other lifecycle events.
                callback.onRestart();
            }
        }
    }


    /**
     * Picks an image from the gallery to share.
     */
    public void instagramShareImage() {
        // The picked item comes back through onActivityResult to handleInstagramResult, which
        // shares it.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity) context).startActivityForResult(photoPickerIntent, RESULT_LOAD_IMAGE);
    }

    /**
     * Shares a file path straight to the Instagram package without a picker or chooser.
     */
    public void instagramShareImage(String imagePath) {
        try {
            // getPackageInfo throws NameNotFoundException rather than returning null when
            // Instagram is missing, so the toast is shown from the catch.
            if (context.getPackageManager().getPackageInfo("com.instagram.android", 0) != null) {
                Uri imageUri = Uri.fromFile(new File(imagePath));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                share.setPackage("com.instagram.android");
                context.startActivity(share);
            } else {
                MsgLoger.i(TAG, "instagram not installed");
                Toast.makeText(context, "Please installed instagram first.", Toast.LENGTH_SHORT).show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, "Please installed instagram first.", Toast.LENGTH_SHORT).show();
        }
    }

    public void instagramShareVideo() {
        // Uses the same request code as the image picker, so its result follows the same path in
        // handleInstagramResult.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        ((Activity) context).startActivityForResult(photoPickerIntent, RESULT_LOAD_IMAGE);
    }

    public void instagramShareVideo(String videoPath) {
        try {
            if (context.getPackageManager().getPackageInfo("com.instagram.android", 0) != null) {
                Uri videoUri = Uri.fromFile(new File(videoPath));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, videoUri);
                share.setPackage("com.instagram.android");
                context.startActivity(share);
            } else {
                MsgLoger.i(TAG, "instagram not installed");
                Toast.makeText(context, "Please installed instagram first.", Toast.LENGTH_SHORT).show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, "Please installed instagram first.", Toast.LENGTH_SHORT).show();
        }
    }

    // -----------Handler Instagram Share Result---------------------------------------
    private void handleInstagramResult(int requestCode, int resultCode, Intent data) {

        // Needs all three conditions; a cancelled pick or missing data leaves the result unhandled
        // here.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK
                && null != data) {

            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Turns the picked content URI into a file path by reading the MediaStore DATA column
            // of the first row.
            Cursor cursor = ((Activity) context).getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            Log.d("media", "picturePath = " + picturePath);
            createInstagramIntent(picturePath);
            // The cursor is closed only after the share intent has been started.
            cursor.close();

        }

    }

    private void createInstagramIntent(String picturePath) {
        // The MIME type comes from the file extension, so the path must end in a known extension.
        String type = getMimeType(picturePath);
        File media = new File(picturePath);
        Uri uri = Uri.fromFile(media);
        sendInstagramIntent(type, uri);

    }

    /**
     * For example "/x/a.jpg" gives the extension "jpg", which maps to "image/jpeg"; an extension
     * with no mapping gives null.
     */
    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String type = null;
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    private void sendInstagramIntent(String type, Uri mediaPath) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // With no package set, the chooser offers every app that accepts ACTION_SEND for this
        // type.
        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_STREAM, mediaPath);
        ((Activity) context).startActivity(Intent.createChooser(shareIntent, "Share to"));
    }


    /**
     * 查询游戏状态
     * @param listener
     */
    public void queryGameInfo(OnFGSDKCallbackListenner listener){
        // The game-info request and its listener go to the MSDKMutantBoxImpl singleton.
        MSDKMutantBoxImpl.getInstance().requestForGameInfo(listener);
    }

    /**
     * 查询单项游戏状态
     * @param listener
     */
    public void querySingalGameOpenService(String code, OnFGSDKCallbackListenner listener){
        // Looks up the open-service state for a single code; the answer arrives through the
        // listener.
        MSDKMutantBoxImpl.getInstance().requestForSingalGameOpenService(code,listener);
    }
    /**
     * 查询突进方式
     * @param listener
     */
    public void queryGameOpenService(OnFGSDKCallbackListenner listener){
        MSDKMutantBoxImpl.getInstance().requestForGameOpenService(listener);
    }

    /**
     * 请求广告
     * @param listener
     */
    public void requestAdvertisements(OnFGSDKCallbackListenner listener){
        // Advertisement requests are delegated as well; this class does not process the reply.
        MSDKMutantBoxImpl.getInstance().requestAdvertisements(listener);
    }

    /**
     * 返回测试用户列表
     * @param listener
     */
    public void getTestUserList(OnFGSDKCallbackListenner listener){
        MSDKMutantBoxImpl.getInstance().requestForTestUsers(listener);
    }

    /**
     * 检查当前用户是否为测试用户
     * @param listener
     */
    public void isTestUser(OnFGSDKCallbackListenner listener){
        // Whether the user is a test user is decided by MSDKMutantBoxImpl and reported through the
        // listener.
        MSDKMutantBoxImpl.getInstance().isTestUser(listener);
    }

    public void getCurrentIP(OnFGSDKCallbackListenner listener){
        MSDKMutantBoxImpl.getInstance().getIPAddress(listener);
    }


    public void switchLang(String lang) {
        // A global static value, so it affects every later request that reads Constant.GAME_LANG.
        Constant.GAME_LANG = lang;
    }

    /**
     * game version， request for gm get banner
     * @param version
     */
    public void setGameVersion(String version){
        // Stored globally and read later by requests that fetch banners for this version.
        Constant.GAME_VERSION =version;
    }


    public void loadStorePageWithAppID(String appId,OnFGSDKCallbackListenner listener) {
        mLoadStorePageListener = listener;
        boolean marketFound = false;
        // The cast needs the init context to be an Activity, because both launches use
        // startActivityForResult.
        final Activity activity = (Activity)context;

        // find all applications able to handle our rateIntent
        final Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+appId));
        final PackageManager manager = context.getPackageManager();
        List<ResolveInfo> otherApps = manager.queryIntentActivities(marketIntent, 0);
        // Stops at the first matching resolver because of the break; other store apps are never
        // chosen.
        for (ResolveInfo otherApp: otherApps) {
            // look for Google Play application
            if (otherApp.activityInfo.applicationInfo.packageName
                    .equals("com.android.vending")) {

                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                        );
                // make sure it does NOT open in the stack of your activity
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // task reparenting if needed
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // if the Google Play was already open in a search result
                //  this make sure it still go to the app page you requested
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // this make sure only the Google Play app is allowed to
                // intercept the intent
                marketIntent.setComponent(componentName);
                activity.startActivityForResult(marketIntent, OPENSTORERESULTCODE);
                marketFound = true;
                break;

            }
        }

        // if GP not present on device, open web browser
        if (!marketFound) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id="+appId));
            activity.startActivityForResult(webIntent, OPENSTORERESULTCODE);
        }
    }

    public void queryUnCompleteTransation(OnFGSDKCallbackListenner listener) {
        // The checks run in order: mode flag, network, then Play services. Each failure answers
        // through the listener and returns before the static slot is set.
        if (!sUseNewPurchaseMode) {
            didFailGetUnCompleteTransation("sQqueryUnCompleteTransationListener is false，return",listener);
            return;
        }
        if (!Utils.isNetOk()) {
            didFailGetUnCompleteTransation(context.getResources().getString(R.string.net_work_not_available), listener);
            return;
        }
        if (!Utils.isGooglePlayServiceAwailable(context)) {
            didFailGetUnCompleteTransation(context.getResources().getString(R.string.google_service_error), listener);
            return;
        }
        // Stored statically so a later call to didGetUnCompleteTransation can answer it if the
        // inventory has not been queried yet.
        sQueryUnCompleteTransationListener = listener;
        // If the inventory query has already finished, the answer is sent at once; otherwise the
        // listener stays pending.
        if (MSDKInAppBillingImpl.sDidQueryInventory){
            didGetUnCompleteTransation();
        }
    }

    public void didGetUnCompleteTransation(){
        // Builds {"isSuc":true} and adds "skus" only when sUncompletedBilling is not empty, so an
        // empty result has no skus key.
        JSONObject retObj = new JSONObject();
        try {
            retObj.put("isSuc", true);
            if(MSDKInAppBillingImpl.sUncompletedBilling.length()>0){
                retObj.put("skus",MSDKInAppBillingImpl.sUncompletedBilling);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Called in finally and then cleared, so each pending listener gets exactly one answer
            // from this method.
            sQueryUnCompleteTransationListener.onResult(retObj);
            sQueryUnCompleteTransationListener = null;
        }
    }

    /**
     * Answers the given listener with isSuc false; msg is added only when sUncompletedBilling is
     * not empty. It also clears the static slot.
     */
    public void didFailGetUnCompleteTransation(String msg, OnFGSDKCallbackListenner listener){
        JSONObject retObj = new JSONObject();
        try {
            retObj.put("isSuc", false);
            if(MSDKInAppBillingImpl.sUncompletedBilling.length()>0){
                retObj.put("msg",msg);
            }
        } catch (Exception e) {
        } finally {
            listener.onResult(retObj);
            sQueryUnCompleteTransationListener = null;
        }
    }

    public static boolean isUseNewPurchaseMode() {
        // Global flag shared by all callers, read by queryUnCompleteTransation.
        return sUseNewPurchaseMode;
    }

    public static void setUseNewPurchaseMode(boolean useNewPurchaseMode) {
        // Takes effect on the next queryUnCompleteTransation call; a listener that is already
        // pending is not affected.
        sUseNewPurchaseMode = useNewPurchaseMode;
    }
}
