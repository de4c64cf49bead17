/*
 * Tests the top ten list, the video topic list and the video tab under Robolectric against the
 * stub server. setUp points the app at the stub and empties the CacheData maps the screens fill,
 * so each test starts with nothing cached. pagesOnce checks the shared paging: after the first
 * page shows, a click on the list footer loads the next one, and no row title may appear twice.
 * Dialog choices go through press, and opened screens are checked through the intents returned by
 * next.
 */
package com.misaro.zhibo.activity;

import static com.misaro.zhibo.TestSupport.waitFor;
import static com.misaro.zhibo.TestSupport.next;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.misaro.zhibo.R;
import com.misaro.zhibo.adapter.TopTenAdapter;
import com.misaro.zhibo.data.TopTenEntity;
import com.misaro.zhibo.database.DownLoadDao;
import com.misaro.zhibo.data.VideoListEntity.DataBean.ListBean;
import com.misaro.zhibo.fragment.VideoFragment;
import com.misaro.zhibo.fragment.VideoListFragment;
import com.misaro.zhibo.util.CacheData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Top ten and video topic screens (issue 5) and the video tab (issue 9 job 5), against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAreaTest {

    @Before
    public void setUp() {
        MisaroApp.BASE_URL = StubServer.start();
        // cleared, not dropped: the 10 s timeouts of earlier screens still read these maps
        for (java.util.Map<?, ?> m : new java.util.Map<?, ?>[]{CacheData.topTenEntityMap,
                CacheData.videoTopicEntityMap, CacheData.videoListEntityMap}) {
            // A map not yet created is skipped.
            if (m != null) m.clear();
        }
    }

    private static ListAdapter items(ListView list) {
        // Assumes the list adapter is a HeaderViewListAdapter; an unwrapped adapter makes the cast
        // throw.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static List<String> titles(ListView list, int id) {
        List<String> out = new ArrayList<>();
        // Builds each row afresh from the wrapped adapter, so header and footer rows are left out
        // of the titles.
        for (int i = 0; i < items(list).getCount(); i++) {
            out.add(((TextView) items(list).getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Shows the first page, then loads the next through the list's footer: each new row once. */
    private static void pagesOnce(ListView list, int titleId) throws Exception {
        waitFor(() -> items(list).getCount() > 0);
        // Capturing the first page size makes the wait below end only once the next page has been
        // appended.
        int first = items(list).getCount();
        ListAdapter all = list.getAdapter();
        ((ViewGroup) all.getView(all.getCount() - 1, null, list)).getChildAt(0).performClick();
        waitFor(() -> items(list).getCount() > first);
        List<String> titles = titles(list, titleId);
        // List size differs from set size if any title was appended twice; the message shows all
        // titles.
        assertEquals(titles.toString(), titles.size(), new HashSet<>(titles).size());
    }

    private static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static TopTenActivity topTen() {
        // lanqiu is also the key under which CacheData holds this screen's data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopTenActivity.class).putExtra("category", "lanqiu");
        return Robolectric.buildActivity(TopTenActivity.class, intent).setup().get();
    }

    @Test
    public void topTenShowsFirstPageAndAppendsTheNextOnce() throws Exception {
        TopTenActivity act = topTen();
        ListView list = (ListView) act.findViewById(R.id.list_live);
        pagesOnce(list, R.id.item_video_topic_txt);
        assertEquals("十佳球", ((TextView) act.findViewById(R.id.video_topic_head_title)).getText().toString());
        // The cached list holds every loaded item, so its size equals the row count after both
        // pages.
        assertEquals(items(list).getCount(), CacheData.topTenEntityMap.get("lanqiu").getData().getList().size());
    }

    @Test
    public void topicShowsFirstPageAndAppendsTheNextOnce() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoTopicActivity.class)
                .putExtra("id", "7").putExtra("title", "湖人专题");
        VideoTopicActivity act = Robolectric.buildActivity(VideoTopicActivity.class, intent).setup().get();
        ListView list = (ListView) act.findViewById(R.id.list_live);
        pagesOnce(list, R.id.item_video_topic_txt);
        assertEquals("湖人专题", ((TextView) act.findViewById(R.id.video_topic_head_title)).getText().toString());
    }

    @Test
    public void rowWatchesAndDownloadsHeaderTapIsIgnored() throws Exception {
        TopTenActivity act = topTen();
        ListView list = (ListView) act.findViewById(R.id.list_live);
        waitFor(() -> items(list).getCount() > 0);
        // the cover header (row 1) is no video: no dialog, no crash
        list.performItemClick(null, 1, 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        TopTenEntity.DataBean.ListBean bean = ((TopTenAdapter) items(list)).getItem(0);
        String page = bean.getAndroid_url();
        // Position 2 is the first video, after the list header at 0 and the cover header at 1; its
        // data is item 0 of the wrapped adapter.
        list.performItemClick(null, 2, 0);
        // The negative button plays: the video screen must get the item's android_url.
        press(DialogInterface.BUTTON_NEGATIVE);
        Intent play = next();
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(page, play.getStringExtra("path"));

        list.performItemClick(null, 2, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        // The positive button downloads; after the toast DownLoadDao must hold an id other than -1
        // for the title.
        waitFor(() -> "开始下载".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new DownLoadDao(act).getDownloadId(bean.getTitle()) != -1);
        assertTrue(bean.getAndroid_url().endsWith(".mp4"));
        // a second download of the same title is refused
        list.performItemClick(null, 2, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(act.getString(R.string.download_video_dialog_downloaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoListDownloadTakesALinkWithoutExtension() {
        // the download step of a video tab row, for a resolved link whose last segment has no '.'
        VideoListFragment page = new VideoListFragment();
        // Only mAct is set, since the fragment is never attached; downloadFile is private and
        // called through reflection with its parameter type.
        ReflectionHelpers.setField(page, "mAct", Robolectric.buildActivity(MainActivity.class).setup().get());
        // The link's last segment b7 has no extension.
        ListBean bean = new Gson().fromJson("{'title':'plain link','link':'" + MisaroApp.BASE_URL + "media/b7'}", ListBean.class);
        ReflectionHelpers.callInstanceMethod(page, "downloadFile", ReflectionHelpers.ClassParameter.from(ListBean.class, bean));
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoTabGridOpensScreensListPagesOnceAfterTabSwitch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two visits: the first leaves the tab for home, the second returns and checks that the
        // grid and list still work after the switch.
        for (int visit = 0; visit < 2; visit++) {
            main.findViewById(R.id.layout_video).performClick();
            shadowOf(getMainLooper()).idle();
            VideoFragment tab = (VideoFragment) main.getSupportFragmentManager().findFragmentById(R.id.lay_head);
            ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.viewpager);
            waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
            MainTest.layout(main);
            Fragment first = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
            // the pages go with the tab: none of an earlier visit stays in the activity
            assertEquals(Collections.singletonList(tab), main.getSupportFragmentManager().getFragments());
            GridView grid = (GridView) first.getView().findViewById(R.id.vide_grid_view);
            waitFor(() -> grid.getAdapter().getCount() > 0);
            if (visit == 0) {
                main.findViewById(R.id.layout_home).performClick();
                shadowOf(getMainLooper()).idle();
            } else {
                for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                    // Grid item ids pick the screen: -1 opens highlights and -2 top ten, both with
                    // the lanqiu category, and any other id opens a topic screen with that id and
                    // its title.
                    grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
                    Intent open = next();
                    long id = grid.getAdapter().getItemId(i);
                    Class<?> screen = id == -1 ? HighlightsActivity.class : id == -2 ? TopTenActivity.class : VideoTopicActivity.class;
                    assertEquals(screen.getName(), open.getComponent().getClassName());
                    if (id < 0) {
                        assertEquals("lanqiu", open.getStringExtra("category"));
                    } else {
                        assertEquals("" + id, open.getStringExtra("id"));
                        assertEquals("湖人专题", open.getStringExtra("title"));
                    }
                }
                // The list page of the returning visit must still load its next page without
                // duplicates.
                pagesOnce((ListView) first.getView().findViewById(R.id.list_live), R.id.item_video_list_txt);
            }
        }
    }
}
