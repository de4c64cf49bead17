/*
 * Robolectric tests for the match detail, results, ended-match videos, highlights and download
 * screens, each started alone with the intent extra its callers send, against a stub server
 * started before each test. Beans are built from single-quoted JSON with Gson, which reads it
 * leniently, or from the server's own replies through get, a plain blocking OkHttp call. The
 * helpers find a list row by its tag through the list's adapter, wait for a pager page's progress
 * bar to go, collect the touchable rows of a detail section, and read which drawable the reminder
 * button shows. next and waitFor come from TestSupport.
 */
package com.misaro.zhibo.activity;

import static com.misaro.zhibo.TestSupport.waitFor;
import static com.misaro.zhibo.TestSupport.next;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.apple.utils.MySharedPreferencesMgr;
import com.google.gson.Gson;
import com.misaro.zhibo.R;
import com.misaro.zhibo.adapter.MyPagerAdapter;
import com.misaro.zhibo.data.HighlightsEntity;
import com.misaro.zhibo.data.HomeEntity;
import com.misaro.zhibo.data.MatchEndedEntity;
import com.misaro.zhibo.data.MatchesBean;
import com.misaro.zhibo.data.NavEntity;
import com.misaro.zhibo.database.DownLoadDao;
import com.misaro.zhibo.fragment.HighlightsListFragment;
import com.misaro.zhibo.util.CacheData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Match detail, results, ended-match videos, highlights and their watch/download (issue 4),
 * each screen started with the extras its callers send, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchAreaTest {
    /**
     * One match with three channels whose safari values 0, 1 and 2 open the player, the web page
     * and a plain view of the address in turn; its id is 7 so that a stored entry for id 17 shares
     * the digit.
     */
    private static final String MATCH = "{'id':7,'title':'T','league':'NBA','start_time':'08:00',"
            + "'full_time':'2030-01-01 08:00','has_team':true,'has_started':false,'home_team':'Lakers',"
            + "'away_team':'Celtics','webUrl':'http://x/m/7','android_channels':[{'channel':'A','url':'http://x/a.m3u8','safari':0},"
            + "{'channel':'B','url':'http://x/b.html','safari':1},{'channel':'C','url':'http://x/c','safari':2}]}";
    /**
     * Set in each test's setUp from StubServer.start; get builds its request addresses from it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = StubServer.start();
        // The screens read the static BASE_URL, so it is pointed at the stub server before each
        // test.
        MisaroApp.BASE_URL = base;
        // emptied, not dropped: a timer of an earlier test's page may still read them
        if (CacheData.matchEndedEntityMap != null) CacheData.matchEndedEntityMap.clear();
        // Like the ended-match map above, only cleared when it exists.
        if (CacheData.highlightsEntityMap != null) CacheData.highlightsEntityMap.clear();
    }

    /**
     * Test applied to a row view's tag; the tests pass lambdas that cast the tag to the bean they
     * expect.
     */
    interface Match { boolean test(Object tag); }

    /** A row's view with this id whose tag passes, built through the list's own adapter. */
    private static View row(ListView list, int id, Match m) {
        // Rows are made by the adapter with no view to reuse; the first one whose view with the id
        // passes is returned, and null when no row does.
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, list).findViewById(id);
            if (v != null && m.test(v.getTag())) return v;
        }
        return null;
    }

    /** The list of the pager's page whose tab reads title (or the current page when title is null). */
    private static ListView page(Activity act, int pagerId, String title) throws Exception {
        final ViewPager pager = (ViewPager) act.findViewById(pagerId);
        // Waits until the pager has an adapter with at least one page.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // With a title, each page whose title matches is made current; with null the loop does not
        // run and the current page is used.
        for (int i = 0; title != null && i < pager.getAdapter().getCount(); i++) {
            if (title.equals(pager.getAdapter().getPageTitle(i))) pager.setCurrentItem(i);
        }
        final Fragment f = ((MyPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        // The page's load is taken as finished once its progress bar is GONE; the wait's result is
        // not checked, so the list is returned even after a timeout.
        waitFor(() -> f.getView() != null && f.getView().findViewById(R.id.probar).getVisibility() == View.GONE);
        return (ListView) f.getView().findViewById(R.id.list_live);
    }

    /** Starts the screen as its callers do: one Serializable bean under their extra key. */
    private static Activity start(Class<? extends Activity> screen, String key, java.io.Serializable bean) {
        // Puts the one bean under the given key and runs the screen's lifecycle through resume.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(key, bean)).setup().get();
    }

    /** The rows with this id in a detail screen's channel/tape/highlight section. */
    private static java.util.List<View> rows(Activity a, int id) {
        java.util.List<View> l = new java.util.ArrayList<>();
        // getTouchables gives the touchable views under the detail layout, filtered here to those
        // with this id, in layout order.
        for (View v : a.findViewById(R.id.match_detail_layout).getTouchables()) if (v.getId() == id) l.add(v);
        return l;
    }

    private static int clockRes(Activity a) {
        // The resource the reminder button's drawable was created from, which shows whether the
        // match is reminded.
        return shadowOf(((ImageView) a.findViewById(R.id.activity_remind_btn)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void matchDetailShowsMatchPlaysChannelsAndTogglesItsReminder() throws Exception {
        MatchesBean m = new Gson().fromJson(MATCH, MatchesBean.class);
        // another match's entry whose id and time hold the digit 7
        MySharedPreferencesMgr.setString("match_notifi", "{\"id\":17,\"time\":1700000000000,\"home\":\"a\",\"away\":\"b\"},");
        Activity act = start(MatchDetailActivity.class, "entity", m);
        assertEquals("Lakers", ((TextView) act.findViewById(R.id.match_detail_home_text)).getText().toString());
        assertEquals("08:00", ((TextView) act.findViewById(R.id.match_detail_time)).getText().toString());
        assertEquals(R.mipmap.icon_clock_white, clockRes(act));
        java.util.List<View> channels = rows(act, R.id.item_channel_layout);
        assertEquals(3, channels.size());
        // Channel A (safari 0) opens the video player with its url under "path".
        channels.get(0).performClick();
        Intent play = next();
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://x/a.m3u8", play.getStringExtra("path"));
        // Channel B (safari 1) opens the web video screen.
        channels.get(1).performClick();
        assertEquals(VideoWebActivity.class.getName(), next().getComponent().getClassName());
        // Channel C (safari 2) starts an intent whose data is the channel url.
        channels.get(2).performClick();
        assertEquals("http://x/c", next().getDataString());

        // Clicking the reminder stores an entry with id 7, and a new screen for the same match
        // then shows the green clock.
        act.findViewById(R.id.activity_remind_btn).performClick();
        assertTrue(MySharedPreferencesMgr.getString("match_notifi", "").contains("{\"id\":7,"));
        Activity again = start(MatchDetailActivity.class, "entity", m);
        assertEquals(R.mipmap.icon_clock_green, clockRes(again));
    }

    @Test
    public void carouselMatchSharesTheCarouselBean() throws Exception {
        // A carousel bean of type 2, passed under "bean" as the home carousel does.
        HomeEntity.CarouselBean b = new Gson().fromJson("{'id':9,'type':2,'league':'CBA','title':'T','start_time':'09:00',"
                + "'full_time':'2030-01-01 09:00','has_team':true,'has_started':true,'home_team':'Heat','away_team':'Bulls',"
                + "'webUrl':'http://x/m/9','android_channels':[]}", HomeEntity.CarouselBean.class);
        Activity act = start(MatchDetailActivity.class, "bean", b);
        // The share button shows a popup window; its wechat button starts the share intent.
        act.findViewById(R.id.activity_share_btn).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.share_wechat_btn).performClick();
        Intent share = next();
        // When the share is wrapped in a chooser, the inner intent holds the text.
        if (Intent.ACTION_CHOOSER.equals(share.getAction())) share = share.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text holds "home - away" and the match's webUrl.
        assertTrue(text, text.contains("Heat - Bulls") && text.contains("http://x/m/9"));
    }

    @Test
    public void resultsListEndedMatchesAndOpenTheirVideos() throws Exception {
        // Started with no extras, as the match tab's right-hand button does.
        Activity act = Robolectric.buildActivity(MatchEndedActivity.class).setup().get();
        TabLayout tabs = (TabLayout) act.findViewById(R.id.sliding_tabs);
        // Opens the page whose tab carries this title and waits for its load.
        ListView list = page(act, R.id.viewpager, "篮球");
        assertTrue(tabs.getTabCount() > 1);
        // A match with neither tapes nor highlights hides its play button, and clicking it starts
        // nothing.
        View none = row(list, R.id.item_match_ended_layout, t -> ((MatchEndedEntity.DataBean.MatchesBean) t).getTapes().isEmpty()
                && ((MatchEndedEntity.DataBean.MatchesBean) t).getHighlights().isEmpty());
        assertEquals(View.INVISIBLE, none.findViewById(R.id.item_match_ended_play_btn).getVisibility());
        none.performClick();
        assertEquals(null, next());
        // A match with tapes shows the play button and opens the videos screen with its own bean
        // under "bean".
        View videos = row(list, R.id.item_match_ended_layout, t -> !((MatchEndedEntity.DataBean.MatchesBean) t).getTapes().isEmpty());
        assertEquals(View.VISIBLE, videos.findViewById(R.id.item_match_ended_play_btn).getVisibility());
        videos.performClick();
        Intent open = next();
        assertEquals(HighlightsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getSerializableExtra("bean") instanceof MatchEndedEntity.DataBean.MatchesBean);
    }

    @Test
    public void endedMatchVideosShowScoreTapesAndHighlights() throws Exception {
        // Takes the first match on the first results page that has tapes.
        MatchEndedEntity e = new Gson().fromJson(get("v1/ios/game_result/list?league=lanqiu&page=1"), MatchEndedEntity.class);
        MatchEndedEntity.DataBean.MatchesBean m = null;
        for (MatchEndedEntity.DataBean d : e.getData())
            for (MatchEndedEntity.DataBean.MatchesBean x : d.getMatches()) if (m == null && !x.getTapes().isEmpty()) m = x;
        Activity act = start(HighlightsDetailActivity.class, "bean", m);
        // The score is shown as home score, colon, away score.
        assertEquals(m.getHome_score() + ":" + m.getAway_score(), ((TextView) act.findViewById(R.id.match_detail_score)).getText().toString());
        // One channel row per tape and one highlight row per highlight.
        assertEquals(m.getTapes().size(), rows(act, R.id.item_channel_layout).size());
        assertEquals(m.getHighlights().size(), rows(act, R.id.item_channel_high_layout).size());
    }

    @Test
    public void highlightsOpenOnTheCategoryTabListGamesAndOpenDownloads() throws Exception {
        // the app holds the nav list, as after the start screen
        ((MisaroApp) RuntimeEnvironment.getApplication()).mNavs =
                new Gson().fromJson(get("v1/ios/nav/list"), NavEntity.class).getData().getContent();
        // The category extra chooses the tab that is current when the screen opens.
        Activity act = start(HighlightsActivity.class, "category", "zuqiu");
        ViewPager pager = (ViewPager) act.findViewById(R.id.match_viewpager);
        assertEquals("足球", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        ListView list = page(act, R.id.match_viewpager, null);
        // The first row whose item layout carries any tag is a game.
        View game = row(list, R.id.item_layout, t -> t != null);
        assertNotNull(game);
        game.performClick();
        Intent open = next();
        assertEquals(HighlightsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getSerializableExtra("bean") instanceof HighlightsEntity.DataBean.GamesBean);
        // On this screen the share button opens the download list instead.
        act.findViewById(R.id.activity_share_btn).performClick();
        assertEquals(DownloadActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void highlightsWithoutNavListFetchItAndAddHighlightsPages() throws Exception {
        // The app's nav list is not set in this test, so the screen has to fetch it itself.
        Activity act = start(HighlightsActivity.class, "category", "lanqiu");
        ListView list = page(act, R.id.match_viewpager, null);
        ViewPager pager = (ViewPager) act.findViewById(R.id.match_viewpager);
        assertEquals("篮球", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        // Every page the screen adds is a highlights list.
        for (int i = 0; i < pager.getAdapter().getCount(); i++)
            assertTrue(((MyPagerAdapter) pager.getAdapter()).getItem(i) instanceof HighlightsListFragment);
        assertNotNull(row(list, R.id.item_layout, t -> t != null));
    }

    @Test
    public void highlightWatchPlaysAndDownloadWritesTheRowAndStarts() throws Exception {
        // Takes the first game in the highlights reply that has highlights.
        HighlightsEntity e = new Gson().fromJson(get("v1/ios/video/list?league=lanqiu"), HighlightsEntity.class);
        HighlightsEntity.DataBean.GamesBean g = null;
        for (HighlightsEntity.DataBean d : e.getData())
            for (HighlightsEntity.DataBean.GamesBean x : d.getGames()) if (g == null && !x.getHighlights().isEmpty()) g = x;
        Activity act = start(HighlightsDetailActivity.class, "bean", g);
        View high = rows(act, R.id.item_channel_high_layout).get(0);
        HighlightsEntity.DataBean.GamesBean.HighlightsBean h = g.getHighlights().get(0);
        // A highlight row asks first; the negative button plays the highlight with its android_url
        // under "path".
        high.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(h.getAndroid_url(), next().getStringExtra("path"));
        // The positive button downloads: once the start toast is shown, a download row is stored
        // under the highlight's title, -1 meaning no row.
        high.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "开始下载".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new DownLoadDao(act).getDownloadId(h.getTitle()) != -1);
    }

    @Test
    public void downloadOfAnAddressTheServerCannotServeSaysSo() throws Exception {
        // A tape whose address the stub server cannot serve.
        HighlightsEntity.DataBean.GamesBean g = new Gson().fromJson("{'league':'NBA','home_team':'A','away_team':'B',"
                + "'home_score':'1','away_score':'2','tapes':[{'title':'unknown tape','android_url':'http://nowhere/x.html',"
                + "'android_safari':0,'safari':0}],'highlights':[]}", HighlightsEntity.DataBean.GamesBean.class);
        Activity act = start(HighlightsDetailActivity.class, "bean", g);
        rows(act, R.id.item_channel_layout).get(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> act.getString(R.string.download_video_toast).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new DownLoadDao(act).getDownloadId("unknown tape") != -1);
    }

    private String get(String path) throws Exception {
        // A blocking GET to the stub server; the reply body is returned as text for Gson to parse.
        okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(base + path).build()).execute();
        return r.body().string();
    }
}
