/*
 * Singleton for extra SDK requests. Most request methods build a request object from
 * Constant.APPID and Constant.OPID, sign it, and pass it to HttpRequest. They turn both outcomes
 * into a single onResult call on the caller's listener, with null on error. isTestUser chains onto
 * requestForTestUsers, looks for the current user's uid in the matching test-account list, and
 * reports through onFinish. getIPAddress fetches the public address on a background thread and
 * reports through onIPResult.
 */
package com.cyvonor.mutantbox.implx;

import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.intf.OnFGSDKCallbackListenner;
import com.cyvonor.mutantbox.intf.net.HttpListener;
import com.cyvonor.mutantbox.log.MsgLoger;
import com.cyvonor.mutantbox.mode.request.GameInfoRequest;
import com.cyvonor.mutantbox.mode.request.OpenServiceRequest;
import com.cyvonor.mutantbox.mode.request.TestUsersRequest;
import com.cyvonor.mutantbox.net.HttpRequest;
import com.cyvonor.mutantbox.storage.UTokenStorage;
import com.cyvonor.mutantbox.storage.facebook.FBloginRespStorage;
import com.cyvonor.mutantbox.storage.google.GPLYloginRespStorage;
import com.cyvonor.mutantbox.storage.mutantbox.MBguestLoginRespStorage;
import com.cyvonor.mutantbox.storage.mutantbox.MBloginRespStorage;
import com.cyvonor.mutantbox.utils.EncryptUtils;
import com.cyvonor.mutantbox.utils.JsonUtil;
import com.cyvonor.mutantbox.utils.ResUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK extension requests
 *
 */
public class MSDKMutantBoxImpl {

	public static MSDKMutantBoxImpl mutantBoximpl;
	private static final String TAG = MSDKMutantBoxImpl.class.getName();

	private MSDKMutantBoxImpl() {

	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static MSDKMutantBoxImpl getInstance() {
		if (mutantBoximpl == null) {
			mutantBoximpl = new MSDKMutantBoxImpl();
		}
		return mutantBoximpl;
	}

	/**
	 * 获取游戏的信息
	 */
	public void requestForGameInfo(final OnFGSDKCallbackListenner httpListener) {
		MsgLoger.d(TAG, "requestForGameInfo");
		GameInfoRequest request = new GameInfoRequest();
		request.setApp_id(Constant.APPID+"");
		// The sign is an md5 of request.toString() taken at this moment, so every field must be
		// set before this line.
		request.setSign(EncryptUtils.md5(request.toString()));
		HttpRequest.getInstances().requestForGameInfo(request, new HttpListener() {

			@Override
			public void onErrorResponse(String error) {
				// The error text is dropped; the listener gets null and must treat a null response
				// as failure.
				httpListener.onResult(null);

			}

			@Override
			public void onResponse(JSONObject jsonObj) {
				httpListener.onResult(jsonObj);
			}
		});
	}
	
	/**
	 * 单服模式获取服信息
	 *
	 */
	public void requestForSingalGameOpenService(final String serverID,
			final OnFGSDKCallbackListenner httpListener) {
		MsgLoger.d(TAG, "requestForGameOpenService");
		OpenServiceRequest request = new OpenServiceRequest();
		request.setApp_id(Constant.APPID+"");
		request.setOpgame_id(Constant.OPID+"");
		request.setServer_id(serverID);
		request.setSign(EncryptUtils.md5(request.toString()));
		MsgLoger.d(TAG, "获取单服信息：" + JsonUtil.objetcToJson(request));
		HttpRequest.getInstances().requestForSingalGameOpenService(request,
				new HttpListener() {

					@Override
					public void onResponse(JSONObject jsonObj) {
						httpListener.onResult(jsonObj);

					}

					@Override
					public void onErrorResponse(String error) {
						httpListener.onResult(null);
					}
				});
	}
	
	
	/**
	 * 获取所有服务信息
	 *
	 */
	public void requestForGameOpenService(
			final OnFGSDKCallbackListenner httpListener) {
		MsgLoger.d(TAG, "requestForGameOpenService");
		OpenServiceRequest request = new OpenServiceRequest();
		request.setApp_id(Constant.APPID+"");
		request.setOpgame_id(Constant.OPID+"");
		request.setSign(EncryptUtils.md5(request.toString()));
		HttpRequest.getInstances().requestForGameOpenService(request,
				new HttpListener() {

					@Override
					public void onResponse(JSONObject jsonObj) {
						httpListener.onResult(jsonObj);

					}

					@Override
					public void onErrorResponse(String error) {
						httpListener.onResult(null);
					}
				});
	}

	/**
	 * 获取测试用户
	 */
	public void requestForTestUsers(final OnFGSDKCallbackListenner httpListener) {
		MsgLoger.d(TAG, "requestForTestUsers");
		TestUsersRequest request = new TestUsersRequest();
		request.setApp_id(Constant.APPID+"");
		request.setOpgame_id(Constant.OPID+"");
		request.setSign(EncryptUtils.md5(request.toString()));
		HttpRequest.getInstances().requestForTestUsers(request,
				new HttpListener() {

					@Override
					public void onResponse(JSONObject jsonObj) {
						httpListener.onResult(jsonObj);

					}

					@Override
					public void onErrorResponse(String error) {
						httpListener.onResult(null);
					}
				});
	}

	/**
	 * 获取广告视频地址和广告图片
	 */
	public void requestAdvertisements(
			final OnFGSDKCallbackListenner httpListener) {
		MsgLoger.d(TAG, "requestForGameOpenService");
		// Unlike the other requests, no request object or sign is built here; HttpRequest receives
		// only the listener.
		HttpRequest.getInstances().requestAdvertisements(new HttpListener() {

			@Override
			public void onResponse(JSONObject jsonObj) {
				httpListener.onResult(jsonObj);

			}

			@Override
			public void onErrorResponse(String error) {
				httpListener.onResult(null);
			}
		});
	}

	/**
	 * Wraps the flag as {"isTestUser": true|false}. If building that fails, the listener still
	 * gets a result, an empty object, so it is always called exactly once.
	 */
	public void onFinish(boolean isTestUser,
			final OnFGSDKCallbackListenner listenner) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("isTestUser", isTestUser);
			listenner.onResult(jsonObject);
		} catch (Exception e) {
			listenner.onResult(new JSONObject());
			MsgLoger.d(TAG, e.getMessage());
		}

	}

	
	/**
	 * 获取当前的玩家是否为测试玩家
	 */
	@SuppressWarnings("unchecked")
	public void isTestUser(final OnFGSDKCallbackListenner listenner) {
		requestForTestUsers(new OnFGSDKCallbackListenner() {
			@Override
			public void onResult(JSONObject response) {
				// Concatenation turns a null response (the error path) into the text "null" before
				// parsing.
				String responseText = "" + response;
				Map<String, Object> responseMap = (Map<String, Object>) JsonUtil
						.jsonToObject(responseText, Map.class);

				boolean isTestUser = false;
				// If the response has no "data", the answer is false without looking further.
				if (responseMap != null
						&& responseMap.get("data") != null) {

					// "data" is expected to be a list of maps, each of which may hold an
					// "opgame_instances" map whose values are maps themselves.
					List<Map<String, Object>> dataList = (List<Map<String, Object>>) responseMap
							.get("data");
					for (int i = 0; i < dataList.size(); i++) {
						Map<String, Object> map = dataList.get(i);
						if (map != null && map.get("opgame_instances") != null) {

							@SuppressWarnings("unchecked")
							Map<String, Object> instances = (Map<String, Object>) map
									.get("opgame_instances");
							if (instances != null) {
								for (Map.Entry<String, Object> entry : instances
										.entrySet()) {
									Map<String, Object> instance = (Map<String, Object>) entry
											.getValue();
									// An instance counts only when its "op_id" equals APPID and
									// its "opgame_id" equals OPID, both compared as strings.
									if ((Constant.APPID + "").equals(instance
											.get("op_id"))
											&& (Constant.OPID + "")
													.equals(instance
															.get("opgame_id"))) {
										String test_account = (String) instance
												.get("test_account");
										if (test_account != null) {
											// The accounts are comma-separated with no trimming.
											// For example "u1,u2" gives ["u1","u2"], but "u1, u2"
											// gives " u2", which will not equal "u2".
											String[] users = test_account
													.split(",");
											for (int j = 0; j < users.length; j++) {

												/**
												 * 判断当前的测试用户
												 */
												if (UTokenStorage.getToken() != null
														&& UTokenStorage
																.getProvider() == 5) {

													if (GPLYloginRespStorage
															.getUid().equals(
																	users[j])) {
														isTestUser = true;
													}
												}

												if (UTokenStorage.getToken() != null
														&& UTokenStorage
																.getProvider() == 2) {

													if (FBloginRespStorage
															.getUid().equals(
																	users[j])) {
														isTestUser = true;
													}
												}

												if (UTokenStorage.getToken() != null
														&& UTokenStorage
																.getProvider() == 3) {

													if (MBloginRespStorage
															.getUid().equals(
																	users[j])) {
														isTestUser = true;
													}
												}

												if (UTokenStorage.getToken() != null
														&& UTokenStorage
																.getProvider() == 4) {

													if (MBguestLoginRespStorage
															.getUid().equals(
																	users[j])) {
														isTestUser = true;
													}
												}

											}
										}
									}
								}
							}
						}
					}
					// Reached only when "data" exists; the loops above never exit early.
					onFinish(isTestUser, listenner);
				} else {
					onFinish(false, listenner);
				}
			}
		});

	}

	/**
	 * 获取IP地址
	 */
	public void getIPAddress(final OnFGSDKCallbackListenner listenner) {
		// A new thread is started on each call, so the listener runs on that background thread,
		// not on the caller's.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The address lookup (setting current_ip_url) answers the caller's public address as text.
				final String url = ResUtil.getString(Constant.applicationContext, "current_ip_url");
				InputStream inputStream = null;
				HttpURLConnection urlConnection = null;
				try {
					urlConnection = (HttpURLConnection) new URL(url).openConnection();
					// A status other than 200 reports "unknow" with error code 1, as a failure does.
					if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						inputStream = urlConnection.getInputStream();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(inputStream, "utf-8"));
						StringBuilder sb = new StringBuilder();
						String line = "";
						// Lines are appended with no separator, so a multi-line body arrives
						// joined into one string.
						while ((line = reader.readLine()) != null) {
							sb.append(line);
						}
						MsgLoger.d(TAG, "net ip finish");
						onIPResult(url, sb.toString(), 0, listenner);
					} else {
						onIPResult(url, "unknow", 1, listenner);
					}
				} catch (Exception e) {
					MsgLoger.w(TAG, e.getMessage());
					e.printStackTrace();
					onIPResult(url, "unknow", 1, listenner);

				} finally {
					// The stream is closed before the connection is released; a failure here is
					// only printed and does not change the result already sent.
					try {
						if (inputStream != null)
							inputStream.close();
						if (urlConnection != null)
							urlConnection.disconnect();

					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		}).start();

	}

	/**
	 * Sends {"currentIP": response, "errCode": 0 on success or 1 otherwise}. If building the
	 * object throws, the listener is not called.
	 */
	private void onIPResult(String url, String response, int errCode,
			OnFGSDKCallbackListenner listenner) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("currentIP", response);
			jsonObject.put("errCode", errCode);
			listenner.onResult(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
