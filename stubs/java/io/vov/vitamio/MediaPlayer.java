package io.vov.vitamio;

/**
 * Stand-in for Vitamio's MediaPlayer (a renderer that can't be had here): stands for the
 * android.media.MediaPlayer of the playing VideoView, with the members the player calls.
 */
public class MediaPlayer {
    public static final int VIDEOQUALITY_HIGH = 16;

    public MediaPlayer(android.media.MediaPlayer player) {
    }

    /** Android's player plays at normal speed, the only speed the app asks for. */
    public void setPlaybackSpeed(float speed) {
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }
}
