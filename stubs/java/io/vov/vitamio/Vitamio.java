package io.vov.vitamio;

import android.content.Context;

/**
 * Stand-in for the Vitamio video library (a renderer that can't be had here): the player plays
 * through Android's own VideoView and MediaPlayer, which need no native libraries to set up.
 */
public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
