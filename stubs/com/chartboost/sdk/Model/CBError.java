/*
 * Stand-in for the Chartboost SDK, which is not part of this tree: only the members the project
 * calls. A cache answers on the main looper; a show runs open, (reward,) close.
 */
package com.chartboost.sdk.Model;

public final class CBError {
    /** Why a location has no ad to cache or show. */
    public enum CBImpressionError { SESSION_NOT_STARTED, NO_AD_FOUND }

    private CBError() {}
}
