/*
 * Runs under Robolectric with a local HTTP server, started for each test on a free port. The
 * server echoes the request method, raw query and body back as JSON, and answers with a 500 or a
 * non-JSON body for paths ending in fail or bad. Requests go through BaseHttpClient and end in a
 * Result callback that notes its thread. await pumps the main looper until that callback arrives.
 * Other tests check a hand-built SectionedBaseAdapter's flat positions, XListView's pull and
 * footer states, and the order in which BaseActivity and BaseFragment subclasses run their hooks.
 */
package com.apple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.apple.activity.BaseActivity;
import com.apple.activity.BaseApplication;
import com.apple.activity.BaseFragment;
import com.apple.adapter.SectionedBaseAdapter;
import com.apple.common.BaseHttpRes;
import com.apple.http.common.BaseHttpClient;
import com.apple.http.common.BaseParams;
import com.apple.http.entity.DownEntity;
import com.apple.http.entity.METHOD;
import com.apple.http.listener.BaseCallback;
import com.apple.view.listview.IXListViewListener;
import com.misaro.zhibo.R;
import com.misaro.zhibo.view.XListView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The framework rules the screens rest on: BaseHttpClient requests and callbacks, the flat
 * positions of a SectionedBaseAdapter, and XListView's header row and refresh / load-more states.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTest.TestApp.class)
public class FrameworkTest {

    public static class TestApp extends BaseApplication {
        @Override
        protected BaseHttpRes initBaseHttpRes() {
            return new BaseHttpRes();
        }
    }

    /**
     * Target type passed to setParse. Its fields match the keys data, method, query and body in
     * the server's echo.
     */
    public static class Reply {
        public Data data;

        public static class Data {
            public String method;
            public String query;
            public String body;
        }
    }

    /** Records one callback and the thread it came on. */
    static class Result extends BaseCallback {
        String content;
        Object parse;
        Throwable error;
        BaseHttpClient client;
        boolean onMain;
        boolean done;

        @Override
        public void onSuccess(String content, BaseHttpClient client, Object parse) {
            this.content = content;
            this.parse = parse;
            finish(client);
        }

        @Override
        public void onError(Throwable e, BaseHttpClient client) {
            error = e;
            finish(client);
        }

        /**
         * Both outcomes end here. It stores the client passed back and whether the callback ran on
         * the main looper, and sets done last.
         */
        private void finish(BaseHttpClient c) {
            client = c;
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        @Override
        public void downProgress(DownEntity obj) {
        }

        /**
         * Polls at most 500 times, 20ms apart, about 10 seconds in all. Each pass idles the main
         * looper so callbacks posted to it run. Fails if no callback arrived.
         */
        Result await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no callback", done);
            return this;
        }
    }

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; base is built from the one it chose.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            InputStream in = exchange.getRequestBody();
            // The whole request body is read before replying, so the echo includes posted form
            // data.
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            String reply;
            int code = 200;
            // A 500 with a small body exercises the HTTP-error path.
            if (path.endsWith("/fail")) {
                code = 500;
                reply = "{}";
            } else if (path.endsWith("/bad")) {
                reply = "not json";
            } else {
                String q = exchange.getRequestURI().getRawQuery();
                // Echoes what the client sent: the method, the raw still-encoded query (empty when
                // absent) and the body as UTF-8 text.
                reply = "{\"data\":{\"method\":\"" + exchange.getRequestMethod()
                        + "\",\"query\":\"" + (q == null ? "" : q) + "\",\"body\":\""
                        + new String(buf.toByteArray(), StandardCharsets.UTF_8) + "\"}}";
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The declared length is the byte count of the UTF-8 reply, not the string length.
            exchange.sendResponseHeaders(code, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Builds a client for url with id as its identifier and Reply as the parse target. A null
     * method leaves the builder's default. It returns the Result at once, and callers then await
     * it.
     */
    private Result send(String url, String id, BaseParams params, String method) {
        Result r = new Result();
        BaseHttpClient.Builder b = BaseHttpClient.newBuilder().url(url).urlIdentifier(id)
                .setBaseParams(params).setParse(Reply.class);
        if (method != null) {
            b.method(method);
        }
        b.build().execute(r);
        return r;
    }

    @Test
    public void getSendsParamsAsQueryAndParsesOnMainThread() throws Exception {
        // new String gives a distinct object, so assertSame shows the client hands back the very
        // identifier it was given, not an equal copy.
        String id = new String("app/index");
        BaseParams params = new BaseParams();
        params.put("page", "2");
        // The expected query below shows a null value sent as an empty one, identity=.
        params.put("identity", null);
        Result r = send(base + "app/index", id, params, null);
        // The map is changed and cleared after execute, yet the query must still read page=2. So
        // the request may not depend on the map's later contents.
        params.put("page", "9");
        params.clear();
        r.await();
        assertNull(r.error);
        assertTrue(r.onMain);
        assertSame(id, r.client.getUrlIdentifier());
        Reply reply = (Reply) r.parse;
        assertEquals("GET", reply.data.method);
        assertEquals("page=2&identity=", reply.data.query);
    }

    @Test
    public void postFormSendsParamsAsBody() throws Exception {
        BaseParams params = new BaseParams();
        params.put("content", "hi there");
        params.put("qq", "1");
        // POST_FORM must put params in the body and leave the query empty.
        Result r = send(base + "app/feedback", "app/feedback", params, METHOD.POST_FORM).await();
        Reply reply = (Reply) r.parse;
        assertEquals("POST", reply.data.method);
        assertEquals("", reply.data.query);
        // The body is decoded before comparing, so the check holds whether the space was encoded
        // as + or %20.
        assertEquals("content=hi there&qq=1", java.net.URLDecoder.decode(reply.data.body, "UTF-8"));
    }

    @Test
    public void httpErrorBadReplyAndRefusedConnectionReachOnErrorOnMainThread() throws Exception {
        int closedPort;
        // Binding and then closing a socket yields a port nothing listens on, for the
        // refused-connection case.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        // The three failure kinds are an HTTP 500, a body that is not JSON, and a refused
        // connection.
        String[] urls = {base + "fail", base + "bad", "http://127.0.0.1:" + closedPort + "/x"};
        for (String url : urls) {
            String id = new String("key");
            Result r = send(url, id, new BaseParams(), null).await();
            assertTrue(url, r.error != null);
            // content stays null, which shows onSuccess never ran for these failures.
            assertNull(url, r.content);
            assertTrue(url, r.onMain);
            assertSame(id, r.client.getUrlIdentifier());
        }
    }

    /** Sections of 2, 0 and 3 items: rows H0 I I H1 H2 I I I. */
    private static SectionedBaseAdapter sections() {
        // The empty middle section still gets a header row, so H1 and H2 sit next to each other.
        final int[] sizes = {2, 0, 3};
        return new SectionedBaseAdapter() {
            public Object getItem(int section, int position) {
                return section + ":" + position;
            }

            public long getItemId(int section, int position) {
                return section * 10 + position;
            }

            public int getSectionCount() {
                return sizes.length;
            }

            public int getCountForSection(int section) {
                return sizes[section];
            }

            public View getItemView(int section, int position, View convertView, ViewGroup parent) {
                return text("item " + section + ":" + position);
            }

            public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
                return text("header " + section);
            }
        };
    }

    @Test
    public void sectionedAdapterMapsFlatPositionsToSectionsAndHeaderRows() {
        SectionedBaseAdapter a = sections();
        // 8 rows = 5 items + 3 section headers.
        assertEquals(8, a.getCount());
        int[] section = {0, 0, 0, 1, 2, 2, 2, 2};
        // -1 marks a header row.
        int[] inSection = {-1, 0, 1, -1, -1, 0, 1, 2};
        for (int p = 0; p < 8; p++) {
            assertEquals("section of " + p, section[p], a.getSectionForPosition(p));
            assertEquals("index of " + p, inSection[p], a.getPositionInSectionForPosition(p));
            boolean header = inSection[p] < 0;
            assertEquals(header, a.isSectionHeader(p));
            // Header rows return null from getItem; item rows return the section:position value of
            // the two-argument getItem.
            assertEquals(header ? null : section[p] + ":" + inSection[p], a.getItem(p));
            assertEquals(header ? "header " + section[p] : "item " + section[p] + ":" + inSection[p],
                    ((TextView) a.getView(p, null, null)).getText().toString());
        }
        // Header and item rows use different view types, so ListView never recycles one kind of
        // row as the other.
        assertTrue(a.getItemViewType(3) != a.getItemViewType(5));
        // One past the end gives section -1 and is not a header. PinnedXListView checks both the
        // count and a negative section.
        assertEquals(-1, a.getSectionForPosition(8));
        assertFalse(a.isSectionHeader(8));
    }

    private static TextView text(String s) {
        TextView v = new TextView(RuntimeEnvironment.getApplication());
        v.setText(s);
        return v;
    }

    /**
     * A depth-first search that returns the first TextView's text. In XListView's rows the
     * progress bar comes before the hint but is not a TextView, so the hint is found.
     */
    private static String hint(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String s = hint(((ViewGroup) v).getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * Builds an event at x 100 with the given action and y; XListView reads only y.
     */
    private static MotionEvent touch(int action, float y) {
        return MotionEvent.obtain(0, 0, action, 100, y, 0);
    }

    @Test
    public void xListViewHasOneHeaderRowAndRefreshLoadMoreNoMoreStates() {
        Application app = RuntimeEnvironment.getApplication();
        XListView list = new XListView(app);
        // The refresh header is in place from construction. A caller's header is added after it,
        // bringing the count to 2.
        assertEquals(1, list.getHeaderViewsCount());
        list.addHeaderView(new TextView(app));
        assertEquals(2, list.getHeaderViewsCount());
        String[] rows = new String[30];
        Arrays.fill(rows, "row");
        list.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, rows));
        list.setPullRefreshEnable(true);
        // Shows the footer and turns on auto load.
        list.setPullLoadEnable(true, true);
        final int[] calls = new int[2];
        list.setXListViewListener(new IXListViewListener() {
            public void onRefresh() {
                calls[0]++;
            }

            public void onLoadMore() {
                calls[1]++;
            }

            public void onScroll() {
            }
        });
        // Measuring and laying out gives the list child rows, so the first visible position is 0
        // while pulling.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The list wraps the array adapter because it has header and footer rows, so position 0
        // and the last position return those rows.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        View header = adapter.getView(0, null, list);
        View footer = adapter.getView(adapter.getCount() - 1, null, list);

        // a short pull is let go without a refresh; a long one refreshes once
        list.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
        // dy 20 / 1.8 gives an 11px header, below the content height, so releasing collapses it
        // without a refresh.
        list.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 30));
        list.onTouchEvent(touch(MotionEvent.ACTION_UP, 30));
        assertEquals(0, calls[0]);
        list.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
        // dy 390 / 1.8 gives 216px, past the content height, so the hint switches to ready.
        list.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 400));
        assertEquals(app.getString(R.string.xlistview_header_hint_ready), hint(header));
        // Release starts the refresh and snaps the header to its content height, calling onRefresh
        // once.
        list.onTouchEvent(touch(MotionEvent.ACTION_UP, 400));
        assertEquals(1, calls[0]);
        assertEquals(app.getString(R.string.xlistview_header_hint_loading), hint(header));
        // Clears the refreshing flag and restores the normal hint.
        list.stopRefresh();
        assertEquals(app.getString(R.string.xlistview_header_hint_normal), hint(header));

        // load more: one call while loading, none after "no more" until stopLoadMore
        ViewGroup footerContent = (ViewGroup) ((ViewGroup) footer).getChildAt(0);
        footerContent.performClick();
        // The second click is refused because a load is already in flight.
        footerContent.performClick();
        assertEquals(1, calls[1]);
        assertEquals(app.getString(R.string.xlistview_footer_hint_loading), hint(footer));
        list.stopNoDataMore();
        assertEquals(app.getString(R.string.xlistview_footer_hint_no_more), hint(footer));
        // Refused because the list is in the no-more state.
        footerContent.performClick();
        assertEquals(1, calls[1]);
        list.stopLoadMore();
        assertEquals(app.getString(R.string.xlistview_footer_hint_normal), hint(footer));
        // stopLoadMore cleared the no-more state, so this click loads again.
        footerContent.performClick();
        assertEquals(2, calls[1]);
    }

    /** Records the order of its hooks and of its fragment's hooks. */
    public static class HookActivity extends BaseActivity {
        final List<String> calls = new ArrayList<String>();

        @Override
        protected void onCreate(Bundle b) {
            setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(b);
        }

        @Override
        protected void initParameter() {
            super.initParameter();
            // Records whether super.initParameter left app and mParams set; the test expects both
            // to be.
            calls.add("initParameter " + (app != null) + " " + (mParams != null));
        }

        @Override
        protected void initView(Bundle b) {
            FrameLayout root = new FrameLayout(this);
            // Ids 7 and 8 let the test add a fragment into the root and click the child.
            root.setId(7);
            root.addView(text("button"));
            root.getChildAt(0).setId(8);
            setContentView(root);
            calls.add("initView");
        }

        @Override
        protected void initLisitener() {
            // A click on view 8 is expected to reach treatClickEvent(8), as the final "click 8"
            // entry checks.
            setOnClickListener(8);
            calls.add("initLisitener");
        }

        @Override
        protected void initData(Bundle b) {
            calls.add("initData");
        }

        @Override
        protected void initStyle() {
            calls.add("initStyle");
        }

        @Override
        public void treatClickEvent(int id) {
            calls.add("click " + id);
        }
    }

    public static class HookFragment extends BaseFragment {
        final List<String> calls = new ArrayList<String>();

        @Override
        public void initParameter() {
            super.initParameter();
            calls.add("initParameter " + (mAct != null));
        }

        @Override
        protected View initView(LayoutInflater i, ViewGroup c, Bundle b) {
            calls.add("initView");
            return text("fragment");
        }

        @Override
        protected void initData(Bundle b) {
            calls.add("initData");
        }

        @Override
        protected void initLisitener() {
            calls.add("initLisitener");
        }

        @Override
        protected void initStyle() {
            calls.add("initStyle");
        }
    }

    @Test
    public void screensRunHooksInOrderAndRouteClicksToTreatClickEvent() {
        // setup() drives the activity through creation, start and resume, so every hook has run
        // before the click.
        HookActivity act = org.robolectric.Robolectric.buildActivity(HookActivity.class).setup().get();
        act.findViewById(8).performClick();
        // Activity order: parameters, view, listeners, data, style, then the routed click.
        assertEquals(Arrays.asList("initParameter true true", "initView", "initLisitener",
                "initData", "initStyle", "click 8"), act.calls);
        HookFragment f = new HookFragment();
        // commitNow attaches the fragment at once, so its hooks have run by the next line.
        act.getSupportFragmentManager().beginTransaction().add(7, f).commitNow();
        // The fragment runs initData before initLisitener, the reverse of the activity's order.
        assertEquals(Arrays.asList("initParameter true", "initView", "initData",
                "initLisitener", "initStyle"), f.calls);
    }
}
