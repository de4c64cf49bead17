/*
 * Robolectric tests that drive the start screen and the main screen's five bottom tabs against a
 * stub HTTP server, which is started once for the class. Each test compares what the views show
 * with the server's own replies, fetched through TestSupport.fetch. setUp points the app's static
 * base URL at that server, gives the device an id and empties the static CacheData fields, so each
 * test makes its own requests. Replies arrive off the main thread, so tests poll with waitFor,
 * which idles the main looper between checks. layout forces a measure and layout pass so that
 * pagers create their pages, and views and texts build each list row through its adapter.
 * stopTimers cancels the tabs' 10 s timeouts before they can fire in later tests.
 */
package com.misaro.zhibo.activity;

import static com.misaro.zhibo.TestSupport.fetch;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.apple.utils.MySharedPreferencesMgr;
import com.misaro.zhibo.R;
import com.misaro.zhibo.adapter.MyPagerAdapter;
import com.misaro.zhibo.data.DataEntity;
import com.misaro.zhibo.data.GameListEntity;
import com.misaro.zhibo.data.HomeEntity;
import com.misaro.zhibo.data.MatchesBean;
import com.misaro.zhibo.data.NavEntity;
import com.misaro.zhibo.fragment.DataFragment;
import com.misaro.zhibo.fragment.DataListFragment;
import com.misaro.zhibo.fragment.HomeFragment;
import com.misaro.zhibo.fragment.MatchFragment;
import com.misaro.zhibo.fragment.MatchListFragment;
import com.misaro.zhibo.fragment.MisaroFragment;
import com.misaro.zhibo.fragment.UserFragment;
import com.misaro.zhibo.fragment.VideoFragment;
import com.misaro.zhibo.util.CacheData;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, main screen, and the home, match and data tabs against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Address returned by StubServer.start, kept statically because the server is started only
     * once, in server(), and every test reuses it.
     */
    private static String base;

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test of the class, so all tests share one server and its recorded
        // registrations.
        base = StubServer.start();
    }

    @Before
    public void setUp() {
        // BASE_URL is a static on the app class and homeErrorLayoutRetries points it elsewhere, so
        // it is set again before every test.
        MisaroApp.BASE_URL = base;
        // The host has no device id of its own.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "main-test");
        // CacheData fields are static and outlive a test; clearing them makes the home, match and
        // data tabs request their data again instead of showing what an earlier test cached.
        CacheData.mHomeEntity = null;
        // A new empty map drops every league game list cached by earlier tests.
        CacheData.gameListEntityMap = new HashMap<>();
        CacheData.mDataEntity = null;
    }

    @Test
    public void startRegistersLoadsNavAndOpensMain() {
        // setup() runs the lifecycle through resume, so the start screen has already sent its
        // register and nav requests when this returns.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(start.app.getVerName(), text(start, R.id.app_version));
        // mNavs stays null until the nav reply is stored on the app object, so this waits for that
        // reply.
        assertTrue(waitFor(() -> start.mApp.mNavs != null));
        // The stub server records each registered device id, so this proves the register request
        // reached it with the activity's own id.
        assertTrue(StubServer.isRegistered(start.mDeviceId));
        NavEntity nav = fetch("v1/ios/nav/list", NavEntity.class);
        // The nav reply's content entries become the app's mNavs and its videoNav entries become
        // mVideos, one for one.
        assertEquals(nav.getData().getContent().size(), start.mApp.mNavs.size());
        assertEquals(nav.getData().getVideoNav().size(), start.mApp.mVideos.size());

        // The start screen moves on after a delay; idling 2000 ms of looper time runs that delayed
        // step.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The start screen finishes itself, so back from the main screen cannot return to it.
        assertTrue(start.isFinishing());
        // The match tab builds its tabs from the nav kept on the app, without a request.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The match tab needs no wait here: its tab count must already equal the nav content size
        // right after one idle.
        main.findViewById(R.id.layout_match).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(nav.getData().getContent().size(),
                ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabCount());
    }

    @Test
    public void tabsSwapFragmentsAndBackTwiceExits() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The four arrays are parallel: index i in each describes the same bottom tab, from home
        // (0) to user (4).
        int[] layouts = {R.id.layout_home, R.id.layout_match, R.id.layout_video, R.id.layout_data, R.id.layout_user};
        int[] labels = {R.id.txt_foot_home, R.id.txt_foot_match, R.id.txt_foot_video, R.id.txt_foot_data, R.id.txt_foot_user};
        int[] icons = {R.id.image_home, R.id.image_match, R.id.image_video, R.id.image_data, R.id.image_user};
        Class<?>[] types = {HomeFragment.class, MatchFragment.class, VideoFragment.class, DataFragment.class, UserFragment.class};
        // Visits every tab once and ends back on home, which checks that a tab already shown once
        // can be shown again.
        for (int tab : new int[]{0, 1, 2, 3, 4, 0}) {
            main.findViewById(layouts[tab]).performClick();
            shadowOf(getMainLooper()).idle();
            // The shown tab is always the fragment in the lay_head container.
            assertTrue(types[tab].isInstance(main.getSupportFragmentManager().findFragmentById(R.id.lay_head)));
            // For each tab exactly one label and one icon are selected, those of the tab just
            // clicked.
            for (int i = 0; i < 5; i++) {
                assertEquals(i == tab, main.findViewById(labels[i]).isSelected());
                assertEquals(i == tab, main.findViewById(icons[i]).isSelected());
            }
            // Cancelled before the next click, since a swapped-out tab's timer could still fire
            // while the test goes on.
            stopTimers(main.getSupportFragmentManager().findFragmentById(R.id.lay_head));
        }
        // the tabs swapped out are let go, not kept on a back stack
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());

        // One key-down event is reused for every back press.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first press only shows the exit toast and does not finish the screen.
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.exit_msg), ShadowToast.getTextOfLatestToast());
        // A first press older than 2 s only starts a new window: the next press exits.
        Field lastQuit = MainActivity.class.getDeclaredField("lastQuit");
        // lastQuit is private, so the field must be made accessible before it can be written.
        lastQuit.setAccessible(true);
        // Moves the last press 3000 ms into the past, outside the 2 s window: the press after it
        // is then treated as a first press again.
        lastQuit.setLong(main, System.currentTimeMillis() - 3000);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        // This press falls within 2 s of the one before, so the screen finishes.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeShowsIndexAndOpensMatchDetail() {
        // The server's home index is the expected data for the list and the carousel.
        HomeEntity index = fetch("app/index", HomeEntity.class);
        // One reminder, stored with a time made of the other rows' ids: only its own row shows it.
        MatchesBean reminded = index.getData().get(0).getMatches().get(0);
        // Starts at "1", then appends the ids of all other rows; for example, with reminded id 5
        // and other ids 3 and 12 the time becomes 1312, which holds both 3 and 12 as digits.
        StringBuilder others = new StringBuilder("1");
        for (HomeEntity.DataBean day : index.getData()) {
            for (MatchesBean m : day.getMatches()) {
                // The reminded match's own id is skipped, so only other rows' ids end up in the
                // time.
                others.append(m.getId() == reminded.getId() ? "" : m.getId());
            }
        }
        // match_notifi holds one {"id":…,"time":…,"home":…,"away":…} entry per reminder, each
        // followed by a comma; it is stored before the screen is built so the home tab reads it on
        // load.
        MySharedPreferencesMgr.setString("match_notifi", "{\"id\":" + reminded.getId() + ",\"time\":" + others + ",\"home\":\"a\",\"away\":\"b\"},");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.list_live);
        // The list has one date header per day of the index once the reply has been shown.
        assertTrue(waitFor(() -> texts(list, R.id.item_match_head_date).size() == index.getData().size()));
        assertEquals(index.getData().get(0).getDate(), texts(list, R.id.item_match_head_date).get(0));
        List<String> home = texts(list, R.id.item_match_home_text);
        List<String> line = texts(list, R.id.item_match_match_text);
        // Each row of the first day shows, by kind: the ad text for an ad row, the home team for a
        // team match, else the title.
        for (MatchesBean m : index.getData().get(0).getMatches()) {
            if (m.getAd() != null) {
                assertTrue(line.contains(m.getAd().getAd_content()));
            } else if (m.isHas_team()) {
                assertTrue(home.contains(m.getHome_team()));
            } else {
                assertTrue(line.contains(m.getTitle()));
            }
        }
        // The carousel pager creates its pages only after a layout pass.
        layout(main);
        ViewPager pager = (ViewPager) main.findViewById(R.id.page_head);
        // One carousel page per carousel entry of the index.
        assertEquals(index.getCarousel().size(), pager.getAdapter().getCount());
        // The carousel advances by itself; the title follows the page shown.
        assertEquals(index.getCarousel().get(pager.getCurrentItem()).getName(), text(main, R.id.txt_title));

        // A match row opens the detail screen with its bean; a match carousel page does too.
        for (View row : views(list, R.id.item_match_layout)) {
            // Only the reminded row's call icon is selected, although the stored time holds every
            // other row's id as digits.
            assertEquals(((MatchesBean) row.getTag()).getId() == reminded.getId(), row.findViewById(R.id.item_match_call_icon).isSelected());
        }
        // Reminding another match adds its entry, though the stored time holds its id's digits.
        for (View row : views(list, R.id.item_match_layout)) {
            View call = row.findViewById(R.id.item_match_call_icon);
            int id = ((MatchesBean) row.getTag()).getId();
            // Only a visible call icon can be clicked; the first such row that is not the reminded
            // one is used, and the loop stops after it so one reminder is added.
            if (id != reminded.getId() && call.getVisibility() == View.VISIBLE) {
                call.performClick();
                assertTrue(call.isSelected() && MySharedPreferencesMgr.getString("match_notifi", "").contains("{\"id\":" + id + ","));
                break;
            }
        }
        for (View row : views(list, R.id.item_match_layout)) {
            MatchesBean m = (MatchesBean) row.getTag();
            // Ad rows are skipped; the first match row must start the detail screen with its own
            // bean under "entity".
            if (m.getAd() == null) {
                row.performClick();
                Intent detail = shadowOf(main).getNextStartedActivity();
                assertEquals(MatchDetailActivity.class.getName(), detail.getComponent().getClassName());
                assertEquals(m.getId(), ((MatchesBean) detail.getSerializableExtra("entity")).getId());
                break;
            }
        }
        int page = 0;
        // Type 2 is taken here as a carousel page for a match; the loop expects the index to
        // contain one.
        while (index.getCarousel().get(page).getType() != 2) {
            page++;
        }
        // Jumps without scrolling, then lays out again so the pager builds that page's view.
        pager.setCurrentItem(page, false);
        layout(main);
        // The pager also keeps neighbouring pages as children, so the page is found by the
        // carousel bean in its image's tag, matched by id.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View img = pager.getChildAt(i).findViewById(R.id.home_head_img);
            HomeEntity.CarouselBean bean = (HomeEntity.CarouselBean) img.getTag();
            if (bean.getId() == index.getCarousel().get(page).getId()) {
                img.performClick();
            }
        }
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A carousel page passes its CarouselBean under "bean", not a MatchesBean under "entity".
        assertEquals(index.getCarousel().get(page).getId(),
                ((HomeEntity.CarouselBean) detail.getSerializableExtra("bean")).getId());
    }

    @Test
    public void homeErrorLayoutRetries() {
        // Nothing listens on port 1 of the loopback address, so the home request fails.
        MisaroApp.BASE_URL = "http://127.0.0.1:1/";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab is shown first; its timeout task is run by hand on the next line instead of
        // waiting 10 s.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.lay_head);
        ((Runnable) home.timerTask).run();
        View error = main.findViewById(R.id.intent_error_layout);
        // After the failed request and the timeout, the error layout becomes visible.
        assertTrue(waitFor(() -> error.getVisibility() == View.VISIBLE));
        // Restored before the retry so that the click loads from the stub server.
        MisaroApp.BASE_URL = base;
        // a home page that an earlier test left loading may have cached its late reply meanwhile
        CacheData.mHomeEntity = null;
        error.performClick();
        // The click hides the error layout at once, before any reply arrives.
        assertEquals(View.GONE, error.getVisibility());
        ListView list = (ListView) main.findViewById(R.id.list_live);
        // The retried request fills the list with match rows.
        assertTrue(waitFor(() -> !views(list, R.id.item_match_layout).isEmpty()));
    }

    @Test
    public void matchTabShowsLeagueListsAndKeepsThemAfterTabSwitch() {
        NavEntity nav = fetch("v1/ios/nav/list", NavEntity.class);
        // The first nav league decides which game list the first match page shows.
        String league = nav.getData().getContent().get(0).getLeague();
        GameListEntity games = fetch("v1/ios/game/list?league=" + league, GameListEntity.class);
        // The controller is kept so that the screen can be recreated at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        MisaroFragment page = null;
        // Two visits: the second checks that returning to the match tab shows its pages in the new
        // pager with the same list.
        for (int visit = 0; visit < 2; visit++) {
            main.findViewById(R.id.layout_match).performClick();
            shadowOf(getMainLooper()).idle();
            TabLayout tabs = (TabLayout) main.findViewById(R.id.sliding_tabs);
            // The tabs are built from the nav list, one tab per content entry, with the first
            // titled by its item.
            assertTrue(waitFor(() -> tabs.getTabCount() == nav.getData().getContent().size()));
            assertEquals(nav.getData().getContent().get(0).getItem(), tabs.getTabAt(0).getText().toString());
            MatchFragment match = (MatchFragment) main.getSupportFragmentManager().findFragmentById(R.id.lay_head);
            ViewPager pager = (ViewPager) match.getView().findViewById(R.id.match_viewpager);
            layout(main);
            // getItem(0) returns the fragment the adapter holds for position 0.
            Fragment first = ((MyPagerAdapter) pager.getAdapter()).getItem(0);
            assertTrue(first instanceof MatchListFragment);
            // Only the first visit's page is kept, for the timeout run after recreate.
            page = page == null ? (MisaroFragment) first : page;
            // The page lives in the pager on screen, not in the one of an earlier visit.
            assertSame(pager, first.getView().getParent());
            ListView list = (ListView) first.getView().findViewById(R.id.list_live);
            // One date header per day of the league's game list.
            assertTrue(waitFor(() -> texts(list, R.id.item_match_head_date).size() == games.getData().size()));
            assertEquals(games.getData().get(0).getDate(), texts(list, R.id.item_match_head_date).get(0));
            // The right-hand button of the match tab opens the ended-matches screen.
            main.findViewById(R.id.activity_right_btn).performClick();
            assertEquals(MatchEndedActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // Switching to home swaps the match tab out, so the next visit builds it anew.
            main.findViewById(R.id.layout_home).performClick();
            shadowOf(getMainLooper()).idle();
        }
        // A page's timeout still fires after the main screen is gone (rotation, exit).
        controller.recreate();
        ((Runnable) page.timerTask).run();
        // Runs what the timeout posted; the test passes only if that work does not throw once the
        // screen it belonged to is gone.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void dataTabShowsOneTablePerLeague() {
        // The server's score board is the expected data: one league per entry, each with one or
        // more tables.
        DataEntity board = fetch("v1/ios/score_board/list", DataEntity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.layout_data).performClick();
        shadowOf(getMainLooper()).idle();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.sliding_tabs);
        // One tab per league, waited for because the tabs come from the board reply.
        assertTrue(waitFor(() -> tabs.getTabCount() == board.getData().size()));
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        boolean olympic = false;
        for (int i = 0; i < board.getData().size(); i++) {
            DataEntity.DataBean league = board.getData().get(i);
            assertEquals(league.getLeague(), tabs.getTabAt(i).getText().toString());
            // Shows page i and lays out, so that its fragment has a view to inspect.
            pager.setCurrentItem(i, false);
            layout(main);
            View page = ((MyPagerAdapter) pager.getAdapter()).getItem(i).getView();
            ListView list = (ListView) page.findViewById(R.id.list_live);
            // The list starts on the first table, one row per item.
            assertEquals(league.getBoard().get(0).getItems().size(), list.getAdapter().getCount());
            // The header shown depends on the league: more than one table gives the region tabs,
            // the league named by this escaped string gives its own header, any other league the
            // default one.
            int header = league.getBoard().size() > 1 ? R.id.fragment_data_list_basket_tab
                    : "\u5965\u8fd0".equals(league.getLeague()) ? R.id.fragment_data_list_aoyun_tab
                    : R.id.fragment_data_list_foot_tab;
            assertEquals(View.VISIBLE, page.findViewById(header).getVisibility());
            // Records that the special header was seen, so the data is known to cover all three
            // header kinds.
            olympic |= header == R.id.fragment_data_list_aoyun_tab;
            if (league.getBoard().size() > 1) {
                // The second region's tab shows the second table.
                ((TabLayout) page.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
                // After the second region tab is selected, the adapter holds the second table, and
                // a row built fresh at position 0 shows its first team.
                assertEquals(league.getBoard().get(1).getItems().size(), list.getAdapter().getCount());
                assertEquals(league.getBoard().get(1).getItems().get(0).getTeamName(),
                        ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_data_name)).getText().toString());
            }
        }
        // The stub board must contain the league with the special header, or that header would go
        // untested.
        assertTrue(olympic);

        // Recreating the main screen (rotation, process restore) brings back the home tab.
        controller.recreate();
        // After recreate, the new screen's lay_head holds the home tab whatever tab was shown
        // before.
        shadowOf(getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.lay_head) instanceof HomeFragment);
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    static boolean waitFor(BooleanSupplier condition) {
        // The deadline is 10000 ms of real time; each pass idles the main looper, then tests the
        // condition.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // A short real sleep lets the background threads that do the requests deliver
                // their replies before the next pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait at once, reported the same as a timeout.
                return false;
            }
        }
        return false;
    }

    /** The server's own reply to a GET, parsed the way the app parses it. */
    static void layout(Activity activity) {
        // The decor view is measured exactly at 480 by 800 and laid out at that size; pagers and
        // lists create their children only after this pass.
        View root = activity.getWindow().getDecorView();
        root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Idling runs whatever the layout posted, such as pager page creation.
        shadowOf(getMainLooper()).idle();
    }

    /** Cancels the 10 s timeouts of a tab and its pages, which would fire in later tests. */
    static void stopTimers(Fragment fragment) {
        ((MisaroFragment) fragment).timer.cancel();
        // Recurses into child fragments, so the pages inside a tab's pager have their timers
        // cancelled too; each fragment must be a MisaroFragment for the cast to work.
        for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
            stopTimers(page);
        }
    }

    /**
     * Text of the TextView with this id in the activity.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown views of one id across every row the list's adapter makes. */
    static List<View> views(ListView list, int id) {
        // Each row is made by getView with no view to reuse, so rows that a ListView has not laid
        // out are still found.
        List<View> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter yet gives an empty result.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, list).findViewById(id);
            // Rows lacking the id, and views set to GONE, are left out.
            if (view != null && view.getVisibility() != View.GONE) {
                out.add(view);
            }
        }
        return out;
    }

    /**
     * Texts of those views, in row order.
     */
    static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (View view : views(list, id)) {
            out.add(((TextView) view).getText().toString());
        }
        return out;
    }
}
