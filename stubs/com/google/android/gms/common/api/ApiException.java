/*
 * Stand-in for Google Play services' API failure: only the members the project calls. Sign-in
 * codes: 12500 failed, 12501 cancelled, 12502 already in progress.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    /**
     * Takes a bare code; the real one takes a Status.
     */
    public ApiException(int statusCode) {
        super(statusCode + ": sign-in status");
        this.statusCode = statusCode;
    }

    public int getStatusCode() { return statusCode; }
}
