/*
 * Queues analytics events in local storage as one JSON list and uploads them in batches on a
 * repeating timer. ReportDataEvents(...) builds each event on a pool thread and appends it to the
 * stored list. An event with a "type" property becomes a flat map; any other event is wrapped in a
 * ReportData object and turned into a map. A Timer task posts a message to a Handler, whose
 * handleMessage calls postEventData; that reads the list, holds back entries still waiting for an
 * open id, and sends the rest through HttpRequest. init must be called to start the timer, and
 * onDestory stops it; the diagnosis methods either queue their gathered data or send it at once
 * without storing it.
 */
package com.cyvonor.mutantbox.events;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.intf.net.HttpListener;
import com.cyvonor.mutantbox.log.MsgLoger;
import com.cyvonor.mutantbox.mode.ReportData;
import com.cyvonor.mutantbox.net.HttpRequest;
import com.cyvonor.mutantbox.storage.Storage;
import com.cyvonor.mutantbox.storage.UTokenStorage;
import com.cyvonor.mutantbox.utils.JsonUtil;
import com.cyvonor.mutantbox.utils.ThreadManager;
import com.cyvonor.mutantbox.utils.TrackReportUtil;
import com.cyvonor.mutantbox.utils.Utils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ReportDataEvents {

	/**
	 * Created by initTimer and set back to null by onDestory; while it is non-null, init does
	 * nothing, so a later init builds a new timer only after onDestory.
	 */
	private Timer timer;
	/**
	 * The batch most recently sent; the response callback clears stored entries by this list, and
	 * the uploading flag keeps it from being replaced before that answer arrives.
	 */
	private List<Map<String,Object>> reportDatas;
	/** An upload is waiting for its answer; the next one starts after it, so each clear removes only what it sent. */
	private volatile boolean uploading;
	private static String TAG = ReportDataEvents.class.getCanonicalName();


	/**
	 * Timer ticks run on the Timer's own thread; posting a message moves the upload onto the
	 * looper of the thread that first called getInstances, since the no-argument Handler
	 * constructor binds to that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			postEventData();
			super.handleMessage(msg);
		};
	};

	private ReportDataEvents() { }
	private static volatile ReportDataEvents instance = null;

	/**
	 * Double-checked locking on the volatile field, so concurrent first calls still share a single
	 * instance.
	 */
	public static ReportDataEvents getInstances() {
		if (null == instance) {
			synchronized (ReportDataEvents.class) {
				if (null == instance) {
					instance = new ReportDataEvents();
				}
			}
		}
		return instance;
	}

	public void init() {
		initTimer();
	}

	private void initTimer() {
		MsgLoger.e(TAG, "initTimer");
		if (null == timer) {
			if (null != Storage.getInstances().getString("tims")) {
				// "tims" holds the interval in seconds saved from the last accepted response; for
				// example "30" gives a period of 30000 ms. It is read only when the timer is
				// created, and a value that is not a whole number makes parseInt throw.
				long time = Integer.parseInt(Storage.getInstances().getString("tims"));
				MsgLoger.e(TAG, "time init diff is " + time + "s");
				timer = new Timer();
				// A delay of 0 makes the first upload attempt run at once.
				timer.schedule(new TimeerTask(), 0, 1000 * time);
			} else {
				timer = new Timer();
				MsgLoger.e(TAG, "time init diff is " + 60 + "s");
				timer.schedule(new TimeerTask(), 0, 60 * 1000);
			}
		}
	}
	class TimeerTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			// handleMessage never checks what, so any message triggers an upload.
			message.what = 0x01;
			handler.sendMessage(message);
		}
	}

	/**
	 * 保存到本地存储
	 */
	private synchronized void saveEventData(Map<String, Object> event) {
		// Read-modify-write of the whole stored list under the instance lock, shared with
		// clearEventData and postEventData, so events saved at the same time from pool threads are
		// not lost. The second getEventData call supplies the list that is saved, so any
		// placeholder ouids it fills are persisted too.
		List<Map<String,Object>> data = null;
		if (null != getEventData()) {
			data = getEventData();
		} else {
			data = new ArrayList<Map<String,Object>>();
		}
		data.add(event);
		saveEventDatas(JsonUtil.objetcToJson(data));
	}

	private synchronized void saveEventDatas(String datas) {
		Storage.getInstances().putString("reportDatas", datas);
	}

	/**
	 * Returns null when nothing is stored. Entries that still carry the placeholder ouid and have
	 * needUid "1" or true get the current open id; without one they keep the placeholder and
	 * postEventData leaves them out. The change is only kept once the list is saved again.
	 */
	private synchronized List<Map<String,Object>> getEventData() {
		String dataJson = Storage.getInstances().getString("reportDatas");
		if (!TextUtils.isEmpty(dataJson)) {
			List<Map<String,Object>> datas =JsonUtil.jsonToList(dataJson,new TypeToken<ArrayList<Map<String,Object>>>() {}) ;

			String openId = UTokenStorage.getOpenId();
			boolean noOpenId =	TextUtils.isEmpty(openId);

			Iterator<Map<String, Object>> iterator = datas.iterator();
			while (iterator.hasNext()) {
				Map<String, Object> data = iterator.next();
				Object original_ouid = data.get("ouid");
				// The ""+ conversion lets a non-string value be compared as text.
				if(null!=original_ouid &&(""+original_ouid).equals("unkonwn_error")){
					Object needUid = data.get("needUid");
					// After the JSON round trip needUid may be the string "1", the string "true"
					// or a boolean; ""+ makes a boolean true match "true".
					if(null!=needUid&&("1".equals(needUid)||"true".equals(""+needUid))){
						if(!noOpenId){
							data.put("ouid", openId);
						}
					}
				}
			}
			return datas;
		} else {
			return null;
		}
	}

	/********************************************clear***********************************************************/

	private void clearEventData() {
		MsgLoger.i(TAG, "clearEventDatas");
		saveEventDatas("");
	}


	/**
	 * 只收copy 出来的reportdatas 作为参考 清除对应的data
	 */
	private synchronized void clearEventData(List<Map<String,Object>> datas) {
		// Re-reads storage rather than reusing the sent copy, so events saved after the upload
		// began survive; for example sent [A,B] with storage now [A,B,C] leaves [C].
		List<Map<String,Object>> data = getEventData();
		for (int i = 0; i < datas.size(); i++) {
			delete( datas.get(i),data);
		}
		saveEventDatas(JsonUtil.objetcToJson(data));
		printLocalReportData();
	}

	/**
	 * Removes the first entry matching the sent one: entries with a "type" match on "timestamp",
	 * others on "time". Both are epoch seconds stored as strings. Always returns false.
	 */
	private boolean delete(Map<String,Object> target , List<Map<String,Object>> datas){

		for (int i = 0; i < datas.size(); i++) {
			Map<String,Object> data =  datas.get(i);
			if(null!=data.get("type")){
				// Each sent entry removes at most one stored entry, so two events saved in the
				// same second are both removed only if both were in the sent batch.
				if (null!=target.get("timestamp")&&("" + target.get("timestamp")).equals(data.get("timestamp"))) {
					datas.remove(i);
					break;
				}
			}else{
				if (null!=target.get("time")&& ("" + target.get("time")).equals(data.get("time"))) {
					datas.remove(i);
					break;
				}
			}
		}
		return false;
	}

	private void printLocalReportData() {
		List<Map<String,Object>> datas = getEventData();
		if (null == datas) {
			return;
		}
		// Used only for the log line below.
		String dataNames = getEventNames(datas);
		MsgLoger.e(TAG, "loacl datas size " + datas.size() + " | " + dataNames);
	}


	/**
	 * 记录事件, 等待定时上报
	 */
	public void ReportDataEvents(final String eventName,final String eventType, final  Map<String,Object> properties) {
		ThreadManager.getThreadPollProxy().execute(new Runnable() {
			public void run() {
				// The AppsFlyer id is fetched on the pool thread; when it equals DEVICE_ID, param1
				// is left out.
				final String appsFlyerUid = AppsFlyerLib.getInstance().getAppsFlyerUID(Constant.applicationContext);
				boolean addAppsFlyerUid = true;
				if(null!=appsFlyerUid && appsFlyerUid.equals(Constant.DEVICE_ID)){
					addAppsFlyerUid = false;
				}
				// A "type" value selects the flat format, and its fields are written straight into
				// the caller's map, which is then stored itself.
				String type  = (String) properties.get("type");
				// Used when no open id is known yet; only "act" and "login" events get needUid, so
				// only those are later filled in by getEventData and held back by postEventData,
				// while other events keep this value.
				String ouid = "unkonwn_error";
				if(null!=type){
					properties.put("gameid", Constant.APPID+"");
					// Epoch seconds as a string; delete matches entries of this format on this
					// key.
					properties.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
					properties.put("ouid", !TextUtils.isEmpty(UTokenStorage.getOpenId()) ? UTokenStorage.getOpenId(): ouid);
					properties.put("timezone", Utils.getCurrentTimeZone());
					properties.put("deviceid", Constant.DEVICE_ID);
					properties.put("entry", "android");
					if(addAppsFlyerUid){
						properties.put("param1",null!=appsFlyerUid?appsFlyerUid:"unknown");
					}
					if(type.equals("act")||type.equals("login")){
						properties.put("needUid", "1");
					}
					MsgLoger.i(TAG, "save event for type:" + type +"      "+properties.toString());
					saveEventData(properties);
				}else{
					final ReportData reportData = new ReportData();
					reportData.setIDFA(Constant.DEVICE_ID);
					reportData.setAdvertising_id(Constant.AD_ID);
					reportData.setAndroid_id(Constant.ANDROID_ID);
					reportData.setApp_id(Constant.APPID + "");
					reportData.setApp_version(Constant.GAME_VERSION);
					reportData.setEvent(eventName);
					reportData.setEvent_type(eventType);
					reportData.setModel(Utils.getDeviceNodel());
					reportData.setNetwork(Constant.NetworkType);
					reportData.setOs("android");
					reportData.setOs_version(Utils.getOSVersion());
					// Epoch seconds as a string; delete matches entries without "type" on the
					// "time" key.
					reportData.setTime(String.valueOf(System.currentTimeMillis() / 1000L));
					reportData.setTime_zone(Utils.getCurrentTimeZone());
					reportData.setUser_id(!TextUtils.isEmpty(UTokenStorage.getOpenId()) ? UTokenStorage.getOpenId()
							: ouid);
					reportData.setLang(Constant.GAME_LANG);
					properties.put("sdk_version", Constant.SDK_VERSION);
					if(addAppsFlyerUid){
						properties.put("param1",null!=appsFlyerUid?appsFlyerUid:"unknown");
					}
					reportData.setProperties(properties);
					MsgLoger.i(TAG, "save event for name:" + eventName + "     uid:" + reportData.getUser_id());
					// The JSON round trip turns the ReportData into a plain map so it can sit in
					// the same stored list as flat events.
					saveEventData((Map<String,Object>)JsonUtil.jsonToObject(JsonUtil.objetcToJson(reportData), Map.class));
				}
			}
		});
	}
	
	/**
	 * 发送数据
	 */
	private synchronized void postEventData(){
		// Skips this tick while an answer is pending; the events stay stored and go out on a later
		// tick.
		if (uploading) {
			return;
		}
		// A fresh copy from storage with placeholder ouids already filled where an open id exists.
		this.reportDatas = getEventData();
		// Events that need an open id stay stored, unsent, until one is known.
		Iterator<Map<String, Object>> waiting = null == this.reportDatas ? null : this.reportDatas.iterator();
		while (null != waiting && waiting.hasNext()) {
			Map<String, Object> data = waiting.next();
			Object needUid = data.get("needUid");
			// Removes entries only from this in-memory batch; storage keeps them until an open id
			// is known.
			if ("unkonwn_error".equals("" + data.get("ouid")) && ("1".equals(needUid) || "true".equals("" + needUid))) {
				waiting.remove();
			}
		}
		if ( (null== this.reportDatas)
				|| (null!= this.reportDatas && this.reportDatas.size() == 0) ) {
			MsgLoger.e(TAG, "reportDatas is null,no need report.");
			return;
		}
		
		MsgLoger.e(TAG, "begin data report size " + this.reportDatas.size() + " | " + JsonUtil.objetcToJson(this.reportDatas));

		// Set before the request is sent; both callbacks reset it.
		uploading = true;
		HttpRequest.getInstances().reportdata(this.reportDatas, new HttpListener() {
			public void onResponse(JSONObject response) {
				Log.d(TAG,"report response "+response);
				String tims = response.optString("tims");
				String cent = response.optString("cent");

				// Only a cent of "10007" clears the sent events and stores the new interval; on
				// any other response they stay stored and are sent again on the next tick.
				if("10007".equals(cent)){
					Storage.getInstances().putString("tims", tims);
					Storage.getInstances().putString("cent", cent);
					clearEventData(reportDatas);
				}

				// report_time is updated on every response, whatever its cent value.
				Storage.getInstances().putLong("report_time",System.currentTimeMillis());
				uploading = false;
      		}
			public void onErrorResponse(String error) {
				uploading = false;
				MsgLoger.e(TAG, "reportError:" + error);
			}
		});
	}

	/**
	 * The first entry shows type-category-action or its event; later entries show only type or
	 * event. For example [{type:act, category:c, action:a}, {event:e}] gives "act-c-a | e".
	 */
	private String getEventNames(List<Map<String,Object>> datas) {
		String eventNames = "";
		for (int i = 0; i < datas.size(); i++) {
			if (i == 0) {
				if(null==datas.get(i).get("type")){
					eventNames = eventNames + datas.get(i).get("event");
				}else{
					eventNames = datas.get(i).get("type") +"-"+datas.get(i).get("category")+"-"+datas.get(i).get("action");
				}
			} else {
				if(null==datas.get(i).get("type")){
					eventNames = eventNames + " | " + datas.get(i).get("event");
				}else{
					eventNames = eventNames + " | " + datas.get(i).get("type");
				}
			}
		}
		return eventNames;
	}
	
	
	
	
	
	/**
	 * Queues the gathered map as a "maintain"/"ops_track" event, so it goes through the same
	 * branching and timer as other events.
	 */
	public void diagnosisEvent(String url){
		 TrackReportUtil.OnTrackReportListener listener = new TrackReportUtil.OnTrackReportListener(){
			@Override
			public void onFinish(Map<String, Object> map) {
				ReportDataEvents("maintain", "ops_track", map);
			}
		};

		new TrackReportUtil().gatherInfo(url, listener);
	}

	public void diagnosisEvent(String url,String extraData){
		 TrackReportUtil.OnTrackReportListener listener = new TrackReportUtil.OnTrackReportListener(){
			@Override
			public void onFinish(Map<String, Object> map) {
				ReportDataEvents("maintain", "ops_track", map);
			}
		};

		new TrackReportUtil().gatherInfo(url,extraData,listener);
	}
	
	
	/**
	 * Sends the gathered map at once through reportDiagnosisEvent, bypassing storage and retries.
	 */
	public void diagnosisEventImmediately(String url){
		 TrackReportUtil.OnTrackReportListener listener = new TrackReportUtil.OnTrackReportListener(){
			@Override
			public void onFinish(Map<String, Object> map) {
				 reportDiagnosisEvent(map);
			}
		};

		new TrackReportUtil().gatherInfo(url, listener);
	}
	
	public void diagnosisEventImmediately(String url,String extraData){
		 TrackReportUtil.OnTrackReportListener listener = new TrackReportUtil.OnTrackReportListener(){
			@Override
			public void onFinish(Map<String, Object> map) {
				 reportDiagnosisEvent(map);
			}
		};

		new TrackReportUtil().gatherInfo(url,extraData,listener);
	}

	/**
	 * 发送数据
	 */
	private void reportDiagnosisEvent(Map<String, Object> properties){
		ReportData reportData = new ReportData();
		reportData.setIDFA(Constant.DEVICE_ID);
		reportData.setAdvertising_id(Constant.AD_ID);
		reportData.setAndroid_id(Constant.ANDROID_ID);
		reportData.setApp_id(Constant.APPID+"");
		reportData.setApp_version(Constant.GAME_VERSION);
		reportData.setEvent("maintain");
		reportData.setEvent_type("ops_track");
		reportData.setModel(Utils.getDeviceNodel());
		reportData.setNetwork(Constant.NetworkType);
		reportData.setOs("android");
		reportData.setOs_version(Utils.getOSVersion());
		reportData.setTime(String.valueOf(System.currentTimeMillis() / 1000L));
		reportData.setTime_zone(Utils.getCurrentTimeZone());
		// Unlike queued events, the open id is used as it is, with no placeholder when none is
		// known.
		reportData.setUser_id(UTokenStorage.getOpenId());
		reportData.setLang(Constant.GAME_LANG);
		properties.put("sdk_version", Constant.SDK_VERSION);
		reportData.setProperties(properties);

		List<Map<String,Object>> reportDatas = new ArrayList<Map<String,Object>>();
		reportDatas.add((Map<String,Object>)JsonUtil.jsonToObject(JsonUtil.objetcToJson(reportData), Map.class));
		// The response is ignored and an error is only logged; the event is not stored for another
		// try.
		HttpRequest.getInstances().reportdata(reportDatas, new HttpListener() {
			public void onResponse(JSONObject response) {
      		}
			public void onErrorResponse(String error) {
				MsgLoger.e(TAG, "reportError:" + error);
			}
		});
	}

	public void onResum() {
	}

	public void onStop() {
	}

	/**
	 * cancel stops future ticks, but a message already posted to the handler still runs one
	 * upload.
	 */
	public void onDestory() {
		if (null != timer) {
			MsgLoger.e(TAG, "cancel timer");
			timer.cancel();
			timer = null;
		}
	}
}
