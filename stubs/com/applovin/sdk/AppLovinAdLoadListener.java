/*
 * Stand-in for the AppLovin SDK, which is not part of this tree: only the members the project
 * calls. A load answers on the main looper; a show runs open, close.
 */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
