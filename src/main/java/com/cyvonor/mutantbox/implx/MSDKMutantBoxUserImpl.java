/*
 * Runs the account flows for this SDK: email and password sign-in, guest login, binding an account
 * to the current login, logout, registration and user checks, each over asynchronous calls on
 * HttpRequest. Email sign-in is a chain of mHandler messages: the credentials get an access code,
 * the code gets an access token, the token gets user info, and the uid plus token go into a signed
 * login request whose reply is stored in MBloginRespStorage. Login and bind results go to a
 * LoginListener when one is set, and otherwise to FGSDK's result callbacks, tagged with a provider
 * number. Logout results always go to FGSDK. The storage classes are shared state: the provider
 * saved in UTokenStorage decides which storage supplies uid, token and platform for logout and
 * bind, and logout clears them.
 */
package com.cyvonor.mutantbox.implx;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonor.mutantbox.FGSDK;
import com.cyvonor.mutantbox.R;
import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.events.FGAppEvent;
import com.cyvonor.mutantbox.intf.IUser;
import com.cyvonor.mutantbox.intf.LoginListener;
import com.cyvonor.mutantbox.intf.OnFGSDKCallbackListenner;
import com.cyvonor.mutantbox.intf.RegisterListener;
import com.cyvonor.mutantbox.intf.auth.AuthLitener;
import com.cyvonor.mutantbox.intf.net.HttpListener;
import com.cyvonor.mutantbox.log.MsgLoger;
import com.cyvonor.mutantbox.mode.AuthCode;
import com.cyvonor.mutantbox.mode.AuthToken;
import com.cyvonor.mutantbox.mode.CheckUser;
import com.cyvonor.mutantbox.mode.FGMLoginResponse;
import com.cyvonor.mutantbox.mode.MBguestLoginResponse;
import com.cyvonor.mutantbox.mode.ResponseParser;
import com.cyvonor.mutantbox.mode.UserInfo;
import com.cyvonor.mutantbox.mode.request.AccessCodeRequest;
import com.cyvonor.mutantbox.mode.request.AccessTokenRequest;
import com.cyvonor.mutantbox.mode.request.FGLoginRequset;
import com.cyvonor.mutantbox.mode.request.GuestLoginRequest;
import com.cyvonor.mutantbox.mode.request.LogoutRequest;
import com.cyvonor.mutantbox.mode.request.MutantBoxBindRequest;
import com.cyvonor.mutantbox.mode.request.RefreshTokenRequest;
import com.cyvonor.mutantbox.mode.request.RegisterRequest;
import com.cyvonor.mutantbox.mode.request.UserInfosRequest;
import com.cyvonor.mutantbox.mode.result.BondResult;
import com.cyvonor.mutantbox.mode.result.LoginResult;
import com.cyvonor.mutantbox.mode.result.LogoutResult;
import com.cyvonor.mutantbox.net.HttpRequest;
import com.cyvonor.mutantbox.storage.UTokenStorage;
import com.cyvonor.mutantbox.storage.facebook.FBloginRespStorage;
import com.cyvonor.mutantbox.storage.google.GPLYloginRespStorage;
import com.cyvonor.mutantbox.storage.mutantbox.AuthCodeStrage;
import com.cyvonor.mutantbox.storage.mutantbox.AuthTokenStorage;
import com.cyvonor.mutantbox.storage.mutantbox.MBguestLoginRespStorage;
import com.cyvonor.mutantbox.storage.mutantbox.MBloginRespStorage;
import com.cyvonor.mutantbox.storage.mutantbox.MBuserInfoStorage;
import com.cyvonor.mutantbox.utils.EncryptUtils;
import com.cyvonor.mutantbox.utils.JsonUtil;
import com.cyvonor.mutantbox.utils.SecretHelper;
import com.cyvonor.mutantbox.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏内fg账号管理，通过fg平台(GW服务器)验签
 */
public class MSDKMutantBoxUserImpl implements IUser {


    /**
     * Message codes for mHandler. In the sign-in chain each step's success posts the next code:
     * GET_AUTH_CODE, then GET_AUTH_TOKEN, then GET_USER_INFO, then LOGIN_USER. REFRSH_AUTH_TOKEN
     * also leads to GET_USER_INFO. Only their distinctness matters, not their order.
     */
    private static final int GET_AUTH_CODE = 1;
    private static final int GET_AUTH_TOKEN = 2;
    private static final int LOGIN_USER = 4;
    private static final int GET_USER_INFO = 5;
    private static final int REFRSH_AUTH_TOKEN = 3;
    private static MSDKMutantBoxUserImpl instance = null;
    /**
     * Used only to look up string resources for failure messages.
     */
    private Context context;
    private static final String TAG = MSDKMutantBoxUserImpl.class.getName();

    /**
     * Bundle keys used to carry values from one handler step to the next.
     */
    private static final String DATA_KEY_EMAIL = "email";
    private static final String DATA_KEY_PW = "password";
    private static final String DATA_KEY_ACCES_CODE = "access_code";
    private static final String DATA_KEY_ACCES_TOKEN = "access_token";
    private static final String DATA_KEY_REFRESH_TOKEN = "refresh_token";
    private static final String DATA_KEY_UID = "uid";
    /**
     * Values for the toastMsg argument of authFail.
     */
    private static final boolean TOAST_MSG = true;
    private static final boolean NOT_TOAST_MSG = false;

    /**
     * Public, so instances can exist besides the singleton, each with its own handler, listeners
     * and register flag.
     */
    public MSDKMutantBoxUserImpl(Context activity) {
        super();
        this.context = activity;
    }

    /**
     * 获取单例，方法未调用前 将不会创建
     *
     * @return MSDKMutantBoxUserImpl 的单例
     */
    public static synchronized MSDKMutantBoxUserImpl getInstance(Context context) {
        // The first call creates the instance and keeps the context passed to it; later calls
        // return that instance and ignore their argument. The method is synchronized, so two
        // threads calling at once cannot each create one.
        if (instance == null) {
            instance = new MSDKMutantBoxUserImpl(context);
        }
        return instance;
    }

    /**
     * Returns at once. The outcome arrives later through mListener, or through FGSDK.onLoginResult
     * when no listener is set. With no network it fails at once without a toast. Otherwise it
     * posts GET_AUTH_CODE with the credentials, so every step of the chain starts on mHandler's
     * thread.
     */
    @Override
    public void auth(String email, String pw) {
        if (!Utils.isNetOk()) {
            authFail(context.getString(R.string.net_work_not_available), NOT_TOAST_MSG);
            return;
        }
        Message msg = new Message();
        msg.what = GET_AUTH_CODE;
        Bundle bundle = new Bundle();
        bundle.putString(DATA_KEY_EMAIL, email);
        bundle.putString(DATA_KEY_PW, pw);
        msg.setData(bundle);
        this.mHandler.sendMessage(msg);
    }

    /**
     * Called inside guestLogin's try block, so an exception here, such as a null platform on
     * toString, ends in guestLoginFail instead.
     */
    private void guestLoginSuccess(MBguestLoginResponse response) {
        LoginResult loginResult = new LoginResult();
        loginResult.setSuc(true);
        loginResult.setUserId(response.getUid());
        loginResult.setUserName(response.getUsername());
        loginResult.setToken(response.getToken());
        loginResult.setProvider(4);
        loginResult.setPlatform(response.getPlatform().toString());
        FGSDK.getInstances().onLoginResult(loginResult);
    }

    /**
     * Guest login takes no listener, so failure is reported only to FGSDK, with provider 4.
     */
    private void guestLoginFail(String msg) {
        LoginResult res = new LoginResult();
        res.setSuc(false);
        res.setMsg(msg);
        res.setProvider(4);
        FGSDK.getInstances().onLoginResult(res);
    }

    /**
     * mBindListener is set by the bind and bindPost overloads that take a listener, and mListener
     * by the four-argument auth. Both stay in the long-lived instance until replaced, so a later
     * call without a listener still reports to the last one given. When either is null, results go
     * to FGSDK instead.
     */
    private LoginListener mBindListener;
    private LoginListener mListener;
    /**
     * Logs and toasts are optional. The failure is then reported to exactly one place: mListener
     * if it is set, otherwise FGSDK as a provider 3 LoginResult.
     */
    private void authFail(String msg, boolean toastMsg) {
        if (msg != null)
            MsgLoger.d(TAG, msg);
        if (toastMsg)
            Utils.showTips(msg);
        if (mListener != null) {
            mListener.onFailureListener(msg);
        } else {
            LoginResult loginResult = new LoginResult();
            loginResult.setSuc(false);
            loginResult.setMsg(msg);
            loginResult.setProvider(3);
            FGSDK.getInstances().onLoginResult(loginResult);
        }
    }

    /**
     * Unlike authFail, this notifies mListener and also always sends a LoginResult to FGSDK. The
     * listener is told before the stored data is checked. The suc flag then comes from
     * MBloginRespStorage.isAvailable, with "login fail" as the message when it is false.
     */
    private void authSuccess() {

        if (mListener != null) {
            mListener.onSuccessListener();

        }
        LoginResult loginResult = new LoginResult();
        loginResult.setUserId(MBloginRespStorage.getUid());
        loginResult.setProvider(3);
        if (MBloginRespStorage.isAvailable()) {
            loginResult.setSuc(true);
        } else {
            loginResult.setSuc(false);
            loginResult.setMsg("login fail");
        }
        loginResult.setToken(MBloginRespStorage.getToken());
        loginResult.setUserName(MBuserInfoStorage.getUserName());
        loginResult.setPlatform(MBloginRespStorage.getPlatform());
        // Records this account as the current login (provider 3). After this, fgmLogout, preBind
        // and bindPost read uid, token and platform from MBloginRespStorage. The save happens
        // whatever isAvailable returned.
        UTokenStorage.saveOpenId(MBloginRespStorage.getUid());
        UTokenStorage.saveProvider(3);
        UTokenStorage.saveToken(MBloginRespStorage.getToken());
        FGSDK.getInstances().onLoginResult(loginResult);
    }

    /**
     * Same routing as authFail, but results go to FGSDK.onBondResult with provider 3, and nothing
     * is toasted.
     */
    private void bindFail(String msg) {
        if (msg != null)
            MsgLoger.d(TAG, msg);
        if (mBindListener != null) {
            mBindListener.onFailureListener(msg);
        } else {
            BondResult res = new BondResult();
            res.setSuc(false);
            res.setMsg(msg);
            res.setProvider(3);
            FGSDK.getInstances().onBondResult(res);
        }

    }

    /**
     * Notifies mBindListener when it is set and always sends a successful BondResult to FGSDK as
     * well.
     */
    private void bindSuccess(FGMLoginResponse response) {

        if (mBindListener != null) {
            mBindListener.onSuccessListener();

        }
        BondResult res = new BondResult();
        res.setSuc(true);
        res.setPlatform(response.getPlatform());
        res.setUid(response.getUid());
        res.setProvider(3);
        FGSDK.getInstances().onBondResult(res);
    }

    /**
     * Guest login takes no listener. Every outcome, including no network, reaches
     * FGSDK.onLoginResult as provider 4.
     */
    @Override
    public void loginGuest() {
        if (!Utils.isNetOk()) {
            guestLoginFail(context.getString(R.string.net_work_not_available));
            return;
        }
        findGuestInfoAndLogin();
    }


    /**
     * Checks the network before fgmLogout. Every outcome reaches FGSDK.onLogoutResult.
     */
    @Override
    public void logout() {
        MsgLoger.d(TAG, "调用[登出接口]接口成功");
        if (!Utils.isNetOk()) {
            logoutFail(context.getString(R.string.net_work_not_available));
            return;
        }
        fgmLogout();
    }

    @Override
    public void exit() {

    }

    @Override
    public void login() {

    }

    @Override
    public void realNameRegister() {

    }


    /**
     * Returns true for any method name.
     */
    @Override
    public boolean isSupportMethod(String s) {
        return true;
    }

    /**
     * Writes only when Constant.isDebug is set.
     */
    private void log(String msg) {
        if (Constant.isDebug)
            MsgLoger.d(TAG, msg);
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates this instance, and that thread must have one. Each case reads its strings from the
     * message Bundle and starts one asynchronous request. The request's success callback posts the
     * next message, and any failure goes to authFail, which ends the chain.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Step one: exchange email and password for an access code.
                case GET_AUTH_CODE: {
                    String email = msg.getData().getString(DATA_KEY_EMAIL);
                    String pw = msg.getData().getString(DATA_KEY_PW);
                    getAccessCode(email, pw, new AuthLitener<AuthCode>() {
                        @Override
                        public void onSuccessListener(AuthCode authCode) {
                            Message nextMsg = new Message();
                            nextMsg.what = GET_AUTH_TOKEN;
                            Bundle bundle = new Bundle();
                            // Only the code string moves on; getAccessCode has already saved it in
                            // AuthCodeStrage.
                            bundle.putString(DATA_KEY_ACCES_CODE, authCode.getCode());
                            nextMsg.setData(bundle);
                            mHandler.sendMessage(nextMsg);
                        }

                        @Override
                        public void onFailureListener(String errorLog) {
                            authFail(errorLog, NOT_TOAST_MSG);
                        }
                    });

                }
                break;
                // Step two: exchange the access code for tokens. wrapListener stores the whole
                // token reply before this callback runs.
                case GET_AUTH_TOKEN: {
                    String accessCode = msg.getData().getString(DATA_KEY_ACCES_CODE);
                    getAuthToken(accessCode, new AuthLitener<AuthToken>() {
                        @Override
                        public void onSuccessListener(AuthToken authToken) {
                            Message nextMsg = new Message();
                            nextMsg.what = GET_USER_INFO;
                            Bundle bundle = new Bundle();
                            // Only the access token moves on; the refresh token, expiry and scope
                            // stay in AuthTokenStorage.
                            bundle.putString(DATA_KEY_ACCES_TOKEN, authToken.getAccess_token());
                            nextMsg.setData(bundle);
                            mHandler.sendMessage(nextMsg);
                        }

                        @Override
                        public void onFailureListener(String errorLog) {
                            authFail(errorLog, NOT_TOAST_MSG);
                        }
                    });

                }
                break;
                // Re-enters the chain at GET_USER_INFO with a new access token. The sender must
                // put the refresh token under DATA_KEY_REFRESH_TOKEN.
                case REFRSH_AUTH_TOKEN: {
                    String refreshToken = msg.getData().getString(DATA_KEY_REFRESH_TOKEN);
                    refreshToken(refreshToken, new AuthLitener<AuthToken>() {
                        @Override
                        public void onSuccessListener(AuthToken authToken) {
                            Message nextMsg = new Message();
                            nextMsg.what = GET_USER_INFO;
                            Bundle bundle = new Bundle();
                            bundle.putString(DATA_KEY_ACCES_TOKEN, authToken.getAccess_token());
                            nextMsg.setData(bundle);
                            mHandler.sendMessage(nextMsg);
                        }

                        @Override
                        public void onFailureListener(String errorLog) {
                            authFail(errorLog, NOT_TOAST_MSG);
                        }
                    });
                }
                break;
                // Last step: the signed login with the uid from user info and the access token.
                case LOGIN_USER: {
                    final String uid = msg.getData().getString(DATA_KEY_UID);
                    final String accessToken = msg.getData().getString(DATA_KEY_ACCES_TOKEN);
                    login(uid, accessToken);
                }
                break;
                // Step three: fetch user info with the access token.
                case GET_USER_INFO: {
                    final String accessToken = msg.getData().getString(DATA_KEY_ACCES_TOKEN);
                    getUserInfos(accessToken, new AuthLitener<UserInfo>() {
                        @Override
                        public void onSuccessListener(UserInfo userInfo) {
                            Message nextMsg = new Message();
                            nextMsg.what = LOGIN_USER;
                            Bundle bundle = new Bundle();
                            // Each message gets a new Bundle, so the access token, captured from
                            // this step's Bundle as a final local, has to be put in again next to
                            // the uid.
                            bundle.putString(DATA_KEY_ACCES_TOKEN, accessToken);
                            bundle.putString(DATA_KEY_UID, userInfo.getUid());
                            nextMsg.setData(bundle);
                            mHandler.sendMessage(nextMsg);
                        }

                        @Override
                        public void onFailureListener(String errorLog) {
                            log("get user info error msg = " + errorLog);
                            authFail(errorLog, NOT_TOAST_MSG);
                        }
                    });
                }
                break;
            }
        }
    };

    /**
     * The reply JSON is handed to the callback unchanged, and the caller reads its fields. A
     * network error gives the state "0" object from onCheckFail.
     */
    public void checkUserInfo(CheckUser user, final OnFGSDKCallbackListenner callbackListenner) {

        HttpRequest.getInstances().checkUserInfosRequest(user, new HttpListener() {
            @Override
            public void onResponse(JSONObject responses) {
                callbackListenner.onResult(responses);
            }

            @Override
            public void onErrorResponse(String error) {
                onCheckFail(callbackListenner);
                MsgLoger.d(TAG, "checkUser error = " + error);
            }
        });
    }

    /**
     * Parses the JSON string into a CheckUser first. An exception from parsing or from starting
     * the request gives the onCheckFail object. Errors reported later by the request arrive
     * through onErrorResponse, not this catch.
     */
    public void checkUserInfo(String userJson, final OnFGSDKCallbackListenner callbackListenner) {
        try {
            HttpRequest.getInstances().checkUserInfosRequest((CheckUser) JsonUtil.jsonToObject(userJson, CheckUser.class), new HttpListener() {
                @Override
                public void onResponse(JSONObject responses) {
                    callbackListenner.onResult(responses);
                }

                @Override
                public void onErrorResponse(String error) {
                    onCheckFail(callbackListenner);
                    MsgLoger.d(TAG, "checkUser error = " + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onCheckFail(callbackListenner);
        }

    }

    /**
     * Failure reaches the caller through the same onResult callback, as
     * {"state":"0","msg":"error"}. A null listener is skipped.
     */
    private void onCheckFail(OnFGSDKCallbackListenner callbackListenner) {
        if (callbackListenner != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("state", "0");
                jsonObject.put("msg", "error");
                callbackListenner.onResult(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the final login of the email flow to the "gw" channel and reports the result through
     * authSuccess or authFail.
     */
    private void login(String uid, String accessToken) {
        final String channel = "gw";
        FGAppEvent.eventPlatformLoginStart(channel);
        FGLoginRequset fgmLoginPost = new FGLoginRequset();
        fgmLoginPost.setApp_id(Constant.APPID);
        // Channel 4 when CHANNEL_ID equals "mutantbox", 7 for anything else, null included,
        // because equals is called on the literal. findGuestInfoAndLogin and bindPost make the
        // same choice.
        if("mutantbox".equals(Constant.CHANNEL_ID))
        {
            fgmLoginPost.setChannel_id(4);
        } else {
            fgmLoginPost.setChannel_id(7);
        }
        // The extension carries the uid and access token from the earlier steps, serialized to
        // JSON.
        FGLoginRequset.LoginExtension loginExtension = fgmLoginPost.new LoginExtension();
        loginExtension.setUser_id(uid);
        loginExtension.setToken(accessToken);
        fgmLoginPost.setExtension(loginExtension.toJson());
        fgmLoginPost.setIs_guest(0);
        fgmLoginPost.setOpgame_id(Constant.OPID);
        fgmLoginPost.setSdk_ver(Constant.SDK_VERSION);
        fgmLoginPost.setModel(Utils.getDeviceNodel());
        fgmLoginPost.setDevice_id(Constant.DEVICE_ID);
        fgmLoginPost.setDevice_type(Utils.getDeviceType());
        fgmLoginPost.setEntry("android");
        fgmLoginPost.setLange(Constant.GAME_LANG);
        // The sign is the md5 of toString() followed by OAUTH_ENCRYPT_KEY. It is taken before
        // setSign, so every field meant to be covered must be set above this point.
        String content = fgmLoginPost.toString();
        String signContent = content + Constant.OAUTH_ENCRYPT_KEY;
        String sign = EncryptUtils.md5(signContent);
        fgmLoginPost.setSign(sign);

        HttpRequest.getInstances().fgmLogin(fgmLoginPost, new HttpListener() {
            @Override
            public void onResponse(JSONObject obj) {
                try {
                    MsgLoger.d(TAG, "7 login  = " + obj.toString());
                    // Only state 1 is success. optInt returns 0 for a missing or non-numeric
                    // state, so such a reply is a failure.
                    int state = obj.optInt("state");
                    String msg = obj.optString("msg");
                    if (state == 1) {
                        JSONObject data = obj.optJSONObject("data");

                        // The parsed reply is saved before authSuccess, because authSuccess reads
                        // uid, token and platform back from MBloginRespStorage, not from this
                        // object.
                        FGMLoginResponse response = ResponseParser.json2Oject(new FGMLoginResponse(), data);
                        MBloginRespStorage.savePlatform(response.getPlatform().toString());
                        MBloginRespStorage.saveToken(response.getToken());
                        MBloginRespStorage.saveUid(response.getUid());
                        MBloginRespStorage.saveName(response.getUsername());
                        // mIsFromRegister picks which event is logged: register or login.
                        if(mIsFromRegister) {
                            FGAppEvent.eventPlatformRegisterSuccess(channel);
                        } else {
                            FGAppEvent.eventPlatformLoginsuccess(channel);
                        }
                        FGAppEvent.platformInfoSuccess(MBloginRespStorage.getPlatform());
                        authSuccess();
                    } else {
                        authFail(msg, NOT_TOAST_MSG);
                        FGAppEvent.logError(Constant.getLoginUrl(), Constant.CHANNEL_ID +" login fail.\n" + obj.toString());
                    }
                } catch (Exception e) {
                    authFail(obj.optString("msg"), NOT_TOAST_MSG);
                    FGAppEvent.logError(Constant.getLoginUrl(), Constant.CHANNEL_ID +" login fail.\n" + e.getMessage() + "\n" + obj.toString());
                }
            }

            @Override
            public void onErrorResponse(String error) {
                MsgLoger.d(TAG, Constant.CHANNEL_ID +" login  = " + error);
                authFail(error, NOT_TOAST_MSG);
                FGAppEvent.logError(Constant.getLoginUrl(), Constant.CHANNEL_ID +" login error: " + error);
            }
        });
    }

    /**
     * Defaults to false and is set only by the four-argument auth. The two-argument auth keeps
     * whatever the last value was.
     */
    boolean mIsFromRegister = false;
    /**
     * gw流程的登出
     */
    private void fgmLogout() {

        // Guest storage supplies the defaults. Providers 5, 3 and 2 switch to their own storage,
        // and any other provider, 4 included, keeps the guest values. For example, provider 3 logs
        // out with MBloginRespStorage's uid and token.
        String userId = MBguestLoginRespStorage.getUid();
        String token = MBguestLoginRespStorage.getToken();
        int provider = UTokenStorage.getProvider();
        if (provider == 5) {
            userId = GPLYloginRespStorage.getUid();
            token = GPLYloginRespStorage.getToken();
        }
        if (provider == 3) {
            userId = MBloginRespStorage.getUid();
            token = MBloginRespStorage.getToken();
        }
        if (provider == 2) {
            userId = FBloginRespStorage.getUid();
            token = FBloginRespStorage.getToken();
        }

        MsgLoger.d(TAG, "mutantbox logout userId  = " + userId);
        LogoutRequest post = new LogoutRequest();
        post.setApp_id(Constant.getBindAppId());
        post.setToken(token);
        post.setUid(userId);

        // The sign is the md5 of getSignContent, taken after app_id, token and uid are set.
        post.setSign(EncryptUtils.md5(post.getSignContent()));
        MsgLoger.d(TAG, "mutantbox  fgm logout  = " + post.getSignContent());
        HttpRequest.getInstances().logOut(post, new HttpListener() {
            @Override
            public void onResponse(JSONObject object) {
                MsgLoger.d(TAG, "mutantbox logout  = " + object.toString());
                int state = object.optInt("state");
                String msg = object.optString("msg");
                // Only state 0 counts as failure. A missing state also reads as 0 through optInt,
                // while any other value, such as 1 or 2, is treated as success.
                if (state == 0) {
                    MsgLoger.d(TAG, "mutantbox logout fail error = " + msg);
                    logoutFail(msg);
                    FGAppEvent.logError(Constant.getLogoutUrl(), "mutantbox logout fail error = " + msg);
                } else {
                    logoutSuccess();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                MsgLoger.d(TAG, "logout  = " + error);
                // On a network error the caller gets the fixed log_out_fail_msg resource, not the
                // error text.
                logoutFail(context.getString(R.string.log_out_fail_msg));
                FGAppEvent.logError(Constant.getLogoutUrl(), "mutantbox logout fail onErrorResponse"+error);
            }
        });

    }

    /**
     * The password is encrypted with SecretHelper and OAUTH_ENCRYPT_KEY before it is sent. A reply
     * passes only if its status is not "1001" and its code is non-empty. The code is stored in
     * AuthCodeStrage before the listener is called.
     */
    private void getAccessCode(String userName, String pw, final AuthLitener<AuthCode> authCodeLitener) {
        AccessCodeRequest accesCodeRequest = new AccessCodeRequest();
        accesCodeRequest.setUsername(userName);
        accesCodeRequest.setPassword(SecretHelper.encrypt(pw, Constant.OAUTH_ENCRYPT_KEY));
        accesCodeRequest.setClient_id(Constant.getAuthClientId());
        accesCodeRequest.setRedirect_uri(Constant.getAuthCodeRedirectUrl());
        accesCodeRequest.setResponse_type("code");
        HttpRequest.getInstances().requestForCode(accesCodeRequest, new HttpListener() {
            @Override
            public void onResponse(JSONObject object) {
                MsgLoger.d(TAG, "getAccessCode = " + object.toString());
                // This first check fires only when status is not "1001" and code is empty. For
                // example, {"status":"1001","code":""} skips it and fails in the next check with
                // its content text.
                if (!object.optString("status").equals("1001") && object.optString("code").equals("")) {
                    authCodeLitener.onFailureListener(context.getString(R.string.get_access_code_fail));
                    FGAppEvent.logError(Constant.getAuthCodeUrl(), "getAccessCode fail to get access code");
                    return;
                }
                if (object.optString("status").equals("1001")) {
                    final String errorMsg = object.optString("content");
                    authCodeLitener.onFailureListener(errorMsg);
                    FGAppEvent.logError(Constant.getAuthCodeUrl(), "getAccessCode fail status is 1001");
                    return;
                }
                AuthCode code = ResponseParser.json2Oject(new AuthCode(), object);
                AuthCodeStrage.saveAccessCode(code.getCode());
                authCodeLitener.onSuccessListener(code);
            }

            @Override
            public void onErrorResponse(String error) {
                MsgLoger.d(TAG, "getAccessCode onErrorResponse = " + error);
                authCodeLitener.onFailureListener(error);
                FGAppEvent.logError(Constant.getAuthCodeUrl(), "getAccessCode fail onErrorResponse "+error);
            }
        });

    }

    /**
     * Uses the authorization_code grant. All reply handling and storage happen in wrapListener.
     */
    private void getAuthToken(String accesCode, final AuthLitener<AuthToken> authTokenListener) {
        AccessTokenRequest accesTokenRequest = new AccessTokenRequest();
        accesTokenRequest.setClient_id(Constant.getAuthClientId());
        accesTokenRequest.setCode(accesCode);
        accesTokenRequest.setGrant_type("authorization_code");
        accesTokenRequest.setResponse_type("code");
        HttpRequest.getInstances().requestForToken(accesTokenRequest, wrapListener(authTokenListener));

    }

    /**
     * Shared reply handler for token requests. Any non-empty status fails with the reply's
     * content, and an empty access_token fails with a resource message. Otherwise every token
     * field goes into AuthTokenStorage before the listener gets the token.
     */
    private HttpListener wrapListener(final AuthLitener<AuthToken> authTokenListener) {
        return new HttpListener() {
            @Override
            public void onResponse(JSONObject object) {
                MsgLoger.d(TAG, "authToken  = " + object.toString());
                if (!object.optString("status").equals("")) {
                    final String errorMsg = object.optString("content");
                    authTokenListener.onFailureListener(errorMsg);
                    FGAppEvent.logError(Constant.getAuthTokenUrl(), "getAuthToken access_token status is not null");
                    return;
                }
                if (object.optString("access_token").equals("")) {
                    authTokenListener.onFailureListener(context.getString(R.string.get_access_token_fail));
                    FGAppEvent.logError(Constant.getAuthTokenUrl(), "getAuthToken access_token is null");
                    return;
                }
                AuthToken authToken = ResponseParser.json2Oject(new AuthToken(), object);
                AuthTokenStorage.saveAccessToken(authToken.getAccess_token());
                AuthTokenStorage.saveExpiresTime(authToken.getExpires_in());
                AuthTokenStorage.saveRefreshToken(authToken.getRefresh_token());
                AuthTokenStorage.saveScope(authToken.getScope());
                // The local receive time is stored in milliseconds next to expires_in.
                AuthTokenStorage.saveTokenReceiveTime(System.currentTimeMillis());
                AuthTokenStorage.saveTokenType(authToken.getToken_type());
                authTokenListener.onSuccessListener(authToken);
            }

            @Override
            public void onErrorResponse(String error) {
                authTokenListener.onFailureListener(error);
            }
        };
    }

    /**
     * Fails on any non-empty status or an empty username. On success it stores email, uid and
     * username in MBuserInfoStorage; authSuccess later reads the username from there.
     */
    public void getUserInfos(String accessToken, final AuthLitener<UserInfo> userInfoListener) {
        UserInfosRequest userInfosRequest = new UserInfosRequest();
        userInfosRequest.setAccess_token(accessToken);
        HttpRequest.getInstances().userInfosRequest(userInfosRequest, new HttpListener() {
            @Override
            public void onResponse(JSONObject object) {
                MsgLoger.d(TAG, "userinfos  = " + object.toString());
                if (!object.optString("status").equals("")) {
                    final String errorMsg = object.optString("content");
                    userInfoListener.onFailureListener(errorMsg);
                    FGAppEvent.logError(Constant.getAuthUserInfoUrl(), "failed to get user info status is not null");
                    return;
                }
                if (object.optString("username").equals("")) {
                    userInfoListener.onFailureListener(context.getString(R.string.get_user_info_fail));
                    FGAppEvent.logError(Constant.getAuthUserInfoUrl(), "failed to get user info uername is null");
                    return;
                }
                UserInfo userInfo = ResponseParser.json2Oject(new UserInfo(), object);
                MBuserInfoStorage.saveEmail(userInfo.getEmail());
                MBuserInfoStorage.saveUid(userInfo.getUid());
                MBuserInfoStorage.saveUserName(userInfo.getUsername());
                userInfoListener.onSuccessListener(userInfo);
            }

            @Override
            public void onErrorResponse(String error) {
                userInfoListener.onFailureListener(error);
                FGAppEvent.logError(Constant.getAuthUserInfoUrl(), "failed to get user info onErrorResponse "+error);
            }
        });
    }

    /**
     * Uses the refresh_token grant with the client secret, and stores the parsed tokens the same
     * way wrapListener does before passing them on.
     */
    public void refreshToken(String refreshToken, final AuthLitener<AuthToken> authLitener) {
        RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest();
        refreshTokenRequest.setClient_id(Constant.getAuthClientId());
        refreshTokenRequest.setClient_secret(Constant.SECRET);
        refreshTokenRequest.setGrant_type("refresh_token");
        refreshTokenRequest.setRefresh_token(refreshToken);
        refreshTokenRequest.setResponse_type("code");
        HttpRequest.getInstances().requestForRefreshToken(refreshTokenRequest, new HttpListener() {
            @Override
            public void onResponse(JSONObject object) {

                AuthToken authToken = ResponseParser.json2Oject(new AuthToken(), object);
                AuthTokenStorage.saveAccessToken(authToken.getAccess_token());
                AuthTokenStorage.saveExpiresTime(authToken.getExpires_in());
                AuthTokenStorage.saveRefreshToken(authToken.getRefresh_token());
                AuthTokenStorage.saveScope(authToken.getScope());
                AuthTokenStorage.saveTokenReceiveTime(System.currentTimeMillis());
                AuthTokenStorage.saveTokenType(authToken.getToken_type());
                authLitener.onSuccessListener(authToken);
            }

            @Override
            public void onErrorResponse(String error) {
                authLitener.onFailureListener(error);
                FGAppEvent.logError(Constant.getAuthTokenUrl(), "refreshToken error onErrorResponse"+ error);
            }
        });
    }

    // 构建并签名游客登录请求，然后发起游客登录
    private void findGuestInfoAndLogin() {
        GuestLoginRequest guestLoginRequest = new GuestLoginRequest();
        guestLoginRequest.setApp_id(Constant.getAuthClientId());
        if("mutantbox".equals(Constant.CHANNEL_ID))
        {
            guestLoginRequest.setChannel_id(4);
        } else {
            guestLoginRequest.setChannel_id(7);
        }
        guestLoginRequest.setPlatform("guest");
        guestLoginRequest.setDevice_id(Constant.DEVICE_ID);
        guestLoginRequest.setDevice_type(Utils.getDeviceType());
        guestLoginRequest.setModel(Utils.getDeviceNodel());
        guestLoginRequest.setEntry("android");
        guestLoginRequest.setLang(Constant.GAME_LANG);
        // The sign is the md5 of toString() with no key appended, unlike login and bindPost. It is
        // set last, after every field.
        guestLoginRequest.setSign(EncryptUtils.md5(guestLoginRequest.toString()));
        MsgLoger.d(TAG, "guest login device_id:" + guestLoginRequest.getDevice_id());

        guestLogin(guestLoginRequest);

    }

    /**
     * Logs the start of a "guest" login, then requires state 1 in the reply. All fields of the
     * data object are saved to MBguestLoginRespStorage, and the register or login event is chosen
     * by the reply's new flag.
     */
    private void guestLogin(GuestLoginRequest guestLoginRequest) {
        final String channel = "guest";
        FGAppEvent.eventPlatformLoginStart(channel);
        HttpRequest.getInstances().guestLogin(guestLoginRequest, new HttpListener() {

            @Override
            public void onResponse(JSONObject object) {
                try {
                    MsgLoger.d(TAG, "guestLogin  = " + object.toString());
                    int state = object.optInt("state");
                    JSONObject data = object.optJSONObject("data");
                    if (state != 1) {
                        MsgLoger.d(TAG, "guest Login fail");
                        guestLoginFail(context.getString(R.string.login_fail_msg));
                        FGAppEvent.logError(Constant.getGuestLoginUrl(), "guest login fail.\n" + object.toString());
                        return;
                    }
                    MBguestLoginResponse response = ResponseParser.json2Oject(new MBguestLoginResponse(), data);

                    MBguestLoginRespStorage.saveAccount(response.getAccount());
                    MBguestLoginRespStorage.saveCreateTime(response.getCreatetime());
                    MBguestLoginRespStorage.saveId(response.getId());
                    MBguestLoginRespStorage.saveIsnew(response.isNew());
                    MBguestLoginRespStorage.saveLastTime(response.getLasttime());
                    MBguestLoginRespStorage.savePlatform(response.getPlatform());
                    MBguestLoginRespStorage.saveToken(response.getToken());
                    MBguestLoginRespStorage.saveUid(response.getUid());
                    MBguestLoginRespStorage.saveUpdateTime(response.getUpdatetime());
                    MBguestLoginRespStorage.saveAvatar(response.getAvatar());
                    MBguestLoginRespStorage.saveEmail(response.getEmail());
                    MBguestLoginRespStorage.saveRegdate(response.getRegdate());
                    MBguestLoginRespStorage.saveThirdId(response.getThird_id());
                    MBguestLoginRespStorage.saveUsername(response.getUsername());
                    MBguestLoginRespStorage.saveIsguest(response.getIs_guest());
                    if(response.getIsNew()) {
                        FGAppEvent.eventPlatformRegisterSuccess(channel);
                    } else {
                        FGAppEvent.eventPlatformLoginsuccess(channel);
                    }
                    FGAppEvent.platformInfoSuccess(MBguestLoginRespStorage.getPlatform());
                    // The availability check reads the storage just written. Only when it passes
                    // does UTokenStorage switch to provider 4 with the guest uid and token, so a
                    // failed check leaves the recorded current login as it was.
                    if (MBguestLoginRespStorage.isAvailable()) {
                        UTokenStorage.saveOpenId(MBguestLoginRespStorage.getUid());
                        UTokenStorage.saveProvider(4);
                        UTokenStorage.saveToken(MBguestLoginRespStorage.getToken());
                        guestLoginSuccess(response);
                    } else {
                        guestLoginFail(context.getString(R.string.login_fail_msg));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    guestLoginFail(context.getString(R.string.login_fail_msg));
                    FGAppEvent.logError(Constant.getGuestLoginUrl(), "guest login fail.\n" + object.toString()+ "\n" + e.getMessage());

                }
            }

            @Override
            public void onErrorResponse(String error) {
                MsgLoger.d(TAG, "guestLogin  = " + error);
                guestLoginFail(context.getString(R.string.login_fail_msg));
                FGAppEvent.logError(Constant.getGuestLoginUrl(), "guest login error onErrorResponse: " + error);
            }
        });
    }

    /**
     * The sign is built by hand as "app_id=" + id + "email=" + email + "password=" + pw +
     * "app_key=" + key, with no separators between pairs, then hashed with md5. Any reply JSON,
     * whatever its content, goes to onRegisterSuccessLitener, so the listener must read the result
     * itself.
     */
    public void register(String email, String pw, RegisterListener litener) {
        RegisterRequest registerRequest = new RegisterRequest();
        registerRequest.setApp_id(Constant.getRegClientId());
        registerRequest.setEmail(email);
        registerRequest.setPassword(pw);
        registerRequest.setLang(Constant.GAME_LANG);
        String signContent = "app_id" + "=" + registerRequest.getApp_id() + "email" + "=" + registerRequest.getEmail();
        signContent += "password" + "=" + registerRequest.getPassword();
        signContent += "app_key" + "=" + Constant.OAUTH_ENCRYPT_KEY;
        String sign = EncryptUtils.md5(signContent);
        MsgLoger.d(TAG, "sign = " + sign);
        registerRequest.setSign(sign);

        HttpRequest.getInstances().requestForRegister(registerRequest, new HttpListener() {
            @Override
            public void onResponse(JSONObject object) {
                litener.onRegisterSuccessLitener(object);
            }

            @Override
            public void onErrorResponse(String error) {
                litener.onRegisterFailedLitener(error);
                FGAppEvent.logError(Constant.getRegRegurl(), "guest register fail onErrorResponse "+error);
            }
        });
    }

    /**
     * Returns whether the current login's platform list already contains "gw". The list comes from
     * the storage of the recorded provider, with guest storage as the default. For example,
     * ["guest","gw"] gives true, while text that is not a JSON array gives false through
     * isMutantBoxBond.
     */
    public boolean preBind()
    {
        String platforms = MBguestLoginRespStorage.getPlatform();
        MsgLoger.d(TAG, "mutantbox pre platforms  = " + platforms);
        int provider = UTokenStorage.getProvider();
        if (provider == 5) {
            platforms = GPLYloginRespStorage.getPlatform();
        }
        if (provider == 3) {
            platforms = MBloginRespStorage.getPlatform();
        }
        if (provider == 2) {
            platforms = FBloginRespStorage.getPlatform();
        }

        return isMutantBoxBond(platforms);
    }

    /**
     * Stores the listener first so that bind's failures and bindPost's outcome reach it.
     */
    @Override
    public void bind(String account, String pw, LoginListener bindListener) {
        this.mBindListener = bindListener;
        bind(account, pw);
    }

    /**
     * Checks the network, then preBind. When the login is already bound, mBindListener is cleared
     * before bindFail, so that failure goes to FGSDK.onBondResult rather than to the listener just
     * given.
     */
    @Override
    public void bind(String email, String pw) {
        if (!Utils.isNetOk()) {
            bindFail(context.getString(R.string.net_work_not_available));
            return;
        }

        if(preBind()) {
            mBindListener = null;
            MsgLoger.d(TAG, context.getString(R.string.mb_bind_already));
            bindFail(context.getString(R.string.mb_bind_already));
            return;
        }

        bindPost(email, pw);
    }

    /**
     * Binds the email account to whoever is logged in now. Uid and token are chosen by provider as
     * in fgmLogout, and the password is encrypted with SecretHelper inside the extension JSON.
     */
    @Override
    public void bindPost(String email, String pw) {
        String platforms = MBguestLoginRespStorage.getPlatform();
        String userId = MBguestLoginRespStorage.getUid();
        String token = MBguestLoginRespStorage.getToken();
        int provider = UTokenStorage.getProvider();
        if (provider == 5) {
            userId = GPLYloginRespStorage.getUid();
            token = GPLYloginRespStorage.getToken();
        }
        if (provider == 3) {
            userId = MBloginRespStorage.getUid();
            token = MBloginRespStorage.getToken();
        }
        if (provider == 2) {
            userId = FBloginRespStorage.getUid();
            token = FBloginRespStorage.getToken();
        }
        MsgLoger.d(TAG, "mutantbox play bind userId  = " + userId);
        MsgLoger.d(TAG, "mutantbox play bind platform  = " + platforms);


        MutantBoxBindRequest bindRequest = new MutantBoxBindRequest();
        bindRequest.setApp_id(Constant.getBindAppId());

        if("mutantbox".equals(Constant.CHANNEL_ID))
        {
            bindRequest.setChannel_id(4);
        } else {
            bindRequest.setChannel_id(7);
        }
        bindRequest.setUid(userId);
        bindRequest.setToken(token);
        MutantBoxBindRequest.BindExtension bindExtension = bindRequest.new BindExtension();
        bindExtension.setEmail(email);
        bindExtension.setPassword(SecretHelper.encrypt(pw, Constant.OAUTH_ENCRYPT_KEY));
        bindRequest.setExtension(bindExtension.toJson());
        bindRequest.setIs_guest(0);
        // The sign is the md5 of toString() followed by OAUTH_ENCRYPT_KEY, as in login.
        String signContent = bindRequest.toString() + Constant.OAUTH_ENCRYPT_KEY;
        String sign = EncryptUtils.md5(signContent);
        bindRequest.setSign(sign);
        bindRequest.setSdk_ver(Constant.SDK_VERSION);
        bindRequest.setOpgame_id(Constant.OPID);

        HttpRequest.getInstances().bind(bindRequest, new HttpListener() {
            @Override
            public void onResponse(JSONObject object) {
                try {
                    MsgLoger.d(TAG, Constant.CHANNEL_ID +" bind = " + object.toString());
                    // State is read as a string. "1" is success, "1713" reports the already-bound
                    // resource message, and any other value reports the server's msg and logs the
                    // reply.
                    String state = object.optString("state");
                    String msg = object.optString("msg");
                    if (!"1".equals(state)) {
                        if ("1713".equals(state)) {// 账号已经绑定
                            MsgLoger.d(TAG, Constant.CHANNEL_ID +" bind fail." + msg);
                            bindFail(context.getString(R.string.mb_bind_already));
                            return;

                        }
                        MsgLoger.d(TAG, Constant.CHANNEL_ID +" bind fail.\n" + object.toString());
                        bindFail(msg);
                        FGAppEvent.logError(Constant.getBindUrl(), Constant.CHANNEL_ID +" bind fail.\n" + object.toString());
                        return;
                    }
                    JSONObject data = object.optJSONObject("data");

                    FGMLoginResponse response = ResponseParser.json2Oject(new FGMLoginResponse(), data);
                    // The response token is replaced by the token of the current login.
                    response.setToken(UTokenStorage.getToken());
                    // The new platform list is saved into the storage of the current provider;
                    // providers 3 and 7 both write MBloginRespStorage. For providers 2, 3, 4 and 5
                    // this is the storage preBind reads, so a later bind check sees the updated
                    // list.
                    if(UTokenStorage.getProvider() == 3)
                    {
                        MBloginRespStorage.savePlatform(response.getPlatform().toString());
                    }
                    if(UTokenStorage.getProvider() == 7)
                    {
                        MBloginRespStorage.savePlatform(response.getPlatform().toString());
                    }
                    if(UTokenStorage.getProvider() == 2)
                    {
                        FBloginRespStorage.savePlatform(response.getPlatform().toString());
                    }
                    if(UTokenStorage.getProvider() == 4)
                    {
                        MBguestLoginRespStorage.savePlatform(response.getPlatform().toString());
                    }
                    if(UTokenStorage.getProvider() == 5)
                    {
                        GPLYloginRespStorage.savePlatform(response.getPlatform().toString());
                    }
                    bindSuccess(response);

                } catch (Exception e) {
                    e.printStackTrace();
                    bindFail(object.optString("msg"));
                    FGAppEvent.logError(Constant.getBindUrl(), Constant.CHANNEL_ID +" bind fail.\n" + object.toString()+ "\n" + e.getMessage());
                }
            }

            @Override
            public void onErrorResponse(String error) {
                MsgLoger.d(TAG, Constant.CHANNEL_ID +" bind error: " + error);
                // Network errors report the fixed text "bind fail"; the error text goes only to
                // the log.
                bindFail("bind fail");
                FGAppEvent.logError(Constant.getBindUrl(), Constant.CHANNEL_ID +" bind error: " + error);
            }
        });

    }

    /**
     * Parses the text as a JSON array and returns true on the first element equal to "gw". An
     * empty array, no match or unparseable text returns false.
     */
    private boolean isMutantBoxBond(String platforms)
    {
        try {
            JSONArray platformArry = new JSONArray(platforms);
            for (int i = 0; i < platformArry.length(); i++) {
                String platformValue = platformArry.getString(i);
                if (platformValue.equals("gw")) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stores the listener, then posts the bind directly, without the network check or the preBind
     * check that bind does.
     */
    @Override
    public void bindPost(String account, String pw, LoginListener bindListener) {
        this.mBindListener = bindListener;
        bindPost(account, pw);
    }

    /**
     * Sets the listener and register flag before starting. Both persist, so later calls to the
     * two-argument auth still use them.
     */
    @Override
    public void auth(boolean isFromRegister, String account, String pw, LoginListener callback) {
        this.mListener = callback;
        this.mIsFromRegister = isFromRegister;
        auth(account, pw);
    }


    /**
     * Always toasts the fixed logout-failure resource, whatever msg says. The result carries
     * provider 4 when the current provider is 4, and 3 otherwise.
     */
    private void logoutFail(String msg) {
        Utils.showTips(context.getString(R.string.log_out_fail_msg));
        int provider = UTokenStorage.getProvider();
        if (provider == 4) {
            LogoutResult res = new LogoutResult();
            res.setSuc(false);
            res.setMsg(msg);
            res.setProvider(4);
            FGSDK.getInstances().onLogoutResult(res);
            return;
        }

        LogoutResult res = new LogoutResult();
        res.setSuc(false);
        res.setMsg(msg);
        res.setProvider(3);
        FGSDK.getInstances().onLogoutResult(res);

    }

    /**
     * After a guest logout (provider 4), only guest storage, MBloginRespStorage and UTokenStorage
     * are cleared. For any other provider, the access code, token and user info storages are
     * cleared too. The result carries provider 4 or 3 to match.
     */
    private void logoutSuccess() {

        int provider = UTokenStorage.getProvider();
        if (provider == 4) {
            MBguestLoginRespStorage.clear();
            MBloginRespStorage.clear();
            UTokenStorage.clear();
            LogoutResult res = new LogoutResult();
            res.setSuc(true);
            res.setProvider(4);
            FGSDK.getInstances().onLogoutResult(res);


        } else {
            AuthCodeStrage.clear();
            AuthTokenStorage.clear();
            MBloginRespStorage.clear();
            MBguestLoginRespStorage.clear();
            MBuserInfoStorage.clear();
            UTokenStorage.clear();
            LogoutResult res = new LogoutResult();
            res.setSuc(true);
            res.setProvider(3);
            FGSDK.getInstances().onLogoutResult(res);
        }
    }

}
