/*
 * Abstract base for a Google Play games sign-in integration: it drives a GameHelper from the
 * activity lifecycle and turns Google sign-in into calls to the SDK's own backend. onCreate lazily
 * builds the helper and registers this object as its listener, onStart connects it, and onStop and
 * onActivityResult forward to it. Subclasses use fgLogin to exchange Google credentials for an SDK
 * login, goolePreBind and gooleBind to attach a Google account to the account stored for the
 * current provider, and fgmLogout to end the session. Each outcome reaches FGSDK as a LoginResult,
 * BondResult or LogoutResult with provider 5.
 */
package com.cyvonor.mutantbox.basegameutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvonor.mutantbox.FGSDK;
import com.cyvonor.mutantbox.R;
import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.events.FGAppEvent;
import com.cyvonor.mutantbox.intf.IActivityCallback;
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
import com.cyvonor.mutantbox.utils.Utils;
import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public abstract class BaseGame implements GameHelper.GameHelperListener, IActivityCallback {

    /** Requested clients. By default, all clients. */
    protected int mRequestedClients = CLIENT_ALL;

    /**
     * Consumed once: the error path in fgLogin clears it before calling onGuestLogin, so a second
     * network failure reports authFail instead.
     */
    protected boolean allowGooglePlayContected = false; /**  平台登录失败时是否改为游客登录*/

    public Context context;

    public static final int CLIENT_GAMES = 1;
    public static final int CLIENT_PLUS = 2;
    public static final int CLIENT_ALL = 11;

    private static final String TAG = BaseGame.class.getName();

    /**
     * The context must be an Activity, because getGameHelper and googlePlayStartConnect cast it.
     */
    protected BaseGame(Context context, int requestedClients) {
        this.context = context;
        setRequestedClients(requestedClients);
    }

    protected BaseGame(Context context) {
        this(context, CLIENT_ALL);
    }

    /**
     * Sets the requested clients. Only has an effect before the game helper is created.
     *
     * @param requestedClients A combination of the flags CLIENT_GAMES, CLIENT_PLUS
     *         or'd together.
     */
    protected void setRequestedClients(int requestedClients) {
        mRequestedClients = requestedClients;
    }

    /**
     * Null until getGameHelper or onCreate runs. Most methods below dereference it directly, so
     * they require onCreate to have run first.
     */
    protected GameHelper mHelper;

    protected boolean mDebugLog = true;

    /**
     * Builds the helper once, using the current mRequestedClients and debug flag. Later changes
     * reach an existing helper only through enableDebugLog; setRequestedClients no longer affects
     * it.
     */
    public GameHelper getGameHelper() {
        if (mHelper == null) {
            mHelper = new GameHelper((Activity)context, mRequestedClients);
            mHelper.enableDebugLog(mDebugLog);
        }
        return mHelper;
    }

    @Override
    public void onCreate() {
        if (mHelper == null) {
            getGameHelper();
        }
        // setup runs on every onCreate and registers this object as the GameHelperListener.
        mHelper.setup(this);
    }

    @Override
    public void onStart() {
        // Each onStart asks the helper to connect; subclasses can override googlePlayStartConnect
        // to change that step.
        googlePlayStartConnect();
    }

    protected void googlePlayStartConnect() {
        mHelper.onStart((Activity)context);
    }

    @Override
    public void onStop() {
        mHelper.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        mHelper.onActivityResult(requestCode, responseCode, data);
    }

    protected GoogleApiClient getApiClient() {
        return mHelper.getApiClient();
    }

    protected boolean isSignedIn() {
        return mHelper.isSignedIn();
    }

    protected void beginUserInitiatedSignIn() {
        // Checks connectivity before starting the interactive flow. When offline it reports a
        // failed login with the network message instead.
        if (!Utils.isNetOk()) {
            authFail(context.getString(R.string.net_work_not_available));
            return;
        }
        mHelper.beginUserInitiatedSignIn();
    }

    /**
     * Called after every bind outcome and on logout success, as well as before a fresh bind
     * attempt.
     */
    protected void signOut() {
        MsgLoger.e(TAG, "google sign out");
        mHelper.signOut();
    }

    protected void showAlert(String message) {
        mHelper.makeSimpleDialog(message).show();
    }

    protected void showAlert(String title, String message) {
        mHelper.makeSimpleDialog(title, message).show();
    }

    /**
     * Stores the flag for a helper that is not yet built, and pushes it to one that already
     * exists.
     */
    protected void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
        if (mHelper != null) {
            mHelper.enableDebugLog(enabled);
        }
    }

    /** @deprecated Use {@link #enableDebugLog(boolean enabled)} instead */
    @Deprecated
    protected void enableDebugLog(boolean enabled, String tag) {
        MsgLoger.w(TAG, "BaseGame.enabledDebugLog(bool,String) is deprecated. " +
                "Use enableDebugLog(boolean)");
        enableDebugLog(enabled);
    }

    protected String getInvitationId() {
        return mHelper.getInvitationId();
    }

    protected void reconnectClient() {
        mHelper.reconnectClient();
    }

    protected boolean hasSignInError() {
        return mHelper.hasSignInError();
    }

    protected GameHelper.SignInFailureReason getSignInError() {
        return mHelper.getSignInError();
    }


    /**
     * Prepares a bind. It returns false and reports bindFail when offline or when the stored
     * platform list already contains google. Otherwise it signs out any current Google session so
     * the user picks an account afresh, starts interactive sign-in and returns true. The bind
     * request itself is sent by gooleBind.
     */
    protected boolean goolePreBind() {
        MsgLoger.d(TAG, "goolePreBind");
        if (!Utils.isNetOk()) {
            bindFail(context.getString(R.string.net_work_not_available));
            return false;
        }

        if (isSignedIn()) {
            MsgLoger.d(TAG, "google sign out ");
            signOut();
        }
        // The platform list comes from the storage of the current provider. Providers 5, 3 and 2
        // have their own storage, and any other value falls back to guest storage; for example
        // provider 3 reads MBloginRespStorage and provider 4 reads the guest storage.
        String platform =  MBguestLoginRespStorage.getPlatform();
        int provider = UTokenStorage.getProvider();
        if (provider == 5) {
            platform =  GPLYloginRespStorage.getPlatform();
        }
        if(provider == 3) {
            platform =  MBloginRespStorage.getPlatform();
        }
        if( provider == 2) {
            platform =  FBloginRespStorage.getPlatform();
        }
        if (isGoogleBond(platform)) {
            MsgLoger.d(TAG, context.getResources().getString(R.string.gg_bind_already));
            bindFail(context.getResources().getString(R.string.gg_bind_already));
            return false;
        }

        beginUserInitiatedSignIn();
        return true;
    }

    protected void gooleBind() {
        // Guest-storage values are defaults. For providers 5, 3 and 2 the uid and token are
        // replaced below, while platform is only logged.
        String platform =  MBguestLoginRespStorage.getPlatform();
        String userId =  MBguestLoginRespStorage.getUid();
        String token =  MBguestLoginRespStorage.getToken();
        String gToken = GoogleInfosStorage.getToken();

        int provider = UTokenStorage.getProvider();
        // Provider 0 is treated as no stored login, so nothing is sent and no BondResult is
        // reported.
        if (provider == 0) {
            MsgLoger.d(TAG, "google, bind，尚未登录，请登录");
            return;
        }
        if (provider == 5) {
            userId =  GPLYloginRespStorage.getUid();
            token =  GPLYloginRespStorage.getToken();
        }
        if(provider == 3) {
            userId =  MBloginRespStorage.getUid();
            token = MBloginRespStorage.getToken();
        }
        if( provider == 2) {
            userId =  FBloginRespStorage.getUid();
            token =  FBloginRespStorage.getToken();
        }
        MsgLoger.d(TAG, "google play bind userId  = " + userId);
        MsgLoger.d(TAG, "google play bind platform  = " + platform);

        // The request carries the SDK account's uid and token at top level and the Google token in
        // the extension; channel 6 and is_guest 0 are fixed values.
        BindRequest request = new BindRequest();
        request.setApp_id(Constant.getBindAppId());
        request.setChannel_id(6);
        request.setUid(userId);
        request.setToken(token);
        BindRequest.BindExtension extension = request.new BindExtension();
        extension.setUser_id(userId);
        extension.setToken(gToken);
        request.setExtension(extension.toJson());
        request.setIs_guest(0);
        // The sign is the md5 of toString() with the encryption key appended. It is taken before
        // sdk_ver and opgame_id are assigned.
        request.setSign(EncryptUtils.md5(request.toString() + Constant.OAUTH_ENCRYPT_KEY));
        request.setSdk_ver(Constant.SDK_VERSION);
        request.setOpgame_id(Constant.OPID);
        MsgLoger.d(TAG, "google play bind sign  = " + request.toString());
        HttpRequest.getInstances().bind(request, new HttpListener() {
            @Override
            public void onResponse(JSONObject response) {
                MsgLoger.d(TAG, "bind  = " + response.toString());
                // Duplicate account: bindFail reports the failure and signs out, then goolePreBind
                // runs again. That restarts interactive sign-in unless the device is offline or
                // the stored list already contains google.
                if (response.optString("msg").equals("account is duplicate")) {
                    MsgLoger.d(TAG, "google bind  " + response.optString("msg"));
                    bindFail(context.getResources().getString(R.string.gg_bind_already));
                    goolePreBind();
                    FGAppEvent.logError(Constant.getBindUrl(), "google bind fail error = account is duplicate");
                    return;
                }

                String status = response.optString("state");
                // Any state other than "1" is a failure, and the server's msg becomes the result
                // message.
                if (!status.equals("1")) {
                    MsgLoger.d(TAG, "google bind fail error = " + response.optString("msg"));
                    bindFail(response.optString("msg"));
                    FGAppEvent.logError(Constant.getBindUrl(), "google bind fail error = " + response.optString("msg"));
                    return;
                }
                JSONObject data = response.optJSONObject("data");
                FGMLoginResponse loginResponse = ResponseParser.json2Oject(new FGMLoginResponse(), data);
                // The returned platform list is saved to the storage of the current provider, the
                // same storage goolePreBind reads for its duplicate check. Provider 4 maps to the
                // guest storage here.
                if (UTokenStorage.getProvider() == 5) {
                    GPLYloginRespStorage.savePlatform(loginResponse.getPlatform().toString());
                }
                if (UTokenStorage.getProvider() == 4) {
                    MBguestLoginRespStorage.savePlatform(loginResponse.getPlatform().toString());
                }
                if (UTokenStorage.getProvider() == 2) {
                    FBloginRespStorage.savePlatform(loginResponse.getPlatform().toString());
                }
                if (UTokenStorage.getProvider() == 3) {
                    MBloginRespStorage.savePlatform(loginResponse.getPlatform().toString());
                }
                bindSuccess(loginResponse);
            }

            @Override
            public void onErrorResponse(String text) {
                MsgLoger.d(TAG, "bind  = " + text);
                bindFail(context.getResources().getString(R.string.bind_fail_msg));
                FGAppEvent.logError(Constant.getBindUrl(), "google bind fail error onErrorResponse = " + text);
            }
        });
    }

    /**
     * Parses platform as a JSON array and returns true if any entry equals "google"; for example,
     * ["facebook","google"] gives true. Text that fails to parse is logged and treated as not
     * bound.
     */
    private boolean isGoogleBond(String platform) {
        try {
            JSONArray platformArray = new JSONArray(platform);
            for (int i = 0; i < platformArray.length(); i++) {
                if (platformArray.getString(i).equals("google")) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Exchanges a Google user id and token for an SDK login. On success it stores the response in
     * GPLY storage and UTokenStorage with provider 5, reports the LoginResult, calls
     * verifyReceipt, and logs a register or login event depending on data.is_new.
     */
    protected void fgLogin(String usrId, String token, final IGoogleFGLogin listener) {
        FGAppEvent.eventPlatformLoginStart("google play");
        MsgLoger.d(TAG, "google - 平台登录");
        FGLoginRequset loginRequset = new FGLoginRequset();
        loginRequset.setApp_id(Constant.APPID);
        loginRequset.setChannel_id(6);
        FGLoginRequset.LoginExtension extension = loginRequset.new LoginExtension();
        extension.setUser_id(usrId);
        extension.setToken(token);
        loginRequset.setExtension(extension.toJson());
        loginRequset.setIs_guest(0);
        loginRequset.setOpgame_id(Constant.OPID);
        loginRequset.setSdk_ver(Constant.SDK_VERSION);
        loginRequset.setModel(Utils.getDeviceNodel());
        loginRequset.setDevice_id(Constant.DEVICE_ID);
        loginRequset.setDevice_type(Utils.getDeviceType());
        // Signed the same way as the bind request: the md5 of toString() with the encryption key
        // appended, taken after every field is set.
        loginRequset.setSign(EncryptUtils.md5(loginRequset.toString() + Constant.OAUTH_ENCRYPT_KEY));
        MsgLoger.d(TAG, "google login device_id:" + loginRequset.getDevice_id());
        HttpRequest.getInstances().fgmLogin(loginRequset, new HttpListener() {
            @Override
            public void onResponse(JSONObject response) {
                MsgLoger.d(TAG, "google fg login  = " + response.toString());
                String logStatus = response.optString("state");
                final JSONObject data = response.optJSONObject("data");
                // A state of "0" or missing data counts as failure; any other state with data
                // present is handled as success.
                if (logStatus.equals("0") || data == null) {
                    authFail(context.getString(R.string.login_fail_msg));
                    FGAppEvent.logError(Constant.getLoginUrl(), "google login fail,status is 0 or data is null");
                    return;
                }
                FGMLoginResponse loginResponse = ResponseParser.json2Oject(new FGMLoginResponse(), data);

                GPLYloginRespStorage.savePlatform(loginResponse.getPlatform().toString());
                GPLYloginRespStorage.saveToken(loginResponse.getToken());
                GPLYloginRespStorage.saveUid(loginResponse.getUid());
                GPLYloginRespStorage.saveName(loginResponse.getUsername());

                LoginResult result = new LoginResult();
                result.setUserId(loginResponse.getUid());
                result.setProvider(5);
                result.setSuc(true);
                result.setToken(loginResponse.getToken());
                result.setUserName(loginResponse.getUsername());
                result.setPlatform(loginResponse.getPlatform().toString());

                // Saving provider 5 here is what makes a later goolePreBind or gooleBind pick the
                // GPLY storage.
                UTokenStorage.saveOpenId(loginResponse.getUid());
                UTokenStorage.saveProvider(5);
                UTokenStorage.saveToken(loginResponse.getToken());

                FGSDK.getInstances().onLoginResult(result);

                FGSDK.getInstances().verifyReceipt();
                try {
                    // getBoolean throws when is_new is missing or not a boolean. That only logs an
                    // error, because the login result has already been delivered.
                    if (data.getBoolean("is_new")) {
                        FGAppEvent.eventPlatformRegisterSuccess("google play");
                    } else {
                        FGAppEvent.eventPlatformLoginsuccess("google play");
                    }
                } catch (Exception e) {
                    MsgLoger.d(TAG, "get is new exception");
                    FGAppEvent.logError(Constant.getLoginUrl(), "is_new format fail");
                }
            }

            @Override
            public void onErrorResponse(String text) {
                if (text != null) {
                    MsgLoger.d(TAG, "google fg login  = " + text);
                }
                MsgLoger.d(TAG, "google - 平台登录失败");
                // On a network error it falls back once to guest login through the listener if
                // allowed; otherwise it reports a failed login.
                if (allowGooglePlayContected) {
                    allowGooglePlayContected = false;
                    MsgLoger.d(TAG, "游客登录");
                    listener.onGuestLogin();
                }else {

                    authFail(context.getString(R.string.login_fail_msg));
                    FGAppEvent.logError(Constant.getLoginUrl(), "google login fail onErrorResponse:" + text);
                }
            }
        });
    }

    /**
     * Reports a failed login for provider 5 with no user data. Used for offline starts, bad
     * responses and network errors.
     */
    protected void authFail(String msg) {

        LoginResult result = new LoginResult();
        result.setSuc(false);
        result.setMsg(msg);
        result.setProvider(5);
        FGSDK.getInstances().onLoginResult(result);
    }

    /**
     * Every bind failure also signs out of Google, so the next goolePreBind starts from a
     * signed-out state.
     */
    protected void bindFail(String msg) {
        if (msg != null) {
            MsgLoger.d(TAG, msg);
        }
        BondResult result = new BondResult();
        result.setSuc(false);
        result.setMsg(msg);
        result.setProvider(5);
        FGSDK.getInstances().onBondResult(result);

        signOut();
    }

    /**
     * Sets the bond status, reports success with the server's platform and uid, then signs out the
     * Google session.
     */
    private void bindSuccess(FGMLoginResponse loginResponse) {
        GPLYloginRespStorage.saveBondStatus(true);
        BondResult result = new BondResult();
        result.setSuc(true);
        result.setMsg(context.getResources().getString(R.string.bind_success_msg));
        result.setPlatform(loginResponse.getPlatform());
        result.setUid(loginResponse.getUid());
        result.setProvider(5);
        FGSDK.getInstances().onBondResult(result);
        signOut();
    }

    /**
     * Logs out the uid and token held in GPLY storage. The sign is the md5 of getSignContent(),
     * not of toString().
     */
    protected void fgmLogout() {
        if (!Utils.isNetOk()) {
            logoutFail(context.getString(R.string.net_work_not_available));
            return;
        }
        String userId =  GPLYloginRespStorage.getUid();
        String token = GPLYloginRespStorage.getToken();
        MsgLoger.d(TAG, "facebook logout userId  = " + userId);

        final LogoutRequest request = new LogoutRequest();
        request.setApp_id(Constant.getBindAppId());
        request.setToken(token);
        request.setUid(userId);
        request.setSign(EncryptUtils.md5(request.getSignContent()));
        MsgLoger.d(TAG, "mutantbox  fgm logout  = " + request.getSignContent());

        HttpRequest.getInstances().logOut(request, new HttpListener() {
            @Override
            public void onResponse(JSONObject response) {
                MsgLoger.d(TAG, "google play logout  = " + response.toString());
                int status = response.optInt("state");
                String msg = response.optString("msg");
                // Fails on numeric state 0 or on the exact message "sign error!". optInt returns 0
                // when state is absent, so a missing state also counts as failure.
                if (status == 0 || msg.equals("sign error!")) {
                    MsgLoger.d(TAG, "google play logout  " + msg);
                    logoutFail(msg);
                    FGAppEvent.logError(Constant.getLogoutUrl(), "google play logout onResponse:" + msg);
                    return;
                }
                logoutSuccess();
            }

            @Override
            public void onErrorResponse(String text) {
                MsgLoger.d(TAG, "logout  error = " + text);
                logoutFail(context.getString(R.string.log_out_fail_msg));
                FGAppEvent.logError(Constant.getLogoutUrl(), "google play logout onErrorResponse:" + text);
            }
        });

    }

    /**
     * Leaves stored credentials untouched and only reports the failure.
     */
    private void logoutFail(String msg) {

        LogoutResult result = new LogoutResult();
        result.setSuc(false);
        result.setMsg(msg);
        result.setProvider(5);
        FGSDK.getInstances().onLogoutResult(result);
    }

    /**
     * After signing out it calls clear on UTokenStorage, GPLYloginRespStorage and
     * GoogleInfosStorage, then reports success for provider 5.
     */
    private void logoutSuccess() {
        signOut();
        UTokenStorage.clear();
        GPLYloginRespStorage.clear();

        GoogleInfosStorage.clear();
        LogoutResult result = new LogoutResult();
        result.setSuc(true);
        result.setProvider(5);
        FGSDK.getInstances().onLogoutResult(result);
    }



    /**
     * 以下事件，google不处理
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onBackPressed() {

    }

}
