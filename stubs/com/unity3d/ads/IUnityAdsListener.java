/*
 * Stand-in for the Unity Ads SDK (3.x API), which is not part of this tree: only the members the
 * project calls. Its events come on the main looper; a show runs start (open), finish (close).
 */
package com.unity3d.ads;

/** The SDK's events, by placement id. */
public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
