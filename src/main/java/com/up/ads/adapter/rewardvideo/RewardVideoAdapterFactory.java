/*
 * Maps a network name from the mediation config to a reward-video adapter instance. Each branch
 * needs an exact name match and the network's SDK detected at runtime, and it returns that
 * adapter's factory result. When no branch matches, the result is null.
 */
package com.up.ads.adapter.rewardvideo;

import android.content.Context;

import com.up.ads.adapter.AdAdapter;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.adapter.common.AdapterFactory;
import com.up.ads.adapter.reward.AdColonyRewardVideoAdapter;
import com.up.ads.adapter.reward.AdmobRewardVideoAdapter;
import com.up.ads.adapter.reward.AdmobRewardVideoAdapter2;
import com.up.ads.adapter.reward.AppLovinRewardVideoAdapter;
import com.up.ads.adapter.reward.networks.ChartboostRewardVideoAdapter;
import com.up.ads.adapter.reward.networks.FacebookRewardVideoAdapter;
import com.up.ads.adapter.reward.HeliumRewardVideoAdapter;
import com.up.ads.adapter.reward.IronSourceRewardVideoAdapter;
import com.up.ads.adapter.reward.MaioRewardVideoAdapter;
import com.up.ads.adapter.reward.NendRewardVideoAdapter;
import com.up.ads.adapter.reward.PlayableInnerRewardAdapter;
import com.up.ads.adapter.reward.PlayableRewardAdapter;
import com.up.ads.adapter.reward.UnityRewardVideoAdapter;
import com.up.ads.adapter.reward.VkRewardVideoAdapter;
import com.up.ads.adapter.reward.networks.VungleRewardVideoAdapter;
import com.up.ads.mediation.AdSdkDetector;

/**
 * Plugs into AdapterFactory so the loader can build reward-video adapters by network name.
 */
public class RewardVideoAdapterFactory extends AdapterFactory {
    @Override
    public AdAdapter createAdapter(Context context, String networkName) {
        // Branch order matters only for readability here, since each name is compared with equals;
        // networkName must not be null or this line throws.
        if (networkName.equals(AdNetwork.ADMOB_NEW.getName()) && AdSdkDetector.isAdMobNewInstalled()) {
            // ADMOB_NEW maps to the second AdMob adapter class, and plain ADMOB is handled further
            // down.
            return AdmobRewardVideoAdapter2.create(context);
        } else if (networkName.equals(AdNetwork.VUNGLE.getName()) && AdSdkDetector.isVungleInstalled()) {
            return VungleRewardVideoAdapter.create(context);
        } else if (networkName.equals(AdNetwork.FACEBOOK.getName()) && AdSdkDetector.isFacebookInstalled()) {
            return FacebookRewardVideoAdapter.create(context);
        } else if (networkName.equals(AdNetwork.VK.getName()) && AdSdkDetector.isVkInstalled()) {
            return VkRewardVideoAdapter.create(context);
        } else if (networkName.equals(AdNetwork.NEND.getName()) && AdSdkDetector.isNendInstalled()) {
            return NendRewardVideoAdapter.create(context);
        } else if (networkName.equals(AdNetwork.ADCOLONY.getName()) && AdSdkDetector.isAdColonyInstalled()) {
            // AdColony's create returns null for a non-Activity context, so this branch can also
            // give null.
            return AdColonyRewardVideoAdapter.create(context);
        } else if (networkName.equals(AdNetwork.APPLOVIN.getName()) && AdSdkDetector.isAppLovinInstalled()) {
            return AppLovinRewardVideoAdapter.create(context);
        } else if (networkName.equals(AdNetwork.UNITY.getName()) && AdSdkDetector.isUnityInstalled()) {
            // Unity's create likewise returns null unless the context is an Activity.
            return UnityRewardVideoAdapter.create(context);
        } else if (networkName.equals(AdNetwork.MAIO.getName()) && AdSdkDetector.isMaioInstalled()) {
            return MaioRewardVideoAdapter.create(context);
        } else if (networkName.equals(AdNetwork.ADMOB.getName()) && AdSdkDetector.isAdMobInstalled()) {
            // getInstance is used here instead of create, unlike most branches.
            return AdmobRewardVideoAdapter.getInstance(context);
        } else if (networkName.equals(AdNetwork.IRONSOURCE.getName()) && AdSdkDetector.isIronSourceInstalled()) {
            return IronSourceRewardVideoAdapter.create(context);
        } else if (networkName.equals(AdNetwork.CHARTBOOST.getName()) && AdSdkDetector.isChartboostInstalled()) {
            return ChartboostRewardVideoAdapter.create(context);
        } else if (networkName.equals(AdNetwork.CHARTBOOST_N.getName()) && AdSdkDetector.isHeliumInstalled()) {
            return HeliumRewardVideoAdapter.getInstance(context);
        } else if (networkName.equals(AdNetwork.PLAYABLEADS.getName()) && AdSdkDetector.isPlayableAdsInstalled()) {
            return PlayableRewardAdapter.create(context);
        } else if (networkName.equals(AdNetwork.PLAYABLEADS_INNER.getName()) && AdSdkDetector.isPlayableAdsInnerInstalled()) {
            return PlayableInnerRewardAdapter.create(context);
        }

        // Unknown names and undetected SDKs both end here, so callers must handle null.
        return null;
    }
}
