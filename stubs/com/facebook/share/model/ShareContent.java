/*
 * Stand-in for the Facebook SDK's share content: only the members the project calls. Each kind of
 * content describes itself into the intent of the stand-in share flow.
 */
package com.facebook.share.model;

import android.content.Intent;

public abstract class ShareContent {
    ShareContent() {}

    /** Puts what is shared into the share flow's intent; an error message when it can't be shared. */
    public abstract String describeInto(Intent flow);
}
