/*
 * Stand-in for the AdColony SDK, which is not part of this tree: only the members the project
 * calls. A request answers on the main looper; a show runs open, close.
 */
package com.adcolony.sdk;

/** The answer to a request and the events of its ad; all but the fill do nothing unless overridden. */
public abstract class AdColonyInterstitialListener {
    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onRequestNotFilled(AdColonyZone zone) {}

    public void onOpened(AdColonyInterstitial ad) {}

    public void onClosed(AdColonyInterstitial ad) {}

    public void onClicked(AdColonyInterstitial ad) {}
}
