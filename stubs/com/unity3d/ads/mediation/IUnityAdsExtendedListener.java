/*
 * Stand-in for the Unity Ads SDK (3.x API), which is not part of this tree: only the members the
 * project calls. Its events come on the main looper; a show runs start (open), finish (close).
 */
package com.unity3d.ads.mediation;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public interface IUnityAdsExtendedListener extends IUnityAdsListener {
    void onUnityAdsClick(String placementId);

    void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState);
}
