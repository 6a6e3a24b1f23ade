/*
 * Full-screen activity that plays a video stored as a raw resource named in its launch intent,
 * showing a countdown of the remaining seconds. When the video ends it shows a close button and,
 * if one was named, a GIF. start() packs the video name, store package, optional image name and
 * app id into the intent, and onCreate resolves them against the SDK context's resources. Every
 * exit path logs an event and, 200 ms later, passes a result code to MSDKVideoLoader through its
 * handler: 0 on return, 1 on back while the button is invisible, and 2 on a playback error.
 */
package com.cyvonor.mutantbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyvonor.mutantbox.FGSDK;
import com.cyvonor.mutantbox.R;
import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.events.FGAppEvent;
import com.cyvonor.mutantbox.implx.MSDKVideoLoader;
import com.cyvonor.mutantbox.intf.OnFGSDKCallbackListenner;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class FGVideoActivity extends Activity{

	/**
	 * Intent extra keys, shared by start() and onCreate.
	 */
	private static String VIDEO_NAME 	= "vidoe_name";
	private static String PKG_NAME 		= "package_name";
	private static String IMG_NAME 		= "image_name";
	private static String APP_ID 		= "app_id";
	
	private static String TAG = "FGVideoActivity";
	private VideoView mVideoView = null;
	private TextView mTime_label = null;
	private ImageButton mButton = null;
	private GifImageView mGif_imgView = null;
	
	private String mVideoName = "";
	private String mPKGName = "";
	private String mImgName = null;
	private String mAppID = "";
	private Timer mTimer = null;
	/**
	 * Playback position saved in onPause and restored in onResume.
	 */
	private int mCurrentPosition = 0;

	private DisplayMetrics dm = null;

	/**
	 * Display width divided by height, compared with the video's ratio to choose the fitted size.
	 */
	private float mScreenScale;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.video_activity);
		mVideoView = (VideoView) findViewById(R.id.videoView);
		mTime_label= (TextView) findViewById(R.id.time_label);
		mButton = (ImageButton) findViewById(R.id.finish_video_btn);
		mGif_imgView = (GifImageView) findViewById(R.id.gif_view);
		Intent intent = getIntent();
		if(intent!=null){
			mVideoName = intent.getStringExtra(VIDEO_NAME);
			mPKGName = intent.getStringExtra(PKG_NAME);
			mImgName = intent.getStringExtra(IMG_NAME);
			mAppID = intent.getStringExtra(APP_ID);
		}
		
		Context context = FGSDK.getInstances().getContext();
		// Without an SDK context, the activity stays on screen with no video and no listeners.
		if(context==null)return;

        dm = FGSDK.getInstances().getContext().getResources().getDisplayMetrics();
        mScreenScale = (float) dm.widthPixels / dm.heightPixels;
		Resources res = context.getResources();
		String packName = context.getPackageName();
		Uri uri = Uri.parse("android.resource://" + packName + "/" + res.getIdentifier(mVideoName, "raw", packName));
		mVideoView.setVideoURI(uri);
		// The view is moved far off screen until the video size is known. The size listener resets
		// it to 0 after applying the fitted layout, so no frame appears at the wrong size.
		mVideoView.setTranslationX(4000);
		mVideoView.setTranslationY(4000);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				
				mVideoView.start();
				eventDictionaryOfCrossEventWithCategory("play_ads_start");
				
				createTimer();
				// After onResume seeks back, this restarts playback and recreates the timer that
				// onPause cancelled.
				mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
					@Override
					public void onSeekComplete(MediaPlayer mp) {
						mVideoView.start();
						if(mTimer==null){
							 createTimer();
						}
					}
				});
				
				mVideoView.setVisibility(View.VISIBLE);
				mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

						mVideoView.setTranslationX(0);
						mVideoView.setTranslationY(0);
						
						int vWidth = dm.widthPixels;
						int vHeight = dm.heightPixels;
						float videoScale = (float) mp.getVideoWidth() / mp.getVideoHeight();

                        // Fills the screen and crops the overflow, centered. For example, on a
                        // 1080x1920 screen (0.5625) a 1280x720 video (1.78) becomes 3413x1920. A
                        // 720x1280 video is not wider, so it becomes 1080x1920.
                        if (videoScale > mScreenScale) {
                            vHeight = dm.heightPixels;
                            vWidth = (int) (vHeight * videoScale);

							RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(vWidth, vHeight);
							videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            mVideoView.setLayoutParams(videoParams);
                        } else {
                            vWidth = dm.widthPixels;
                            vHeight = (int) (vWidth / videoScale);
							
							RelativeLayout.LayoutParams  videoParams = new RelativeLayout.LayoutParams(vWidth, vHeight);
							videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            mVideoView.setLayoutParams(videoParams);
						}
                    }
                });
				
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				eventDictionaryOfCrossEventWithCategory("play_ads_error");
				finishPlay(2);
				return true;
			}
		});
		
		// Hides the countdown, shows the close button and pauses on the last frame, then shows the
		// GIF if there is one.
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				eventDictionaryOfCrossEventWithCategory("play_ads_finish");
				
				mTime_label.setVisibility(View.GONE);
				mButton.setVisibility(View.VISIBLE);
				mVideoView.pause();
				
				showImageViewIfNeeded();
			}
		});
		
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				eventDictionaryOfCrossEventWithCategory("play_ads_return");
				finishPlay(0);
			}
		});
		FrameLayout parent = (FrameLayout) findViewById(R.id.frame_layout);
		// Every touch-down anywhere on the frame opens the store page. Returning true consumes all
		// touches.
		parent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					eventDictionaryOfCrossEventWithCategory("play_ads_enter_store");
					FGSDK.getInstances().loadStorePageWithAppID(mPKGName, new OnFGSDKCallbackListenner() {
						@Override
						public void onResult(JSONObject result) {
							
						}
					});
				}
				return true;
			}
		});
	}

	/**
	 * The GIF replaces the video only when an image name was passed and it resolves to a raw
	 * resource. An id of 0 means it was not found.
	 */
	private void showImageViewIfNeeded(){
		if(mImgName!=null){
			Context context = FGSDK.getInstances().getContext();
			if(context==null)return;
			Resources res = context.getResources();
			String packName = context.getPackageName();
			int id = res.getIdentifier(mImgName, "raw", packName);
			if(id==0)return;
			mGif_imgView.setImageResource(id);
			mGif_imgView.setVisibility(View.VISIBLE);
			mVideoView.setVisibility(View.INVISIBLE);
		}
	}
	public static void start(Activity activity,String videoName,String pkgName,String img_name,String app_id){
		Intent intent = new Intent(activity,FGVideoActivity.class);
		intent.putExtra(VIDEO_NAME, videoName);
		intent.putExtra(PKG_NAME, pkgName);
		intent.putExtra(APP_ID, app_id);
		// The image extra is added only when non-empty, so mImgName otherwise stays null and no
		// GIF is shown.
		if(!TextUtils.isEmpty(img_name))intent.putExtra(IMG_NAME, img_name);
		activity.startActivity(intent);
	}



	/**
	 * Cancels the timer and finishes, then reports the code 200 ms later on MSDKVideoLoader's
	 * handler.
	 */
	private void finishPlay(final int code){
		if(mTimer!=null){
			mTimer.cancel();
			mTimer = null;
		}
		mVideoView.pause();
		finish();
		MSDKVideoLoader.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				MSDKVideoLoader.getInstance().finishPlay(code);
			}
		}, 200);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVideoView.isPlaying()) {
			mVideoView.pause();
		}
		if(mTimer!=null){
			mTimer.cancel();
			mTimer = null;
		}
		// The position is read after pausing, so onResume seeks to where playback stopped.
		mCurrentPosition = mVideoView.getCurrentPosition();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The seek fires the onSeekComplete listener set in onPrepared, which restarts playback. A
		// position of 0 skips the seek.
		if(mCurrentPosition>0)mVideoView.seekTo(mCurrentPosition);
	}

	private void createTimer(){
		TimerTask task = new TimerTask(){
			public void run() {
				// TimerTask runs on a background thread, so the label update is moved to the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateTimeLabel();
					}
				});
			}
		};
		mTimer = new Timer();
		// The first update runs immediately, then once every 1000 ms.
		mTimer.schedule(task,0,1000); 
	}
	private void updateTimeLabel(){
		int current = mVideoView.getCurrentPosition();
		int diff = mVideoView.getDuration()-current;
		// Integer division truncates. For example, a duration of 30500 ms at position 12000 leaves
		// 18500 ms, shown as "18".
		int time = diff/1000;
		Log.d(TAG, time+"");
		Log.d(TAG, current/1000+"");
		mTime_label.setText(time+"");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		final int code;
		// The code depends on whether the close button has appeared yet: 1 with an "cancel" event
		// while it is invisible, otherwise 0 with a "return" event.
		if(mButton.getVisibility()==View.INVISIBLE){
			code = 1;
			eventDictionaryOfCrossEventWithCategory("play_ads_cancel");
		}else{
			code = 0;
			eventDictionaryOfCrossEventWithCategory("play_ads_return");
		}
		mVideoView.pause();
		MSDKVideoLoader.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				MSDKVideoLoader.getInstance().finishPlay(code);
			}
		}, 200);
	}

	/**
	 * Uses the same format as FGMovieLoader, but adcode holds the video resource name and to_name
	 * holds the app id.
	 */
	private void eventDictionaryOfCrossEventWithCategory(String event) {

        FGAppEvent.logEvent(String.format("{'type':'cross','serverid':'%s','operatorid':'6','opgameid':'%s','needUid':'1','category':'%s'," +
                                "'action':'%s','%s':false,'%s':true,'adcode':'%s','to_name':'%s'}",
                        Constant.GAMESERVICEID,
                        Constant.OPID,
                        event,
                        event,
                        "isAd", "isPf",
                        mVideoName,
                        mAppID
                )
        );
	}

}
