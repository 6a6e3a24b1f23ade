/*
 * Runs Google Sign-In for a host activity and ties its outcome to the SDK's own login, bind and
 * logout server calls. The activity must forward its lifecycle to this class. onCreate builds the
 * client and onStart caches any last signed-in account. Its onActivityResult must be forwarded
 * too. signIn either reuses the cached account or launches the sign-in intent, and the outcome
 * reaches the abstract callbacks onSignInSucceeded, onSignInFailed or ggLogin2GuestLogin.
 * Subclasses then call fgLogin, goolePreBind followed by gooleBind, or fgmLogout; each sends a
 * signed request and reports its result through FGSDK. State is shared through the static
 * loginType, the cached account, the isSignedIn flag and static storage classes chosen by provider
 * number.
 */
package com.cyvonor.mutantbox.basegameutils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvonor.mutantbox.FGSDK;
import com.cyvonor.mutantbox.R;
import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.events.FGAppEvent;
import com.cyvonor.mutantbox.intf.google.IGoogleFGLogin;
import com.cyvonor.mutantbox.intf.net.HttpListener;
import com.cyvonor.mutantbox.log.MsgLoger;
import com.cyvonor.mutantbox.mode.FGMLoginResponse;
import com.cyvonor.mutantbox.mode.ResponseParser;
import com.cyvonor.mutantbox.mode.request.BindRequest;
import com.cyvonor.mutantbox.mode.request.FGLoginRequset;
import com.cyvonor.mutantbox.mode.request.LogoutRequest;
import com.cyvonor.mutantbox.mode.result.BondResult;
import com.cyvonor.mutantbox.mode.result.LoginResult;
import com.cyvonor.mutantbox.mode.result.LogoutResult;
import com.cyvonor.mutantbox.net.HttpRequest;
import com.cyvonor.mutantbox.storage.UTokenStorage;
import com.cyvonor.mutantbox.storage.facebook.FBloginRespStorage;
import com.cyvonor.mutantbox.storage.google.GPLYloginRespStorage;
import com.cyvonor.mutantbox.storage.google.GoogleInfosStorage;
import com.cyvonor.mutantbox.storage.mutantbox.MBguestLoginRespStorage;
import com.cyvonor.mutantbox.storage.mutantbox.MBloginRespStorage;
import com.cyvonor.mutantbox.utils.EncryptUtils;
import com.cyvonor.mutantbox.utils.ResUtil;
import com.cyvonor.mutantbox.utils.Utils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GoogleSignInService implements GoogleApiClient.OnConnectionFailedListener {

	private static final String TAG = GoogleSignInService.class.getName();
	/**
	 * Request codes that onActivityResult matches against: RC_SIGN_IN carries the account
	 * chooser's result, and RC_AUTH makes it retry signIn.
	 */
	private static final int RC_AUTH = 9000;
	private static final int RC_SIGN_IN = 9001;
	public AppCompatActivity activity;
	public static final int LOGINTYPE_DEFAULT = 0;
	public static final int LOGINTYPE_LOGIN = 1;
	public static final int LOGINTYPE_SWITCH = 2;
	public static final int LOGINTYPE_BIND = 3;
	/**
	 * Static, so one value is shared by every instance; it is set by signIn and read back in
	 * onActivityResult to decide whether an RC_AUTH result should retry.
	 */
	public static int loginType = 0;//0,auto;1,login;2,switch;3,bind.
	/**
	 * Filled by onStart from the last signed-in account and cleared by signOut; while it is
	 * non-null, signIn skips the sign-in screen entirely.
	 */
	private GoogleSignInAccount mGoogleSignInAccount;

	private ProgressDialog mProgressDialog;
	private boolean isSignedIn;

	private GoogleSignInClient mGoogleSignInClient;

	/**
	 * The context must be an AppCompatActivity, because the cast throws ClassCastException for any
	 * other Context.
	 */
	public GoogleSignInService(Context context) {
		activity = (AppCompatActivity) context;
	}

	public void onCreate() {
		initGoogleClient();
	}

	/**
	 * When Play Services is unavailable, mGoogleSignInClient stays null, which is why signOut
	 * checks it before use.
	 */
	private void initGoogleClient() {
		// Configure sign-in to request the user's ID, email address, and
		// basic
		// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
		if (Utils.isGooglePlayServiceAwailable(activity)) {
			// The same server_client_id resource is used for both the ID token and the server auth
			// code, so the backend can verify either against one client.
			GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
					GoogleSignInOptions.DEFAULT_SIGN_IN)
					.requestIdToken(ResUtil.getString(activity,"server_client_id"))
					.requestServerAuthCode(ResUtil.getString(activity,"server_client_id"))
					.requestEmail().build();
			mGoogleSignInClient = GoogleSignIn.getClient(activity,gso);

		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

		MsgLoger.d(TAG,"google client onConnectionFailed.");
		// An unresolvable error has occurred and Google APIs (including sign-in) will not
		// be available.
	}

	public abstract void onSignInSucceeded(GoogleSignInAccount account);

	public void onBackPressed(){}

	public abstract void onSignInFailed();

	public abstract void ggLogin2GuestLogin();

	/**
	 * Checks Play Services before touching mGoogleSignInClient, since initGoogleClient only
	 * creates the client when the service was available. With a cached account the result is
	 * delivered synchronously; otherwise it arrives later through onActivityResult with
	 * RC_SIGN_IN.
	 */
	public void signIn(int loginType) {
		this.loginType = loginType;
		FGAppEvent.logSDKEvent("sdk_google_auth_start");
		if (Utils.isGooglePlayServiceAwailable(activity)){
			if(mGoogleSignInAccount != null){
				handleSignInResult(mGoogleSignInAccount);
			}else{
				Intent signInIntent = mGoogleSignInClient.getSignInIntent();
				activity.startActivityForResult(signInIntent, RC_SIGN_IN);
			}
		}else {
			loginFail(activity.getResources().getString(R.string.google_service_error));
		}
	}

	/**
	 * Reports failure with provider 5, the same provider number this class writes for every Google
	 * result.
	 */
	private void loginFail(String msg){
		LoginResult loginResult = new LoginResult();
		loginResult.setSuc(false);
		loginResult.setMsg(msg);
		loginResult.setProvider(5);
		FGSDK.getInstances().onLoginResult(loginResult);
	}

	/**
	 * Nulling the cached account forces the next signIn to show the sign-in intent instead of
	 * reusing the old account.
	 */
	public void signOut(){
		if (mGoogleSignInClient != null) mGoogleSignInClient.signOut();
		mGoogleSignInAccount = null;
		isSignedIn = false;
	}
	/**
	 * Caching here lets a returning user sign in without any UI; if onStart was not called, signIn
	 * always launches the intent.
	 */
	public void onStart() {
		mGoogleSignInAccount = GoogleSignIn.getLastSignedInAccount(activity);
	}

	public void onRestart() {

	}

	public void onResume() {

	}

	public void onPause() {

	}

	public void onStop() {

	}

	public void onDestroy() {

	}

	/**
	 * Any other request code is ignored, so the host can pass every result through here.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		MsgLoger.d("GoogleSignInService","Surper onActivityResult");
        if (requestCode == RC_SIGN_IN) {
           	handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        }else if(requestCode == RC_AUTH){
        	// A default loginType means no explicit sign-in was requested, so nothing is retried.
        	if(loginType != LOGINTYPE_DEFAULT)
        		signIn(loginType);
        }
    }

	private void handleSignInResult(Task<GoogleSignInAccount> task){
		try {
			// getResult throws ApiException when sign-in failed or was cancelled, which sends
			// control to the catch below.
			GoogleSignInAccount account = task.getResult(ApiException.class);
			if(null != account){
				handleSignInResult(account);
			}else{
				FGAppEvent.logSDKEvent("sdk_google_auth_fail");
				onSignInFailed();
			}
		} catch (ApiException e) {
			Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
			// Every status falls back to guest login only if no token is stored; otherwise the
			// caller is told sign-in failed.
			if(e.getStatusCode() == 12501){
				FGAppEvent.logSDKEvent("sdk_google_auth_fail");
				//无历史登录信息，需进行游客登录，但进行条件校验
				if(isFirstLogin()){
					MsgLoger.d(TAG,"no local user to guest login.");
					ggLogin2GuestLogin();
				}else{
					onSignInFailed();
				}
			}else if(e.getStatusCode() == 12502){

				FGAppEvent.logSDKEvent("sdk_google_auth_fail");
				//无历史登录信息，需进行游客登录，但进行条件校验
				if(isFirstLogin()){
					ggLogin2GuestLogin();
				}else{
					onSignInFailed();
				}

			} else {
				FGAppEvent.logSDKEvent("sdk_google_auth_fail");
				//可能是用户自己退出，则如果没有历史登录信息，需进行游客登录，但进行条件校验
				if(isFirstLogin()){
					ggLogin2GuestLogin();
				}else{
					onSignInFailed();
				}
			}
		}
	}
	/**
	 * onSignInSucceeded runs before isSignedIn is set, so isSignedIn() still returns the previous
	 * value inside that callback.
	 */
	private void handleSignInResult(GoogleSignInAccount acct){

		onSignInSucceeded(acct);
		isSignedIn = true;
		MsgLoger.e(TAG,"getId: "+acct.getId());
		MsgLoger.e(TAG,"getDisplayName: "+acct.getDisplayName());
		MsgLoger.e(TAG,"getEmail: "+acct.getEmail());
		FGAppEvent.logSDKEvent("sdk_google_auth_success");
	}
	private void handleSignInResult(GoogleSignInResult result, boolean autoCancel) {
		if (null != result) {
            MsgLoger.d(TAG,"handleSignInResult:" + result.isSuccess());
            if (result.isSuccess()) {
                // Signed in successfully.
                GoogleSignInAccount acct = result.getSignInAccount();
				if (null != acct) {
					onSignInSucceeded(acct);
					isSignedIn = true;
					MsgLoger.e(TAG,"getId: "+acct.getId());
					MsgLoger.e(TAG,"getDisplayName: "+acct.getDisplayName());
					MsgLoger.e(TAG,"getEmail: "+acct.getEmail());
					FGAppEvent.logSDKEvent("sdk_google_auth_success");
				} else {
					FGAppEvent.logSDKEvent("sdk_google_auth_fail");
					onSignInFailed();
				}
            } else {
            	FGAppEvent.logSDKEvent("sdk_google_auth_fail");
            	//可能是用户自己退出，则如果没有历史登录信息，需进行游客登录，但进行条件校验
            	if(isFirstLogin()){
            		MsgLoger.d(TAG,"no local user to guest login.");
            		ggLogin2GuestLogin();
            	}else{
            		onSignInFailed();
            	}
            }
        } else {
        	FGAppEvent.logSDKEvent("sdk_google_auth_fail");
        	//无历史登录信息，需进行游客登录，但进行条件校验
        	if(isFirstLogin()){
        		ggLogin2GuestLogin();
        	}
        }
	}
	/**
     * Whether no login token is stored locally (or storage is unavailable).
     */
	private boolean isFirstLogin() {
		// Since && binds tighter than ||, this reads as (available and token empty) or not
		// available; an unavailable store therefore counts as a first login.
		return UTokenStorage.isStorageAvilable() && TextUtils.isEmpty(UTokenStorage.getToken()) ||
				!UTokenStorage.isStorageAvilable();
	}
	public boolean isSignedIn(){return isSignedIn;}

	/**
	 * Exchanges Google's user id and token for an SDK session, and afterwards reports success or
	 * failure to FGSDK.
	 */
	protected void fgLogin(String userId,String userToken,final IGoogleFGLogin iGoogleLogin){
		FGAppEvent.eventPlatformLoginStart("google play");
		MsgLoger.d(TAG,"google - 平台登录");
		FGLoginRequset requset = new FGLoginRequset();
		requset.setApp_id(Constant.APPID);
		requset.setChannel_id(6);
		FGLoginRequset.LoginExtension extension = requset.new LoginExtension();
		extension.setUser_id(userId);
		extension.setToken(userToken);
		requset.setExtension(extension.toJson());
		requset.setIs_guest(0);
		requset.setOpgame_id(Constant.OPID);
		requset.setSdk_ver(Constant.SDK_VERSION);
		requset.setModel(Utils.getDeviceNodel());
		requset.setDevice_id(Constant.DEVICE_ID);
		requset.setDevice_type(Utils.getDeviceType());
		requset.setEntry("android");
		requset.setLange(Constant.GAME_LANG);
		// The signature is an MD5 of the request's string form plus the shared key. It is computed
		// after every other field is set.
		requset.setSign(EncryptUtils.md5(requset.toString() + Constant.OAUTH_ENCRYPT_KEY));
		MsgLoger.d(TAG,"google login device_id:"+requset.getDevice_id());
		HttpRequest.getInstances().fgmLogin(requset, new HttpListener(){

			@Override
			public void onResponse(JSONObject response) {
				try {
					MsgLoger.d(TAG,"google fg login  = " + response.toString());
					String state = response.optString("state");
					JSONObject data = response.optJSONObject("data");
					// Only state "1" counts as success; any other state, including a missing one,
					// goes to authFail.
					if("1".equals(state)){
						FGMLoginResponse login_response = ResponseParser.json2Oject(new FGMLoginResponse(), data);

						// The session is written both to the Google-specific store and to
						// UTokenStorage with provider 5, which is what isFirstLogin and the bind
						// and logout paths read later.
						GPLYloginRespStorage.savePlatform(login_response.getPlatform().toString());
						GPLYloginRespStorage.saveToken(login_response.getToken());
						GPLYloginRespStorage.saveUid(login_response.getUid());
						GPLYloginRespStorage.saveName(login_response.getUsername());


						UTokenStorage.saveOpenId(login_response.getUid());
						UTokenStorage.saveProvider(5);
						UTokenStorage.saveToken(login_response.getToken());
						// getBoolean throws JSONException when is_new is missing; the catch below
						// turns that into authFail even though the storage writes above have
						// already happened.
						boolean is_new = data.getBoolean("is_new");
						if(is_new)
							FGAppEvent.eventPlatformRegisterSuccess("google play");
						else
							FGAppEvent.eventPlatformLoginsuccess("google play");
						FGAppEvent.platformInfoSuccess(login_response.getPlatform().toString());

						LoginResult loginResult = new LoginResult();
						// If the Google store reports itself unavailable, the server's success is
						// still reported to FGSDK as a failed login.
						if(GPLYloginRespStorage.isAvailable()){
							loginResult.setUserId(login_response.getUid());
							loginResult.setProvider(5);
							loginResult.setSuc(true);
							loginResult.setToken(login_response.getToken());
							loginResult.setUserName(login_response.getUsername());
							loginResult.setPlatform(login_response.getPlatform().toString());
						}else{
							loginResult.setSuc(false);
							loginResult.setMsg(activity.getString(R.string.login_fail_msg));
							loginResult.setProvider(5);
						}
						FGSDK.getInstances().onLoginResult(loginResult);
					}else{
						authFail(activity.getString(R.string.login_fail_msg));
						FGAppEvent.logError(Constant.getLoginUrl(),"google login onplatform fail.\n"+response.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
					authFail(activity.getString(R.string.login_fail_msg));
					FGAppEvent.logError(Constant.getLoginUrl(),"google login onplatform fail.\n"+response.toString()+"\n"+e.getMessage());
				}
			}

			@Override
			public void onErrorResponse(String error) {
				MsgLoger.d(TAG,"onErrorResponse:"+error);
				authFail(activity.getString(R.string.login_fail_msg));
				FGAppEvent.logError(Constant.getLoginUrl(),"google login onplatform error:"+error);
			}

		});
	}


	protected void authFail(String msg) {
		LoginResult loginResult = new LoginResult();
		loginResult.setSuc(false);
		loginResult.setMsg(msg);
		loginResult.setProvider(5);
		FGSDK.getInstances().onLoginResult(loginResult);
	}

	/**
	 * Returns true only when the bind sign-in was started. On every false return, bindFail has
	 * already reported the reason.
	 */
	protected boolean goolePreBind() {
		MsgLoger.d(TAG,"goolePreBind");
		if(!Utils.isNetOk()){
			bindFail(activity.getString(R.string.net_work_not_available));
			return false;
		}
		if(!Utils.isGooglePlayServiceAwailable(activity)) {
			bindFail(activity.getResources().getString(R.string.google_service_error));
			return false;
		}
		// Signing out first clears the cached account, so the following signIn shows the chooser
		// and the user picks the account to bind.
		if(isSignedIn()){
			MsgLoger.d(TAG,"google sign out ");
			signOut();
		}
		//是否绑定过google
		String platforms = MBguestLoginRespStorage.getPlatform();
		int provider = UTokenStorage.getProvider();
		if(provider == 5){
			platforms = GPLYloginRespStorage.getPlatform();
		}
		if(provider == 3){
			platforms =MBloginRespStorage.getPlatform();
		}
		if(provider == 2){
			platforms =FBloginRespStorage.getPlatform();
		}
		if(isGoogleBond(platforms)){
			MsgLoger.d(TAG,activity.getResources().getString(R.string.gg_bind_already));
			bindFail(activity.getResources().getString(R.string.gg_bind_already));
			return false;
		}
		// The bind continues once the sign-in succeeds, with loginType set to LOGINTYPE_BIND;
		// gooleBind then sends the request.
		signIn(LOGINTYPE_BIND);
		return true;
	}

	/**
	 * Binds the Google account to the session that is currently logged in. The uid and token come
	 * from that provider's store, while the extension carries the Google token from
	 * GoogleInfosStorage.
	 */
	protected void gooleBind() {
		String platform = MBguestLoginRespStorage.getPlatform();
		String userId = MBguestLoginRespStorage.getUid();
		String token = MBguestLoginRespStorage.getToken();

		String google_token = GoogleInfosStorage.getToken();
		int provider = UTokenStorage.getProvider();
		// With no provider stored, it returns after logging, without sending a request or
		// reporting any bind result.
		if(provider == 0){
			MsgLoger.d(TAG,"google, bind，尚未登录，请登录");
			return;
		}
		if(provider == 5){
			userId = GPLYloginRespStorage.getUid();
			token = GPLYloginRespStorage.getToken();
		}
		if(provider == 3){
			userId = MBloginRespStorage.getUid();
			token = MBloginRespStorage.getToken();
		}
		if(provider == 2){
			userId = FBloginRespStorage.getUid();
			token = FBloginRespStorage.getToken();
		}
		MsgLoger.d(TAG,"google play bind userId  = " +userId);
		MsgLoger.d(TAG,"google play bind platform  = " +platform);
		BindRequest request = new BindRequest();
		request.setApp_id(Constant.getBindAppId());
		request.setChannel_id(6);
		request.setUid(userId);
		request.setToken(token);
		BindRequest.BindExtension extension =  request.new BindExtension();
		extension.setUser_id(userId);
		extension.setToken(google_token);
		request.setExtension(extension.toJson());
		request.setIs_guest(0);
		// The signature covers the request as it stands here, before sdk_ver and opgame_id are
		// set.
		request.setSign(EncryptUtils.md5(request.toString() +Constant.OAUTH_ENCRYPT_KEY));
		request.setSdk_ver(Constant.SDK_VERSION);
		request.setOpgame_id(Constant.OPID);
		MsgLoger.d(TAG,"google play bind sign  = " +request.toString());


		HttpRequest.getInstances().bind(request, new HttpListener(){

			@Override
			public void onResponse(JSONObject response) {
				try {
					MsgLoger.d(TAG,"google bind  = " + response.toString());
					String msg = response.optString("msg");
					String state = response.optString("state");
					if("1".equals(state)){
						JSONObject data = response.optJSONObject("data");
						FGMLoginResponse login_response = ResponseParser.json2Oject(new FGMLoginResponse(), data);
						// The refreshed platform list is saved into the store that matches the
						// current provider, so a later goolePreBind sees the new binding; provider
						// 4 maps to the guest store here.
						if(UTokenStorage.getProvider() == 5)
							GPLYloginRespStorage.savePlatform(login_response.getPlatform().toString());
						if(UTokenStorage.getProvider() == 4)
							MBguestLoginRespStorage.savePlatform(login_response.getPlatform().toString());
						if(UTokenStorage.getProvider() == 2)
							FBloginRespStorage.savePlatform(login_response.getPlatform().toString());
						if(UTokenStorage.getProvider() == 3)
							MBloginRespStorage.savePlatform(login_response.getPlatform().toString());
						bindSuccess(login_response);

					}else{
						// State "1713" is reported with the localized already-bound message. Any
						// other failing state passes the server's msg through unchanged.
						if("1713".equals(state)){
							MsgLoger.d(TAG,"google bind fail."+response.optString("msg"));
							bindFail(activity.getResources().getString(R.string.gg_bind_already));
						}else{
							MsgLoger.d(TAG,"google bind fail.\n"+response.optString("msg"));
							bindFail(response.optString("msg"));
							FGAppEvent.logError(Constant.getBindUrl(),"google bind fail.\n"+response.optString("msg"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// optString returns an empty string rather than null when msg is absent, so
					// the failure result always carries a string.
					bindFail(response.optString("msg"));
					FGAppEvent.logError(Constant.getBindUrl(),"google bind fail.\n"+response.toString());
				}
			}

			@Override
			public void onErrorResponse(String error) {
				MsgLoger.d(TAG,"google bind fail.onErrorResponse: "+error);
				bindFail(activity.getResources().getString(R.string.bind_fail_msg));
				FGAppEvent.logError(Constant.getBindUrl(),"google bind fail.onErrorResponse: "+error);
			}

		});
	}

	/**
	 * Parses the platform list as a JSON array of strings and looks for an exact "google" entry.
	 * For example, ["facebook","google"] gives true, while a string that is not JSON is caught and
	 * gives false.
	 */
	private boolean isGoogleBond(String platforms) {
		try {
			JSONArray jsonArray = new JSONArray(platforms);
			for (int i = 0; i < jsonArray.length(); i++) {
				if (jsonArray.getString(i).equals("google")) {
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	/**
	 * Logs out the session held in the Google store, and reports success or failure through FGSDK.
	 */
	protected void fgmLogout() {
		if(!Utils.isNetOk()){
			logoutFail(activity.getString(R.string.net_work_not_available));
			return;
		}
		if(!Utils.isGooglePlayServiceAwailable(activity)) {
			logoutFail(activity.getResources().getString(R.string.google_service_error));
			return;
		}
		String userId = GPLYloginRespStorage.getUid();
		String token = GPLYloginRespStorage.getToken();
		MsgLoger.d(TAG,"facebook logout userId  = " +userId);
		LogoutRequest request = new LogoutRequest();
		request.setApp_id(Constant.getBindAppId());
		request.setToken(token);
		request.setUid(userId);
		// Unlike login and bind, this signature is an MD5 of getSignContent alone, with no key
		// appended here.
		request.setSign(EncryptUtils.md5(request.getSignContent()));
		MsgLoger.d(TAG,"mutantbox  fgm logout  = " + request.getSignContent());
		HttpRequest.getInstances().logOut(request, new HttpListener() {

			@Override
			public void onResponse(JSONObject response) {
				MsgLoger.d(TAG,"google play logout  = " + response.toString());
				// optInt returns 0 when state is missing or not numeric, so such a response is
				// treated as a failure, as is the exact message "sign error!".
				int state = response.optInt("state");
				String message = response.optString("msg");
				if(state == 0 || message.equals("sign error!")){
					MsgLoger.d(TAG,"google play logout  "+message);
					logoutFail(message);
					FGAppEvent.logError(Constant.getLogoutUrl(),"google play logout onResponse:"+message);
				}else{
					logoutSuccess();
				}
			}

			@Override
			public void onErrorResponse(String error) {
				MsgLoger.d(TAG,"logout  error = " + error);
				logoutFail(activity.getString(R.string.log_out_fail_msg));
				FGAppEvent.logError(Constant.getLogoutUrl(),"google play logout onErrorResponse:"+error);
			}
		});
	}
	private void logoutFail(String msg) {
		LogoutResult logoutResult = new LogoutResult();
		logoutResult.setSuc(false);
		logoutResult.setMsg(msg);
		logoutResult.setProvider(5);
		FGSDK.getInstances().onLogoutResult(logoutResult);
	}
	/**
	 * Local Google and token state is cleared only after the server confirms the logout, so a
	 * failed logout leaves the session usable.
	 */
	private void logoutSuccess() {
		signOut();
		UTokenStorage.clear();
		GPLYloginRespStorage.clear();
		GoogleInfosStorage.clear();
		LogoutResult logoutResult = new LogoutResult();
		logoutResult.setSuc(true);
		logoutResult.setProvider(5);
		FGSDK.getInstances().onLogoutResult(logoutResult);
	}
	/**
	 * A null msg is still put into the result; it is only left out of the log. The Google session
	 * is dropped afterwards so a retry starts from a fresh sign-in.
	 */
	protected void bindFail(String msg) {
		if(null != msg)
			MsgLoger.d(TAG,msg);
		BondResult bondResult = new BondResult();
		bondResult.setSuc(false);
		bondResult.setMsg(msg);
		bondResult.setProvider(5);
		FGSDK.getInstances().onBondResult(bondResult);
		if(Utils.isGooglePlayServiceAwailable(activity)) {
			signOut();
		}
	}
	/**
	 * Records the bond locally before reporting, then signs out of Google because the binding no
	 * longer needs the Google session.
	 */
	private void bindSuccess(final FGMLoginResponse login_response) {
		GPLYloginRespStorage.saveBondStatus(true);
		BondResult bondResult = new BondResult();
		bondResult.setSuc(true);
		bondResult.setMsg(activity.getResources().getString(R.string.bind_success_msg));
		bondResult.setPlatform(login_response.getPlatform());
		bondResult.setUid(login_response.getUid());
		bondResult.setProvider(5);
		FGSDK.getInstances().onBondResult(bondResult);
		signOut();
	}
}
