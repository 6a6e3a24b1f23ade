/*
 * Sends HTTP requests with OkHttp and hands the results to an HttpListener asynchronously. Each
 * static request method builds a Request with a JSON string body, a form body, a multipart body,
 * or a GET URL with a query appended. It then takes a fresh client from getOkHttpClient and
 * enqueues the call, so listener methods run on OkHttp's callback thread rather than the caller's.
 * On success the response body is parsed into a JSONObject and passed to onResponse. Transport
 * failures and JSON parse errors go to onErrorResponse, and so do non-2xx statuses in the POST and
 * GET helpers. No mutable state is shared between calls.
 */
package com.cyvonor.mutantbox.net;

import android.util.Log;

import com.cyvonor.mutantbox.intf.net.HttpListener;
import com.cyvonor.mutantbox.log.MsgLoger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class Net {

    private static final String TAG = Net.class.getName();

    /**
     * Timeouts are in seconds and are applied to every client that getOkHttpClient builds.
     */
    public static final int READTIMEOUT = 20;
    public static final int WRITETIMEOUT = 20;
    public static final int CONNECTTIMEOUT = 15;

    /**
     * Content type of the raw string body sent by stringHttpPost.
     */
    public static final MediaType CONTENTTYPE = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
    /**
     * Content type of the byte-array part that sendMultipart adds under the name file.
     */
    private static final MediaType MEDIA_TYPE_FORM_DATA = MediaType.parse("multipart/form-data");

    /**
     * A new client is built for every request, so requests share no connection pool or dispatcher
     * with each other.
     */
    private static OkHttpClient getOkHttpClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                //连接超时
                .connectTimeout(CONNECTTIMEOUT, TimeUnit.SECONDS)
                //写入超时
                .writeTimeout(WRITETIMEOUT, TimeUnit.SECONDS)
                //配置读操作超时时间
                .readTimeout(READTIMEOUT, TimeUnit.SECONDS)
                .build();
        return client;
    }
    /**
     * Posts json unchanged as a UTF-8 JSON body; json must not be null, because it is also logged
     * via toString before sending.
     */
    public static void stringHttpPost(String url, String json, final HttpListener httpListener){
        RequestBody body = RequestBody.create(CONTENTTYPE, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        MsgLoger.d(TAG, json.toString());
        httpPostRequest(request, httpListener);
    }

    /**
     * Despite the name, params are sent as a URL-encoded form body rather than JSON, and each
     * value is turned into text with toString.
     */
    public static void jsonHttpPost(String url, Map<String, Object> params, final HttpListener httpListener) {

        FormBody.Builder builder = new FormBody.Builder();
        // A null map is reported to the listener with an empty message on the calling thread, and
        // no request is sent.
        if(params == null){
            httpListener.onErrorResponse("");
            return;
        }
        for (Map.Entry<String, Object> param : params.entrySet()) {
            System.out.println("Key = " + param.getKey() + ", Value = " + param.getValue());
            // A null value in the map throws NullPointerException on the caller's thread before
            // anything is enqueued.
            builder.add(param.getKey(), param.getValue().toString());
        }

        MsgLoger.d(TAG, params.toString());
        RequestBody body = builder.build();

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        httpPostRequest(request, httpListener);
    }

    /**
     * Shared by both POST helpers; it enqueues the request on a new client and routes the outcome
     * to the listener.
     */
    private static void httpPostRequest(Request request, final HttpListener httpListener) {
        OkHttpClient client = getOkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The listener gets the call's description, not the IOException's message.
                httpListener.onErrorResponse(call.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A response outside the 2xx range is closed and reported to onErrorResponse.
                    if (response.isSuccessful()) {//判断是否成功
                        // string() reads the whole body and closes it, so the body can be read
                        // only once.
                        String bodyString = response.body().string();
                        String networkString = response.networkResponse().toString();
                        MsgLoger.d(TAG, "body:" + bodyString);
                        MsgLoger.d(TAG, "network:" + networkString);
                        // A body that is not JSON, or an exception from the listener, is reported
                        // to onErrorResponse.
                        JSONObject jsonObject = new JSONObject(bodyString);
                        httpListener.onResponse(jsonObject);
                    } else {
                        response.close();
                        // Response.toString includes the protocol, status code, message and URL,
                        // which is what the listener receives here.
                        httpListener.onErrorResponse(response.toString());
                    }
                } catch (Exception e) {
                    MsgLoger.d(TAG, e.getMessage());
                    httpListener.onErrorResponse(e.toString());
                }
            }
        });
    }

    /**
     * params is appended to url verbatim, so the caller supplies the leading ? and any URL
     * encoding; for example, a url ending in /list with params ?page=2 requests /list?page=2.
     */
    public static void httpGetRequest(String url, String params, final HttpListener httpListener) {
        OkHttpClient client = getOkHttpClient();

        Request.Builder builder = new Request.Builder().url(url + params);
        // A GET request must carry no body, hence the null body.
        builder.method("GET", null);
        Request request = builder.build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                httpListener.onErrorResponse(call.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {//判断是否成功
                        String bodyString = response.body().string();
                        String networkString = response.networkResponse().toString();
                        MsgLoger.d(TAG, "body:" + bodyString);
                        MsgLoger.d(TAG, "network:" + networkString);
                        JSONObject jsonObject = new JSONObject(bodyString);
                        httpListener.onResponse(jsonObject);
                    } else {
                        response.close();
                        httpListener.onErrorResponse(response.toString());
                    }
                } catch (Exception e) {
                    MsgLoger.d(TAG, e.toString());
                    httpListener.onErrorResponse(e.toString());
                }
            }
        });
    }


    /**
     * Streams a fixed remote image into a fixed local file; a failed call is ignored.
     */
    public void downAsynFile(){
        OkHttpClient client = getOkHttpClient();
        String url = "http://img.my.csdn.net/uploads/201603/26/1458988468_5804.jpg";
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream inputStream = response.body().byteStream();

                FileOutputStream fs = null;
                try {
                    fs = new FileOutputStream(new File("/sdcard/sample.jpg"));
                    byte[] buffer = new byte[2048];
                    int len = 0;
                    // read returns -1 at the end of the stream, and only the first len bytes of
                    // the buffer are filled, so write uses that count.
                    while( (len=inputStream.read(buffer)) != -1 ){
                        fs.write(buffer,0,len);
                    }

                    fs.flush();

                } catch (IOException e) {
                    Log.i("sample","IOException");
                    e.printStackTrace();
                }

                Log.d("sample","文件下载成功");
            }
        });
    }

    /**
     * Uploads a fixed local file as a markdown-typed body and only logs the response text.
     */
    public void postAsynFile(){
        OkHttpClient client = getOkHttpClient();
        File file = new File("/sdcard/123.png");
        Request request = new Request.Builder()
                .url("https://api.github.com/markdown/raw")
                .post(RequestBody.create(MEDIA_TYPE_MARKDOWN, file))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("sample",response.body().string());
            }
        });
    }

    /**
     * Sends a multipart form with one text part per params entry, followed by bytes as a part
     * named file with file name fileName. Unlike the other senders it does not check the status
     * code, so any response body is parsed as JSON.
     */
    public static void sendMultipart(String url, Map<String, String> params, byte[] bytes, HttpListener httpListener) {

        MultipartBody.Builder builder = new MultipartBody.Builder();
        // A null map is reported with an empty message on the calling thread, and no request is
        // sent.
        if(params == null){
            httpListener.onErrorResponse("");
            return ;
        }
        for(Map.Entry<String,String> entry:params.entrySet()){
            builder.addFormDataPart(entry.getKey(), entry.getValue().toString());
        }

        OkHttpClient client = getOkHttpClient();

        // FORM makes the body multipart/form-data; without it, the builder defaults to
        // multipart/mixed.
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("file", "fileName", RequestBody.create(MEDIA_TYPE_FORM_DATA, bytes));

        MultipartBody requestBody = builder.build();
        //构建请求
        Request request = new Request.Builder()
                .header("Authorization", "Client-ID " + "...")
                //发送请求的地址
                .url(url)
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Unlike the other helpers, this one passes the exception text to the listener.
                httpListener.onErrorResponse(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the try, so an IOException here propagates out of
                // onResponse rather than reaching the listener.
                String result = response.body().string();
                try {
                    MsgLoger.d("TAG", "result:" + result);
                    JSONObject jsonData = new JSONObject(result);
                    httpListener.onResponse(jsonData);
                } catch (Exception e) {
                    MsgLoger.d("TAG", e.getMessage());
                    httpListener.onErrorResponse(e.toString());
                }
            }
        });
    }

    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory sSLSocketFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[] { new TrustAllManager() }, new SecureRandom());
            sSLSocketFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }
        return sSLSocketFactory;
    }
    private static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }
    private static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

}
