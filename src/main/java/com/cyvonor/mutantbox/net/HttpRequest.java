/*
 * Builds the SDK's HTTP calls and queues them on one Volley RequestQueue. Most public methods turn
 * a request object into a string with params2String, or build a form body by hand, and pass it
 * with a URL from Constant to one of two private senders: httpJsonRequest, which sends a
 * JsonObjectRequest, or httpStringRequest, which sends a StringJsonRequest. For GET both append
 * the string to the URL; for POST it travels as the body. Replies and errors return asynchronously
 * to the caller's HttpListener, errors as the VolleyError message only. The queue needs
 * Constant.applicationContext to be set before the first request.
 */
package com.cyvonor.mutantbox.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringJsonRequest;
import com.android.volley.toolbox.Volley;
import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.intf.net.HttpListener;
import com.cyvonor.mutantbox.log.MsgLoger;
import com.cyvonor.mutantbox.mode.CheckUser;
import com.cyvonor.mutantbox.mode.ReportDatas;
import com.cyvonor.mutantbox.mode.request.AccessCodeRequest;
import com.cyvonor.mutantbox.mode.request.AccessTokenRequest;
import com.cyvonor.mutantbox.mode.request.BindRequest;
import com.cyvonor.mutantbox.mode.request.CheckTokenRequest;
import com.cyvonor.mutantbox.mode.request.FGLoginRequset;
import com.cyvonor.mutantbox.mode.request.GameInfoRequest;
import com.cyvonor.mutantbox.mode.request.GuestLoginRequest;
import com.cyvonor.mutantbox.mode.request.InAppProductListRequest;
import com.cyvonor.mutantbox.mode.request.InAppProductOrderIdRequest;
import com.cyvonor.mutantbox.mode.request.InAppProductPayNotifyRequest;
import com.cyvonor.mutantbox.mode.request.LogoutRequest;
import com.cyvonor.mutantbox.mode.request.MutantBoxBindRequest;
import com.cyvonor.mutantbox.mode.request.OpenServiceRequest;
import com.cyvonor.mutantbox.mode.request.RefreshTokenRequest;
import com.cyvonor.mutantbox.mode.request.RegisterRequest;
import com.cyvonor.mutantbox.mode.request.TestUsersRequest;
import com.cyvonor.mutantbox.mode.request.UserInfosRequest;
import com.cyvonor.mutantbox.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求类
 * 
 */
public class HttpRequest {
	private static final String TAG = HttpRequest.class.getName();
	/** Get 请求方式 **/
	private static final int METHOD_GET = Request.Method.GET;
	/** Post 请求方式 **/
	private static final int METHOD_POST = Request.Method.POST;

	/**
	 * Lazily created singleton; getInstances is synchronized, so concurrent first calls still
	 * create only one instance.
	 */
	private static HttpRequest mHttpRequest = null;
	private RequestQueue requestQueue = null;

	/**
	 * Private so that instances come only from getInstances.
	 */
	private HttpRequest() {
	}

	/**
	 * 实例化网络请求类
	 * 
	 * @return HttpRequest
	 */
	public synchronized static HttpRequest getInstances() {
		if (mHttpRequest == null) {
			mHttpRequest = new HttpRequest();
		}
		return mHttpRequest;
	}

	/**
	 * 请求 auth_code
	 * 
	 * @param accessCodeRequest
	 *            请求结构体
	 * @param httpListener
	 *            HttpListener 接口
	 */
	public void requestForCode(AccessCodeRequest accessCodeRequest, HttpListener httpListener) {
		MsgLoger.d(TAG, "requestForCode");
		// The GET branch of httpJsonRequest appends this string to the URL unchanged, so any '?'
		// or '&' between URL and parameters has to come from the URL or from this string.
		String requestData = accessCodeRequest.params2String();
		MsgLoger.d(TAG, Constant.getAuthCodeUrl());
		MsgLoger.d(TAG, JsonUtil.objetcToJson(accessCodeRequest));
		httpJsonRequest(Constant.getAuthCodeUrl(), METHOD_GET, requestData, httpListener);
	}

	/**
	 * 请求 access_token
	 * 
	 * @param accessTokenRequest
	 *            请求结构体
	 * @param httpListener
	 *            HttpListener 接口
	 */
	public void requestForToken(AccessTokenRequest accessTokenRequest, HttpListener httpListener) {
		MsgLoger.d(TAG, "requestForToken");
		String requestData = accessTokenRequest.params2String();
		httpJsonRequest(Constant.getAuthTokenUrl(), METHOD_GET, requestData, httpListener);
	}

	/**
	 * 刷新 access_token
	 * 
	 * @param refreshTokenRequest
	 *            请求结构体
	 * @param httpListener
	 *            HttpListener 接口
	 */
	public void requestForRefreshToken(RefreshTokenRequest refreshTokenRequest, HttpListener httpListener) {
		MsgLoger.d(TAG, "requestForRefreshToken");
		String requestData = refreshTokenRequest.params2String();
		// Same URL and method as requestForToken; only the parameters built by RefreshTokenRequest
		// differ.
		httpJsonRequest(Constant.getAuthTokenUrl(), METHOD_GET, requestData, httpListener);
	}

	/**
	 * 请求用户数据
	 * 
	 * @param userInfosRequest
	 * @param httpListener
	 */
	public void userInfosRequest(UserInfosRequest userInfosRequest, HttpListener httpListener) {
		MsgLoger.d(TAG, "userInfosRequest");
		String requestData;
		requestData = userInfosRequest.params2String();
		// Sent as a GET JSON request, so the token parameters end up in the URL query, not in a
		// body.
		httpJsonRequest(Constant.getAuthUserInfoUrl(), METHOD_GET, requestData, httpListener);
	}

	/**
	 * 验证模块，请求用户数据
	 * 
	 * @param userInfosRequest
	 * @param httpListener
	 */
	public void checkUserInfosRequest(CheckUser userInfosRequest, HttpListener httpListener) {
		MsgLoger.d(TAG, "userInfosRequest");
		String requestData;
		requestData = userInfosRequest.params2String();
		// Unlike userInfosRequest, this goes through httpStringRequest as a POST, with the
		// parameter string as the body, to the check-user URL.
		httpStringRequest(Constant.getCheckUserInfoUrl(), METHOD_POST, requestData, httpListener);
	}

	/**
	 * 请求GameInfo数据
	 * 
	 * @param gameInfoRequest
	 * @param httpListener
	 */
	public void requestForGameInfo(GameInfoRequest gameInfoRequest, HttpListener httpListener) {
		MsgLoger.d(TAG, "requestForGameInfo");
		String requestData = "";
		requestData = gameInfoRequest.params2String();
		httpStringRequest(Constant.getGameInfoUrl(), METHOD_POST, requestData, httpListener);
	}

	/**
	 * 请求OpenService数据
	 * 
	 * @param openServiceRequest
	 * @param httpListener
	 */
	public void requestForSingalGameOpenService(OpenServiceRequest openServiceRequest, HttpListener httpListener) {
		MsgLoger.d(TAG, "requestForSingalGameOpenService");
		String requestData = "";
		requestData = openServiceRequest.params2String();
		httpStringRequest(Constant.getSinglaOpenServiceUrl(), METHOD_POST, requestData, httpListener);
	}

	/**
	 * 请求OpenService数据
	 * 
	 * @param openServiceRequest
	 * @param httpListener
	 */
	public void requestForGameOpenService(OpenServiceRequest openServiceRequest, HttpListener httpListener) {
		MsgLoger.d(TAG, "requestForGameOpenService");
		String requestData = "";
		requestData = openServiceRequest.params2String();
		// The two open-service calls differ only in the URL taken from Constant.
		httpStringRequest(Constant.getOpenServiceUrl(), METHOD_POST, requestData, httpListener);
	}

	/**
	 * 请求advertisement数据
	 * 
	 * @param httpListener
	 */
	public void requestAdvertisements(HttpListener httpListener) {
		MsgLoger.d(TAG, "requestAdvertisement");
		String requestData = "";
		// Builds a path-style URL: with APPID 10 it is the advertisements base plus
		// "game_id/10/adv_user/2/type/2". requestData is empty, so the GET branch appends nothing
		// more.
		httpStringRequest(Constant.getAdvertisementsUrl() + "game_id/" + Constant.APPID + "/adv_user/2/type/2",
				METHOD_GET, requestData, httpListener);
	}

	/**
	 * 请求test用户数据
	 * 
	 * @param testUsersRequest
	 * @param httpListener
	 */
	public void requestForTestUsers(TestUsersRequest testUsersRequest, HttpListener httpListener) {
		MsgLoger.d(TAG, "requestForTestUsers");
		String requestData = "";
		requestData = testUsersRequest.params2String();
		httpStringRequest(Constant.getTestUsers(), METHOD_POST, requestData, httpListener);
	}

	/**
	 * 校验 token
	 * 
	 * @param checkTokenRequest
	 *            请求结构体
	 * @param httpListener
	 *            HttpListener 接口
	 */
	public void requestForCheckToken(CheckTokenRequest checkTokenRequest, HttpListener httpListener) {
		MsgLoger.d(TAG, "requestForCheckToken");
		String requestData = checkTokenRequest.params2String();
		httpJsonRequest(null, METHOD_GET, requestData, httpListener);
	}

	/**
	 * 注册
	 * 
	 * @param registerRequest
	 * @param httpListener
	 */
	public void requestForRegister(RegisterRequest registerRequest, HttpListener httpListener) {
		httpStringRequest(Constant.getRegRegurl(), METHOD_POST, registerRequest.params2String(), httpListener);
	}

	/**
	 * Both bind overloads post to the same bind URL; only the request type that produces the body
	 * differs.
	 */
	public void bind(MutantBoxBindRequest bindRequest, HttpListener httpListener) {
		httpStringRequest(Constant.getBindUrl(), METHOD_POST, bindRequest.params2String(), httpListener);
	}

	public void bind(BindRequest bindRequest, HttpListener httpListener) {
		httpStringRequest(Constant.getBindUrl(), METHOD_POST, bindRequest.params2String(), httpListener);
	}

	/**
	 * 登陆
	 * 
	 * @param loginRequest
	 * @param httpListener
	 */
	public void fgmLogin(FGLoginRequset loginRequest, HttpListener httpListener) {
		httpStringRequest(Constant.getLoginUrl(), METHOD_POST, loginRequest.params2String(), httpListener);
	}

	/**
	 * 游客登陆
	 * @param httpListener
	 */
	public void guestLogin(GuestLoginRequest guestLoginRequest, HttpListener httpListener){
		// params2String is called twice, once for this log line and once for the body.
		MsgLoger.e(TAG, "guest::"+guestLoginRequest.params2String());
		httpStringRequest(Constant.getGuestLoginUrl(), METHOD_POST, guestLoginRequest.params2String(), httpListener);
	}

	/**
	 * 获取服务启支付接口参数产品信息
	 * 
	 * @return void
	 */
	public void getInAppProducts(InAppProductListRequest inAppProductListRequest, HttpListener httpListener) {
		MsgLoger.d(TAG, Constant.PAY_URL + "/api/pack?");
		// The URL ends in "?", so the params2StringForGet result appended by the GET branch
		// becomes the query string directly.
		String url = Constant.PAY_URL + "/api/pack?";
		httpJsonRequest(url, METHOD_GET, inAppProductListRequest.params2StringForGet(), httpListener);

	}

	/**
	 * 向服务器业务器请求OrderId
	 * 
	 * @param inAppProductOrderIdRequest
	 * @param httpListener
	 */
	public void getInAppProductsOrderId(InAppProductOrderIdRequest inAppProductOrderIdRequest,
			HttpListener httpListener) {
		String requestData = null;
		// UTF-8 is supported on every Java platform, so the catch is not expected to run.
		// getData() and getSign() must be non-null, since params2Json is called on the payload and
		// URLEncoder.encode rejects null.
		try {
			// Form body of three fields. For example, a payload JSON of {"a":"1"} encodes to
			// data=%7B%22a%22%3A%221%22%7D, followed by &gameid= with the raw id and &sign= with
			// the encoded sign.
			requestData = "data="
					+ URLEncoder.encode(inAppProductOrderIdRequest.getData().params2Json().toString(), "utf-8")
					+ "&gameid=" + inAppProductOrderIdRequest.getGameid() + "&sign="
					+ URLEncoder.encode(inAppProductOrderIdRequest.getSign(), "utf-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Resolves to the payment index URL plus "/google-pay/get-orderid".
		String url = Constant.getPaymentIndexUrl() + "/" + InAppProductOrderIdRequest.R_VALUE;
		httpStringRequest(url, METHOD_POST, requestData, httpListener);

	}

	/**
	 * 将支付完成的信息发送到游戏服务处理
	 * 
	 * @param inAppProductPayNotifyRequest
	 * @param httpListener
	 */
	public void inAppProductsNotify(InAppProductPayNotifyRequest inAppProductPayNotifyRequest,
			HttpListener httpListener) {
		String requestData = null;
		try {
			// Same layout as the order-id body with a fourth field, extend, which is URL-encoded
			// too and so must be non-null; the result is posted to "/google-pay/game-back"
			// instead.
			requestData = "data="
					+ URLEncoder.encode(inAppProductPayNotifyRequest.getData().params2Json().toString(), "utf-8")
					+ "&gameid=" + inAppProductPayNotifyRequest.getGameid() + "&sign="
					+ URLEncoder.encode(inAppProductPayNotifyRequest.getSign(), "utf-8") + "&extend="
					+ URLEncoder.encode(inAppProductPayNotifyRequest.getExtend(), "utf-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = Constant.getPaymentIndexUrl() + "/google-pay/game-back";
		httpStringRequest(url, METHOD_POST, requestData, httpListener);

	}

	/**
	 * 登出
	 * 
	 * @param logoutRequest
	 * @param httpListener
	 */
	public void logOut(LogoutRequest logoutRequest, HttpListener httpListener) {
		httpStringRequest(Constant.getLogoutUrl(), METHOD_POST, logoutRequest.params2String(), httpListener);
	}

	/**
	 * 向服务器发送上报数据
	 * 
	 * @param reportDatas
	 * @param httpListener
	 */
	public synchronized void reportdata(List<Map<String, Object>> reportDatas,HttpListener httpListener) {
		// Synchronized on the singleton, but it only builds and queues the request; the network
		// call runs later on Volley's threads, so the lock is not held during it.
		ReportDatas datas = new ReportDatas();
		// The whole list becomes one string via JsonUtil.objetcToJson and is stored as the data
		// field; params2String then builds the logged and posted body from it.
		datas.setData(JsonUtil.objetcToJson(reportDatas));
		MsgLoger.d(TAG, datas.params2String());
		httpStringRequest(Constant.getReportDataUrl(),METHOD_POST, datas.params2String(), httpListener);

	}

	/**
	 * 向服务器发送Post请求
	 * 
	 * @param url
	 * @param requestJson 
	 * @param httpListener 请求结果返回接口类
	 */
	public void postJsonRequest(String url,String requestJson,HttpListener httpListener){
		// Goes through httpStringRequest, so the string is posted as given with no JSON parsing,
		// and the reply still arrives as a JSONObject.
		httpStringRequest(url, METHOD_POST, requestJson, httpListener);
	}

	/**
	 * 使用 json 格式数据请求
	 * 
	 * @param url
	 * @param methodRequest
	 *            Get 或者 Post 请求
	 * @param requestJson
	 *            请求内容
	 * @param httpListener
	 *            网络请求回调
	 */
	private void httpJsonRequest(String url, int methodRequest, String requestJson, final HttpListener httpListener) {
		// Stays null for GET, and for POST when parsing fails, in which case the request is built
		// with a null body.
		JSONObject reJsonObject = null;
		if (methodRequest == METHOD_POST) {
			MsgLoger.d(TAG, "post data = " + requestJson);
			try {
				// POST data must be a JSON object string here; a JSONException is only printed,
				// and the request is still sent.
				reJsonObject = new JSONObject(requestJson);
				MsgLoger.d(TAG, "reJsonObject = " + reJsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// GET parameters travel only in the URL; the string is concatenated as it is, with no
			// encoding or separator added here.
			url += requestJson;
		}

		MsgLoger.d(TAG, "url = " + url);
		// The queue is shared by every request from this singleton.
		RequestQueue requestQueue = getRequestQueue();
		// Volley delivers both callbacks on the main thread for a queue made by
		// Volley.newRequestQueue, so a slow listener delays other main-thread work.
		JsonObjectRequest myJsonObjectRequest = new JsonObjectRequest(methodRequest, url, reJsonObject,

		new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				httpListener.onResponse(response);
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// getCause() can be null, for example when the server answered with an error
				// status; the guard avoids a NullPointerException.
				if (error.getCause() != null) {
					MsgLoger.d(TAG, "response Cause msg = " + error.getCause().getMessage());
				}
				MsgLoger.d(TAG, "response error msg = " + error.getMessage());
				// networkResponse is null when no HTTP reply arrived, such as on a timeout, so the
				// status code is logged only when present.
				if (error.networkResponse != null) {
					MsgLoger.e(TAG, "response code = " + error.networkResponse.statusCode);
				}
				// Only the message reaches the listener, and it may be null; the cause and status
				// code are only logged.
				httpListener.onErrorResponse(error.getMessage());
			}
		});

		requestQueue.add(myJsonObjectRequest);
	}

	private RequestQueue getRequestQueue() {
		// Created on first use rather than in the constructor, so Constant.applicationContext must
		// be set before the first request is sent.
		if (null == requestQueue) {
			this.requestQueue = Volley.newRequestQueue(Constant.applicationContext);
		}
		return this.requestQueue;
	}

	/**
	 * 使用 String 请求
	 * 
	 * @param url
	 * @param methodRequest
	 *            Get 或者 Post 请求
	 * @param requestJson
	 *            请求内容
	 * @param httpListener
	 *            网络请求回调
	 */
	private void httpStringRequest(String url, int methodRequest, String requestJson, final HttpListener httpListener) {
		// Unlike httpJsonRequest, the string is never parsed as JSON, and it is passed to
		// StringJsonRequest on both branches; on GET it is also appended to the URL.
		if (methodRequest == METHOD_POST) {
			MsgLoger.d(TAG, "post data = " + requestJson);
		} else {
			url += requestJson;
		}
		MsgLoger.d(TAG, "url = " + url);
		RequestQueue requestQueue = getRequestQueue();
		StringJsonRequest myJsonObjectRequest = new StringJsonRequest(methodRequest, url, requestJson,

		new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The full response is logged before it is handed to the listener.
				MsgLoger.d(TAG, "response data = " + response);
				httpListener.onResponse(response);
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error.getCause() != null) {
					MsgLoger.d(TAG, "response Cause msg = " + error.getCause().getMessage());
				}
				MsgLoger.d(TAG, "response error msg = " + error.getMessage());
				if (error.networkResponse != null) {
					MsgLoger.e(TAG, "response code = " + error.networkResponse.statusCode);
				}
				// Error handling mirrors httpJsonRequest: only the message is forwarded.
				httpListener.onErrorResponse(error.getMessage());
			}
		});

		// add only queues the request and returns at once; the result arrives later through the
		// listeners above.
		requestQueue.add(myJsonObjectRequest);
	}

}
