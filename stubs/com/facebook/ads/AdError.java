/*
 * Stand-in for the Facebook Audience Network SDK, which is not part of this tree: only the members
 * the project calls. A load answers on the main looper; a show runs open, (reward,) close.
 */
package com.facebook.ads;

public class AdError {
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorMessage() { return errorMessage; }
}
