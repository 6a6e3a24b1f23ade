package com.cyvonor.mutantbox.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.cyvonor.mutantbox.intf.OnFGSDKCallbackListenner;

import org.json.JSONObject;

/**
 * A full-screen web page (FAQ, customer service, terms, privacy, forgotten password, a game page).
 * Extras: "url"; "webview_type" true adds WEBVIEW_TYPE to the page's query, so the site knows it is
 * shown in the app; "game_ver" is passed on as game_ver. Closing it returns RESULT_OK.
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Without extras or without "url" this throws before anything is shown.
		Uri.Builder url = Uri.parse(extras.getString("url")).buildUpon();
		if (extras.getBoolean("webview_type")) {
			url.appendQueryParameter("WEBVIEW_TYPE", "1");
		}
		// An absent or empty game_ver adds nothing to the query.
		String gameVer = extras.getString("game_ver");
		if (!TextUtils.isEmpty(gameVer)) {
			url.appendQueryParameter("game_ver", gameVer);
		}
		RelativeLayout root = new RelativeLayout(this);
		setContentView(root);
		WebViewWidget widget = new WebViewWidget(this);
		widget.setUrl(url.build().toString());
		// The widget calls this only from its close button, so closing always ends the activity
		// with RESULT_OK.
		widget.setOnFGSDKCallbackListenner(new OnFGSDKCallbackListenner() {
			@Override
			public void onResult(JSONObject json) {
				setResult(RESULT_OK);
				finish();
			}
		});
		widget.init(root);
	}
}
