/*
 * Drives the app end to end under Robolectric and prints what a user would see. It starts the stub
 * server, launches StartActivity, and waits for its nav data and its hand-off Intent. It then
 * builds MainActivity from that Intent, lays it out, and prints the carousel titles and the home
 * list. Each wait is a bounded polling loop through idle, which runs the main looper and sleeps so
 * background requests can finish; shown turns each list row into one printed line.
 */
package com.misaro.zhibo;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.misaro.zhibo.activity.MainActivity;
import com.misaro.zhibo.activity.MisaroApp;
import com.misaro.zhibo.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command of the README (not a test: its name keeps it out of the test run). Under
 * Robolectric it starts the stub server, points MisaroApp.BASE_URL at it, launches StartActivity,
 * follows it into MainActivity and prints what the home tab shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        MisaroApp.BASE_URL = StubServer.start();
        System.out.println("Server stand-in: " + MisaroApp.BASE_URL);
        // The host has no device id of its own.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "run-app");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        System.out.println("Start screen, version " + ((TextView) start.findViewById(R.id.app_version)).getText());
        // Up to 100 rounds of about 100 ms, roughly 10 s, until the nav list is loaded. A null
        // list after that is printed as not loaded rather than failing.
        for (int i = 0; i < 100 && start.mApp.mNavs == null; i++) {
            idle(100);
        }
        // Advances the main looper's clock 2 s so delayed steps of the start screen run. next is
        // then the Intent it started; a null there would end the run with an exception.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(start).getNextStartedActivity();
        System.out.println("Nav: " + (start.mApp.mNavs == null ? "not loaded" : start.mApp.mNavs.size() + " leagues")
                + "; start screen finished: " + start.isFinishing() + "; opens " + next.getComponent().getShortClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView list = (ListView) main.findViewById(R.id.list_live);
        // The same bounded wait, this time until the progress bar is no longer visible.
        for (int i = 0; i < 100 && main.findViewById(R.id.probar).getVisibility() == View.VISIBLE; i++) {
            idle(100);
        }
        View root = main.getWindow().getDecorView();
        // Gives the window a fixed 480 by 800 size before views are read, so the tree is measured
        // and laid out; idle(0) then runs what the layout posted.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        idle(0);
        System.out.println("Main screen, home tab selected: " + main.findViewById(R.id.txt_foot_home).isSelected()
                + (main.findViewById(R.id.intent_error_layout).getVisibility() == View.VISIBLE ? "; error layout shown" : ""));
        ViewPager pager = (ViewPager) main.findViewById(R.id.page_head);
        int pages = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        System.out.println("Home carousel, " + pages + " pages:");
        for (int i = 0; i < pages; i++) {
            // Moves without animation, so txt_title can be read straight after, once per page.
            pager.setCurrentItem(i, false);
            System.out.println("  " + ((TextView) main.findViewById(R.id.txt_title)).getText());
        }
        System.out.println("Home list:");
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Date heads are printed with a == marker and match rows are indented; other row types
            // are skipped.
            boolean date = row.findViewById(R.id.item_match_head_date) != null;
            if (date || row.findViewById(R.id.item_match_layout) != null) {
                StringBuilder line = new StringBuilder(date ? "  == " : "    ");
                shown(row, line);
                System.out.println(line);
            }
        }
    }

    /** Appends the texts of the visible text views under a view, in layout order. */
    private static void shown(View view, StringBuilder out) {
        // A hidden view adds nothing, and neither do its children. A TextView with empty text adds
        // nothing either, since a TextView is not a ViewGroup.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append("  ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void idle(long sleep) throws InterruptedException {
        // Runs the queued main tasks, then sleeps in real time so other threads can progress;
        // idle(0) only runs the queue.
        shadowOf(getMainLooper()).idle();
        Thread.sleep(sleep);
    }
}
