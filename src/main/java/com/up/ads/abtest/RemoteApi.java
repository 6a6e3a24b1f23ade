/*
 * Sends the SDK's requests to its remote services and reports results through AdsCallback's
 * onSuccess and onFailed instead of return values. Each method does its work inside a Runnable
 * given to TaskScheduler.execute or to a new Thread. Most of the config-style calls build a URL
 * from a host, PATH_CONFIG and the app id and token held in ReportManager.commonParams. They post
 * the common and extra params as a query string encoded by UpDecode and accept only a JSON reply
 * whose RESULT_CODE is 200. Four of them first poll for up to two seconds for a device id in that
 * shared map, so it should be filled before they are called. fetchAbConfig alone may run on its
 * own daemon thread, tracked in a static field, while the SDK is not yet initialised.
 */
package com.up.ads.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.sm.up.decode.UpDecode;
import com.up.ads.UPAdsSdk;
import com.up.ads.UpBaseSdk;
import com.up.ads.config2.RemoteConfig;
import com.up.ads.abtest.callback.AdsCallback;
import com.up.ads.model.RankInfo;
import com.up.ads.tool.http.HostResolver;
import com.up.ads.tool.http.HttpClient;
import com.up.ads.tool.http.UrlQuery;
import com.up.ads.tool.utils.StringUtils;
import com.up.ads.core.util.ReportManager;
import com.up.ads.core.util.TaskScheduler;
import com.up.ads.core.util.AdsContextInit;
import com.up.ads.core.constants.AdsConstantKeys;
import com.up.channel.UpAnalysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.up.ads.core.constants.AdsConstantKeys.*;
import static com.up.ads.strings.AbTestKeys.*;

public class RemoteApi {

    /**
     * Fires a request at url and throws the body away; every Throwable, including one from a
     * malformed url, is swallowed, so the caller gets no sign of whether the request reached the
     * server.
     */
    public static void ping(String url){
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient.getInstance()
                            .createRequest(url)
                            .execute()
                            .body();
                }catch (Throwable e){}
            }
        });
    }

    /**
     * Posts the encoded common and extra params to the secure host's config path and hands the
     * reply's KEY_DATA string to onSuccess; unlike fetchDecodedConfig, the body is parsed as plain
     * JSON without passing through UpDecode first.
     */
    public static void fetchEncryptedConfig(final AdsCallback<String> callback) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (UpBaseSdk.baseFlavorIsForeign()) {
                        // wait up to 2 seconds for the device id to be available
                        long begin = System.currentTimeMillis();
                        // The loop tests the previous reading, re-reads the map and then sleeps
                        // 100 ms, so once the id appears it exits after at most one more sleep;
                        // after the 2000 ms window it goes on even if the id is still missing.
                        boolean deviceIdMissing = TextUtils.isEmpty(ReportManager.commonParams.get(KEY_DEVICE_ID));
                        while (deviceIdMissing && (System.currentTimeMillis() - begin < 2000)) {
                            deviceIdMissing = TextUtils.isEmpty(ReportManager.commonParams.get(KEY_DEVICE_ID));
                            try {
                                // An interrupt is swallowed here, so an interrupted thread keeps
                                // polling until the window closes.
                                Thread.sleep(100);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }
                    // A missing app id or token is concatenated as the text null, because Java
                    // string concatenation of a null reference yields that word.
                    String url = ApiHosts.getSecureHost() + PATH_CONFIG + ReportManager.commonParams.get(KEY_APP_ID) + URL_SEP_2 + ReportManager.commonParams.get(KEY_APP_TOKEN);
                    UrlQuery query = new UrlQuery()
                            .addParams(ReportManager.commonParams)
                            .addParams(ReportManager.extraParams);
                    String data = query.toString();
                    // The whole query string is encoded before posting, so the server receives the
                    // params only in UpDecode's encoded form.
                    data = UpDecode.encodeTextForString(data, null);
                    String body = HostResolver.post(url, data, AdsContextInit.buildHeaders(UPAdsSdk.getContext()));
                    // An empty body and a non-200 RESULT_CODE both end in onFailed(null) with no
                    // exception, so a caller cannot tell them apart; only thrown errors arrive
                    // wrapped in an Exception.
                    if (TextUtils.isEmpty(body)){
                        callback.onFailed(null);
                    } else {
                        JSONObject response = new JSONObject(body);
                        // optInt yields 0 when RESULT_CODE is missing or not a number, so such a
                        // reply counts as a failure.
                        int resultCode = response.optInt(RESULT_CODE);
                        if (resultCode != 200) {
                            callback.onFailed(null);
                        } else {
                            // optString returns an empty string when KEY_DATA is absent, so a 200
                            // reply without data still reaches onSuccess, with "".
                            String result = response.optString(KEY_DATA);
                            callback.onSuccess(result);
                        }
                    }
                } catch (Throwable e) {
                    // Catches JSON parse errors and also anything thrown by the caller's own
                    // onSuccess, so a throwing onSuccess is followed by an onFailed call for the
                    // same request.
                    callback.onFailed(new Exception(e));
                }
            }
        });
    }

    /**
     * Sends the same request as fetchEncryptedConfig but to ApiHosts.getHost(); the reply is
     * decoded with UpDecode before parsing, and the payload is read from KEY_RESULT_DATA instead
     * of KEY_DATA.
     */
    public static void fetchDecodedConfig(final AdsCallback<String> callback) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (UpBaseSdk.baseFlavorIsForeign()) {
                        // Same bounded device-id wait as in fetchEncryptedConfig, and only for the
                        // foreign base flavour.
                        long begin = System.currentTimeMillis();
                        boolean deviceIdMissing = TextUtils.isEmpty(ReportManager.commonParams.get(KEY_DEVICE_ID));
                        while (deviceIdMissing && (System.currentTimeMillis() - begin < 2000)) {
                            deviceIdMissing = TextUtils.isEmpty(ReportManager.commonParams.get(KEY_DEVICE_ID));
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }
                    String url = ApiHosts.getHost() + PATH_CONFIG + ReportManager.commonParams.get(KEY_APP_ID) + URL_SEP_2 + ReportManager.commonParams.get(KEY_APP_TOKEN);
                    UrlQuery query = new UrlQuery()
                            .addParams(ReportManager.commonParams)
                            .addParams(ReportManager.extraParams);
                    String data = query.toString();
                    data = UpDecode.encodeTextForString(data, null);
                    String body = HostResolver.post(url, data, AdsContextInit.buildHeaders(UPAdsSdk.getContext()));
                    if (TextUtils.isEmpty(body)){
                        callback.onFailed(null);
                    } else {
                        // A body that decodes to an empty string is handled like an empty body and
                        // fails with null.
                        String decoded = UpDecode.decodeTextForString(body, null);
                        if (!TextUtils.isEmpty(decoded)){
                            JSONObject response = new JSONObject(decoded);
                            int resultCode = response.optInt(RESULT_CODE);
                            if (resultCode != 200) {
                                callback.onFailed(null);
                            } else {
                                // the still encoded body is cached
                                StringUtils.saveStringToFile(UPAdsSdk.getContext(), CACHE_FILE, body);
                                String result = response.optString(KEY_RESULT_DATA);
                                callback.onSuccess(result);
                            }
                        } else {
                            callback.onFailed(null);
                        }
                    }
                } catch (Throwable e) {
                    callback.onFailed(new Exception(e));
                }
            }
        });
    }

    /**
     * Posts the given request strings as one form field to the batch endpoint for the current user
     * and product and passes the raw reply body to onSuccess. If the user id is still empty after
     * a single 500 ms retry, the method returns without calling either callback method.
     */
    public static void sendBatchRequest(Context context, ArrayList<String> requests, final AdsCallback<String> callback) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String userId = UpAnalysis.getUserId(context);
                    String productId = UpAnalysis.getProductId(context);
                    // One retry only: the user id is read again after 500 ms, and the product id
                    // is not re-read.
                    if (TextUtils.isEmpty(userId)){
                        Thread.sleep(500);
                        userId = UpAnalysis.getUserId(context);
                    }
                    if (TextUtils.isEmpty(userId)){
                        // Silent exit: neither onSuccess nor onFailed fires, so a caller waiting
                        // on the callback waits forever here.
                        return;
                    }
                    String url = "https://b.sdkhost.example/auc" + PATH_USER + userId + PATH_SEP_USER + SDK_VERSION + PATH_PRODUCT + productId;
                    StringBuffer sb = new StringBuffer();
                    // Every entry gets a leading comma, and the first comma is then replaced, so
                    // requests [a, b] build ",a,b" and then "reqs=a,b"; entries are not escaped,
                    // so commas inside an entry merge with the separators.
                    for (String request : requests) {
                        sb.append(",");
                        sb.append(request);
                    }
                    String data = sb.toString();
                    // With an empty list the string is "", replaceFirst finds no comma, and an
                    // empty body is sent without the reqs= key.
                    data = data.replaceFirst(",", "reqs=");
                    // Unlike the other posts in this class, the form-urlencoded content type is
                    // passed explicitly here.
                    String body = HostResolver.request(url, data, AdsContextInit.buildHeaders(context), "application/x-www-form-urlencoded");
                    if (!TextUtils.isEmpty(body)){
                        callback.onSuccess(body);
                    } else {
                        callback.onFailed(null);
                    }
                } catch (Throwable e) {
                    // Every failure, including an InterruptedException from the sleep, maps to
                    // onFailed(null), so the cause is dropped.
                    callback.onFailed(null);
                }
            }
        });
    }

    /**
     * Posts postData to the callback endpoint, whose path carries the user id, SDK version,
     * product id, cbValue and cbArg. The call succeeds only when the JSON reply holds a ret field,
     * whose value is passed on; it has the same silent return as sendBatchRequest when no user id
     * can be read.
     */
    public static void reportCallback(Context context, String postData, String cbValue, String cbArg, final AdsCallback<String> callback) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String userId = UpAnalysis.getUserId(context);
                    String productId = UpAnalysis.getProductId(context);
                    if (TextUtils.isEmpty(userId)){
                        Thread.sleep(500);
                        userId = UpAnalysis.getUserId(context);
                    }
                    if (TextUtils.isEmpty(userId)){
                        return;
                    }
                    // cbValue and cbArg are appended as given with no encoding here, so they must
                    // already be valid inside a URL.
                    String url =
                            "https://b.sdkhost.example/cb" + PATH_USER + userId + PATH_SEP_USER + SDK_VERSION + PATH_PRODUCT +
                                    productId + PATH_CB_SEP + cbValue + PATH_CB_ARG + cbArg;
                    String body = HostResolver.post(url, postData, AdsContextInit.buildHeaders(context));
                    if (!TextUtils.isEmpty(body)){
                        JSONObject jsonObject = new JSONObject(body);
                        // The has() check keeps a reply without ret on the onFailed path instead
                        // of letting getString throw.
                        if (jsonObject.has("ret")){
                            callback.onSuccess(jsonObject.getString("ret"));
                        } else {
                            callback.onFailed(null);
                        }
                    } else {
                        callback.onFailed(null);
                    }
                } catch (Throwable e){
                    callback.onFailed(null);
                }
            }
        });
    }

    /**
     * Holds the daemon thread that fetchAbConfig starts while the SDK is uninitialised; the task
     * clears it on its timeout, parameter-failure and completion paths, which lets a later call
     * start another.
     */
    private static Thread abConfigThread;
    /**
     * Posts device, app and user details plus a JSON blob of the optional test filters to the A/B
     * host and passes the raw reply to onSuccess. Once the SDK is initialised the work goes to
     * TaskScheduler; before that it runs on one named daemon thread that first waits for
     * initialisation. Calls made while that thread exists are dropped with no callback.
     */
    public static void fetchAbConfig(final Context context, final String appKey, final boolean trackable, final int platform,
                                     final String channel, final String openParam, final int limit, final String[] tests, final AdsCallback<String> callback) {

        Runnable fetchTask = new Runnable() {
            @Override
            public void run() {
                boolean isRunAlone = false;
                // The task tells from the thread name whether the branch below started it rather
                // than TaskScheduler, so this string must match the name set there character for
                // character.
                if (Thread.currentThread().getName().equals("ABConfig-Get\u2014Daemon")) {
                    // running on the own daemon thread: wait up to 3 seconds for the SDK to initialize
                    isRunAlone = true;
                    long begin = System.currentTimeMillis();
                    boolean isInit = UPAdsSdk.isInited();
                    while(!isInit && (System.currentTimeMillis() - begin < 3000)) {
                        isInit = UPAdsSdk.isInited();
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {}
                    }
                    // After 3000 ms without initialisation, the thread frees the static slot
                    // before failing, so a later call can try again.
                    if (!isInit){
                        abConfigThread = null;
                        callback.onFailed(null);
                        return;
                    }
                }
                // trackable is sent as "1" or "0", and platform and the version code as decimal
                // text; any Exception while gathering these values aborts the request with
                // onFailed(null).
                Map<String,String> postParams = new HashMap<>();
                try {
                    postParams.put(KEY_PACKAGE, context.getPackageName());
                    postParams.put(KEY_SDK_VERSION, AdsConstantKeys.SDK_VERSION);
                    postParams.put(KEY_APP_VERSION, AdsContextInit.getAppVersion(context));
                    postParams.put(KEY_OS_VERSION, AdsContextInit.getOsVersion(context));
                    postParams.put(KEY_APP_KEY, appKey);
                    postParams.put(KEY_TRACKABLE, trackable ? "1" : "0");
                    postParams.put(KEY_PLATFORM_CODE, AdsContextInit.getVersionCode(context)+"");
                    postParams.put(KEY_DEVICE, AdsContextInit.getDeviceId(context));
                    postParams.put(KEY_LANG, AdsContextInit.getLanguage());
                    postParams.put(KEY_COUNTRY, AdsContextInit.getCountry(context));
                    postParams.put(KEY_PLATFORM, platform+"");
                    postParams.put(KEY_CHANNEL, channel);
                    postParams.put(KEY_ADID, AdsContextInit.getAdId(context));
                    postParams.put(KEY_OPEN_ID, UpAnalysis.getOpenId(context));
                    postParams.put(KEY_USER_ID, UpAnalysis.getUserId(context));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isRunAlone) {
                        abConfigThread = null;
                    }
                    callback.onFailed(null);
                    return;
                }
                // Optional fields go in only when set: openParam when non-empty, limit when above
                // zero, tests when non-null and non-empty. With limit 0, no openParam and tests
                // null, KEY_JSON carries "{}"; a JSONException skips KEY_JSON entirely instead of
                // failing the request.
                try {
                    JSONObject json = new JSONObject();
                    if (!TextUtils.isEmpty(openParam)) {
                        json.put(KEY_OPEN_PARAM, openParam);
                    }
                    if (limit > 0) {
                        json.put(KEY_LIMIT, limit + "");
                    }
                    if (tests != null && tests.length > 0) {
                        JSONArray arr = new JSONArray();
                        for (String t : tests) {
                            arr.put(t);
                        }
                        json.put(KEY_TESTS, arr);
                    }
                    postParams.put(KEY_JSON, json.toString());
                }catch (JSONException ignore){}
                String data = new UrlQuery().addParams(postParams).toString();
                // The reply is neither decoded nor checked for a result code; it reaches onSuccess
                // exactly as HostResolver returns it.
                String body = HostResolver.post(ApiHosts.getAbHost(), data, AdsContextInit.buildHeaders(context));
                try {
                    if (!TextUtils.isEmpty(body)){
                        callback.onSuccess(body);
                    } else {
                        callback.onFailed(null);
                    }
                } catch (Throwable e) {
                    callback.onFailed(new Exception(e));
                    Map<String,String> errorInfo = new HashMap<>();
                    if (!TextUtils.isEmpty(body)) {
                        int total = body.length();
                        errorInfo.put(KEY_BODY_PREVIEW, body.substring(0, Math.min(total, 350)));
                        errorInfo.put(KEY_BODY_LENGTH, total+"");
                    }
                    ReportManager.getInstance().params(errorInfo).send("HttpRequest getAbtConfig: "+e.getMessage());
                } finally {
                    // Runs on every exit from this last try, including after a throwing callback,
                    // so the daemon slot is freed once the reply has been handled.
                    if (isRunAlone) {
                        abConfigThread = null;
                    }
                }
            }
        };

        // Once the SDK is initialised, no daemon thread is made and the static slot is neither
        // read nor written.
        if (UPAdsSdk.isInited()) {
            TaskScheduler.execute(fetchTask);
        } else {
            // Only one daemon fetch exists at a time; a call arriving while it runs is neither
            // queued nor answered.
            if (abConfigThread == null){
                synchronized (RemoteApi.class){
                    abConfigThread = new Thread(fetchTask);
                    abConfigThread.setDaemon(true);
                    abConfigThread.setName("ABConfig-Get\u2014Daemon");
                }
                abConfigThread.start();
            }
        }
    }

    /**
     * Fetches the ranks endpoint and succeeds only when both KEY_DATA and KEY_RANK are present;
     * their values are copied as strings into a new RankInfo.
     */
    public static void fetchRanks(final AdsCallback<RankInfo> callback) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = HttpClient.getInstance()
                            .createRequest("https://ranks.stathost.example/ranks")
                            .execute()
                            .body();
                    if (TextUtils.isEmpty(body)){
                        callback.onFailed(null);
                    } else {
                        JSONObject jsonObject = new JSONObject(body);
                        if (!jsonObject.has(KEY_DATA) || !jsonObject.has(KEY_RANK)) {
                            callback.onFailed(null);
                        } else {
                            RankInfo ranksEntity = new RankInfo();
                            ranksEntity.data = jsonObject.optString(KEY_DATA);
                            ranksEntity.rank = jsonObject.optString(KEY_RANK);

                            callback.onSuccess(ranksEntity);
                        }
                    }
                } catch (Throwable e) {
                    callback.onFailed(new Exception(e));
                }
            }
        });
    }

    /**
     * Each host is probed on its own thread and all report into one guard, so only the first
     * success or the final failure reaches the caller. The failure threshold is fixed at six,
     * whatever the number of entries in ApiHosts.getProbeHosts().
     */
    public static void probeHostReachability(final AdsCallback<Boolean> callback) {
        // the first answer wins; failure is reported after six failed probes
        AdsCallback<Boolean> guard = new AdsCallback<Boolean>() {
            // All probe threads share this single guard, and failCount and done change only inside
            // its synchronized methods.
            int failCount = 0;
            boolean done = false;

            @Override
            public void onSuccess(Boolean result) {
                complete(result);
            }

            // Successes never count toward failCount; the first one, true or false, settles the
            // result, and later answers of either kind are ignored.
            synchronized void complete(Boolean result) {
                if (!done) {
                    done = true;
                    callback.onSuccess(result);
                }
            }

            @Override
            public synchronized void onFailed(Exception error) {
                failCount++;
                // With three probe hosts all failing, failCount stops at 3 and no callback fires;
                // with eight hosts, failure is reported at the sixth, and a later success is then
                // ignored because done is already set.
                if (failCount >= 6) {
                    if (!done) {
                        done = true;
                        callback.onFailed(null);
                    }
                }
            }
        };

        // Probes run on plain new threads, not on TaskScheduler, each with 2000 ms connect and
        // read timeouts.
        for (String host : ApiHosts.getProbeHosts()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String body = HttpClient.getInstance().createRequest(host)
                                .setConnectTimeout(2000).setReadTimeout(2000)
                                .execute().body();
                        // Any non-empty reply settles the result as a success. The body is
                        // lowercased before the prefix test, so HTML_PREFIX must be written in
                        // lower case for a match to give false.
                        if (TextUtils.isEmpty(body)) {
                            guard.onFailed(null);
                        }
                        else if (body.toLowerCase().startsWith(HTML_PREFIX)) {
                            guard.onSuccess(false);
                        }
                        else
                            guard.onSuccess(true);
                    } catch (Throwable e) {
                        guard.onFailed(null);
                    }
                }
            }).start();
        }
    }

    /**
     * Sends the same request as fetchEncryptedConfig but to ApiHosts.getConfigHost(); the body is
     * parsed as plain JSON, the payload comes from KEY_RESULT_DATA, and an empty body fails with a
     * described Exception instead of null.
     */
    public static void fetchSignedConfig(final AdsCallback<String> callback) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (UpBaseSdk.baseFlavorIsForeign()) {
                        long begin = System.currentTimeMillis();
                        boolean deviceIdMissing = TextUtils.isEmpty(ReportManager.commonParams.get(KEY_DEVICE_ID));
                        while (deviceIdMissing && (System.currentTimeMillis() - begin < 2000)) {
                            deviceIdMissing = TextUtils.isEmpty(ReportManager.commonParams.get(KEY_DEVICE_ID));
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }
                    String url = ApiHosts.getConfigHost() + PATH_CONFIG + ReportManager.commonParams.get(KEY_APP_ID) + URL_SEP_2 + ReportManager.commonParams.get(KEY_APP_TOKEN);
                    UrlQuery query = new UrlQuery()
                            .addParams(ReportManager.commonParams)
                            .addParams(ReportManager.extraParams);
                    String data = query.toString();
                    data = UpDecode.encodeTextForString(data, null);
                    String body = HostResolver.post(url, data, AdsContextInit.buildHeaders(UPAdsSdk.getContext()));
                    if (!TextUtils.isEmpty(body)){
                        JSONObject response = new JSONObject(body);
                        int resultCode = response.optInt(RESULT_CODE);
                        if (resultCode != 200) {
                            callback.onFailed(null);
                        } else {
                            String result = response.optString(KEY_RESULT_DATA);
                            callback.onSuccess(result);
                        }
                    } else {
                        callback.onFailed(new Exception("response body is empty"));
                    }
                } catch (Throwable e) {
                    callback.onFailed(new Exception(e));
                }
            }
        });
    }

    /**
     * Posts the encoded common and extra params to the report host with the status number at the
     * end of the path; the reply and every error are ignored, and there is no callback. For status
     * 3 the URL ends in PATH_STATUS followed by 3.
     */
    public static void reportStatus(final int status) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (UpBaseSdk.baseFlavorIsForeign()) {
                        long begin = System.currentTimeMillis();
                        boolean deviceIdMissing = TextUtils.isEmpty(ReportManager.commonParams.get(KEY_DEVICE_ID));
                        while (deviceIdMissing && (System.currentTimeMillis() - begin < 2000)) {
                            deviceIdMissing = TextUtils.isEmpty(ReportManager.commonParams.get(KEY_DEVICE_ID));
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }
                    String url = ApiHosts.getReportHost() + PATH_CONFIG + ReportManager.commonParams.get(KEY_APP_ID) + URL_SEP_2 + ReportManager.commonParams.get(KEY_APP_TOKEN) + PATH_STATUS + status;
                    UrlQuery query = new UrlQuery()
                            .addParams(ReportManager.commonParams)
                            .addParams(ReportManager.extraParams);
                    String data = query.toString();
                    data = UpDecode.encodeTextForString(data, null);
                    HostResolver.post(url, data, AdsContextInit.buildHeaders(UPAdsSdk.getContext()));
                } catch (Throwable ignored) {
                }
            }
        });
    }

    /**
     * GETs the GDPR host with the standard headers and passes KEY_RESULT_DATA on a 200 result;
     * each failure path carries a message, and a thrown error keeps only its message text.
     */
    public static void checkGdprIp(final AdsCallback<String> callback) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = HostResolver.get(ApiHosts.getGdprHost(), AdsContextInit.buildHeaders(UPAdsSdk.getContext()));
                    if (!TextUtils.isEmpty(body)) {
                        JSONObject response = new JSONObject(body);
                        int resultCode = response.optInt(RESULT_CODE);
                        if (resultCode != 200) {
                            callback.onFailed(null);
                        } else {
                            String result = response.optString(KEY_RESULT_DATA);
                            callback.onSuccess(result);
                        }
                    } else {
                        callback.onFailed(new Exception("HttpRequest checkGdprIp response body is empty"));
                    }
                } catch (Throwable e) {
                    callback.onFailed(new Exception("HttpRequest checkGdprIp response has error： "+e.getMessage()));
                }
            }
        });
    }

    /**
     * Posts a small encoded parameter set describing a bid of bidType and bidFormat to the bid
     * host and decodes the reply. Unlike the config fetches, an empty KEY_RESULT_DATA on a 200
     * result counts as a failure, and each failure carries a short message.
     */
    public static void requestBidding(final String bidType, final String bidFormat, final AdsCallback<String> callback) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = ApiHosts.getBidHost() + PATH_CONFIG + ReportManager.commonParams.get(KEY_APP_ID) + URL_SEP_2 + ReportManager.commonParams.get(KEY_APP_TOKEN);
                    RemoteConfig remoteConfig = RemoteConfig.getInstance();
                    Map<String, String> postParams = new HashMap<>();
                    try {
                        // KEY_CONFIG_VER and KEY_CONFIG_NAME take the remote config's host and
                        // channel. An Exception while reading any of these values is ignored, and
                        // the request goes out with the entries put before it.
                        postParams.put(KEY_EXTRA_1, ReportManager.extraParams.get(KEY_EXTRA_1));
                        postParams.put(KEY_EXTRA_1_ALT, ReportManager.extraParams.get(KEY_EXTRA_1_ALT));
                        postParams.put(KEY_DEVICE_ID, ReportManager.commonParams.get(KEY_DEVICE_ID));
                        postParams.put(KEY_COMMON_ID, ReportManager.commonParams.get(KEY_COMMON_ID));
                        postParams.put(KEY_CONFIG_VER, remoteConfig.getHost());
                        postParams.put(KEY_CONFIG_NAME, remoteConfig.getChannel());
                        postParams.put(KEY_BID_TYPE, bidType);
                        postParams.put(KEY_BID_FORMAT, bidFormat);
                    } catch (Exception ignored) {
                    }
                    String data = new UrlQuery().addParams(postParams).toString();
                    data = UpDecode.encodeTextForString(data, null);
                    String body = HostResolver.post(url, data, AdsContextInit.buildHeaders(UPAdsSdk.getContext()));
                    if (TextUtils.isEmpty(body)) {
                        callback.onFailed(new Exception("response body is empty"));
                    } else {
                        // The decoded text replaces body, so the empty check below applies to the
                        // decoded form and not to the raw reply.
                        body = UpDecode.decodeTextForString(body, null);
                        if (!TextUtils.isEmpty(body)) {
                            JSONObject response = new JSONObject(body);
                            int resultCode = response.optInt(RESULT_CODE);
                            if (resultCode != 200) {
                                callback.onFailed(new Exception("response is not 200"));
                            } else {
                                String result = response.optString(KEY_RESULT_DATA);
                                if (!TextUtils.isEmpty(result)) {
                                    callback.onSuccess(result);
                                } else {
                                    callback.onFailed(new Exception("response data is empty"));
                                }
                            }
                        } else {
                            callback.onFailed(new Exception("response body is empty"));
                        }
                    }
                } catch (Throwable e) {
                    // The caught Throwable itself is dropped; only its message is kept in the new
                    // Exception.
                    callback.onFailed(new Exception("HttpRequest newBiddingFromServer: "+e.getMessage()));
                }
            }
        });
    }
}
