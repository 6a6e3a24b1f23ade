/*
 * Plays bundled promotional videos for other apps in a fixed-size overlay and sends the player to
 * a store page when the overlay is tapped. setAllWindowVideos must run first: it builds the static
 * playlist, which every instance shares, from JSON keyed by app id. Each instance then inflates
 * its overlay, either into a given RelativeLayout or into the activity's decor view.
 * startPlayVideo loads the current entry, wires the error, completion and touch listeners, and
 * logs events. playNext walks the shared list round-robin, and removeWindowVideos detaches the
 * overlay.
 */
package com.cyvonor.mutantbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyvonor.mutantbox.FGSDK;
import com.cyvonor.mutantbox.R;
import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.events.FGAppEvent;
import com.cyvonor.mutantbox.intf.OnFGSDKCallbackListenner;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FGLocalMovieLoader {
	
	private static String TAG = "FGLocalMovieLoader";
	
	/**
	 * Shared by all instances and replaced wholesale on each setAllWindowVideos call.
	 */
	private static ArrayList<FGLocalMovieModle> sAllLocalVideos = new ArrayList<FGLocalMovieModle>();
	private static JSONObject sAllWindowVideoData;
	/**
	 * Used by doTaskOnMainThread to post work when it is called off the main thread, so it must be
	 * set before such calls.
	 */
	private static Handler sHandler;
	
	
	/**
	 * This instance's position in the playlist. It survives re-inflation, so a later play call
	 * resumes the last video shown.
	 */
	private FGLocalMovieModle mCurrentObj = null; //当前对像数据
	private Uri mUri = null;
	public FrameLayout mView = null;
	private TextView mAppNameView = null;
	public VideoView mVideoView = null;
	
	public static void setHandler(Handler handler)
	{
		sHandler = handler;
	}
	
	public static Handler getHandler()
	{
		return sHandler;
	}
	
	/**
	 * Expects each key to be an app id mapping to an object with a "videos" array of raw resource
	 * names, "to_name" and "app". For example, {"12":{"app":"p","to_name":"N","videos":["a","b"]}}
	 * yields two entries with app id "12".
	 */
	public static void setAllWindowVideos(JSONObject windowAllAds)
	{
		sAllWindowVideoData = windowAllAds;

		sAllLocalVideos = new ArrayList<FGLocalMovieModle>();
		try {
			Iterator iterator = sAllWindowVideoData.keys();
			while (iterator.hasNext()) {
				String key = iterator.next().toString();
				// Keys are strings, so the numeric APPID is turned into a string for the
				// comparison.
				String ownAppId = "" + Constant.APPID;
				if (key.equals(ownAppId)) continue;
				
				// getJSONObject throws when a value is not an object, which sends control to the
				// catch block.
				JSONObject videoGroup = sAllWindowVideoData.getJSONObject(key);
				// Groups without videos, a display name or a package are skipped rather than
				// treated as errors.
				if(!videoGroup.has("videos")) continue;
				
				JSONArray videos = videoGroup.getJSONArray("videos");
				if (videos == null || videos.length() <= 0)
					continue;
				String appName = videoGroup.optString("to_name");
				String pkg_name = videoGroup.optString("app");
				if(TextUtils.isEmpty(appName) || TextUtils.isEmpty(pkg_name)) continue;
				
				for (int i = 0; i < videos.length(); i++) {
					String video_name = videos.getString(i);
					FGLocalMovieModle specificVideoObj = new FGLocalMovieModle(appName, video_name, pkg_name, key);
					sAllLocalVideos.add(specificVideoObj);
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
			// Any JSON error discards the entries gathered so far and leaves the list empty.
			sAllLocalVideos = new ArrayList<FGLocalMovieModle>();
		}
	}

	public FrameLayout playWindowVideosPrivate(Activity activity, RelativeLayout container) {
		//使用RelativeLayout当父容器
		if (sAllLocalVideos != null && sAllLocalVideos.size() != 0) 
		{
			// If the overlay is still attached, it is returned as is, without a second copy or a
			// restart.
			if (mView != null) {
				ViewGroup parent = (ViewGroup)mView.getParent();
				if (parent != null && parent instanceof ViewGroup) {
					return mView;
				}
			}
			
            if (mCurrentObj == null) 
        	{
            	mCurrentObj = sAllLocalVideos.get(0) ;
        	}
			mView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.video_layout, null);
			DisplayMetrics metric = activity.getResources().getDisplayMetrics();
			int width = metric.widthPixels;
			int height = metric.heightPixels;

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Size is 230×318 scaled by scaledDensity. At scaledDensity 3.0 that gives 690×954 px.
			double videowidth = metric.scaledDensity * 230.0f;
			double videoheigth = metric.scaledDensity * 318.0f;
			
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			lp.width = (int) videowidth;
			lp.height = (int) videoheigth;
			container.addView(mView, lp);
			mVideoView = (VideoView) mView.findViewById(R.id.videoView);
			mAppNameView = (TextView) mView.findViewById(R.id.app_name_label);
			// The VideoView draws through its own surface, so it is raised above the window to
			// stay visible in the overlay.
			mVideoView.setZOrderOnTop(true);
			mVideoView.setZOrderMediaOverlay(true);
			// Returns null when the playlist is empty or the SDK has no context.
			if(startPlayVideo()) return mView;
		}
		return null;
	}
	
	//弹出窗口播放视频
	public FrameLayout playWindowVideos(Activity activity) 
	{
		if (sAllLocalVideos != null && sAllLocalVideos.size() != 0) 
		{
			if (mView != null) {
				ViewGroup parent = (ViewGroup)mView.getParent();
				if (parent != null && parent instanceof ViewGroup) {
					return mView;
				}
			}
			
            if (mCurrentObj == null) 
        	{
            	mCurrentObj = sAllLocalVideos.get(0) ;
        	}
			mView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.video_layout, null);
			FrameLayout flContainer = (FrameLayout) activity.getWindow().getDecorView();
			DisplayMetrics metric = activity.getResources().getDisplayMetrics();
			int width = metric.widthPixels;
			int height = metric.heightPixels;

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			double videowidth = metric.scaledDensity * 230.0f;
			double videoheigth = metric.scaledDensity * 318.0f;
			
			// Centres the overlay by hand inside the decor view. For example, a width of 1080 with
			// a video width of 690 gives a leftMargin of 195, and a height of 1920 with 954 gives
			// a topMargin of 483.
			lp.leftMargin = (int) ((width - videowidth) * 0.5);
			lp.topMargin = (int) ((height - videoheigth) * 0.5);
			lp.width = (int) videowidth;
			lp.height = (int) videoheigth;
			flContainer.addView(mView, lp);
			mVideoView = (VideoView) mView.findViewById(R.id.videoView);
			mAppNameView = (TextView) mView.findViewById(R.id.app_name_label);
			mVideoView.setZOrderOnTop(true);
			mVideoView.setZOrderMediaOverlay(true);
			if(startPlayVideo()) return mView;
		}
		return null;
	}
	
	public void onResume()
	{
		//视频未在播放时继续播放
		if(mVideoView != null && !mVideoView.isPlaying()) 
		{
			// mVideoView exists only after a play call has inflated the overlay, so before that
			// this does nothing.
			mVideoView.start();
		}
	}

	private boolean startPlayVideo()
	{
		// Clears the listeners from the previous entry before the new URI is set, so the old
		// callbacks cannot fire for it.
		mVideoView.setOnErrorListener(null);
		mVideoView.setOnCompletionListener(null);
		mView.setOnTouchListener(null);
		
		final String video_name = mCurrentObj.mVideo_name;
		final String pkg = mCurrentObj.mPkg_name;
        String appName = mCurrentObj.mApp_name;
		final String app_id = mCurrentObj.mApp_id;
		
		if(!TextUtils.isEmpty(appName)) mAppNameView.setText(appName);

        Context context = FGSDK.getInstances().getContext();
        if(context == null) {
        	return false;
        }

		Resources resource = context.getResources();
		String pkg_name = context.getPackageName();
		String filename = "android.resource://" + pkg_name + "/" + resource.getIdentifier(video_name, "raw", pkg_name);
		mUri = Uri.parse(filename);
		mVideoView.setVideoURI(mUri);
		
		//播放出错事件监听
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

								@Override
								public boolean onError(MediaPlayer mp, int what,
										int extra) {
									eventDictionaryOfCrossEventWithCategory(
											"play_ads_error",video_name, app_id);
									
									// With one video, the failed player is released; with
									// more, the next one plays.
									if (sAllLocalVideos.size() == 1) {
										mVideoView.stopPlayback();
									} else {
										playNext();
									}
									// Handled here, so VideoView shows no dialog and runs no
									// completion handling of its own.
									return true;
								}
		});
		
		//播放完成事件监听
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// A single video loops through seekTo, which does not call startPlayVideo, so no
				// new play_ads_start event is logged on each loop.
				if (sAllLocalVideos.size() == 1) {
					mp.seekTo(0);
					mp.start();
				} else {
					playNext();
				}
			}
		});
		
		//视频点击
		mView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN opens the store page. Returning true consumes every touch, so
                // views under the overlay never receive one.
                if(event.getAction() == MotionEvent.ACTION_DOWN )
                {
        			eventDictionaryOfCrossEventWithCategory(
        					"play_ads_enter_store", video_name, app_id);
        			// pkg is the promoted app's package, not the host's.
        			FGSDK.getInstances().loadStorePageWithAppID(pkg,new OnFGSDKCallbackListenner() {
						@Override
						public void onResult(JSONObject result) {
                			
						}
					});
                }
                return true;
                
            }
        });
    
		eventDictionaryOfCrossEventWithCategory("play_ads_start",
				video_name,app_id);
		mVideoView.requestFocus();
		mVideoView.start();
		return true;
	}

	private void playNext() {
		// indexOf relies on reference equality. If the list was rebuilt, the old entry is not
		// found, -1 becomes 0, and playback restarts at the first video. For example, with three
		// videos, index 2 wraps to 0.
		int index = sAllLocalVideos.indexOf(mCurrentObj);
		index++;
		if (index >= sAllLocalVideos.size())
			index = 0;
		mCurrentObj = sAllLocalVideos.get(index);
		startPlayVideo();
	}
	
	/**
	 * 判断当前线程是否为主线程
	 */
	private boolean isMainThread() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	/**
	 * 在主线程中运行Runnable对象的run方法
	 */
	private void doTaskOnMainThread(Runnable r) {
		// Posting through sHandler requires that setHandler was called before.
		if (r == null)
			return;

		if (isMainThread()) {
			// 直接在主线程中运行
			r.run();
		} else {
			// 线程转到主线程
			sHandler.post(r);
		}
	}
	
	private String addPrefixHttps(String url) {
		if (url.startsWith("https://")) {
		}else if (url.startsWith("//")) 
		{
			url = "https:" + url;
		} else 
		{
			url = "https://" + url;
		}
		return url;
	}

	public void removeWindowVideos() {
		
		// Only detaches the overlay. mView is kept, so the next play call finds no parent and
		// inflates a fresh view.
		if (mView != null) {
			ViewGroup parent = (ViewGroup)mView.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				parent.removeView(mView);
			}
		}
	}
	
	private void eventDictionaryOfCrossEventWithCategory(String category, String adcode, String to_name) {
		// The category is used for both 'category' and 'action'. The third argument, which callers
		// pass the app id, fills 'to_name', and the values are inserted into the single-quoted
		// template as they are.
		FGAppEvent.logEvent(String.format("{'type':'cross','serverid':'%s','operatorid':'6',"
				+ "'opgameid':'%s','needUid':'1','category':'%s','action':'%s','%s':false,"
				+ "'%s':true,'adcode':'%s','to_name':'%s'}",
		Constant.GAMESERVICEID, Constant.OPID,
		category, category, "isAd", 
		"isPf", adcode, to_name));
	}
	
	/**
	 * 本地广告视频数据
	 */
	private static class FGLocalMovieModle 
	{
		/**
		 * One entry per video. Group fields such as the name and package are repeated for every
		 * video of the same app.
		 */
		public String mApp_id;
		public String mApp_name;
		public String mPkg_name;
		public String mVideo_name;

		public FGLocalMovieModle(String mApp_name, String mVideo_name,
				String mPkg_name, String mApp_id) 
		{
			this.mApp_id = mApp_id;
			this.mApp_name = mApp_name;
			this.mPkg_name = mPkg_name;
			this.mVideo_name = mVideo_name;
		}
	}
}
