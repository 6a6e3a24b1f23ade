/*
 * Stand-in for the Facebook SDK's game request content: only the members the project calls.
 */
package com.facebook.share.model;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * describeInto exists only in this stub, not the SDK's class; it fails a request without a message
 * and copies the recipients into the flow's intent.
 */
public final class GameRequestContent {
    private final String title, message, data;
    private final List<String> recipients;

    private GameRequestContent(Builder b) {
        title = b.title;
        message = b.message;
        data = b.data;
        recipients = b.recipients;
    }

    /** Puts the request into the request flow's intent; an error message when it can't be sent. */
    public String describeInto(Intent flow) {
        if (message == null) return "Message must be specified for a game request";
        flow.putExtra("title", title).putExtra("message", message).putExtra("data", data)
                .putStringArrayListExtra("to", recipients == null ? null : new ArrayList<>(recipients));
        return null;
    }

    public static class Builder {
        private String title, message, data;
        private List<String> recipients;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public GameRequestContent build() { return new GameRequestContent(this); }
    }
}
