package com.misaro.zhibo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** What the screen tests share: the stub server's replies, waiting for them, and the screen a tap started. */
public class TestSupport {
    /** Idles the main looper until the condition holds, for 10 s at most, then asserts it. */
    public static void waitFor(Callable<Boolean> cond) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !cond.call() && System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(getMainLooper()).idle();
        assertTrue(cond.call());
    }

    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The stub server's reply to a path, parsed as the app parses it. */
    public static <T> T fetch(String path, Class<T> type) {
        try (InputStream in = new URL(StubServer.start() + path).openStream()) {
            return new Gson().fromJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), type);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
