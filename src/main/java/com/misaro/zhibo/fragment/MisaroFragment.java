/*
 * Base fragment for the app's screens. It adds shared request parameters, GET and POST helpers,
 * video launching, match reminders and a request timeout. Subclasses schedule a MyTimerTask on
 * timer; when it fires on the timer thread it posts to handler, which on the fragment's creating
 * thread cancels the task and calls the showIntentIcon hook. Requests are built with
 * BaseHttpClient and executed with httpClick; onSuccess and onError are empty here so that
 * subclasses can override them.
 */
package com.misaro.zhibo.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.apple.activity.BaseFragment;
import com.apple.http.common.BaseHttpClient;
import com.apple.http.common.BaseParams;
import com.apple.utils.MySharedPreferencesMgr;
import com.misaro.zhibo.R;
import com.misaro.zhibo.activity.VideoViewActivity;
import com.misaro.zhibo.activity.VideoWebActivity;
import com.misaro.zhibo.common.MisaroRes;
import com.misaro.zhibo.common.MatchPushService;
import com.misaro.zhibo.data.RemindEntity;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public abstract class MisaroFragment extends BaseFragment {
    public MyTimerTask timerTask;
    /**
     * One Timer per fragment, shared by every timeout a subclass schedules.
     */
    public Timer timer = new Timer();
    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that created the
     * fragment, which moves the timeout off the Timer thread before showIntentIcon touches views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (timerTask != null) {
                timerTask.cancel();
            }
            showIntentIcon();
        }
    };

    @Override
    public void initParameter() {
        super.initParameter();
        mParams.put("os", "android");
        mParams.put("identity", mAct.mDeviceId);
        mParams.put("version", mAct.app.getVerName());
        mParams.put("platform", "Android");
    }

    /**
     * 0 opens path in VideoViewActivity with type 0, 1 in VideoWebActivity, and 2 through an
     * ACTION_VIEW intent to whatever app handles the URI; any other value does nothing.
     */
    public void playVideo(int safari, String path) {
        if (safari == 0) {
            Intent intent = new Intent(mAct, VideoViewActivity.class);
            intent.putExtra("path", path);
            intent.putExtra("type", 0);
            startActivity(intent);
        } else if (safari == 1) {
            Intent intent = new Intent(mAct, VideoWebActivity.class);
            intent.putExtra("path", path);
            startActivity(intent);
        } else if (safari == 2) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
            startActivity(intent);
        }
    }

    /**
     * urlIdentifier both resolves the URL through MisaroRes and tags the client, so onSuccess can
     * tell responses apart with getUrlIdentifier; clazz is the type the response is parsed into.
     */
    public void sendGetRequest(String urlIdentifier, BaseParams params, Class<?> clazz) {
        BaseHttpClient.newBuilder()
                .url(MisaroRes.getInstance().getUrl(urlIdentifier))
                .urlIdentifier(urlIdentifier)
                .setBaseParams(params)
                .setParse(clazz)
                .build().execute(httpClick);
    }

    /**
     * Same as sendGetRequest, but sent as a form POST.
     */
    public void sendPostRequest(String urlIdentifier, BaseParams params, Class<?> clazz) {
        BaseHttpClient.newBuilder()
                .url(MisaroRes.getInstance().getUrl(urlIdentifier))
                .urlIdentifier(urlIdentifier)
                .setBaseParams(params)
                .setParse(clazz)
                .method("POST_FORM")
                .build().execute(httpClick);
    }

    /**
     * Toggles a reminder stored in the match_notifi preference as a run of JSON objects, each
     * followed by a comma, such as {"id":7,"time":60000,"home":"A","away":"B"}, and sets the
     * view's selected state to match. MatchPushService is started after either change.
     */
    public void setRemind(RemindEntity res, View view) {
        String format = "yyyy-MM-dd HH:mm";
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = null;
        try {
            // full_time must match the pattern. Otherwise nothing is toggled.
            date = formatter.parse(res.full_time);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"id\":" + res.id + ",");
        // time is the parsed moment in epoch milliseconds, read in the device's default time zone.
        sb.append("\"time\":" + date.getTime() + ",");
        // If either team name is empty, the title goes into the home slot. Names are quoted as
        // JSON strings.
        if (res.home_team.length() != 0 && res.away_team.length() != 0) {
            sb.append("\"home\":" + JSONObject.quote(res.home_team) + ",");
            sb.append("\"away\":" + JSONObject.quote(res.away_team));
        } else {
            sb.append("\"home\":" + JSONObject.quote(res.title) + ",");
            sb.append("\"away\":" + JSONObject.quote(res.away_team));
        }
        sb.append("}");

        // A missing preference reads as an empty string, so the first reminder leaves exactly one
        // entry followed by a comma.
        String sh = MySharedPreferencesMgr.getString("match_notifi", "");
        try {
            // Removal drops this id's own entry, whatever time and names it was stored with.
            if (sh.contains("\"id\":" + res.id + ",")) {
                MySharedPreferencesMgr.setString("match_notifi", sh.replaceAll("\\{\"id\":" + res.id + ",.*?\"\\},", ""));
                mAct.showToast(getString(R.string.notification_unselect));
                view.setSelected(false);
            } else {
                MySharedPreferencesMgr.setString("match_notifi", sh + sb.toString() + ",");
                mAct.showToast(getString(R.string.notification_select));
                view.setSelected(true);
            }

            Intent intent = new Intent(mAct, MatchPushService.class);
            mAct.getApplicationContext().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Timeout hook, empty here; DataFragment overrides it to show its retry layout.
     */
    protected void showIntentIcon() {
    }

    @Override
    protected void onSuccess(String content, BaseHttpClient httpClient, Object parseData) {
    }

    @Override
    protected void onError(Throwable errorMsg, BaseHttpClient httpClient) {
    }

    /**
     * Runs on the Timer's background thread, so it only posts a message and leaves the UI work to
     * handler.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            handler.sendMessage(new Message());
        }
    }
}
