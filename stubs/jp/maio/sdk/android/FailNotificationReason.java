/*
 * Stand-in for the maio SDK, which is not part of this tree: only the members the project calls.
 * Its events come on the main looper; a show runs open, reward (finish), close.
 */
package jp.maio.sdk.android;

/** Why the SDK could not start or a zone could not show. */
public enum FailNotificationReason { RESPONSE, AD_STOCK_OUT }
