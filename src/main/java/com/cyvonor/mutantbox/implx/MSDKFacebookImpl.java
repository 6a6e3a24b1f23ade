/*
 * Connects the Facebook Android SDK to the game SDK's account server for sign-in, account binding,
 * sign-out, friend lists, game requests, sharing and invites. The constructor starts the Facebook
 * SDK, checks for an app link, and registers one CallbackManager; the login manager, share dialog,
 * game-request dialogs and invite dialogs all report through it. Login success itself only resumes
 * a pending share. The way on to the server runs through the ProfileTracker, which stores the name
 * and token in the FacebookSlot and calls currentUserChanged; that method picks bindPost, fgmLogin
 * or the friends Graph request from isFbBind and operationType. Server replies are written to the
 * storage classes and reported through FGSDK's login, bind and logout result methods, while share,
 * game-request and friends results go to the last listener handed in.
 */
package com.cyvonor.mutantbox.implx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import bolts.AppLinks;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.cyvonor.mutantbox.FGSDK;
import com.cyvonor.mutantbox.R;
import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.events.FGAppEvent;
import com.cyvonor.mutantbox.intf.OnFGSDKCallbackListenner;
import com.cyvonor.mutantbox.intf.facebook.Ifacebook;
import com.cyvonor.mutantbox.intf.net.HttpListener;
import com.cyvonor.mutantbox.log.MsgLoger;
import com.cyvonor.mutantbox.mode.FGMLoginResponse;
import com.cyvonor.mutantbox.mode.ResponseParser;
import com.cyvonor.mutantbox.mode.facebook.UserInfo;
import com.cyvonor.mutantbox.mode.request.BindRequest;
import com.cyvonor.mutantbox.mode.request.FGLoginRequset;
import com.cyvonor.mutantbox.mode.request.LogoutRequest;
import com.cyvonor.mutantbox.mode.result.BondResult;
import com.cyvonor.mutantbox.mode.result.LogoutResult;
import com.cyvonor.mutantbox.mode.result.Result;
import com.cyvonor.mutantbox.net.HttpRequest;
import com.cyvonor.mutantbox.storage.UTokenStorage;
import com.cyvonor.mutantbox.storage.facebook.FBloginRespStorage;
import com.cyvonor.mutantbox.storage.facebook.FacebookSlot;
import com.cyvonor.mutantbox.storage.google.GPLYloginRespStorage;
import com.cyvonor.mutantbox.storage.mutantbox.MBguestLoginRespStorage;
import com.cyvonor.mutantbox.storage.mutantbox.MBloginRespStorage;
import com.cyvonor.mutantbox.utils.EncryptUtils;
import com.cyvonor.mutantbox.utils.Utils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context is cast to Activity and, in setUpCallbacks, to AppCompatActivity, so construction
 * needs an AppCompatActivity or it throws ClassCastException.
 */
public class MSDKFacebookImpl implements Ifacebook {

    /**
     * log tag
     */
    private static String TAG = MSDKFacebookImpl.class.getName();

    /**
     * Mode of the pending Facebook authorization; the login callbacks and currentUserChanged read
     * it to decide what happens after auth.
     */
    private static final int OPERATION_LOGIN = 0;
    private static final int OPERATION_FRIENDS = 1;
    private static final int OPERATION_SHARE = 2;
    /**
     * Codes placed in the Result JSON sent to the listener by onResult; success is 1, cancel 0,
     * error -1.
     */
    private static final int SHARE_CANCEL = 0;
    private static final int SHARE_SUCCESS = 1;
    private static final int SHARE_ERROR = -1;

    /**
     * Read permission used for plain sign-in and friends; the publish permission is only requested
     * when a link or photo share cannot open the share dialog.
     */
    private static final String PERMISSION = "public_profile";
    private static final String PUBLISH_PERMISSION = "publish_actions";


    /**
     * Only one listener is held; each share, game request or friends call overwrites it, so
     * results of an earlier call that finish later go to the newest caller.
     */
    private OnFGSDKCallbackListenner callbackListenner;

    /**
     * Set by signIn, getAppFriends and the listener form of share; no callback resets it, so it
     * keeps the last mode until another of those calls.
     */
    private int operationType = OPERATION_LOGIN;
    /**
     * One manager is shared by the login manager and every dialog, so onFbActivityResult can route
     * any activity result to whichever callback it belongs to.
     */
    private CallbackManager callbackManager;
    /**
     * Replaced by a new dialog on every gameRequest call.
     */
    private GameRequestDialog requestDialog;
    private ShareDialog shareDialog;
    private ProfileTracker profileTracker;
    private Context context;

    // 是否是绑定Facebook
    private boolean isFbBind = false;
    /**
     * Kept so the login success callback can retry the share once publish permission has been
     * granted.
     */
    private ShareContent shareContent;
    /**
     * Holds the user name and access token taken from the profile tracker; currentUserChanged,
     * bindPost and getAppFriends read the token from here, and clearFacebookAuthCache empties it.
     */
    private FacebookSlot slot;


    /**
     * Order matters: the SDK must be initialised before any Facebook object is built, and the slot
     * must exist before setUpCallbacks creates the profile tracker that writes into it.
     */
    public MSDKFacebookImpl(Context context) {
        this.context = context;

        FacebookSdk.sdkInitialize(this.context);
        slot = new FacebookSlot();

        //init applink
        initAppLink();
        //init facebook call back
        setUpCallbacks();

    }

    /**
     * Checks the launching intent for an app-link target URL and, only when there is none, asks
     * Facebook for deferred app-link data; both outcomes are only logged.
     */
    private void initAppLink() {
        Uri targetUrl =
                AppLinks.getTargetUrlFromInboundIntent(this.context, ((Activity) context).getIntent());
        if (targetUrl != null) {
            MsgLoger.i(TAG, "App Link Target URL: " + targetUrl.toString());
        } else {
            AppLinkData.fetchDeferredAppLinkData(
                    this.context,
                    new AppLinkData.CompletionHandler() {
                        @Override
                        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                            MsgLoger.i(TAG, "process applink data");
                        }
                    }
            );
        }
    }


    /**
     * Registers the login callback, starts a ProfileTracker and wires the share dialog, all on the
     * same callbackManager, so each later login or dialog result arrives here.
     */
    private void setUpCallbacks() {

        MsgLoger.d(TAG, "setUpCallbacks");
        //call back manager and login manager
        callbackManager = CallbackManager.Factory.create();
        // Uses the native Facebook app when present and falls back to the web login otherwise.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        MsgLoger.d(TAG, "onSuccess ");

                        // For login and friends modes nothing is done here; their next step is
                        // taken by the profile tracker when the profile changes.
                        if (operationType == OPERATION_SHARE) {

                            MsgLoger.e(TAG, "reShare()");
                            share(shareContent);

                        }

                    }

                    @Override
                    public void onError(FacebookException e) {
                        MsgLoger.d(TAG, "onError " + e);
                        // Clearing the token makes currentUserChanged see null and take
                        // facebookAuthFail, which reports a bind failure when isFbBind is set and
                        // a login failure otherwise.
                        AccessToken.setCurrentAccessToken(null);
                        currentUserChanged();

                        FGAppEvent.logError("facebook auth", "facebook auth token onError");
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled login reports failure the same way as an error; a cancel in
                        // friends mode reports nothing to the listener.
                        if (operationType == OPERATION_LOGIN) {
                            MsgLoger.d(TAG, "onCancel ");
                            AccessToken.setCurrentAccessToken(null);
                            currentUserChanged();
                            FGAppEvent.logError("facebook auth", "facebook auth token onCancel");

                        }
                        else if (operationType == OPERATION_SHARE) {
                            onResult(false, SHARE_CANCEL, "onCancel");
                        }
                    }
                });

        //profile tracker
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile,
                                                   Profile currentProfile) {
                MsgLoger.d(TAG, "onCurrentProfileChanged ");
                if (oldProfile != null) {
                    MsgLoger.d(TAG, "onCurrentProfileChanged oldProfile = " + oldProfile.getId());
                }
                if (currentProfile != null) {
                    MsgLoger.d(TAG, "onCurrentProfileChanged currentProfile = " + currentProfile.getId());
                }
                //获取用户信息后保存处理
                FacebookSlot slot = MSDKFacebookImpl.this.slot;
                // All three of slot, token and new profile must be non-null, so a change to a null
                // profile (as after a Facebook logout) stores nothing and triggers no flow.
                AccessToken token = AccessToken.getCurrentAccessToken();
                if (slot != null && token != null && currentProfile != null) {
                    slot.setUserInfo(new UserInfo(currentProfile.getName(), token));
                    currentUserChanged();
                }
            }
        };

        //share dialog and register the callback
        //分享结果
        shareDialog = new ShareDialog((AppCompatActivity) context);
        // Share dialog outcomes are turned into Result JSON for the current listener with codes 1,
        // 0 or -1.
        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    public void onSuccess(Sharer.Result result) {
                        MsgLoger.d(TAG, "onSuccess");
                        onResult(true, SHARE_SUCCESS, "onSuccess");
                    }

                    public void onCancel() {
                        MsgLoger.d(TAG, "onCancel");
                        onResult(false, SHARE_CANCEL, "onCancel");
                    }

                    @Override
                    public void onError(FacebookException error) {

                        MsgLoger.d(TAG, "onError:" + error.getMessage());
                        onResult(false, SHARE_ERROR, error.getMessage());

                    }
                });
    }

    /**
     * isFbBind is reset before reporting, so a later plain sign-in does not follow the bind path.
     */
    private void facebookAuthFail() {
        if (isFbBind) {
            isFbBind = false;
            bindFail(context.getString(R.string.facebook_auth_fail_msg));

        } else {
            loginFail(context.getString(R.string.facebook_auth_fail_msg));
        }

    }

    /**
     * Called after the profile tracker stores a new user, or after an auth error or cancel; it
     * picks the next step from the current token, isFbBind and operationType.
     */
    private void currentUserChanged() {

        MsgLoger.d(TAG, "currentUserChanged");
        AccessToken access_token = AccessToken.getCurrentAccessToken();
        // A null token means authorization did not end with a user, so it is reported as a bind or
        // login failure.
        if (access_token == null) {
            facebookAuthFail();
        } else {
            MsgLoger.d(TAG, "facebook auth success");
            FacebookSlot slot = this.slot;
            if (slot != null) {
                // The slot's token replaces the SDK's current token, so the later steps use the
                // token saved with the profile.
                access_token = slot.getAccessToken();
            } else {
                access_token = null;
            }
            //更新 Token
            AccessToken.setCurrentAccessToken(access_token);
            MsgLoger.d(TAG, "name " + slot.getUserName());
            MsgLoger.d(TAG, "uid " + slot.getUserId());
            MsgLoger.d(TAG, "bind = " + isFbBind);
            // The bind flag wins over operationType: a sign-in started by bind goes to bindPost
            // even though signIn set OPERATION_LOGIN.
            if (isFbBind) {
                isFbBind = false;
                //绑定流程
                bindPost();

            } else {
                //登录流程
                if (operationType == OPERATION_LOGIN) {

                    FGAppEvent.logSDKEvent("sdk_facebook_auth_success");
                    // Sends the Facebook user id and token string from the slot to the game
                    // server; in share mode neither branch runs.
                    fgmLogin(slot.getUserId(), access_token.getToken());
                } else if (operationType == OPERATION_FRIENDS) {
                    getAppFriends();
                }
            }
        }
    }


    /**
     * Checks the network first and reports a login failure without touching Facebook when it is
     * down.
     */
    @Override
    public void signIn() {
        MsgLoger.d(TAG, "facebook signIn");
        if (!Utils.isNetOk()) {
            loginFail(context.getString(R.string.net_work_not_available));
            return;
        }
        operationType = OPERATION_LOGIN;
        FGAppEvent.logSDKEvent("sdk_facebook_auth_start");
        // Any existing Facebook session is logged out so the login manager asks for authorization
        // again and the profile tracker sees a fresh change.
        if (AccessToken.getCurrentAccessToken() != null) {
            facebookLogout();
        }

        LoginManager.getInstance().
                logInWithReadPermissions(((Activity) context), Arrays.asList(PERMISSION));
    }

    /**
     * Only the game server session is ended here; the Facebook logout and local clearing happen in
     * logoutSuccess.
     */
    @Override
    public void signOut() {
        MsgLoger.d(TAG, "signOut");
        if (!Utils.isNetOk()) {
            logoutFail(context.getString(R.string.net_work_not_available));
            return;
        }
        fgmLogout();
    }

    /**
     * 业务服务器的登出接口
     */
    private void fgmLogout() {
        // Guest-account credentials are the default; provider 5, 3 or 2 swaps in the Google Play,
        // account or Facebook credentials, and any other provider keeps the guest values.
        String userId = MBguestLoginRespStorage.getUid();
        String token = MBguestLoginRespStorage.getToken();

        int loginType = UTokenStorage.getProvider();
        if (loginType == 5) {
            // Google Play 用户
            userId = GPLYloginRespStorage.getUid();
            token = GPLYloginRespStorage.getToken();
        }

        if (loginType == 3) {
            // 账号用户
            userId = MBloginRespStorage.getUid();
            token = MBloginRespStorage.getToken();
        }
        if (loginType == 2) {
            // Facebook 用户
            userId = FBloginRespStorage.getUid();
            token = FBloginRespStorage.getToken();
        }

        MsgLoger.d(TAG, "facebook logout userId  = " + userId);

        LogoutRequest request = new LogoutRequest();
        request.setApp_id(Constant.getBindAppId());
        request.setToken(token);
        request.setUid(userId);
        // The sign is the MD5 of the request's own sign content.
        request.setSign(EncryptUtils.md5(request.getSignContent()));
        MsgLoger.d(TAG, "facebook  fgm logout  = " + request.getSignContent());
        HttpRequest.getInstances().logOut(request, new HttpListener() {
            @Override
            public void onResponse(JSONObject response) {
                MsgLoger.d(TAG, "facebook logout  = " + response.toString());
                int state = response.optInt("state");
                String msg = response.optString("msg");
                // optInt returns 0 when state is missing, so a reply with no state counts as a
                // failure, as does the duplicate-account message with any state.
                if (state == 0 || msg.equals("account is duplicate")) {
                    MsgLoger.d(TAG, "facebook logout fail error = " + msg);
                    logoutFail(context.getString(R.string.log_out_fail_msg));
                } else {
                    logoutSuccess();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                MsgLoger.d(TAG, "logout  = " + error);
                logoutFail(context.getString(R.string.log_out_fail_msg));
            }
        });

    }


    /**
     * Stops the profile tracker; after this no new Facebook profile change reaches
     * currentUserChanged, so sign-in, bind and friends stop moving past authorization.
     */
    @Override
    public void stopProfileTracking() {

        profileTracker.stopTracking();
    }

    //fb activity callback
    @Override
    public void onFbActivityResult(int requestCode, int resultCode, Intent data) {
        MsgLoger.d(TAG, "onFbActivityResult:" + requestCode);
        // The host activity must forward its onActivityResult here, otherwise no login, share,
        // game-request or invite callback fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void getAppFriends(OnFGSDKCallbackListenner callbackListenner) {
        // Sets friends mode and the listener before deciding, because a login started here
        // finishes in currentUserChanged, which reads both.
        operationType = OPERATION_FRIENDS;
        this.callbackListenner = callbackListenner;
        //get app friend
        FacebookSlot slot = this.slot;
        AccessToken token = null;
        if (slot != null) {
            token = slot.getAccessToken();
        }
        // The slot's token becomes the SDK's current token; if the slot was cleared, the token is
        // null and a read-permission login is started, whose result comes back through the profile
        // tracker to the friends branch.
        AccessToken.setCurrentAccessToken(token);
        if (AccessToken.getCurrentAccessToken() == null) {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
            LoginManager.getInstance().logInWithReadPermissions(
                    (Activity) context,
                    Arrays.asList(PERMISSION));
        } else {
            getAppFriends();
        }
    }


    /**
     * Issues an async GET on "<facebook user id>/friends" with the current token and passes the
     * raw response JSON to the listener, if any.
     */
    private void getAppFriends() {

        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                slot.getUserId() + "/friends",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        if (callbackListenner != null) {
                            callbackListenner.onResult(response.getJSONObject());
                        }
                    }
                }
        );
        request.executeAsync();
    }

    /**
     * Stores the listener first so the dialog callbacks below report to it.
     */
    @Override
    public void gameRequest(String title, String message, String data, List<String> recipients, OnFGSDKCallbackListenner callbackListenner) {
        this.callbackListenner = callbackListenner;
        gameRequest(title, message, data, recipients);
    }


    @Override
    public void gameRequest(String title, String message, String data, List<String> recipients) {

        // Title, data and recipients are optional and skipped when empty; an empty message is
        // reported to the listener with code 100 and no dialog is shown.
        GameRequestContent.Builder builder = new GameRequestContent.Builder();
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        } else {
            onResult(false, 100, "The message cannot be empty");
            return;
        }
        if (!TextUtils.isEmpty(data)) {
            builder.setData(data);
        }

        if (recipients != null && !recipients.isEmpty()) {
            builder.setRecipients(recipients);
        }
        // A new dialog and callback are made per call, each registered on the shared
        // callbackManager.
        requestDialog = new GameRequestDialog((Activity) context);

        requestDialog.registerCallback(callbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    public void onSuccess(GameRequestDialog.Result result) {
                        MsgLoger.d(TAG, "onSuccess");
                        onResult(true, SHARE_SUCCESS, "onSuccess");
                    }

                    public void onCancel() {
                        MsgLoger.d(TAG, "onCancel");
                        onResult(false, SHARE_CANCEL, "onCancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        MsgLoger.d(TAG, "onError:" + error.getMessage());
                        // Unlike the share dialog, the error text is replaced by the fixed string
                        // "onError".
                        onResult(false, SHARE_ERROR, "onError");
                    }

                });
        GameRequestContent content = builder.build();
        requestDialog.show(content);
    }

    /**
     * Builds a Result with the given flag, code and message and hands its JSON to the listener;
     * with no listener set the outcome is dropped.
     */
    private void onResult(boolean success, int code, String msg) {

        if (this.callbackListenner != null) {
            Result result = new Result();
            result.setCode(code);
            result.setSuc(success);
            result.setMsg(msg);
            this.callbackListenner.onResult(result.params2Json());
        }
    }


    /**
     * Handles link, photo, video and media content in turn; content of any other type shows no
     * dialog and reports nothing. Without the listener form, results go to whatever listener was
     * last set.
     */
    @Deprecated
    @Override
    public void share(ShareContent shareContent) {
        if (shareContent instanceof ShareLinkContent) {
            MsgLoger.d(TAG, "ShareLinkContent");

            // When the dialog cannot show, a publish-permission login is started; in share mode
            // its success callback calls share again with the stored content.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                shareDialog.show(shareContent);
            } else {
                MsgLoger.d(TAG, "request publish_action from facebook");
                LoginManager.getInstance().logInWithPublishPermissions(
                        (Activity) context,
                        Arrays.asList(PUBLISH_PERMISSION));
            }
        }

        if (shareContent instanceof SharePhotoContent) {
            MsgLoger.d(TAG, "SharePhotoContent");

            if (ShareDialog.canShow(SharePhotoContent.class)) {
                shareDialog.show(shareContent);
            } else {
                MsgLoger.d(TAG, "request publish_action from facebook");
                LoginManager.getInstance().logInWithPublishPermissions(
                        (Activity) context,
                        Arrays.asList(PUBLISH_PERMISSION));
            }
        }

        if (shareContent instanceof ShareVideoContent) {
            MsgLoger.d(TAG, "ShareVideoContent");

            // Video and media shares have no login fallback: when the dialog cannot show they
            // report an error at once.
            if (ShareDialog.canShow(ShareVideoContent.class)) {
                shareDialog.show(shareContent,ShareDialog.Mode.AUTOMATIC);
            } else {
                onResult(false, SHARE_ERROR, "Please install facebook app first.");
            }
        }

        if (shareContent instanceof ShareMediaContent) {
            MsgLoger.d(TAG, "ShareMediaContent");

            if (ShareDialog.canShow(ShareMediaContent.class)) {
                shareDialog.show(shareContent,ShareDialog.Mode.AUTOMATIC);
            } else {
                onResult(false, SHARE_ERROR, "Please install facebook app first.");
            }
        }
    }

    /**
     * Stores the listener and content and sets share mode before sharing, so a publish-permission
     * login can resume this exact share.
     */
    @Override
    public void share(ShareContent shareContent, OnFGSDKCallbackListenner callbackListenner) {
        this.callbackListenner = callbackListenner;
        this.shareContent = shareContent;
        operationType = OPERATION_SHARE;
        share(shareContent);

    }

    /**
     * Shows the invite dialog only when AppInviteDialog.canShow is true and otherwise does
     * nothing; the outcomes are only written to the log and no listener is told.
     */
    @Override
    public void invite(AppInviteContent content) {

        if (AppInviteDialog.canShow()) {
            AppInviteDialog dialog = new AppInviteDialog((Activity) context);
            dialog.
                    registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>() {
                        @Override
                        public void onSuccess(AppInviteDialog.Result result) {
                            Log.i(TAG, "MainACtivity, InviteCallback - SUCCESS!");
                        }

                        @Override
                        public void onCancel() {
                            Log.i(TAG, "MainACtivity, InviteCallback - CANCEL!");
                        }

                        @Override
                        public void onError(FacebookException e) {
                            Log.e(TAG, "MainACtivity, InviteCallback - ERROR! " + e.getMessage());
                        }
                    });
            AppInviteDialog.show((Activity) context, content);
        }
    }


    private void getUserPermissions() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        accessToken.getPermissions();
    }

    private void getDeclinedPermissions() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        accessToken.getDeclinedPermissions();
    }


    /**
     * Logs out of Facebook and clears the slot first, so the sign-in started at the end makes a
     * fresh authorization for the new binding.
     */
    @Override
    public void bind() {

        MsgLoger.d(TAG, "facebook bind");
        if (!Utils.isNetOk()) {

            bindFail(context.getString(R.string.net_work_not_available));

            return;
        }
        facebookLogout();
        clearFacebookAuthCache();
        int loginType = UTokenStorage.getProvider();

        // Platform list of the current account, picked the same way as credentials elsewhere:
        // guest by default, else Google Play (5), account (3) or Facebook (2).
        String platform = MBguestLoginRespStorage.getPlatform();

        if (loginType == 5) {
            // Google Play 用户
            platform = GPLYloginRespStorage.getPlatform();
        }

        if (loginType == 3) {
            // 账号用户
            platform = MBloginRespStorage.getPlatform();
        }

        if (loginType == 2) {
            // Facebook 用户
            platform = FBloginRespStorage.getPlatform();
        }


        // If the list already has "facebook" the bind is refused before any Facebook login.
        if (isFacebookBond(platform)) {

            MsgLoger.d(TAG, context.getResources().getString(R.string.fb_bind_already));
            bindFail(context.getString(R.string.fb_bind_already));
            return;
        }

        // The flag must be set before signIn so currentUserChanged sends the finished
        // authorization to bindPost.
        isFbBind = true;
        signIn();
    }

    /**
     * Links the slot's Facebook token to the current game account on the server; it expects the
     * slot to hold a token, as it does when reached from currentUserChanged.
     */
    @Override
    public void bindPost() {


        // This platform value is used here only in the log line below.
        String platform = FBloginRespStorage.getPlatform();

        String userId = MBguestLoginRespStorage.getUid();
        String token = MBguestLoginRespStorage.getToken();

        String fb_token = this.slot.getAccessToken().getToken();


        int loginType = UTokenStorage.getProvider();


        if (loginType == 5) {
            // Google Play 用户
            userId = GPLYloginRespStorage.getUid();
            token = GPLYloginRespStorage.getToken();
        }

        if (loginType == 3) {
            // 账号用户
            userId = MBloginRespStorage.getUid();
            token = MBloginRespStorage.getToken();
        }

        if (loginType == 2) {
            // Facebook 用户
            userId = FBloginRespStorage.getUid();
            token = FBloginRespStorage.getToken();
        }


        MsgLoger.d(TAG, "facebook play bind userId  = " + userId);
        MsgLoger.d(TAG, "facebook play bind platform  = " + platform);


        // The request carries the current account's uid and token, and the extension carries that
        // uid with the Facebook token.
        BindRequest request = new BindRequest();

        request.setApp_id(Constant.getBindAppId());
        request.setChannel_id(3);
        request.setUid(userId);
        request.setToken(token);

        // 生成绑定第三方的参数
        BindRequest.BindExtension bindExtension = request.new BindExtension();

        // 当前用户的 id
        bindExtension.setUser_id(userId);
        // 第三方平台的token
        bindExtension.setToken(fb_token);
        String extension = bindExtension.toJson();

        request.setExtension(extension);
        request.setIs_guest(0);
        String signSource = request.toString();
        // The sign is the MD5 of the request's toString followed by the OAuth key; sdk_ver and
        // opgame_id are set only after signSource was taken, so their values are not part of the
        // hashed text.
        String sign = EncryptUtils.md5(signSource + Constant.OAUTH_ENCRYPT_KEY);
        request.setSign(sign);

        request.setSdk_ver(Constant.SDK_VERSION);
        request.setOpgame_id(Constant.OPID);

        MsgLoger.d(TAG, "facebook fgm bind sign  = " + request.toString());

        HttpRequest.getInstances().bind(request, new HttpListener() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    MsgLoger.d(TAG, "facebook bind  = " + response.toString());

                    int state = response.optInt("state");
                    String msg = response.optString("msg");
                    JSONObject data = response.optJSONObject("data");

                    // State 1 is success; the returned platform list is saved to the storage of
                    // the current provider (2 Facebook, 4 guest, 3 account, 5 Google Play) so a
                    // later bind check sees "facebook".
                    if (state == 1) {
                        FGMLoginResponse loginResult = new FGMLoginResponse();
                        loginResult = ResponseParser.json2Oject(loginResult, data);

                        if (UTokenStorage.getProvider() == 2) {
                            FBloginRespStorage.savePlatform(loginResult.getPlatform().toString());
                        }
                        if (UTokenStorage.getProvider() == 4) {
                            MBguestLoginRespStorage.savePlatform(loginResult.getPlatform().toString());
                        }
                        if (UTokenStorage.getProvider() == 3) {
                            MBloginRespStorage.savePlatform(loginResult.getPlatform().toString());
                        }
                        if (UTokenStorage.getProvider() == 5) {
                            GPLYloginRespStorage.savePlatform(loginResult.getPlatform().toString());
                        }

                        bindSuccess(loginResult);
                    } else if (state == 1713) {//绑定账号已经存在
                        MsgLoger.d(TAG, "facebook bind fail." + msg);
                        bindFail(context.getString(R.string.fb_bind_already));
                    } else {
                        MsgLoger.d(TAG, "facebook bind fail." + msg);
                        bindFail(context.getString(R.string.bind_fail_msg));

                        FGAppEvent.logError(Constant.getBindUrl(), "facebook bind fail.\n" + response.toString());
                    }


                } catch (Exception e) {
                    // Any failure while parsing or saving the reply is reported as a bind failure
                    // with the raw response logged.
                    e.printStackTrace();

                    bindFail(context.getString(R.string.bind_fail_msg));
                    FGAppEvent.logError(Constant.getBindUrl(), "facebook bind fail.\n" + response.toString());

                }
            }

            @Override
            public void onErrorResponse(String error) {
                MsgLoger.d(TAG, "facebook bind error: " + error);

                bindFail(context.getString(R.string.bind_fail_msg));
                FGAppEvent.logError(Constant.getBindUrl(), "facebook bind error.\n " + error);
            }

        });

    }


    /**
     * Parses the stored platform text as a JSON array and looks for "facebook"; for example
     * ["google","facebook"] gives true, while text that is not a JSON array is logged and gives
     * false.
     */
    private boolean isFacebookBond(String platform) {
        try {
            JSONArray array = new JSONArray(platform);
            for (int i = 0, size = array.length(); i < size; ++i) {
                String platformValue = array.getString(i);

                if (platformValue.equals("facebook")) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Signs in to the game server with the Facebook user id and token, and on success makes
     * Facebook the current provider (2) in UTokenStorage.
     */
    private void fgmLogin(String userID, String token) {
        FGAppEvent.eventPlatformLoginStart("facebook");

        FGLoginRequset request = new FGLoginRequset();

        request.setApp_id(Constant.APPID);
        request.setChannel_id(3);


        // 生成第三方登录的参数
        FGLoginRequset.LoginExtension loginExtension = request.new LoginExtension();

        // 第三方平台的用户 id
        loginExtension.setUser_id(userID);
        // 第三方平台的token
        loginExtension.setToken(token);

        // 平台参数
        String extension = loginExtension.toJson();
        request.setExtension(extension);
        request.setIs_guest(0);
        request.setOpgame_id(Constant.OPID);
        request.setSdk_ver(Constant.SDK_VERSION);
        request.setModel(Utils.getDeviceNodel());
        request.setDevice_id(Constant.DEVICE_ID);
        request.setDevice_type(Utils.getDeviceType());
        request.setEntry("android");
        request.setLange(Constant.GAME_LANG);

        // The sign is the MD5 of the request's toString followed by the OAuth key, taken after
        // every field is set.
        String signSource = request.toString();
        String sign = EncryptUtils.md5(signSource + Constant.OAUTH_ENCRYPT_KEY);
        request.setSign(sign);
        MsgLoger.d(TAG, "facebook fgm login sign  = " + request.toString());

        HttpRequest.getInstances().fgmLogin(request, new HttpListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    MsgLoger.d(TAG, "facebook fglogin  = " + response.toString());
                    int state = response.optInt("state");

                    JSONObject data = response.optJSONObject("data");

                    // Every state other than 1, including a missing one (optInt gives 0), is a
                    // login failure.
                    if (state == 1) {
                        FGMLoginResponse result = new FGMLoginResponse();
                        result = ResponseParser.json2Oject(result, data);
                        // save result
                        FBloginRespStorage.savePlatform(result.getPlatform().toString());

                        FBloginRespStorage.saveToken(result.getToken());
                        FBloginRespStorage.saveUid(result.getUid());
                        FBloginRespStorage.saveName(result.getUsername());

                        UTokenStorage.saveOpenId(result.getUid());
                        UTokenStorage.saveProvider(2);
                        UTokenStorage.saveToken(result.getToken());

                        // 是否首次登录
                        boolean is_new = data.getBoolean("is_new");
                        // getBoolean throws when is_new is absent, which lands in the catch below
                        // and reports a login failure after the storage writes above have already
                        // run.
                        if (is_new == true) {
                            // 第三方首次注册成功
                            FGAppEvent.eventPlatformRegisterSuccess("facebook");

                        } else {

                            // 第三方登录成功
                            FGAppEvent.eventPlatformLoginsuccess("facebook");
                        }

                        FGAppEvent.platformInfoSuccess(FBloginRespStorage.getPlatform());


                        loginSuccess(result);

                    } else {
                        loginFail(context.getString(R.string.login_fail_msg));
                        FGAppEvent.logError(Constant.getLoginUrl(), "facebook login fail.\n" + response.toString());
                    }

                } catch (Exception e) {
                    // Parsing or saving errors become a login failure with the message and raw
                    // response logged.
                    MsgLoger.d(TAG, e.getMessage());

                    loginFail(context.getString(R.string.login_fail_msg));
                    FGAppEvent.logError(Constant.getLoginUrl(), "facebook login fail.\n" + e.getMessage() + "\n" + response.toString());

                }
            }

            @Override
            public void onErrorResponse(String error) {
                MsgLoger.d(TAG, "facebook fglogin error." + error);

                loginFail(context.getString(R.string.login_fail_msg));

                FGAppEvent.logError(Constant.getLoginUrl(), "facebook login error: " + error);
            }
        });

    }

    /**
     * Success is reported only if FBloginRespStorage says it holds usable data; otherwise the
     * result carries "login fail" with the server's values.
     */
    private void loginSuccess(FGMLoginResponse response) {
        MsgLoger.e(TAG, "facebook auth success");
        com.cyvonor.mutantbox.mode.result.LoginResult result = new com.cyvonor.mutantbox.mode.result.LoginResult();
        result.setUserId(response.getUid());
        result.setProvider(2);
        if (FBloginRespStorage.isAvailable()) {
            result.setSuc(true);
        } else {
            result.setSuc(false);
            result.setMsg("login fail");
        }

        result.setToken(response.getToken());
        result.setUserName(response.getUsername());
        result.setPlatform(response.getPlatform().toString());
        FGSDK.getInstances().onLoginResult(result);

        // logout fb
        facebookLogout();
    }

    /**
     * Reports failure with provider 2, then logs out of Facebook and empties the slot so the next
     * attempt starts fresh.
     */
    private void loginFail(String msg) {
        MsgLoger.e(TAG, "facebook auth fail");
        com.cyvonor.mutantbox.mode.result.LoginResult result = new com.cyvonor.mutantbox.mode.result.LoginResult();
        result.setSuc(false);
        result.setMsg(msg);
        result.setProvider(2);
        FGSDK.getInstances().onLoginResult(result);
        // fb logout
        facebookLogout();
        clearFacebookAuthCache();
    }

    /**
     * Marks the bind status as true in storage before telling FGSDK, then drops the Facebook
     * session and slot.
     */
    private void bindSuccess(FGMLoginResponse response) {
        MsgLoger.e(TAG, "facebook bind success");
        FBloginRespStorage.saveBondStatus(true);
        BondResult result = new BondResult();
        result.setSuc(true);
        result.setPlatform(response.getPlatform());
        result.setUid(response.getUid());
        result.setProvider(2);
        FGSDK.getInstances().onBondResult(result);
        // fb logout
        facebookLogout();
        clearFacebookAuthCache();

    }

    /**
     * Stores a false bind status, reports the message, and drops the Facebook session and slot.
     */
    private void bindFail(String msg) {
        MsgLoger.e(TAG, "facebook bind fail");
        FBloginRespStorage.saveBondStatus(false);
        BondResult result = new BondResult();
        result.setSuc(false);
        result.setMsg(msg);
        result.setProvider(2);
        FGSDK.getInstances().onBondResult(result);
        // fb logout
        facebookLogout();
        clearFacebookAuthCache();

    }

    /**
     * Shows a tip and reports the failure; the Facebook session and stored login data are left as
     * they were.
     */
    private void logoutFail(String msg) {
        MsgLoger.e(TAG, "facebook logout fail");
        Utils.showTips(context.getString(R.string.log_out_fail_msg));
        LogoutResult result = new LogoutResult();
        result.setSuc(false);
        result.setMsg(msg);
        result.setProvider(2);
        FGSDK.getInstances().onLogoutResult(result);

    }

    /**
     * Clears the Facebook session, the slot, UTokenStorage and FBloginRespStorage before reporting
     * success, so FGSDK listeners see storage already empty.
     */
    private void logoutSuccess() {
        MsgLoger.e(TAG, "facebook logout success");

        facebookLogout();
        clearFacebookAuthCache();
        UTokenStorage.clear();
        FBloginRespStorage.clear();

        LogoutResult result = new LogoutResult();
        result.setSuc(true);
        result.setProvider(2);
        FGSDK.getInstances().onLogoutResult(result);
    }

    /**
     * Ends the Facebook SDK session through the login manager; the slot is not touched here.
     */
    private void facebookLogout() {
        MsgLoger.e(TAG, "facebook Logout");
        LoginManager.getInstance().logOut();
    }

    /**
     * Empties the slot, which makes the next getAppFriends or bind run a new Facebook login.
     */
    private void clearFacebookAuthCache() {
        MsgLoger.e(TAG, "clear Facebook AuthCache");
        slot.clear();
    }

}
