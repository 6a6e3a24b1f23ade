/*
 * Adapts the Facebook Audience Network interstitial to the adapter base, with an optional bidding
 * path. load checks the child/reporting gate, the config and the placement, initialises the SDK,
 * then either loads directly on the main thread or requests a bid on a background task. A
 * successful bid is either handed to the caller through onBid and settled later by
 * notifyAuctionResult, or settled at once through a remote auction in callAuction. A win on either
 * path ends in loadFromBid. Bid-side failures fall back to the plain load, and the shared
 * adListener turns SDK events into loadCallback and eventListener calls.
 */
package com.up.ads.adapter.interstitial.networks;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.up.ads.UPAdsSdk;
import com.up.ads.abtest.RemoteApi;
import com.up.ads.abtest.callback.AdsCallback;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.config.ConfigManager;
import com.up.ads.loader.LoadCallback;
import com.up.ads.mediation.AdSdkDetector;
import com.up.ads.strings.AbTestKeys;
import com.up.ads.tool.LogHelper;
import com.up.ads.core.util.TaskScheduler;
import com.up.ads.core.constants.AdsConstantKeys;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: Facebook插屏广告
 */

public class FacebookInterstitialAdapter extends BaseInterstitialAdapter {

    private InterstitialAd interstitialAd;
    private Context context;
    private String adUnitId;//广告位id
    private String platformId;//平台id
    private LoadCallback loadCallback;
    private FBAdBidResponse bidResponse;//竞价返回的信息，用于认领
    /**
     * Set once a bid returns successfully, after which cancelBidding no longer reaches the base
     * class; the next bid request resets it.
     */
    private boolean bidSucceeded;
    /**
     * While true, load returns early, so no new load starts until notifyAuctionResult clears it.
     */
    private boolean awaitingAuction;//是否等待竞价结果

    public static FacebookInterstitialAdapter create(Context context) {
        // Returns null when the user is flagged as a child and reporting is enabled, so callers
        // must handle a missing adapter; load and isReady repeat the same check.
        if (UPAdsSdk.isChild() && ConfigManager.getInstance().reportingEnabled) {
            return null;
        }
        return new FacebookInterstitialAdapter(context);
    }

    private FacebookInterstitialAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object getAd() {
        return interstitialAd;
    }

    /**
     * True as soon as an InterstitialAd object exists, even before it has loaded; isReady is the
     * check for a loaded ad.
     */
    @Override
    public boolean hasAd() {
        return getAd() != null;
    }

    @Override
    public String getType() {
        return AdNetwork.FACEBOOK.getName();
    }

    @Override
    public void cancelBidding() {
        // After a successful bid, cancelling leaves the base class untouched.
        if (!bidSucceeded) {
            super.cancelBidding();
        }
    }

    @Override
    public void load(LoadCallback callback) {
        if (UPAdsSdk.isChild() && ConfigManager.getInstance().reportingEnabled) {
            LogHelper.cpLogW("FacebookInterstitialAdapter coppa is child, skip load");
            return;
        }

        if (config == null) {
            return;
        }
        if (TextUtils.isEmpty(config.placementId)) {
            LogHelper.w("FacebookInterstitialAdapter 配置有错，请检查配置参数");
            return;
        }
        if (awaitingAuction) {
            return;
        }

        loadCallback = callback;
        adUnitId = config.placementId;
        if (!TextUtils.isEmpty(adUnitId)) {
            // For a placement such as "123_456" this gives "123".
            platformId = adUnitId.substring(0, adUnitId.indexOf("_"));//下划线前面的就是platformid
        }
        try {
            // The SDK is initialised only if it isn't yet; any throwable is swallowed so the load
            // goes on either way.
            if (!AudienceNetworkAds.isInitialized(context)) {
                AudienceNetworkAds.initialize(context);
            }
        } catch (Throwable ignore) {
        }

        // The bid path needs the bidding classes at runtime and either the per-placement or the
        // global bidding flag; otherwise the plain load is used.
        boolean hasFbAdsClass = TaskScheduler.isClassAvailable("com.facebook.bidding.FBAdBidRequest");
        if (hasFbAdsClass && (config.bidEnabled || ConfigManager.getInstance().biddingEnabled)) {
            loadWithBid();
        } else {
            loadWithoutBid();
        }
    }

    private void loadWithoutBid() {
        // The ad object is built and loaded on the main thread, and a throwable there is reported
        // through onFailed instead of escaping.
        TaskScheduler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    interstitialAd = new InterstitialAd(UPAdsSdk.getContext(), config.placementId);
                    interstitialAd.setAdListener(adListener);
                    interstitialAd.loadAd();
                } catch (Throwable throwable) {
                    if (loadCallback != null) {
                        loadCallback.onFailed(config.getKey(), "FacebookInterstitialAdapter failed with throwable: " + throwable.getMessage());
                    }
                }
            }
        });
    }

    private void loadWithBid() {
        // The bid request runs on a background task and clears the previous bid state before
        // asking for a new bid.
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FBAdBidRequest request = new FBAdBidRequest(UPAdsSdk.getContext(), platformId, adUnitId, FBAdBidFormat.INTERSTITIAL)
                            .withPlatformId(platformId);
                    bidResponse = null;
                    bidSucceeded = false;
                    //启动竞价请求;
                    request.getFBBid(new FBAdBidRequest.BidResponseCallback() {

                        @Override
                        public void handleBidResponse(final FBAdBidResponse response) {
                            if (response != null && response.isSuccess()) {
                                // cancelBidding runs before bidSucceeded is set, so this call
                                // still reaches the base class and later calls become no-ops.
                                cancelBidding();
                                bidSucceeded = true;
                                // With global bidding on, the bid is stored, further loads are
                                // blocked and the price goes to the caller via onBid, with the
                                // outcome arriving later through notifyAuctionResult. Otherwise
                                // only the per-placement flag led here, and the auction is settled
                                // remotely.
                                if (ConfigManager.getInstance().biddingEnabled) {
                                    bidResponse = response;
                                    awaitingAuction = true;
                                    JSONObject bidPrice = new JSONObject();
                                    try {
                                        // Price and currency are turned into strings by
                                        // concatenation, so this JSON carries text rather than
                                        // numbers.
                                        bidPrice.put("price", "" + response.getPrice());
                                        bidPrice.put("currency", "" + response.getCurrency());
                                    } catch (Throwable ignore) {
                                    }
                                    if (loadCallback != null) {
                                        loadCallback.onBid(config.getKey(), response.getPrice(), getAdId(), bidPrice.toString());
                                    }

                                } else {
                                    callAuction(response);
                                }
                            } else {
                                // A null or unsuccessful bid response falls back to loading
                                // without a bid.
                                loadWithoutBid();
                            }
                        }
                    });
                } catch (Throwable throwable) {
                    loadWithoutBid();
                }
            }
        });
    }

    /**
     * Reports the bid to the remote service and acts on its answer. The body has the form
     * {"d":[{BID_KEY: ad id, "fi": price}]}, and the ad tag is URL-encoded for the request.
     */
    public void callAuction(final FBAdBidResponse fbAdBidResponse) {
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject data = new JSONObject();
            data.put(AbTestKeys.BID_KEY, getAdId());
            data.put("fi", fbAdBidResponse.getPrice());
            jsonArray.put(data);
            JSONObject arrayData = new JSONObject();
            arrayData.put("d", jsonArray);
            RemoteApi.reportCallback(UPAdsSdk.getContext(), arrayData.toString(), "f", URLEncoder.encode(config.adTag, AdsConstantKeys.URL_ENCODING), new AdsCallback() {
                @Override
                public void onSuccess(Object result) {
                    onAuctionResult((String) result);
                }

                public void onAuctionResult(String result) {
                    LogHelper.i("FacebookInterstitialAdapter bidding callauction return " + result);
                    // Only the exact string "win" counts as a win; any other answer sends the loss
                    // notice and starts no load.
                    if (result.equals("win")) {
                        // The load is posted to the main thread before the win notice is sent.
                        loadFromBid(fbAdBidResponse);
                        fbAdBidResponse.notifyWin();
                    } else {
                        fbAdBidResponse.notifyLoss();
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    LogHelper.i("FacebookInterstitialAdapter bidding callauction failed ");
                    // A failed auction request, or any throwable while building it, falls back to
                    // the plain load.
                    loadWithoutBid();
                }
            });
        } catch (Throwable ignore) {
            loadWithoutBid();
        }
    }

    @Override
    public void notifyAuctionResult(boolean isWin) {
        // The flag is cleared first so load can run again whatever the outcome; with no stored
        // bid, that is all this call does.
        awaitingAuction = false;
        if (bidResponse != null) {
            if (isWin) {
                loadFromBid(bidResponse);
                bidResponse.notifyWin();
            } else {
                bidResponse.notifyLoss();
            }
        }
    }

    public void loadFromBid(final FBAdBidResponse fbAdBidResponse) {
        TaskScheduler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The placement comes from the bid response, not from config.
                    interstitialAd = new InterstitialAd(UPAdsSdk.getContext(), fbAdBidResponse.getPlacementId());
                    interstitialAd.setAdListener(adListener);
                    // Marks the load start only on the bid path; loadWithoutBid never calls
                    // onLoadStarted.
                    onLoadStarted();
                    interstitialAd.loadAdFromBid(fbAdBidResponse.getPayload());
                } catch (Throwable throwable) {
                    if (loadCallback != null) {
                        loadCallback.onFailed(config.getKey(), "FacebookInterstitialAdapter failed with throwable: " + throwable.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        if (UPAdsSdk.isChild() && ConfigManager.getInstance().reportingEnabled) {
            LogHelper.cpLogW("FacebookInterstitialAdapter coppa is child, isReady return false");
            return false;
        }

        return interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()
                && AdSdkDetector.isFacebookCoreInstalled();
    }

    @Override
    public void show() {
        if (!isReady()) {
            return;
        }

        touch();
        // A false return from show is reported as a show failure; on true, opening is left to
        // adListener.
        if (!interstitialAd.show() && eventListener != null) {
            eventListener.onShowFailed("Facebook Interstitial show return false");
        }
    }

    @Override
    public void destroy() {
        // The listener is detached before the ad is destroyed; afterwards hasAd and isReady stay
        // false until a later load creates a new ad.
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    /**
     * One listener instance serves both load paths: load results go to loadCallback, display and
     * click events go to eventListener, and impressions are ignored.
     */
    InterstitialAdListener adListener = new InterstitialAdListener() {

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            LogHelper.d("Interstitial opened callback from " + getType());
            if (eventListener != null) {
                eventListener.onOpened();
            }
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            LogHelper.d("Interstitial closed callback from " + getType());
            if (eventListener != null) {
                eventListener.onClosed();
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            LogHelper.d("Interstitial failed callback from " + getType());
            if (loadCallback != null) {
                loadCallback.onFailed(config.getKey(),
                        "FacebookInterstitialAdapter failed with code: " + adError.getErrorCode() + " and message: " + adError.getErrorMessage());
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            LogHelper.d("Interstitial loaded callback from " + getType());
            if (loadCallback != null) {
                loadCallback.onLoaded(config.getKey());
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            LogHelper.d("Interstitial clicked callback from " + getType());
            if (eventListener != null) {
                eventListener.onAdClicked();
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };

}
