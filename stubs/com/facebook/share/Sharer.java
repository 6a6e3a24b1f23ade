/*
 * Stand-in for the Facebook SDK's sharer: only the members the project calls.
 */
package com.facebook.share;

public interface Sharer {
    /** A share that was posted. */
    final class Result {
        public Result() {}
    }
}
