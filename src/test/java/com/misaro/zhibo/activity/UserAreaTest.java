/*
 * Drives the sign-in, profile, followed-team, team-detail, match and user-tab screens under
 * Robolectric against a local stub server whose address setUp writes into MisaroApp.BASE_URL and
 * LoginActivity.WEIBO_API. Each test gets a fresh numeric account id, written to a temporary
 * properties file whose path reaches the stub through the stubs.signin system property. login
 * clicks a sign-in button, waits for LoginActivity to finish and returns the user id the app saved
 * in shared preferences. Later steps read those preferences, change or inspect server state
 * directly with get, and check the intents returned by next to see which screen a click opened.
 */
package com.misaro.zhibo.activity;

import static com.misaro.zhibo.TestSupport.waitFor;
import static com.misaro.zhibo.TestSupport.next;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.apple.utils.MySharedPreferencesMgr;
import com.apple.view.listview.IXListViewListener;
import com.google.gson.Gson;
import com.misaro.zhibo.R;
import com.misaro.zhibo.adapter.MyPagerAdapter;
import com.misaro.zhibo.data.MyTeamEntity;
import com.misaro.zhibo.data.MyTeamNewsEntity;
import com.misaro.zhibo.data.MyTeamScheduleBean;
import com.misaro.zhibo.data.MyTeamScheduleEntity;
import com.misaro.zhibo.database.DownLoadDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Scanner;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, profile, my team, team detail, team match and the user tab; each test signs in a fresh local account. */
@RunWith(RobolectricTestRunner.class)
public class UserAreaTest {
    /**
     * The five preference keys a sign-out must reset to the empty string; the profile test checks
     * each one.
     */
    private static final String[] KEYS = {"login_avartar", "login_username", "login_azhiboid", "login_connectid", "login_server"};
    /**
     * Team JSON in Gson's lenient single-quoted form; id 11 is also the team followed in the
     * favourites test and fetched for the match test.
     */
    private static final String NBA_TEAM = "{'id':11,'name':'\u6e56\u4eba','logo':'x'}";
    /**
     * Stub root URL with a trailing slash, since paths such as img/avatar.png and v1/... are
     * appended to it directly.
     */
    private String base;
    private String account;
    private File signin;

    @Before
    public void setUp() throws Exception {
        base = StubServer.start();
        MisaroApp.BASE_URL = base;
        LoginActivity.WEIBO_API = base;
        // Nanoseconds modulo 10^9 give a numeric id of at most nine digits, so successive tests
        // very likely sign in as different accounts; the empty-string prefix turns the long into a
        // String.
        account = "" + (System.nanoTime() % 1000000000L);
        signin = File.createTempFile("signin", ".properties");
        try (OutputStream out = new FileOutputStream(signin)) {
            // The signed-in identity the stub serves: id becomes the connect id, name the user
            // name, and avatar a path the app resolves against base, as the qq sign-in test
            // checks.
            out.write(("id=" + account + "\nname=Fan " + account + "\navatar=img/avatar.png\n").getBytes("UTF-8"));
        }
        // tearDown clears this property and deletes the file, so no later test reads this account.
        System.setProperty("stubs.signin", signin.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("stubs.signin");
        signin.delete();
    }

    private static boolean gone(android.app.Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.GONE;
    }

    /**
     * Missing keys read as the empty string, so a signed-out state is checked by comparing with
     * "".
     */
    private static String pref(String key) {
        return MySharedPreferencesMgr.getString(key, "");
    }

    private static void assertStarted(Class<?> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
    }

    private String get(String path) throws Exception {
        // The \A delimiter matches only at the start of input, so next returns the whole body as
        // one token; an empty body would throw NoSuchElementException.
        try (InputStream in = new URL(base + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * Builds each adapter row fresh with a null convertView and returns the first view with the
     * given id whose tag is of the given type, so header and footer rows are skipped; returns null
     * when nothing matches.
     */
    private static View row(ListView list, int id, Class<?> tag) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, list);
            v = v == null ? null : v.findViewById(id);
            if (v != null && tag.isInstance(v.getTag())) return v;
        }
        return null;
    }

    private String login(int button) throws Exception {
        // A new LoginActivity per call; waiting for it to finish means a second call in the same
        // test signs in again and overwrites the stored account.
        final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(button).performClick();
        waitFor(a::isFinishing);
        return pref("login_azhiboid");
    }

    @Test
    public void qqLoginStoresTheAccountFromTheServer() throws Exception {
        String id = login(R.id.activity_user_qq_btn);
        // A non-empty id shows the server accepted the sign-in; the remaining values come from the
        // signin file written in setUp.
        assertFalse(id.isEmpty());
        assertEquals("qq", pref("login_server"));
        assertEquals(account, pref("login_connectid"));
        assertEquals("Fan " + account, pref("login_username"));
        assertEquals(base + "img/avatar.png", pref("login_avartar"));
    }

    @Test
    public void weiboLoginGoesThroughUsersShowToItsOwnUser() throws Exception {
        // The qq sign-in gives an account to compare against: the weibo sign-in must store a
        // different user id although both use the same connect id and name.
        String qq = login(R.id.activity_user_qq_btn);
        String wb = login(R.id.activity_user_wb_btn);
        assertEquals("sina_weibo", pref("login_server"));
        assertEquals("Fan " + account, pref("login_username"));
        assertNotEquals(qq, wb);
    }

    @Test
    public void failedSignInStopsTheSpinnerAndSaysSo() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.onLogin("Fan", "", "qq"); // no user id from the service: the server refuses it
        // The expected toast is the refusal text for a request without a connect id, after which
        // the spinner must be hidden again.
        waitFor(() -> "service and connect_id are needed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(gone(a, R.id.probar));
        // Nothing listens on port 1 of the loopback address, so the next sign-in fails at the
        // connection and shows the generic login error instead.
        MisaroApp.BASE_URL = "http://127.0.0.1:1/";
        a.findViewById(R.id.activity_user_qq_btn).performClick();
        waitFor(() -> a.getString(R.string.user_login_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(gone(a, R.id.probar));
        // A failed sign-in keeps the screen open for another attempt.
        assertFalse(a.isFinishing());
    }

    @Test
    public void profileShowsTheServiceAndSignsOut() throws Exception {
        login(R.id.activity_user_qq_btn);
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView qq = (TextView) a.findViewById(R.id.activity_user_qq_txt);
        // After a qq sign-in only the qq line is filled, prefixed with @, and the weibo line is
        // hidden.
        assertEquals("@Fan " + account, qq.getText().toString());
        assertTrue(gone(a, R.id.activity_user_wb_txt));
        a.findViewById(R.id.activity_user_sign_out_btn).performClick();
        assertTrue(a.isFinishing());
        // Passing the key as the message names which preference was left set.
        for (String k : KEYS) assertEquals(k, "", pref(k));
    }

    private static ListAdapter inner(ListView list) {
        ListAdapter a = list.getAdapter();
        // Unwrapping past the HeaderViewListAdapter makes counts and items refer to team rows
        // only, without header or footer.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    @Test
    public void favouritesFollowFavouriteSet() throws Exception {
        // Before sign-in the screen shows the login prompt instead of a list.
        assertFalse(gone(Robolectric.buildActivity(MyTeamActivity.class).setup().get(), R.id.my_team_login_layout));
        String uid = login(R.id.activity_user_qq_btn);
        ActivityController<MyTeamActivity> c = Robolectric.buildActivity(MyTeamActivity.class).setup();
        final MyTeamActivity a = c.get();
        // The hidden progress bar marks the first load done; with no followed teams the add-a-team
        // layout stays visible.
        waitFor(() -> gone(a, R.id.probar));
        assertFalse(gone(a, R.id.my_team_follow_add_layout));

        get("v1/ios/team/favourite/set?user_id=" + uid + "&team_id=11");
        c.pause().resume();
        final ListView list = (ListView) a.findViewById(R.id.my_team_list);
        waitFor(() -> inner(list).getCount() == 1);
        assertEquals(11, ((MyTeamEntity.DataBean) inner(list).getItem(0)).getId());

        // pull to refresh reloads page 1, so a team followed meanwhile shows up (34 has no match)
        get("v1/ios/team/favourite/set?user_id=" + uid + "&team_id=34");
        ((IXListViewListener) ReflectionHelpers.getField(list, "mListener")).onRefresh();
        // Two rows now: the refresh, triggered through the private listener fetched by reflection,
        // reloaded page 1 with both teams.
        waitFor(() -> inner(list).getCount() == 2);

        // a row's unfollow button: the server drops the team and the list reloads without it
        View unfollow = row(list, R.id.ll_menu, MyTeamEntity.DataBean.class);
        // Which team is dropped depends on row order, so its id is read from the button's tag and
        // the remaining team is derived from it below.
        int dropped = ((MyTeamEntity.DataBean) unfollow.getTag()).getId();
        unfollow.performClick();
        // Waiting for the spinner too ensures the click below hits the reloaded list.
        waitFor(() -> inner(list).getCount() == 1 && gone(a, R.id.probar));
        // Position 1 is the first team row, after the list header.
        list.performItemClick(null, 1, 0);
        Intent detail = next();
        assertStarted(MyTeamDetailActivity.class, detail);
        // If 11 was unfollowed the remaining team is 34, and the other way round.
        assertEquals(dropped == 11 ? 34 : 11, ((MyTeamEntity.DataBean) detail.getSerializableExtra("bean")).getId());
    }

    @Test
    public void favouritesListFailureStopsTheSpinners() throws Exception {
        login(R.id.activity_user_qq_btn);
        // An unreachable address makes the load-more request below fail.
        MisaroApp.BASE_URL = "http://127.0.0.1:1/";
        final MyTeamActivity a = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        waitFor(() -> gone(a, R.id.probar));
        final ListView list = (ListView) a.findViewById(R.id.my_team_list);
        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
        // The click on the first child of the last adapter row, the footer, must set the private
        // mLoading flag at once; the failed request must clear it again, or the list could never
        // load more.
        assertTrue((Boolean) ReflectionHelpers.getField(list, "mLoading"));
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(list, "mLoading"));
    }

    @Test
    public void addScreenStarFollowsTheTeam() throws Exception {
        String uid = login(R.id.activity_user_qq_btn);
        // Opened with isGroup true the screen lists groups; tapping a group opens the same screen
        // with isGroup false to list its teams.
        final MyTeamAddActivity groups = Robolectric.buildActivity(MyTeamAddActivity.class,
                new Intent().putExtra("isGroup", true)).setup().get();
        final ListView list = (ListView) groups.findViewById(R.id.my_team_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        Intent teams = next();
        assertFalse(teams.getBooleanExtra("isGroup", true));

        final MyTeamAddActivity a = Robolectric.buildActivity(MyTeamAddActivity.class, teams).setup().get();
        final ListView tl = (ListView) a.findViewById(R.id.my_team_list);
        // An unfollowed team shows the grey star; clicking it follows the team.
        final ImageView star = (ImageView) tl.getAdapter().getView(0, null, tl).findViewById(R.id.item_my_team_add_start_icon);
        assertEquals(R.mipmap.icon_star_grey, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        waitFor(() -> gone(a, R.id.probar));
        // The row is built anew so it reflects the updated item, and now shows the green star.
        ImageView now = (ImageView) tl.getAdapter().getView(0, null, tl).findViewById(R.id.item_my_team_add_start_icon);
        assertEquals(R.mipmap.icon_star_green, shadowOf(now.getDrawable()).getCreatedFromResId());
        // Asking the stub confirms the follow reached the server: exactly one team for this fresh
        // account.
        MyTeamEntity mine = new Gson().fromJson(get("v1/ios/team/favourite/list?page=1&user_id=" + uid), MyTeamEntity.class);
        assertEquals(1, mine.getData().size());
    }

    /**
     * Selects the page whose title matches the string resource, leaving the current page if none
     * does, then waits until that page's fragment has a view with its progress bar gone before
     * returning its list.
     */
    private static ListView page(MyTeamDetailActivity a, int title) throws Exception {
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (a.getString(title).equals(pager.getAdapter().getPageTitle(i))) pager.setCurrentItem(i);
        }
        final Fragment f = ((MyPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        waitFor(() -> f.getView() != null && f.getView().findViewById(R.id.probar).getVisibility() == View.GONE);
        return (ListView) f.getView().findViewById(R.id.list_live);
    }

    @Test
    public void teamDetailTabsShowScheduleNewsAndBoard() throws Exception {
        // Built from JSON rather than signed in: the detail screen needs no account.
        MyTeamEntity.DataBean bean = new Gson().fromJson(NBA_TEAM, MyTeamEntity.DataBean.class);
        MyTeamDetailActivity a = Robolectric.buildActivity(MyTeamDetailActivity.class,
                new Intent().putExtra("bean", bean)).setup().get();
        assertEquals("\u6e56\u4eba", ((TextView) a.findViewById(R.id.my_team_name)).getText().toString());

        // The first schedule row tagged with a match opens the match screen carrying that match.
        row(page(a, R.string.my_team_schedule), R.id.item_my_team_schedule_layout,
                MyTeamScheduleEntity.DataBean.MatchesBean.class).performClick();
        Intent match = next();
        assertStarted(MyTeamMatchActivity.class, match);
        assertNotNull(match.getSerializableExtra("entity"));

        View news = row(page(a, R.string.my_team_news), R.id.item_news_layout, MyTeamNewsEntity.DataBean.class);
        news.performClick();
        Intent web = next();
        assertStarted(WebActivity.class, web);
        // A news row opens the web screen with the news URL as its path.
        assertEquals(((MyTeamNewsEntity.DataBean) news.getTag()).getUrl(), web.getStringExtra("path"));

        ListView board = page(a, R.string.my_team_score);
        // The region tabs sit two levels above the list, inside the fragment's own view.
        TabLayout regions = (TabLayout) ((View) board.getParent().getParent()).findViewById(R.id.sliding_tabs);
        // Two region tabs are expected; across both, exactly one row, the team's own, must be
        // coloured tab_select_line.
        assertEquals(2, regions.getTabCount());
        int marked = 0;
        for (int t = 0; t < regions.getTabCount(); t++) {
            regions.getTabAt(t).select();
            for (int i = 0; i < board.getAdapter().getCount(); i++) {
                TextView name = (TextView) board.getAdapter().getView(i, null, board).findViewById(R.id.item_data_name);
                boolean own = "\u6e56\u4eba".equals(name.getText().toString());
                // Equality in both directions checks that the team's row is coloured and every
                // other row is not.
                assertEquals(own, name.getCurrentTextColor() == a.getResources().getColor(R.color.tab_select_line));
                marked += own ? 1 : 0;
            }
        }
        assertEquals(1, marked);
    }

    @Test
    public void teamMatchWatchesAndDownloadsATape() throws Exception {
        // Takes the first match of team 11 with at least one tape from the stub's live data;
        // without such a match entity stays null and the line below throws.
        MyTeamScheduleEntity live = new Gson().fromJson(get("v1/ios/team/live?page=1&team_id=11"), MyTeamScheduleEntity.class);
        MyTeamScheduleEntity.DataBean.MatchesBean entity = null;
        for (MyTeamScheduleEntity.DataBean d : live.getData())
            for (MyTeamScheduleEntity.DataBean.MatchesBean m : d.getMatches())
                if (entity == null && m.getTapes() != null && !m.getTapes().isEmpty()) entity = m;
        final MyTeamScheduleBean tape = entity.getTapes().get(0);
        MyTeamMatchActivity a = Robolectric.buildActivity(MyTeamMatchActivity.class,
                new Intent().putExtra("entity", entity)).setup().get();
        // Tape rows carry their MyTeamScheduleBean as tag, so the row is found by tape title
        // anywhere in the layout.
        View tapeRow = findTagged(a.findViewById(R.id.match_detail_layout), tape.getTitle());

        tapeRow.performClick();
        // The negative button watches: the video screen must get the tape URL as its path.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the tasks the click left on the main looper before the started intent is read.
        shadowOf(getMainLooper()).idle();
        Intent watch = next();
        assertStarted(VideoViewActivity.class, watch);
        assertEquals(tape.getUrl(), watch.getStringExtra("path"));

        tapeRow.performClick();
        // The positive button downloads; once the toast shows, DownLoadDao must hold an id other
        // than -1 for the tape title.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "\u5f00\u59cb\u4e0b\u8f7d".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(-1, new DownLoadDao(RuntimeEnvironment.getApplication()).getDownloadId(tape.getTitle()));
    }

    /**
     * Depth-first search of the view tree for the first view tagged with a MyTeamScheduleBean of
     * the given title; null if none.
     */
    private static View findTagged(View v, String title) {
        if (v.getTag() instanceof MyTeamScheduleBean && title.equals(((MyTeamScheduleBean) v.getTag()).getTitle())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findTagged(((ViewGroup) v).getChildAt(i), title);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void userTabShowsThePromptThenTheStoredName() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        a.findViewById(R.id.layout_user).performClick();
        shadowOf(getMainLooper()).idle();
        // Before sign-in the user tab shows the login prompt and hides the user info.
        assertFalse(gone(a, R.id.user_login_layout));
        assertTrue(gone(a, R.id.user_info_layout));
        a.findViewById(R.id.user_login_btn).performClick();
        assertStarted(LoginActivity.class, next());
        // Share opens a popup; the qq choice must dismiss it and start an intent wrapping, under
        // EXTRA_INTENT, share text ending with the share URL.
        a.findViewById(R.id.user_share_btn).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.share_qq_btn).performClick();
        assertFalse(pop.isShowing());
        Intent shared = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(a.getString(R.string.share_url)));

        login(R.id.activity_user_qq_btn);
        // Pausing and resuming makes the tab reread the name stored by the sign-in above.
        c.pause().resume();
        assertTrue(gone(a, R.id.user_login_layout));
        assertEquals("Fan " + account, ((TextView) a.findViewById(R.id.user_name)).getText().toString());
        a.findViewById(R.id.user_name).performClick();
        assertStarted(UserInfoActivity.class, next());
    }
}
