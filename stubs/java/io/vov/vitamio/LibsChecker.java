package io.vov.vitamio;

import android.app.Activity;

/**
 * Stand-in for Vitamio's library check (a renderer that can't be had here): Android's own player
 * is always there, so the check passes.
 */
public class LibsChecker {

    public static boolean checkVitamioLibs(Activity activity) {
        return true;
    }
}
