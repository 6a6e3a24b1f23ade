/*
 * Gathers parameters from maps in the order first added, with a later map replacing the value of a
 * key already present. toString renders them URL-encoded in AdsConstantKeys.URL_ENCODING, e.g.
 * {a=1, b=x y} gives a=1&b=x+y, and a null value leaves just "key=".
 */
package com.up.ads.tool.http;

import com.up.ads.core.constants.AdsConstantKeys;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** A url-encoded query, k=v&amp;k2=v2, built from maps. */
public class UrlQuery {
    private final Map<String, String> params = new LinkedHashMap<>();

    public UrlQuery addParams(Map<String, String> values) {
        if (values != null) {
            // Locks the caller's map while copying, so a writer that synchronizes on the same map
            // cannot change it mid-copy.
            synchronized (values) {
                params.putAll(values);
            }
        }
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(entry.getKey(), AdsConstantKeys.URL_ENCODING)).append('=');
                if (entry.getValue() != null) sb.append(URLEncoder.encode(entry.getValue(), AdsConstantKeys.URL_ENCODING));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
