/*
 * Shared base for the app's screens, built on BaseActivity. It plays slide animations when a
 * screen opens and closes, sends the back key to the animated close, and adds common request
 * parameters. It also starts video playback by type and reads the install channel from the
 * manifest meta-data. It toggles match reminders, which are kept as a JSON-like string in shared
 * preferences, and then starts MatchPushService. When a MyTimerTask runs on timer, it only posts
 * to handler; the handler cancels timerTask and calls showIntentIcon on the handler's thread.
 */
package com.misaro.zhibo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.apple.activity.BaseActivity;
import com.apple.http.common.BaseHttpClient;
import com.apple.http.common.BaseParams;
import com.apple.http.entity.METHOD;
import com.apple.utils.MySharedPreferencesMgr;
import com.misaro.zhibo.R;
import com.misaro.zhibo.common.MisaroRes;
import com.misaro.zhibo.common.MatchPushService;
import com.misaro.zhibo.data.RemindEntity;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base for the app's screens. Every request made through it goes to the URL that MisaroRes maps
 * the key to, with the key as its identifier.
 */
public abstract class MisaroBaseActivity extends BaseActivity {

    public MisaroApp mApp;
    public MisaroBaseActivity mBaseAct;
    public Timer timer = new Timer();
    public MyTimerTask timerTask;
    /**
     * Cancelling timerTask on its first message means a repeating schedule gives one
     * showIntentIcon call until a new task is scheduled.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (timerTask != null) {
                timerTask.cancel();
            }
            showIntentIcon();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate because window features must be requested before any
        // content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mApp = (MisaroApp) getApplication();
        super.onCreate(savedInstanceState);
        mBaseAct = this;
        appOpen();
    }

    public void appFinish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public void appOpen() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down half of a back press closes the screen, so the down and up events
        // together close it once.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            appFinish();
        }

        // Returns false for every key, so the event is reported as not consumed.
        return false;
    }

    public void playVideo(int type, String url) {
        // Type 0 opens the in-app player with the path and type 0, type 1 opens the web player,
        // and type 2 hands the URL to any app that can view it; other values do nothing.
        if (type == 0) {

            Intent intent = new Intent(mBaseAct, VideoViewActivity.class);
            intent.putExtra("path", url);
            intent.putExtra("type", 0);
            startActivity(intent);
        } else if (type == 1) {

            Intent intent = new Intent(mBaseAct, VideoWebActivity.class);
            intent.putExtra("path", url);
            startActivity(intent);
        } else if (type == 2) {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
    }

    public void setRemind(RemindEntity entity, ImageView icon) {
        // full_time must match "yyyy-MM-dd HH:mm" to give a date; without one nothing is toggled.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = formatter.parse(entity.full_time);
        } catch (ParseException e1) {
            e1.printStackTrace();
            return;
        }
        // Builds one entry such as {"id":7,"time":T,"home":"A","away":"B"}, where T is the parsed
        // date in epoch milliseconds.
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"id\":" + entity.id + ",");
        builder.append("\"time\":" + date.getTime() + ",");

        // If either team is empty, the title goes in "home" and the away team, possibly empty, in
        // "away". Names are quoted as JSON strings, so a quote or backslash in them stays readable.
        if (entity.home_team.length() == 0 || entity.away_team.length() == 0) {
            builder.append("\"home\":" + JSONObject.quote(entity.title) + ",");
            builder.append("\"away\":" + JSONObject.quote(entity.away_team));
        } else {
            builder.append("\"home\":" + JSONObject.quote(entity.home_team) + ",");
            builder.append("\"away\":" + JSONObject.quote(entity.away_team));
        }

        builder.append("}");

        // The stored value is a run of comma-terminated entries and is empty when no reminder is
        // set, so calling this again with the same id switches between added and removed.
        String match = MySharedPreferencesMgr.getString("match_notifi", "");
        try {
            // Looks for this match's own entry, so id 7 does not match 17 or a timestamp.
            if (match.contains("\"id\":" + entity.id + ",")) {

                // Removes this match's own entry, whatever time and names it was stored with.
                match = match.replaceAll("\\{\"id\":" + entity.id + ",.*?\"\\},", "");
                MySharedPreferencesMgr.setString("match_notifi", match);
                showToast(getString(R.string.notification_unselect));
                icon.setImageResource(R.mipmap.icon_clock_white);
            } else {
                // Each entry is stored with a trailing comma, which the removal pattern above
                // expects.
                match += builder.toString() + ",";
                MySharedPreferencesMgr.setString("match_notifi", match);
                showToast(getString(R.string.notification_select));
                icon.setImageResource(R.mipmap.icon_clock_green);
            }

            // The push service is started after either change, adding or removing.
            Intent service = new Intent(mApp,
                    MatchPushService.class);
            getApplicationContext().startService(service);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initParameter() {
        super.initParameter();
        // Added on top of the base parameters, so any request built from mParams carries the OS,
        // device id, app version and platform.
        mParams.put("os", "android");
        mParams.put("identity", mDeviceId);
        mParams.put("version", app.getVerName());
        mParams.put("platform", "Android");
    }

    public void sendGetRequest(String url, BaseParams baseParams, Class<?> className) {
        // No method is set here, so the builder's default applies; the response is parsed into
        // className and handed to httpClick.
        BaseHttpClient.newBuilder().url(MisaroRes.getInstance().getUrl(url)).
                urlIdentifier(url).setBaseParams(baseParams).
                setParse(className).build().execute(httpClick);
    }

    public void sendPostRequest(String url, BaseParams baseParams, Class<?> className) {
        // Same as sendGetRequest, except the parameters are sent as a POST form.
        BaseHttpClient.newBuilder().url(MisaroRes.getInstance().getUrl(url)).
                urlIdentifier(url).setBaseParams(baseParams).
                setParse(className).method(METHOD.POST_FORM).build().execute(httpClick);
    }

    /**
     * Empty hook for subclasses; handler calls it after a MyTimerTask fires.
     */
    protected void showIntentIcon() {
    }

    public static String getChannelName(Activity ctx) {
        // Returns null for a null activity, a missing package, missing meta-data, or no entry
        // under the channel key.
        if (ctx == null) {
            return null;
        }
        String channelName = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                //注意此处为ApplicationInfo 而不是 ActivityInfo,因为在AndroidManifest.xml的meta-data是Application的子元素
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        //注意此处获取的value只能为String,不然会类型转换错误
                        channelName = applicationInfo.metaData.getString("UMENG_CHANNEL");
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;
    }

    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the timer's thread, so it only posts a message and leaves the UI work to
            // handler.
            Message message = new Message();
            handler.sendMessage(message);
        }
    }

}
