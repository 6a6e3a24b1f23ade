/*
 * Sends GET and POST requests through the shared HttpClient and returns the answer's body as a
 * string. Any exception from building, sending or reading is logged as a warning and becomes null.
 * An answer whose status is outside 200–299 still returns normally, as the empty string that
 * Response.body() gives.
 */
package com.up.ads.tool.http;

import com.up.ads.tool.LogHelper;

import java.util.Map;

/** Requests to the ad servers that answer with the body, or null when the request failed. */
public final class HostResolver {
    private HostResolver() {
    }

    public static String post(String url, String body, Map<String, String> headers) {
        return request(url, body, headers, "text/plain; charset=utf-8");
    }

    public static String request(String url, String body, Map<String, String> headers, String contentType) {
        try {
            return HttpClient.getInstance().createRequest(url).post(body, contentType, headers).execute().body();
        } catch (Exception e) {
            LogHelper.w("request to " + url + " failed: " + e);
            return null;
        }
    }

    public static String get(String url, Map<String, String> headers) {
        try {
            return HttpClient.getInstance().createRequest(url).headers(headers).execute().body();
        } catch (Exception e) {
            LogHelper.w("request to " + url + " failed: " + e);
            return null;
        }
    }
}
