/*
 * Covers the channel, settings, web page and feedback screens under Robolectric, each test first
 * pointing MisaroApp.BASE_URL at the stub server. The update test steers the stub through the
 * stubserver.latest system property, which tearDown clears so the next test again gets the newer
 * version. Feedback is checked by reading back the forms the stub recorded through
 * StubServer.feedback, and clicks that open screens are checked through the intents returned by
 * next.
 */
package com.misaro.zhibo.activity;

import static com.misaro.zhibo.TestSupport.waitFor;
import static com.misaro.zhibo.TestSupport.next;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.apple.utils.MySharedPreferencesMgr;
import com.misaro.zhibo.R;
import com.misaro.zhibo.adapter.MyPagerAdapter;
import com.misaro.zhibo.common.ImageLoadImpl;
import com.misaro.zhibo.data.ChannelEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Channels, settings with the web page screen, and feedback (issue 7), against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {

    @Before
    public void setUp() {
        MisaroApp.BASE_URL = StubServer.start();
    }

    @After
    public void tearDown() {
        System.clearProperty("stubserver.latest");
    }


    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void channelTabsPlayTheirChannels() throws Exception {
        ChannelActivity act = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        ViewPager pager = (ViewPager) act.findViewById(R.id.viewpager);
        // The pager adapter appears only once the channel data has arrived, so the tab count is
        // read after waiting for it.
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("电视", pager.getAdapter().getPageTitle(0));
        assertEquals("网络", pager.getAdapter().getPageTitle(1));
        MainTest.layout(act);
        Fragment page = ((MyPagerAdapter) pager.getAdapter()).getItem(0);
        ListView list = (ListView) page.getView().findViewById(R.id.list_live);
        // The first tab lists three channels; row 0 is itself a TextView reading CCTV5, and its
        // click must play that channel's URL.
        assertEquals(3, list.getAdapter().getCount());
        ChannelEntity.DataBean.AndroidChannelsBean cctv5 = (ChannelEntity.DataBean.AndroidChannelsBean) list.getAdapter().getItem(0);
        assertEquals("CCTV5", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        list.performItemClick(null, 0, 0);
        Intent play = next();
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(cctv5.getUrl(), play.getStringExtra("path"));
    }

    @Test
    public void aboutOpensWebPageWithTitleAndPath() {
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The version line is the setting_version label followed by the app's version name.
        assertEquals(set.getString(R.string.setting_version) + set.app.getVerName(), text(set, R.id.setting_version_text));
        set.findViewById(R.id.setting_about_btn).performClick();
        Intent about = next();
        // The about URL combines the base URL with the version name; the web screen must show the
        // about title and load exactly this URL.
        String path = MisaroApp.BASE_URL + "v1/ios/page?page=about&version=" + set.app.getVerName();
        assertEquals(path, about.getStringExtra("path"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, about).setup().get();
        assertEquals(set.getString(R.string.setting_about_us), ((Toolbar) web.findViewById(R.id.toolbar)).getTitle());
        assertEquals(path, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void updateCheckOffersNewerVersionOrSaysUpToDate() throws Exception {
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        set.findViewById(R.id.setting_updates_btn).performClick();
        // The update check finishes asynchronously, so the test waits for its dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog newer = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = (TextView) newer.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        // With stubserver.latest unset the stub answers 1.1.0, which the title must name.
        assertEquals("检查到新版本1.1.0", title.getText().toString());
        // The negative button here must start an intent whose data is the update page URL with the
        // channel as query value.
        newer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // the channel comes from the manifest's UMENG_CHANNEL meta-data
        assertEquals(MisaroApp.BASE_URL + "v1/ios/page?page=update&channel=misaro", next().getDataString());

        // Making the stub report the app's own version turns the next check into the up-to-date
        // message.
        System.setProperty("stubserver.latest", set.app.getVerName());
        set.findViewById(R.id.setting_updates_btn).performClick();
        // Waiting for a dialog other than the first ensures the message read below comes from the
        // second check.
        waitFor(() -> ShadowDialog.getLatestDialog() != newer);
        Dialog same = ShadowDialog.getLatestDialog();
        assertEquals(set.getString(R.string.new_updata_error),
                ((TextView) same.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void clearEmptiesTheImageCacheItCounts() throws Exception {
        ImageLoadImpl.getInstance(RuntimeEnvironment.getApplication()).initImagesHelper();
        // initImagesHelper must run first so ImageLoader has a disk cache whose directory can be
        // read.
        File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
        File http = new File(RuntimeEnvironment.getApplication().getCacheDir(), "http");
        dir.mkdirs();
        http.mkdirs();
        // 2048 bytes go into the image disk cache and 2048 into an http folder under the cache
        // dir.
        for (File f : new File[] {new File(dir, "cached"), new File(http, "journal")}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[2048]);
            }
        }
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The screen shows 2048 bytes as 2.00K, so only the image cache file is counted.
        assertEquals("2.00K", text(set, R.id.setting_cache_text));
        set.findViewById(R.id.setting_clear_btn).performClick();
        // Clear sets the text to 0.00M without recounting; a fresh screen below counts the emptied
        // image cache as 0.00B.
        assertEquals("0.00M", text(set, R.id.setting_cache_text));
        // reopened, the screen still shows what clear emptied: the HTTP cache is not counted
        set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("0.00B", text(set, R.id.setting_cache_text));
    }

    @Test
    public void feedbackIsSentOrRefusedWhenEmpty() throws Exception {
        // a signed-in user's id is stored as a String
        MySharedPreferencesMgr.setString("login_azhiboid", "7");
        FeedbackActivity act = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The count before submitting locates this test's form among any the stub recorded
        // earlier.
        int sent = StubServer.feedback().size();
        ((EditText) act.findViewById(R.id.qq_edit)).setText("12345");
        // A QQ number alone is refused with the empty-description toast and sends no form.
        act.findViewById(R.id.submit_btn).performClick();
        assertEquals(act.getString(R.string.feed_back_des_null), ShadowToast.getTextOfLatestToast());

        ((EditText) act.findViewById(R.id.des_edit)).setText("直播很流畅");
        act.findViewById(R.id.submit_btn).performClick();
        // A sent form finishes the screen and carries the stored user id, the QQ number and the
        // description under user_id, qq and content.
        waitFor(act::isFinishing);
        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        assertEquals(sent + 1, StubServer.feedback().size());
        Map<String, String> form = StubServer.feedback().get(sent);
        assertEquals("7", form.get("user_id"));
        assertEquals("12345", form.get("qq"));
        assertEquals("直播很流畅", form.get("content"));
    }
}
