/*
 * Turns SDK results into JSON and forwards each one to msdkClient.sendCallback under a fixed event
 * name. Init and login results are flattened into a new object: success fields, or just "msg" on
 * failure. Logout, pay, bond and in-app product results pass through unchanged. Apart from the
 * capital first letter, each event name matches a static method of MSDKJavaCallbackImpl.
 */
package com.cyvonor.mutantbox.implx;

import com.cyvonor.mutantbox.MSDKClient;
import com.cyvonor.mutantbox.intf.IMSDKListener;
import com.cyvonor.mutantbox.log.MsgLoger;
import com.cyvonor.mutantbox.mode.result.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKCallbackListenerImpl implements IMSDKListener {
	private static final String TAG = MSDKCallbackListenerImpl.class.getName();
	/**
	 * Set once in the constructor; every callback below is delivered through it.
	 */
	private MSDKClient msdkClient;

	public MSDKCallbackListenerImpl(MSDKClient msdkClient) {
		this.msdkClient = msdkClient;
	}

	/**
	 * 初始化SDK的回调接口 code 1 代表初始化
	 */
	@Override
	public void onResult(int code, LoginResult result) {
		// Only code 1 produces a callback; any other code is ignored silently.
		if (code == 1) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("isSuc", result.isSuc());
				if (result.isSuc()) {
					jsonObject.put("userId", result.getUserId());
					jsonObject.put("userName", result.getUserName());
					jsonObject.put("token", result.getToken());
					jsonObject.put("provider", result.getProvider());
					jsonObject.put("platform", result.getPlatform());
				} else {
					jsonObject.put("msg", result.getMsg());
				}
			} catch (JSONException e) {
				// A failure while building the payload logs and returns, so no "OnFGInitSuc" event
				// is sent at all.
				e.printStackTrace();
				MsgLoger.d(TAG, "SDK 初始化失败");
				return;
			}
			msdkClient.sendCallback("OnFGInitSuc", jsonObject);
		}

	}

	/**
	 * SDK登录回调
	 */
	@Override
	public void onLoginResult(LoginResult result) {
		MsgLoger.d(TAG, "user_id " + result.getUserId());
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("isSuc", result.isSuc());
			// Unlike the init payload, "provider" is written on both the success and the failure
			// path.
			jsonObject.put("provider", result.getProvider());
			if (result.isSuc()) {
				jsonObject.put("userId", result.getUserId());
				jsonObject.put("userName", result.getUserName());
				jsonObject.put("token", result.getToken());
				jsonObject.put("platform", result.getPlatform());
			} else {
				jsonObject.put("msg", result.getMsg());
			}
		} catch (Exception e) {
			// Unlike onResult, errors do not stop delivery: the object is sent with whatever
			// fields were added before the exception.
			e.printStackTrace();
		}
		msdkClient.sendCallback("OnFGLoginSuc", jsonObject);
	}

	/**
	 * 退出登录回调
	 */
	@Override
	public void onLogoutResult(JSONObject result) {
		msdkClient.sendCallback("OnFGLogoutSuc", result);

	}

	/**
	 * 支付结果回调
	 */
	@Override
	public void onPayResult(JSONObject result) {
		msdkClient.sendCallback("OnFGPaySuc", result);
	}

	/**
	 * 游戏绑定账号回调
	 */
	@Override
	public void onBondResult(JSONObject result) {
		msdkClient.sendCallback("OnFGBondSuc", result);
	}

	/**
	 * 道具列表返回回调
	 */
	@Override
	public void onInAppProductsListResult(JSONObject result) {
		msdkClient.sendCallback("OnFGInAppProductListSuc", result);
	}
	/**
	 * 购买道具回调
	 */
	@Override
	public void onInAppProductOrderIdResult(JSONObject result) {
		msdkClient.sendCallback("OnFGInAppProductOrderIdSuc", result);
	}
	/**
	 * 购买道具回调
	 */
	@Override
	public void onPurchasedInAppProductsResult(JSONObject result) {
		// The event name is passed exactly as spelled here, including "Puchased".
		msdkClient.sendCallback("OnFGPuchasedInAppProductSuc", result);
		
	}
}
