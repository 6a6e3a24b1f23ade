/*
 * Builds a vertical LinearLayout with a close button above a WebView that has JavaScript enabled,
 * and adds it over the whole of the caller's RelativeLayout. setUrl has to come before init,
 * because init loads url at once. The listener is read only when close is pressed, so it may be
 * set after init. Pressing close removes the layout from root and hands the listener an empty
 * JSONObject.
 */
package com.cyvonor.mutantbox.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvonor.mutantbox.R;
import com.cyvonor.mutantbox.intf.OnFGSDKCallbackListenner;

import org.json.JSONObject;

/**
 * A web page (FAQ, customer service) shown inside a layout of the game's, with a close button;
 * closing it removes it and tells the listener.
 */
public class WebViewWidget {
	private final Context context;
	private String url;
	private OnFGSDKCallbackListenner listenner;

	public WebViewWidget(Context context) {
		this.context = context;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setOnFGSDKCallbackListenner(OnFGSDKCallbackListenner listenner) {
		this.listenner = listenner;
	}

	/** Puts the page into root, filling it. */
	public void init(final RelativeLayout root) {
		final LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		Button close = new Button(context);
		close.setText(R.string.webview_close_text);
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		// With a plain WebViewClient set, links open inside this WebView instead of being passed
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		view.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// A height of 0 with weight 1 gives the page all the height left below the button.
		view.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				root.removeView(view);
				if (listenner != null) {
					// The empty object only signals that the page was closed; WebViewActivity
					// finishes as soon as it receives it.
					listenner.onResult(new JSONObject());
				}
			}
		});
		root.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
