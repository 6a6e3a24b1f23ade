/*
 * Wraps the Google Mobile Ads rewarded-video and publisher interstitial ads in one lazily created
 * singleton that follows the host activity's lifecycle through IActivityCallback. onCreate builds
 * both ad objects on the SDK's activity and starts their first loads. The ready and show methods
 * then query or display them, and each close callback requests the next ad so that one stays
 * preloaded. onPause, onResume and onDestroy forward to the rewarded-video object. Every entry
 * point that touches an ad returns early unless useADMob is true, and the ad objects exist only
 * after onCreate has run with it set.
 */
package com.cyvonor.mutantbox.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyvonor.mutantbox.FGSDK;
import com.cyvonor.mutantbox.intf.IActivityCallback;
import com.cyvonor.mutantbox.log.MsgLoger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * 管理google admob的播放
 */
public class FGAdmobManager implements IActivityCallback, RewardedVideoAdListener{
    private static String TAG = FGAdmobManager.class.getSimpleName();
    /**
     * The single shared instance, created on the first getAdmobManager call.
     */
    private static FGAdmobManager sManager;
    private RewardedVideoAd mRewardedVideoAd;
    private Activity mActivity;
    private PublisherInterstitialAd mPublisherInterstitialAd;
    /**
     * Checked first by every method that uses mActivity, mRewardedVideoAd or
     * mPublisherInterstitialAd. While it is false those fields stay null, so this guard is what
     * keeps those methods from dereferencing them.
     */
    private boolean useADMob = false; /**  当不开启SDK广告功能时，不必去处理父类的对应方法*/
    private FGAdmobManager(){

    }

    /**
     * Synchronized so that two threads calling at the same moment cannot each create an instance.
     */
    public static synchronized FGAdmobManager getAdmobManager(){
        if(sManager == null) sManager = new FGAdmobManager();
        return sManager;
    }

    /**
     * Returns true only when ads are enabled, the caller is on the main looper and the rewarded
     * video has finished loading. From any other thread it logs an error and answers false without
     * touching the ad object.
     */
    public boolean rewardedVideoAdIsReady(){
        if(!useADMob) return false;
        if(Looper.myLooper() == Looper.getMainLooper()) return mRewardedVideoAd.isLoaded();
        else MsgLoger.e(TAG,"***********************必须在主线程调用FGAdmobManager.rewardedVideoAdIsReady方法！！！*****************************");
        return false;
    }

    /**
     * Applies the same rules as rewardedVideoAdIsReady to the interstitial.
     */
    public boolean interstitialAdIsReady(){
        if(!useADMob) return false;
        if(Looper.myLooper() == Looper.getMainLooper()) return mPublisherInterstitialAd.isLoaded();
        else MsgLoger.e(TAG,"***********************必须在主线程调用FGAdmobManager.interstitialAdIsReady方法！！！*****************************");
        return false;
    }

    /**
     * Shows the video only on the main thread and only once it has loaded; off the main thread it
     * returns silently. After the user dismisses it, onRewardedVideoAdClosed starts the next load.
     */
    public void showRewardedVideoAd(){
        if(!useADMob) return;
        if(Looper.myLooper() == Looper.getMainLooper()){
            if (mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            } else MsgLoger.e("TAG","The rewardVideo wasn't loaded yet.");
        }
    }

    /**
     * Interstitial counterpart of showRewardedVideoAd; the next interstitial is requested by the
     * onAdClosed listener set in onCreate.
     */
    public void showInterstitialAd(){
        if(!useADMob) return;
        if(Looper.myLooper() == Looper.getMainLooper()){
            if (mPublisherInterstitialAd.isLoaded()) {
                mPublisherInterstitialAd.show();
            } else MsgLoger.e("TAG","The interstitial wasn't loaded yet.");
        }
    }


    /**
     * 新建一个banner条，用于展示
     * @param adSize 横幅尺寸
     * @return 广告控件
     */
    public PublisherAdView getBannerAdView(AdSize adSize){
        // Returns null when ads are disabled or when called off the main thread. Only the size and
        // unit id are set here, so the caller still has to place the view and load a request into
        // it.
        if(!useADMob) return null;
        if(Looper.myLooper() == Looper.getMainLooper()){
            PublisherAdView adView = new PublisherAdView(mActivity);
            adView.setAdSizes(adSize);
            adView.setAdUnitId("/6499/example/banner");
            return adView;
        }
        return null;
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Requesting a new ad right after the close keeps one ready for the next showRewardedVideoAd
     * call.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public void onCreate() {
        if(!useADMob) return;
        // Requires the SDK context to be an Activity; otherwise the cast throws
        // ClassCastException.
        mActivity = (Activity) FGSDK.getInstances().getContext();
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mActivity);
        // Registering this object routes load and close events to the callbacks above, which is
        // how onRewardedVideoAdClosed gets to reload.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        mPublisherInterstitialAd = new PublisherInterstitialAd(mActivity);
        // The listener must be attached before the first loadAd so that closing the first
        // interstitial already triggers the reload.
        mPublisherInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                //加载下一条
                mPublisherInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());
            }

            @Override
            public void onAdImpression() {

            }
        });
        mPublisherInterstitialAd.setAdUnitId("/6499/example/interstitial");
        mPublisherInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * The same fixed unit id is used for the initial load in onCreate and for every reload after a
     * close.
     */
    private void loadRewardedVideoAd(){
        mRewardedVideoAd.loadAd("/6499/example/rewarded-video",
                new PublisherAdRequest.Builder().build());
    }
    @Override
    public void onPause() {
        if(!useADMob) return;
        // pause, resume and destroy receive the same activity the rewarded ad was obtained with.
        mRewardedVideoAd.pause(mActivity);
    }

    @Override
    public void onResume() {
        if(!useADMob) return;
        mRewardedVideoAd.resume(mActivity);
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        if(!useADMob) return;
        mRewardedVideoAd.destroy(mActivity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

}
