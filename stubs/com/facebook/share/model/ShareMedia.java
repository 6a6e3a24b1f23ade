/*
 * Stand-in for the Facebook SDK's share media (a photo or a video of media content): only the
 * members the project calls.
 */
package com.facebook.share.model;

public abstract class ShareMedia {
    ShareMedia() {}
}
