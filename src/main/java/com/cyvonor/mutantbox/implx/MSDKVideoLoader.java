/*
 * Singleton that plays promo videos listed in an app-config JSON object. setAllApps must run
 * first: it flattens every app's "videos" into one shuffled list, skipping the entry keyed by this
 * game's APPID. playVideoWithCallback finds the app owning the current video, keeps the listener,
 * and launches FGVideoActivity with that app's title and a random poster. finishPlay then reports
 * the outcome to that listener and moves to the next video, wrapping around.
 */
package com.cyvonor.mutantbox.implx;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.cyvonor.mutantbox.FGSDK;
import com.cyvonor.mutantbox.activity.FGVideoActivity;
import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.log.MsgLoger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MSDKVideoLoader {

	/**
	 * Kept as given so findCurrentAppKey can map a video URL back to its app entry.
	 */
	private JSONObject mAllApps = null;
	private ArrayList<String> mAllVideos = null;
	/**
	 * Index into mAllVideos of the next video to play; only finishPlay advances it, and setAllApps
	 * resets it.
	 */
	private int mCurrentIndex = 0;
	private String mCurrentAppKey = null;
	private static MSDKVideoLoader sVideoLoader = null;
	/**
	 * Holds one pending listener between playVideoWithCallback and finishPlay; a second play
	 * before finishing replaces it.
	 */
	private VideoListener mVideoListener = null;
	private static Handler sHandler;
	private static String TAG = "MSDKVideoLoader";

	public static void setHandler(Handler handler) {
		sHandler = handler;
	}

	public static Handler getHandler() {
		return sHandler;
	}
	/**
	 * 
	 * @param jsonObject
	 * 成功之后（推广角标）：
	 * {"app0":{"app":"尽情期待“试玩游戏”","imgs":["http\/\/:xx.png","http\/\/:xx.png"],"videos":["http\/\/:sku-xxx.mp4"]},
	 * 		"app1":{"app":"尽情期待“试玩游戏”","imgs":["http\/\/:xx.png","http\/\/:xx.png"],"videos":["http\/\/:sku-xxx.mp4","http\/\/:sku-xxx.mp4"]},
	 * 		"app2":{"app":"尽情期待“试玩游戏”","imgs":["http\/\/:xx.png","http\/\/:xx.png"],"videos":["http\/\/:sku-xxx.mp4"]}}
	 * }
	 */
	public void setAllApps(JSONObject jsonObject) {
		mAllApps = jsonObject;
		mAllVideos = new ArrayList<String>();
		mCurrentIndex = 0;
		try {
			Iterator<String> iter = jsonObject.keys();
			while (iter.hasNext()) {
				String key = iter.next();

				// The entry keyed by this game's own APPID is left out of the videos.
				if (key.equals(Constant.APPID+""))
					continue;

				JSONObject appJson = jsonObject.getJSONObject(key);

				if (appJson.has("videos")) {
					JSONArray videoArr = appJson.getJSONArray("videos");
					if (videoArr != null && videoArr.length() > 0) {
						for (int i = 0; i < videoArr.length(); i++) {
							mAllVideos.add(videoArr.getString(i));
						}
					}
				}

			}

			// Moves a random element to the front once per element. For example, with [a,b,c] and
			// picks 2, 2, 1 the list goes [c,a,b], [b,c,a], [c,b,a].
			if (mAllVideos.size() > 1) {
				for (int i = 0; i < mAllVideos.size(); i++) {
					int index = new Random().nextInt(mAllVideos.size());
					mAllVideos.add(0, mAllVideos.remove(index));
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public static synchronized MSDKVideoLoader getInstance() {
		if (sVideoLoader == null) {
			sVideoLoader = new MSDKVideoLoader();

		}
		return sVideoLoader;
	}

	/**
	 * Returns the first key, in iteration order, whose "videos" contain the current URL; if no app
	 * lists it, the result is null.
	 */
	private String findCurrentAppKey() {
		try {
			String videoName = mAllVideos.get(mCurrentIndex);

			Iterator<String> iter = mAllApps.keys();
			while (iter.hasNext()) {
				String key = iter.next();

				if (key.equals(Constant.APPID+""))
					continue;

				JSONObject appJson = mAllApps.getJSONObject(key);

				if (appJson.has("videos")) {
					JSONArray videoArr = appJson.getJSONArray("videos");
					if (videoArr != null && videoArr.length() > 0) {
						for (int i = 0; i < videoArr.length(); i++) {
							Object video = videoArr.get(i);
							if (videoName.equals(video)) {
								return key;
							}
						}
					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	public void playVideoWithCallback(VideoListener callback) {
		JSONObject result = new JSONObject();
		try {
			// With no list (setAllApps not called) or an empty one, the callback gets {"isSuc":
			// false, "msg": "no video"} and no listener is kept.
			if (mAllVideos != null && mAllVideos.size() != 0) {

				mVideoListener = callback;
				Activity activity = (Activity) FGSDK.getInstances()
						.getContext();
				String appKey = findCurrentAppKey();

				JSONObject appJson = mAllApps.getJSONObject(appKey);
				String title = appJson.getString("app");

				String posterImg = null;
				JSONArray imgs = appJson.getJSONArray("imgs");
				if (imgs != null && imgs.length() > 0) {
					Random random = new Random();
					// One image is used directly; with several, one is picked at random for each
					// play.
					if (imgs.length() == 1) {
						posterImg = (String) imgs.get(0);
					} else {
						posterImg = (String) imgs.get(random.nextInt(imgs
								.length()));
					}

				}

				FGVideoActivity.start(activity, mAllVideos.get(mCurrentIndex),
						title, posterImg, appKey);

			} else {
				result.put("isSuc", false);
				result.put("msg", "no video");
				callback.onReturnWithVideoFailed(result);
			}
		} catch (Exception e) {
			MsgLoger.d(TAG, e.getMessage());
			try {
				result.put("isSuc", false);
				result.put("msg", "video failed with error:"
						+ e.getMessage());
				callback.onReturnWithVideoFailed(result);
			} catch (Exception e2) {
				MsgLoger.d(TAG, e2.getMessage());
			}
			// Cleared after a failure so a later finishPlay does not report to this listener.
			mVideoListener = null;
		}

	}

	/**
	 * Status 0 reports success, 1 reports "video cancelled ", and any other value reports a
	 * playback error. Each report includes the current video URL.
	 */
	public void finishPlay(int status) {
		Log.d(TAG, "finishPlay");
		if (mVideoListener != null) {
			JSONObject result = new JSONObject();
			if (status == 0) {
				try {
					result.put("isSuc", true);
					result.put("msg", "video completed");
					result.put("video", mAllVideos.get(mCurrentIndex));
				} catch (Exception e) {
					MsgLoger.d(TAG, e.getMessage());
				}
				mVideoListener.onReturnWithVideoFinished(result);
				mVideoListener = null;
			} else {
				String msg = "video errored when playing";
				if (status == 1) {
					msg = "video cancelled ";
				}
				try {
					result.put("isSuc", false);
					result.put("msg", msg);
					result.put("video", mAllVideos.get(mCurrentIndex));
				} catch (Exception e) {
					MsgLoger.d(TAG, e.getMessage());
				}
				mVideoListener.onReturnWithVideoFailed(result);
				mVideoListener = null;
			}
		}
		// The index advances even when no listener is pending. For example, with 3 videos, index 2
		// becomes 3 and wraps to 0.
		mCurrentIndex++;
		if (mCurrentIndex >= mAllVideos.size()) {
			mCurrentIndex = 0;
		}
	}

	/**
	 * Exactly one of these methods is called per play attempt, after which the loader drops the
	 * listener.
	 */
	public interface VideoListener {
		void onReturnWithVideoFinished(JSONObject result);

		void onReturnWithVideoFailed(JSONObject result);
	}
}
