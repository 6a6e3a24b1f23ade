/*
 * Stand-in for the Facebook SDK's Graph API request: only the members the project calls. It answers
 * from a small in-memory graph that a test fills with putNode (path, e.g. "1001/friends", to its
 * JSON), on the main looper as the SDK does. A request needs an access token; a path with no node
 * answers an error, whose response has no JSON object.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {
    private static final Map<String, JSONObject> graph = new HashMap<>();

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod method;
    private final Callback callback;

    /**
     * The parameters are ignored here, unlike the SDK, which sends them with the request.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod method, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.method = method == null ? HttpMethod.GET : method;
        this.callback = callback;
    }

    /** Puts (or with null removes) a node of the in-memory graph. */
    public static synchronized void putNode(String path, JSONObject node) {
        if (node == null) graph.remove(path);
        else graph.put(path, node);
    }

    public void executeAsync() {
        GraphResponse response;
        synchronized (GraphRequest.class) {
            JSONObject node = graph.get(graphPath);
            if (accessToken == null) response = new GraphResponse(null, "An active access token must be used");
            else if (node == null) response = new GraphResponse(null, "Unknown path " + method + " " + graphPath);
            else response = new GraphResponse(node, null);
        }
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
    }
}
