/*
 * Stand-in for the Amazon Mobile Ads SDK, which is not part of this tree: only the members the
 * project calls. A load answers on the main looper; a show runs open (expand), close (dismiss).
 */
package com.amazon.device.ads;

public class AdError {
    public enum ErrorCode { REQUEST_ERROR }

    private final ErrorCode code;
    private final String message;

    AdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() { return code; }

    public String getMessage() { return message; }
}
