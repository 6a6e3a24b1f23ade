/*
 * Stand-in for the ironSource SDK (demand-only mode), which is not part of this tree: only the
 * members the project calls. A load answers on the main looper; a show runs open, (reward,) close.
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    /**
     * No getter here; the real error gives it through getErrorCode().
     */
    final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() { return errorMessage; }
}
