package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

/**
 * Stand-in for Vitamio's VideoView (a renderer that can't be had here): Android's own VideoView
 * with the Vitamio-shaped members the player calls. Like Vitamio's, it starts playing once the
 * stream is prepared. Android's player plays HLS, MP4 and progressive HTTP, not RTMP or FLV.
 */
public class VideoView extends android.widget.VideoView {

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The picture keeps the stream's own size and aspect, whatever the layout asked for. */
    public void setVideoLayout(int layout, float aspectRatio) {
        requestLayout();
    }

    /** Android's player picks the quality itself. */
    public void setVideoQuality(int quality) {
    }

    /** Android's player sizes its own buffer. */
    public void setBufferSize(int bufSize) {
    }

    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
        super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                l.onPrepared(new MediaPlayer(mp));
                start();
            }
        });
    }

    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener l) {
        super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                l.onCompletion(new MediaPlayer(mp));
            }
        });
    }

    /** The app's listener handles every error, so Android's own error dialog is not shown. */
    public void setOnErrorListener(final MediaPlayer.OnErrorListener l) {
        super.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                l.onError(new MediaPlayer(mp), what, extra);
                return true;
            }
        });
    }
}
