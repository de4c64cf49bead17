/*
 * Checks MisaroApp's download service hookup, the two players and match reminders under
 * Robolectric. web builds VideoWebActivity for a page. play checks that an outgoing Intent targets
 * VideoViewActivity with the expected path, starts it and returns its VideoView shadow, so each
 * player test ends on the URI the view was given. Reminder tests work through the match_notifi
 * preference, which holds comma-terminated JSON entries, and through MatchPushService, which
 * schedules an alarm ahead of the match and posts a notification when started with the alarm's
 * Intent.
 */
package com.misaro.zhibo.activity;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.apple.down.assit.DownLoadInfo;
import com.apple.down.service.DownloadManager;
import com.apple.utils.MySharedPreferencesMgr;
import com.misaro.zhibo.R;
import com.misaro.zhibo.common.MatchPushService;
import com.misaro.zhibo.data.RemindEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's core (issue 3): MisaroApp's download service and listener, the in-app and web players,
 * reminders and their notification.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    /**
     * Builds the web player with page as its path extra and runs it through setup to the resumed
     * state.
     */
    private static VideoWebActivity web(String page) {
        return Robolectric.buildActivity(VideoWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoWebActivity.class).putExtra("path", page))
                .setup().get();
    }

    /** Starts the player with the Intent the caller sent and returns its video view. */
    private static ShadowVideoView play(Intent sent, String url) {
        // Fails early if the caller sent the wrong target or extra, before the player is built.
        assertEquals(VideoViewActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(url, sent.getStringExtra("path"));
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, sent).setup().get();
        return shadowOf((android.widget.VideoView) player.findViewById(R.id.surface_view));
    }

    @Test
    public void appBindsDownloadServiceAndRegistersItsListener() {
        MisaroApp app = (MisaroApp) RuntimeEnvironment.getApplication();
        // Two seconds covers the service binding and the delayed listener registration, after
        // which the static binder is set.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(MisaroApp.mBinder);

        DownLoadInfo info = new DownLoadInfo();
        info.id = 1;
        info.title = "clip";
        info.state = 4;
        // A state-4 update pushed through the manager singleton must reach the app's listener,
        // which shows the completion toast with the title.
        DownloadManager.getInstance(app).updateDownloadList(info);
        shadowOf(getMainLooper()).idle();
        assertEquals(String.format(app.getString(R.string.download_msg), "clip"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playVideoOpensStubStreamInPlayer() throws Exception {
        String url = StubServer.start() + "media/cctv5.mp4";
        VideoWebActivity host = web("about:blank");
        host.playVideo(0, url);
        ShadowVideoView video = play(shadowOf(host).getNextStartedActivity(), url);
        assertEquals(url, video.getVideoURIString());

        // Preparing the stream must start playback, seen as the START state of the shadow.
        video.getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void webPlayerHandsPageVideoToPlayer() {
        String page = "http://v.youku.com/v_show/id_1.html";
        String src = "http://v.youku.com/media/1.m3u8";
        VideoWebActivity activity = web(page);
        android.webkit.WebView view = (android.webkit.WebView) activity.findViewById(R.id.video_web_view);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());

        // Finishing the page makes the client inject a javascript URL that calls
        // demo.playVideo(src), seen as the last loaded URL.
        shadowOf(view).getWebViewClient().onPageFinished(view, page);
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("demo.playVideo(src)"));
        // what the injected script does in the page: hand the <video> src to "demo"
        ((VideoWebActivity.DemoJavaScriptInterface) shadowOf(view).getJavascriptInterface("demo")).playVideo(src);

        // The web player hands the source to VideoViewActivity and finishes itself.
        assertEquals(src, play(shadowOf(activity).getNextStartedActivity(), src).getVideoURIString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webPlayerTakesPageAndLinkWithoutHost() {
        VideoWebActivity activity = web("about:blank");
        android.webkit.WebView view = (android.webkit.WebView) activity.findViewById(R.id.video_web_view);
        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageFinished(view, "about:blank");
        // For a link without a host, the client claims the navigation by returning true and loads
        // the link into the same view itself.
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:a@b.cn"));
        assertEquals("mailto:a@b.cn", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void playerTakesLocalPathAndTapHidesTitleBarWithSystemBarsShown() {
        String path = "/sdcard/Movies/clip.mp4";
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class).putExtra("path", path)).setup().get();
        // A local path is passed on as is, without a file scheme.
        assertEquals(path, shadowOf((android.widget.VideoView) player.findViewById(R.id.surface_view)).getVideoURIString());

        MainTest.layout(player);
        // A down event at (240, 400) is enough to hide the title bar.
        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 400, 0));
        assertEquals(View.GONE, player.findViewById(R.id.layout_title_bar).getVisibility());
    }

    @Test
    public void reminderToggleAddsAndRemovesOnlyItsOwnEntry() {
        // An entry for another match, stored as a JSON object followed by a comma. It must survive
        // both toggles unchanged, ahead of the new entry.
        String other = "{\"id\":17,\"time\":1777000000000,\"home\":\"C\",\"away\":\"D\"},";
        MySharedPreferencesMgr.setString("match_notifi", other);
        VideoWebActivity activity = web("about:blank");
        ImageView icon = new ImageView(activity);
        RemindEntity entity = new RemindEntity();
        entity.id = 7;
        entity.title = "T";
        entity.full_time = "2030-01-01 08:00";
        entity.home_team = "A";
        entity.away_team = "B";

        // The first call adds entry 7 after the existing one, turns the icon green, shows the
        // selected toast and starts MatchPushService.
        activity.setRemind(entity, icon);
        String added = MySharedPreferencesMgr.getString("match_notifi", "");
        assertTrue(added.startsWith(other) && added.contains("{\"id\":7,"));
        assertEquals(R.mipmap.icon_clock_green, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.notification_select), ShadowToast.getTextOfLatestToast());
        List<Intent> started = shadowOf(activity.getApplication()).getAllStartedServices();
        assertEquals(MatchPushService.class.getName(), started.get(started.size() - 1).getComponent().getClassName());

        // The same entity again removes entry 7 only and restores the white icon.
        activity.setRemind(entity, icon);
        assertEquals(other, MySharedPreferencesMgr.getString("match_notifi", ""));
        assertEquals(R.mipmap.icon_clock_white, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // a time without its date gives no entry
        entity.full_time = "08:00";
        activity.setRemind(entity, icon);
        assertEquals(other, MySharedPreferencesMgr.getString("match_notifi", ""));
    }

    @Test
    public void reminderAlarmPostsNotificationOpeningStart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The alarm is expected 5 minutes before the match, so the extra 2 s puts the trigger just
        // ahead. For example, now at 1,000,000 ms gives a time of 1,302,000 and a trigger at
        // 1,002,000.
        long time = System.currentTimeMillis() + 5 * 60 * 1000 + 2000;
        // two matches at the same time: both are notified
        MySharedPreferencesMgr.setString("match_notifi", "{\"id\":7,\"time\":" + time + ",\"home\":\"A\",\"away\":\"B\"},"
                + "{\"id\":8,\"time\":" + time + ",\"home\":\"C\",\"away\":\"D\"},");
        // The first start reads the preference and schedules the alarm without notifying yet.
        Robolectric.buildService(MatchPushService.class).create().startCommand(0, 1);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(time - 5 * 60 * 1000, alarm.triggerAtTime);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());

        // Sleeps in real time until the trigger, then starts the service with the Intent saved in
        // the alarm's PendingIntent, as the alarm would.
        Thread.sleep(Math.max(0, alarm.triggerAtTime - System.currentTimeMillis()));
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        Robolectric.buildService(MatchPushService.class, fired).create().startCommand(0, 2);
        // Notifications are posted under the match ids, 7 and 8.
        Notification n = shadowOf(nm).getNotification(7);
        // The content text starts with the home name, VS and the away name run together.
        assertTrue(shadowOf(n).getContentText().toString().startsWith("AVSB"));
        assertTrue(shadowOf(shadowOf(nm).getNotification(8)).getContentText().toString().startsWith("CVSD"));
        // Tapping the notification opens StartActivity.
        assertEquals(StartActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
