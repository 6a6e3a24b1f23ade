/*
 * Stand-in for the ironSource SDK (demand-only mode), which is not part of this tree: only the
 * members the project calls. A load answers on the main looper; a show runs open, (reward,) close.
 */
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

/** Rewarded video events, by instance id. */
public interface ISDemandOnlyRewardedVideoListener {
    void onRewardedVideoAdOpened(String instanceId);

    void onRewardedVideoAdClosed(String instanceId);

    void onRewardedVideoAvailabilityChanged(String instanceId, boolean available);

    void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error);

    void onRewardedVideoAdClicked(String instanceId, Placement placement);

    void onRewardedVideoAdRewarded(String instanceId, Placement placement);
}
