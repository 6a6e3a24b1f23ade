/*
 * Downloads the Android MP4 ad videos named in the SDK's advertisement response into an
 * app-private cache folder, then plays them one after another in a fixed-size overlay on an
 * activity's window. The first getInstance call creates the singleton, starts the ad request and
 * creates the folder. parseMoviesData filters the response, and startDownLoadVideo fetches each
 * entry on its own thread. Finished files join mAllLocalVideos on the main thread, and playVideos,
 * startPlayVideo and playNext cycle through that list, logging cross-promotion events. sHandler
 * must be set before the ad response arrives, because both the retry and the parsed result are
 * posted through it.
 */
package com.cyvonor.mutantbox.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyvonor.mutantbox.FGSDK;
import com.cyvonor.mutantbox.R;
import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.events.FGAppEvent;
import com.cyvonor.mutantbox.intf.OnFGSDKCallbackListenner;
import com.cyvonor.mutantbox.log.MsgLoger;
import com.cyvonor.mutantbox.utils.EncryptUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Movie loader class，Provide loading and playing of videos
 */
public class FGMovieLoader {
	private static String TAG = "FGMovieLoader";
	private static Handler sHandler;
	public static void setHandler(Handler handler){
		sHandler = handler;
	}
	public static Handler getHandler(){
		return sHandler;
	}
	// Requests the ad list, retrying every 5 seconds until a response arrives
	private static void requesetADMovies(){
		FGSDK.getInstances().requestAdvertisements(new OnFGSDKCallbackListenner() {
			@Override
			public void onResult(JSONObject reponse) {
				if(reponse==null){
					sHandler.postDelayed(new Runnable() {
						public void run() {
							requesetADMovies();
						}
					}, 5000);
				}else {
					FGMovieLoader.getInstance().parseMoviesData(reponse);
				}

			}
		});
	}
	
	private String mDirName = null;
	private static FGMovieLoader sMovieLoader = null;
	/**
	 * Lazily creates the singleton. Only this first call starts the ad request and creates the
	 * "-video" folder under the app's files directory.
	 */
	public static synchronized FGMovieLoader getInstance(){
		if(sMovieLoader==null){
			sMovieLoader = new FGMovieLoader();
			requesetADMovies();
			sMovieLoader.mDirName = FGSDK.getInstances().getContext().getFilesDir()+"/-video";
			File dir = new File(sMovieLoader.mDirName);
			if (!dir.exists()) {  
			    dir.mkdir(); 
			}
		}
		return sMovieLoader;
	}
	private JSONArray mAllMovieData = null;
	/**
	 * Filtered JSON entries. An FGMovieModel's index points into this list, and both downloading
	 * and playback use it to look the entry up again.
	 */
	private ArrayList<JSONObject> mAllAvailanleVideos = null;
	/**
	 * Holds only videos whose file is on disk, in the order their downloads finished rather than
	 * in index order.
	 */
	private ArrayList<FGMovieModel> mAllLocalVideos = new ArrayList<FGMovieModel>();
	private FGMovieModel mCurrentObj  = null;
	//cache data
	private void parseMoviesData(JSONObject reponse){
		try {
			// A missing "msg" array throws JSONException, which is caught below, so no download
			// starts.
			mAllMovieData = reponse.getJSONArray("msg");
			if(mAllMovieData!=null&&mAllMovieData.length()>0){
				final ArrayList<JSONObject> array = new ArrayList<JSONObject>();
				for(int i=0;i<mAllMovieData.length();i++){
					JSONObject object = mAllMovieData.getJSONObject(i);
					String img_url = object.getString("img_url"); 
					// Keeps an entry only when img_url contains ".mp4" and adv_name contains
					// "android", ignoring case. For example, "Promo_Android" with "v.MP4" is kept.
					if(img_url!=null&&img_url.toLowerCase().contains(".mp4")){
						String adv_name = object.getString("adv_name"); 
						if(adv_name!=null&&adv_name.toLowerCase().contains("android")){
							array.add(object);
						}
					}
				}
				
				// The list is published and the downloads are started on the handler's thread, so
				// mAllAvailanleVideos is set before any index is looked up.
				sHandler.post(new Runnable() {
					@Override
					public void run() {
						getInstance().mAllAvailanleVideos = array;
						for(int i=0;i<array.size();i++){
							FGMovieModel model = new FGMovieModel();
							model.setIndex(i);
							startDownLoadVideo(model);
						}
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void startDownLoadVideo(final FGMovieModel model){
		try {
			final String urlString = addPrefixHttps(getInstance().mAllAvailanleVideos.get(model.getIndex()).getString("img_url"));
			final String urlHash = EncryptUtils.md5(urlString);
			final int extensionStart = urlString.lastIndexOf(".");
			final String filePath = mDirName+"/"+urlHash+urlString.substring(extensionStart);
			File file = new File(filePath);
			// A cached file over 1000 bytes counts as complete and is reused without network
			// access. Anything smaller is deleted and downloaded again.
			if(file.exists()&&file.length()>1000){
				doTaskOnMainThread(new Runnable() {
					@Override
					public void run() {
						model.setPath(filePath);
						mAllLocalVideos.add(model);
					}
				});
				return;
			}
			if(file.exists())file.delete();
			
			// Bytes go to a "tmp__ff" file first and are copied to the final path only after the
			// whole stream has been read. The final file is created empty, so an interrupted
			// download stays under the 1000-byte check and is fetched again later.
			final String tmp_filePath = mDirName+"/tmp__ff"+urlHash+urlString.substring(extensionStart);
			final File tmp_file = new File(tmp_filePath);
			if(tmp_file.exists())tmp_file.delete();
			try {
				file.createNewFile();
				tmp_file.createNewFile();
			} catch (IOException  e) {
				file.delete();
				tmp_file.delete();
				MsgLoger.d(TAG, e.getMessage());
				return;
			}
			// Each video gets its own thread, so downloads run in parallel and can finish in any
			// order.
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						
						InputStream is;
						URL httpUrl = new URL(urlString);
						
						is = httpUrl.openConnection().getInputStream();
						int len = -1; 
			            byte[] buf = new byte[1024];  
			            OutputStream os = new FileOutputStream(tmp_file);
			            while((len=is.read(buf))!=-1){  
			                os.write(buf, 0, len);  
			            } 
						os.close(); 
						is.close();
						
						InputStream is2 = new FileInputStream(tmp_filePath);
						OutputStream os2 = new FileOutputStream(filePath);
						byte[] buff = new byte[1444];
						int byteread = -1;
						while ((byteread = is2.read(buff)) != -1) {
							os2.write(buff, 0, byteread);
						}
						is2.close();
						os2.close();

						// The path is set and the list changed only on the main thread, where
						// playback also reads it.
						doTaskOnMainThread(new Runnable() {
							@Override
							public void run() {
								model.setPath(filePath);
								mAllLocalVideos.add(model);
							}
						});
					} catch (Exception e) {
						file.delete();
						tmp_file.delete();
						MsgLoger.d(TAG, e.getMessage());
					}
				}
			}).start();
		} catch (JSONException e) {
			MsgLoger.d(TAG, e.getMessage());
		}
	}
	public FrameLayout mView = null;
	private TextView mAppNameView = null;
	private VideoView mVideoView = null;
	/**
	 * Returns null until at least one download has finished. Any earlier overlay is detached
	 * first, and a remembered mCurrentObj makes a repeat call resume the same video.
	 */
	public FrameLayout playVideos(final Activity activity){
		if(mAllLocalVideos==null||mAllLocalVideos.size()==0)return null;
		if(mView!=null){
			ViewGroup parent = (ViewGroup) mView.getParent();
			if(parent!=null&&parent instanceof ViewGroup)
				parent.removeView(mView);
		}
		if(mCurrentObj==null)mCurrentObj = mAllLocalVideos.get(0);
		
		// The overlay is centered on the decor view at 230 by 318 scaled pixels. For example, a
		// scaledDensity of 2 gives 460 by 636 px.
		final FrameLayout view = (FrameLayout) activity.getWindow().getDecorView();
		mView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.video_layout, null);
		DisplayMetrics dMetrics = activity.getResources().getDisplayMetrics();
		int mScreenW = dMetrics.widthPixels;
		int mScreenH = dMetrics.heightPixels;
		
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER;
		param.width = (int) (dMetrics.scaledDensity * 230);
		param.height = (int) (dMetrics.scaledDensity * 318);
		
		view.addView(mView, param);
		mVideoView = (VideoView) mView.findViewById(R.id.videoView);
		mAppNameView = (TextView) mView.findViewById(R.id.app_name_label);
		startPlayVideo();
		return mView;
	}
	/**
	 * Restarts the current video if it was paused, for example after the host activity resumes.
	 */
	public void onResume(){
		if(mVideoView!=null){
			if(!mVideoView.isPlaying()) mVideoView.start();
		}
	}
	private void startPlayVideo(){
		// Old listeners are cleared first, so if reading the entry fails the hidden view keeps no
		// callbacks from the previous video.
		mVideoView.setOnErrorListener(null);
		mVideoView.setOnCompletionListener(null);
		mView.setOnClickListener(null);
		
		JSONObject object = getInstance().mAllAvailanleVideos.get(mCurrentObj.getIndex());
		String imgName = null;
		final String myPKG;
		final String myID;
		String to_name = null;
		try {
			imgName = object.getString("img_url"); 
			myPKG = object.getString("url"); 
			to_name = object.getString("to_name"); 
			// Appending "" turns either a numeric or a string id into text.
			myID = object.get("id")+"";
		} catch (Exception e) {
			mView.setVisibility(View.GONE);
			return;
		}
		
		if(!TextUtils.isEmpty(to_name)){//set to_name
			mAppNameView.setText(to_name);
		}
		
        // Logs the id as adcode and the entry's "url" field as to_name.
        eventDictionaryOfCrossEventWithCategory("play_ads_start", myID, myPKG);
        
		Uri uri = Uri.parse(mCurrentObj.getPath());
		mVideoView.setVideoURI(uri);
		
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				eventDictionaryOfCrossEventWithCategory("play_ads_error", myID, myPKG);
				// With a single local video, an error releases the failed player and completion
				// rewinds and replays it; with more, both call playNext.
				if(mAllLocalVideos.size()==1){
					mVideoView.stopPlayback();
				}
				else playNext();
				return true;
			}
			 
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if(mAllLocalVideos.size()==1){
					mp.seekTo(0);
					mp.start();
				}  else{
					playNext();
				}
			}
		});
		// A tap opens the store page only when the entry has a non-empty "url".
		if(!TextUtils.isEmpty(myPKG)){
			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					eventDictionaryOfCrossEventWithCategory("play_ads_enter_store", myID, myPKG);
					FGSDK.getInstances().loadStorePageWithAppID(myPKG, new OnFGSDKCallbackListenner() {
						@Override
						public void onResult(JSONObject result) {
							
						}
					});
				}
			});
		}
		mVideoView.requestFocus();
		mVideoView.start();
	}
	/**
	 * Advances through the local list and wraps to 0. For example, with three videos the one at
	 * index 2 is followed by index 0. If the current model is not found, indexOf gives -1 and
	 * playback restarts at 0.
	 */
	private void playNext(){
		int index = mAllLocalVideos.indexOf(mCurrentObj);
		if(++index>=mAllLocalVideos.size())index = 0;
		mCurrentObj = mAllLocalVideos.get(index);
		startPlayVideo();
	}
	private boolean isMainThread(){
		return Looper.getMainLooper().getThread()==Thread.currentThread();
	}
	
	//Execute a function on the main thread
	private void doTaskOnMainThread(Runnable task){
		if(task==null)return;
		if(isMainThread()) task.run();
		else sHandler.post(task);
	}
	//add in https
	private String addPrefixHttps(String urlString){
		if(urlString.startsWith("https://"))return urlString;
		else if(urlString.startsWith("//"))return "https:"+urlString;
		else return "https://"+urlString;
	}
	/**
	 * Detaches the overlay without stopping the player and returns it, or null if it was never
	 * shown.
	 */
	public View remove(){
		if(mView!=null){
			ViewGroup parent = (ViewGroup) mView.getParent();
			if(parent!=null&&parent instanceof ViewGroup)
				parent.removeView(mView);
		}
		return mView;
	}
	private void eventDictionaryOfCrossEventWithCategory(String event,String id,String pkg) {

        // Builds a single-quoted JSON-like string in which category and action are both the event
        // name, isAd is false and isPf is true.
        FGAppEvent.logEvent(String.format("{'type':'cross','serverid':'%s','operatorid':'6','opgameid':'%s','needUid':'1','category':'%s'," +
				        "'action':'%s','%s':false,'%s':true,'adcode':'%s','to_name':'%s'}",
                        Constant.GAMESERVICEID,
                        Constant.OPID,
                        event,
                        event,
                        "isAd", "isPf",
                        id,
                        pkg
                )
        );
	}
}
