/*
 * Adapts nend full-board ads as interstitials; the adapter exists only for an Activity, which it
 * keeps for showing. load builds a loader from spotId and spotKey, and a successful load stores
 * the board and attaches adListener. That listener forwards click, show and dismiss events to
 * eventListener, while load results go straight to the callback passed to load.
 */
package com.up.ads.adapter.interstitial.networks;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.loader.LoadCallback;
import com.up.ads.mediation.AdSdkDetector;
import com.up.ads.tool.LogHelper;

import net.nend.android.NendAdFullBoard;
import net.nend.android.NendAdFullBoardLoader;

/**
 * @Description: nend 插屏广告
 */

public class NendInterstitialAdapter extends BaseInterstitialAdapter {

    private Activity activity;
    private NendAdFullBoard adBoard;
    private NendAdFullBoardLoader loader;

    public static NendInterstitialAdapter create(Context context) {
        // Any non-Activity context yields no adapter, because the constructor casts it and show
        // needs an Activity.
        if (!(context instanceof Activity)) {
            return null;
        }
        return new NendInterstitialAdapter(context);
    }

    private NendInterstitialAdapter(Context context) {
        this.activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdNetwork.NEND.getName();
    }

    @Override
    public void load(final LoadCallback callback) {
        if (config == null) {
            return;
        }

        // A missing key or a spotId of 0 is treated as bad config: it is logged, and load returns
        // with no callback.
        if (TextUtils.isEmpty(config.spotKey) || config.spotId == 0) {
            LogHelper.w("NendInterstitialAdapter 配置有错，请检查配置参数");
            return;
        }

        // Each load replaces the loader, which is built with the SDK's context rather than the
        // Activity.
        loader = new NendAdFullBoardLoader(UPAdsSdk.getContext(), config.spotId, config.spotKey);
        onLoadStarted();
        loader.loadAd(new NendAdFullBoardLoader.Callback() {

            @Override
            public void onSuccess(NendAdFullBoard ad) {
                LogHelper.d("Interstitial loaded callback from " + getType());
                // The listener is attached only when a board arrives, so display events are
                // forwarded only after a successful load.
                adBoard = ad;
                adBoard.setAdListener(adListener);
                if (callback != null) {
                    callback.onLoaded(config.getKey());
                }
            }

            @Override
            public void onFailure(NendAdFullBoardLoader.FullBoardAdError fullBoardAdError) {
                LogHelper.d("Interstitial failed callback from " + getType());
                if (callback != null) {
                    callback.onFailed(config.getKey(), "NendInterstitialAdapter failed with code: " + fullBoardAdError.toString());
                }
            }
        });

    }

    @Override
    public boolean isReady() {
        // show does not clear adBoard, so this stays true after showing until destroy.
        return adBoard != null && AdSdkDetector.isNendInstalled();
    }

    @Override
    public void show() {
        if (!isReady()) {
            return;
        }
        touch();
        adBoard.show(activity);

    }

    @Override
    public void destroy() {
        // Drops the board and its listener; the loader stays referenced until the next load
        // replaces it.
        if (adBoard != null) {
            adBoard.setAdListener(null);
            adBoard = null;
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    NendAdFullBoard.FullBoardAdListener adListener = new NendAdFullBoard.FullBoardAdListener() {
        @Override
        public void onClickAd(NendAdFullBoard fullBoard) {
            LogHelper.d("Interstitial clicked callback from " + getType());
            if (eventListener != null) {
                eventListener.onAdClicked();
            }
        }

        @Override
        public void onShowAd(NendAdFullBoard fullBoard) {
            LogHelper.d("Interstitial opened callback from " + getType());
            if (eventListener != null) {
                eventListener.onOpened();
            }
        }

        @Override
        public void onDismissAd(NendAdFullBoard fullBoard) {
            LogHelper.d("Interstitial closed callback from " + getType());
            if (eventListener != null) {
                eventListener.onClosed();
            }
        }
    };
}
