/*
 * Stand-in for the AdColony SDK, which is not part of this tree: only the members the project
 * calls. A request answers on the main looper; a show runs open, close.
 */
package com.adcolony.sdk;

/** Whether the dialogs before and after a rewarded video show. */
public class AdColonyAdOptions {
    boolean confirmationDialog, resultsDialog;

    public AdColonyAdOptions enableConfirmationDialog(boolean enable) {
        confirmationDialog = enable;
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enable) {
        resultsDialog = enable;
        return this;
    }
}
