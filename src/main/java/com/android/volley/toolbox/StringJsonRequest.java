/*
 * Sends a caller-built form body through Volley's JsonRequest and parses the reply into a
 * JSONObject; only the declared body type differs from a JSON request.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The platform SDK's request: a form body (name=value&...) out, a JSON object back.
 */
public class StringJsonRequest extends JsonRequest<JSONObject> {

    public StringJsonRequest(int method, String url, String body, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + PROTOCOL_CHARSET;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the bytes with the charset named in the Content-Type header, or with
            // PROTOCOL_CHARSET when the header names none.
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONObject(text), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure reaches the error listener as a ParseError, whether it is an unknown
            // charset name or text that is not a JSON object.
            return Response.error(new ParseError(e));
        }
    }
}
