/*
 * Reminds the user about upcoming matches saved in shared preferences, either with a notification
 * now or with an alarm that restarts this service later. On each start it wraps the stored text in
 * brackets and parses it as a JSON array of match objects with id, time, home and away. It then
 * walks the matches from earliest to latest start time and handles each one by the rules in
 * onStart. After this pass, if the stored text is empty, the service stops itself after three
 * seconds.
 */
package com.misaro.zhibo.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.apple.utils.MySharedPreferencesMgr;
import com.apple.utils.StringUtils;
import com.misaro.zhibo.R;
import com.misaro.zhibo.activity.StartActivity;
import com.misaro.zhibo.data.NotifiEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchPushService extends Service {
	/**
	 * mapTime holds each match id's start time in epoch milliseconds, the sort key, and map holds
	 * the full entry for the same id; both are rebuilt from scratch on every start.
	 */
	Map<Integer,Long> mapTime;
	Map<Integer,NotifiEntity> map;
	List<Integer> showlist;
	Intent mIntent;
	Context mContext;
	int nextShow=-1;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		mContext=getApplicationContext();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("HU", "service -- onDestroy==notifi==");
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The base implementation calls onStart below, where all the work happens.
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		mIntent=intent;
		// The stored value is a comma-separated run of JSON objects without brackets, so
		// '{"id":1,...},{"id":2,...}' becomes a parseable '[{...},{...}]'.
		String notifi="["+MySharedPreferencesMgr.getString(SharedPreferencesKey.Match_Notification, "")+"]";
		map = new HashMap<Integer, NotifiEntity>();
		mapTime = new HashMap<Integer,Long>();
		showlist = new ArrayList<Integer>();
		Log.i("HU", "service -- onstart==notifi=="+notifi);
			if(notifi.trim().equals("")){
				onQuit();
			}else{
				try {
					JSONArray mArray=new JSONArray(notifi);
					for(int i=0;i<mArray.length();i++){
						JSONObject item=mArray.optJSONObject(i);
						if(item!=null){
							NotifiEntity nEntity=new NotifiEntity();
							nEntity.id=item.optInt("id");
							nEntity.time=item.optLong("time");
							nEntity.homeName=item.optString("home");
							nEntity.awayName=item.optString("away");
							map.put(nEntity.id, nEntity);
							// Keyed by id, so two matches at the same time are both kept.
							mapTime.put(nEntity.id, nEntity.time);
						}
					}
					List<Map.Entry<Integer, Long>> infoIds =
							new ArrayList<Map.Entry<Integer, Long>>(mapTime.entrySet());
					// Ascending by start time, so start times 300, 100 and 200 are visited in the
					// order 100, 200, 300.
					Collections.sort(infoIds, new Comparator<Map.Entry<Integer, Long>>() {
						public int compare(Map.Entry<Integer, Long> o1, Map.Entry<Integer, Long> o2) {
							return (o1.getValue()).compareTo(o2.getValue());
						}
					});
					cancelAlarmAll();
					for(int i=0;i<infoIds.size();i++){
						Map.Entry<Integer, Long> nItem=infoIds.get(i);
						NotifiEntity item=map.get(nItem.getKey());
						// The cases use a five-minute window of 300000 ms: a past start is
						// removed, a start 4 minutes away (240000 ms) notifies now, and a start 10
						// minutes away gets an alarm and ends the loop. Only the earliest later
						// match is scheduled; when its alarm restarts the service, the list is
						// processed again.
						if(item.time<System.currentTimeMillis()){
							// Drop matches that already started from the stored list
							String strString="\"id\":"+item.id+",";
							strString=strString+"\"time\":"+item.time+",";
							strString=strString+"\"home\":"+JSONObject.quote(item.homeName)+",";
							strString=strString+"\"away\":"+JSONObject.quote(item.awayName);
							MySharedPreferencesMgr.setString(SharedPreferencesKey.Match_Notification, MySharedPreferencesMgr.getString(SharedPreferencesKey.Match_Notification, "").replace("{"+strString+"}"+",", ""));
						}else if((item.time-System.currentTimeMillis())<5*60*1000){
							showNotification(item);
						}else{
							setAlarmNotifi(item);
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
			// Re-reads preferences so that the entries removed above count toward the empty check.
			if(StringUtils.isEmpty(MySharedPreferencesMgr.getString(SharedPreferencesKey.Match_Notification, ""))){
				onQuit();
			}
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showNotification(NotifiEntity mNotifiEntity) {
		String mString="";
		if(mNotifiEntity.awayName.length()==0){
			mString = mNotifiEntity.homeName+" "+getString(R.string.notification_title);
		}else{
			mString = mNotifiEntity.homeName+"VS"+mNotifiEntity.awayName+" "+getString(R.string.notification_title);
		}
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(mContext,StartActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				, 0);
		Notification.Builder builder = new Notification.Builder(this);
		builder.setContentIntent(pendingIntent)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(false)
				.setContentTitle(getResources().getString(R.string.app_name))
				.setContentText(mString);
		Notification notification = builder.build();
		// Assigning the flags replaces any flags the builder set, leaving only auto-cancel, so a
		// tap dismisses the notice.
		notification.flags=Notification.FLAG_AUTO_CANCEL;
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(mNotifiEntity.id, notification);
	}
	
	private void onQuit(){
		// The Handler posts to the looper of the calling thread, and stopSelf runs 3000 ms later.
		new Handler().postDelayed(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
					stopSelf();
			}
		}, 3000);
	}

	/**
	 * Schedules a restart of this service five minutes before the match starts, with the entity as
	 * the "entity" extra and request code 0.
	 */
	private void setAlarmNotifi(NotifiEntity mNotifiEntity){
		AlarmManager am=(AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent=new Intent(mContext, MatchPushService.class);
		intent.putExtra("entity", mNotifiEntity);
		PendingIntent pi=PendingIntent.getService(mContext, 0, intent, 0);
		Log.i("HU", "setAlarmNotifi==entity.homeName="+mNotifiEntity.homeName);
		String mtype=Build.MODEL;
		// Models whose name contains "MI 2A" get a non-waking RTC alarm; all other models get
		// RTC_WAKEUP.
		if(mtype.trim().contains("MI 2A")){
			am.set(AlarmManager.RTC, (mNotifiEntity.time-5*60*1000), pi);
		}else{
			am.set(AlarmManager.RTC_WAKEUP, (mNotifiEntity.time-5*60*1000), pi);
		}
	}

	private void cancelAlarmAll(){
		AlarmManager am=(AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent=new Intent(mContext, MatchPushService.class);
		PendingIntent pi=PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		am.cancel(pi);
	}
}
