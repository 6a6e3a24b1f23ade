/*
 * Declares the Facebook actions an implementation provides: sign-in and sign-out, binding,
 * sharing, friend lookup, game requests, app invites and stopping profile tracking, plus
 * onFbActivityResult for receiving forwarded activity results.
 */
package com.cyvonor.mutantbox.intf.facebook;

import android.content.Intent;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareContent;
import com.cyvonor.mutantbox.intf.OnFGSDKCallbackListenner;

import java.util.List;

public interface Ifacebook {

	public void signIn() ;
	
	public void signOut();

	public void bind();

	public void bindPost();
	
	/**
	 * Deprecated; the overload below also takes an OnFGSDKCallbackListenner for the result.
	 */
	@Deprecated 
	public void share(ShareContent shareContent);

	public void share(ShareContent shareContent, OnFGSDKCallbackListenner shareListener);

	public void getAppFriends(OnFGSDKCallbackListenner getFriendsCallback);

	public void gameRequest(String message, String data, String title, List<String> to);

	public void gameRequest(String message, String data, String title, List<String> to, OnFGSDKCallbackListenner gameRequestCallback);

	public void onFbActivityResult(int requestCode, int resultCode, Intent data);

	public void invite(AppInviteContent content);

	public void stopProfileTracking();
}
