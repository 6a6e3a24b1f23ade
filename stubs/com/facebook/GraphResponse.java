/*
 * Stand-in for the Facebook SDK's Graph API response: only the members the project calls.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;
    private final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    /** The answer, or null when the request failed. */
    public JSONObject getJSONObject() { return jsonObject; }

    @Override
    public String toString() {
        return error != null ? "{error: " + error + "}" : String.valueOf(jsonObject);
    }
}
