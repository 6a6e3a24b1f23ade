/*
 * Maps a network name from the mediation config to a newly built ad adapter for interstitial
 * slots. createAdapter tests the name against each AdNetwork entry in turn. For most entries it
 * also asks AdSdkDetector whether that network's SDK is present, so a configured network whose SDK
 * is absent yields null, just like an unknown name. Several names resolve to reward-video adapters
 * rather than interstitial ones, so the concrete kind of the returned AdAdapter depends on the
 * name. The first matching branch wins, and no state is kept between calls.
 */
package com.up.ads.adapter.interstitial;

import android.content.Context;

import com.up.ads.adapter.AdAdapter;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.adapter.common.AdapterFactory;
import com.up.ads.adapter.interstitial.networks.AdmobInterstitialAdapter;
import com.up.ads.adapter.interstitial.networks.AmazonInterstitialAdapter;
import com.up.ads.adapter.interstitial.networks.AppLovinInterstitialAdapter;
import com.up.ads.adapter.interstitial.networks.ChartboostInterstitialAdapter;
import com.up.ads.adapter.interstitial.networks.FacebookInterstitialAdapter;
import com.up.ads.adapter.interstitial.networks.HeliumInterstitialAdapter;
import com.up.ads.adapter.interstitial.networks.InnerInterstitialAdapter;
import com.up.ads.adapter.interstitial.networks.IronsourceInterstitialAdapter;
import com.up.ads.adapter.interstitial.networks.NendInterstitialAdapter;
import com.up.ads.adapter.interstitial.networks.PlayableInnerInterstitialAdapter;
import com.up.ads.adapter.interstitial.networks.PlayableInterstitialAdapter;
import com.up.ads.adapter.reward.AdColonyRewardVideoAdapter;
import com.up.ads.adapter.reward.AdmobRewardVideoAdapter;
import com.up.ads.adapter.reward.networks.FacebookRewardVideoAdapter;
import com.up.ads.adapter.reward.IronSourceRewardVideoAdapter;
import com.up.ads.adapter.reward.MaioRewardVideoAdapter;
import com.up.ads.adapter.reward.UnityRewardVideoAdapter;
import com.up.ads.adapter.reward.VkRewardVideoAdapter;
import com.up.ads.adapter.reward.networks.VungleRewardVideoAdapter;
import com.up.ads.mediation.AdSdkDetector;

public class InterstitialAdapterFactory extends AdapterFactory {

    /**
     * Returns the adapter for networkName, or null when no branch matches. networkName must not be
     * null, because every branch calls equals on it. Names that share one SDK check pass only if
     * that SDK is installed: for example, both ADMOB and ADMOB_R need isAdMobInstalled.
     */
    @Override
    public AdAdapter createAdapter(Context context, String networkName) {
        if (networkName.equals(AdNetwork.ADMOB.getName()) && AdSdkDetector.isAdMobInstalled()) {
            return AdmobInterstitialAdapter.create(context);
        }
        // The FACEBOOK interstitial is gated on isFacebookCoreInstalled, not
        // isFacebookInstalled; the FACEBOOK_R branch below uses the Facebook check.
        if (networkName.equals(AdNetwork.FACEBOOK.getName()) && AdSdkDetector.isFacebookCoreInstalled()) {
            return FacebookInterstitialAdapter.create(context);
        }
        // INNER is the one branch that is not gated on any installed-SDK check.
        if (networkName.equals(AdNetwork.INNER.getName())) {
            return InnerInterstitialAdapter.create(context);
        }
        if (networkName.equals(AdNetwork.NEND.getName()) && AdSdkDetector.isNendInstalled()) {
            return NendInterstitialAdapter.create(context);
        }
        if (networkName.equals(AdNetwork.APPLOVIN.getName()) && AdSdkDetector.isAppLovinInstalled()) {
            return AppLovinInterstitialAdapter.create(context);
        }
        if (networkName.equals(AdNetwork.IRONSOURCE.getName()) && AdSdkDetector.isIronSourceInstalled()) {
            return IronsourceInterstitialAdapter.create(context);
        }
        // ChartboostInterstitialAdapter.create returns null for a non-Activity context, so this
        // branch can yield null even when the SDK is installed.
        if (networkName.equals(AdNetwork.CHARTBOOST.getName()) && AdSdkDetector.isChartboostInstalled()) {
            return ChartboostInterstitialAdapter.create(context);
        }
        // CHARTBOOST_N is served by the Helium adapter, which returns null unless the context is
        // an Activity and new bidding is switched on in ConfigManager.
        if (networkName.equals(AdNetwork.CHARTBOOST_N.getName()) && AdSdkDetector.isHeliumInstalled()) {
            return HeliumInterstitialAdapter.create(context);
        }
        if (networkName.equals(AdNetwork.PLAYABLEADS.getName()) && AdSdkDetector.isPlayableAdsInstalled()) {
            return PlayableInterstitialAdapter.create(context);
        }
        if (networkName.equals(AdNetwork.PLAYABLEADS_INNER.getName()) && AdSdkDetector.isPlayableAdsInnerInstalled()) {
            return PlayableInnerInterstitialAdapter.create(context);
        }
        if (networkName.equals(AdNetwork.AMAZON.getName()) && AdSdkDetector.isAmazonInstalled()) {
            return AmazonInterstitialAdapter.create(context);
        }
        // 以下平台使用激励视频适配器
        if (networkName.equals(AdNetwork.VK.getName()) && AdSdkDetector.isVkInstalled()) {
            return VkRewardVideoAdapter.create(context);
        }
        if (networkName.equals(AdNetwork.VUNGLE.getName()) && AdSdkDetector.isVungleInstalled()) {
            return VungleRewardVideoAdapter.create(context);
        }
        if (networkName.equals(AdNetwork.UNITY.getName()) && AdSdkDetector.isUnityInstalled()) {
            return UnityRewardVideoAdapter.create(context);
        }
        if (networkName.equals(AdNetwork.FACEBOOK_R.getName()) && AdSdkDetector.isFacebookInstalled()) {
            return FacebookRewardVideoAdapter.create(context);
        }
        if (networkName.equals(AdNetwork.ADCOLONY.getName()) && AdSdkDetector.isAdColonyInstalled()) {
            return AdColonyRewardVideoAdapter.create(context);
        }
        if (networkName.equals(AdNetwork.MAIO.getName()) && AdSdkDetector.isMaioInstalled()) {
            return MaioRewardVideoAdapter.create(context);
        }
        // ADMOB_R goes through getInstance rather than create, unlike every other branch.
        if (networkName.equals(AdNetwork.ADMOB_R.getName()) && AdSdkDetector.isAdMobInstalled()) {
            return AdmobRewardVideoAdapter.getInstance(context);
        }
        if (networkName.equals(AdNetwork.IRONSOURCE_R.getName()) && AdSdkDetector.isIronSourceInstalled()) {
            return IronSourceRewardVideoAdapter.create(context);
        }
        // Reached for unknown names and for known names whose SDK check fails, so callers must
        // handle null.
        return null;
    }
}
