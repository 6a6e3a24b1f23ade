/*
 * Wraps HttpURLConnection in a small builder. createRequest makes a Request, the package-private
 * post or headers calls set its method, body and headers, and execute opens one connection, writes
 * the body, reads the whole answer and returns a Response. A Request is a plain mutable object
 * with no locking, and the single HttpClient instance holds no state.
 */
package com.up.ads.tool.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Plain HTTP requests over HttpURLConnection. */
public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public Request createRequest(String url) {
        return new Request(url);
    }

    public static class Request {
        private final String url;
        /**
         * Both timeouts default to 15 seconds; the setters change them for this request only and
         * must be called before execute.
         */
        private int connectTimeout = 15000;
        private int readTimeout = 15000;
        private String method = "GET";
        private byte[] body;
        private String contentType;
        private Map<String, String> headers;

        Request(String url) {
            this.url = url;
        }

        public Request setConnectTimeout(int millis) {
            connectTimeout = millis;
            return this;
        }

        public Request setReadTimeout(int millis) {
            readTimeout = millis;
            return this;
        }

        Request post(String data, String type, Map<String, String> extraHeaders) {
            method = "POST";
            // A null body becomes zero bytes, so after post the body is never null and execute
            // always opens the output stream.
            body = data == null ? new byte[0] : data.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            contentType = type;
            headers = extraHeaders;
            return this;
        }

        Request headers(Map<String, String> extraHeaders) {
            headers = extraHeaders;
            return this;
        }

        public Response execute() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                connection.setRequestMethod(method);
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                // Only post sets body, so a request built with headers() sends no output.
                if (body != null) {
                    connection.setDoOutput(true);
                    if (contentType != null) connection.setRequestProperty("Content-Type", contentType);
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                }
                int code = connection.getResponseCode();
                // Statuses of 400 and above are read from the error stream, which can be null;
                // then the answer text is empty.
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                    in.close();
                }
                // The bytes are decoded as UTF-8 whatever charset the server declares.
                return new Response(code, bytes.toString("UTF-8"));
            } finally {
                // disconnect runs in finally, so a failed read still releases the connection
                // before the exception reaches the caller.
                connection.disconnect();
            }
        }
    }

    public static class Response {
        private final int code;
        private final String body;

        Response(int code, String body) {
            this.code = code;
            this.body = body;
        }

        public int code() {
            return code;
        }

        /** The body of a successful answer; an error answer has none. */
        public String body() {
            // A 3xx status that reaches here also gives "", though its text was read.
            return code >= 200 && code < 300 ? body : "";
        }
    }
}
