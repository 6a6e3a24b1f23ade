package com.cyvonor.mutantbox.inappbilling;

/**
 * The outcome of an in-app billing operation: the store's response code (0 = OK, 7 = item already
 * owned, negative = the helper's own errors) and a message.
 */
public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		// A blank message is replaced by the code's text, and otherwise the text is appended. For
		// example, code 7 with "Unable to buy item" gives "Unable to buy item (response: 7:Item
		// Already Owned)".
		mMessage = message == null || message.trim().length() == 0 ? IabHelper.getResponseDesc(response)
				: message + " (response: " + IabHelper.getResponseDesc(response) + ")";
	}

	public int getResponse() { return mResponse; }

	public String getMessage() { return mMessage; }

	public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }

	public boolean isFailure() { return !isSuccess(); }

	@Override
	public String toString() { return "IabResult: " + getMessage(); }
}
