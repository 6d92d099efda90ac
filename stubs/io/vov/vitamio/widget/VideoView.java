// Stand-in for Vitamio's VideoView (a video device): keeps the source and state, decodes nothing.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {
    public static final int VIDEO_LAYOUT_SCALE = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Uri uri;
    /** Set once the source is prepared; cleared by a new source and by stopPlayback. */
    private MediaPlayer mediaPlayer;
    private boolean targetPlaying;
    private long position;
    private MediaPlayer.OnPreparedListener onPreparedListener;

    /** Prepares the source as the real player does, on the main looper after the call that asked for it. */
    private final Runnable prepare = new Runnable() {
        @Override
        public void run() {
            if (uri == null || mediaPlayer != null) {
                return;
            }
            mediaPlayer = new MediaPlayer();
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mediaPlayer);
            }
            if (targetPlaying) {
                mediaPlayer.start();
            }
        }
    };

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        mediaPlayer = null;
        position = 0;
        // Unlike Vitamio, which starts preparing as soon as a source is set, this stub prepares
        // only once start() has been asked for, so onPrepared never comes for a source that is
        // never started.
        if (targetPlaying) {
            handler.post(prepare);
        }
    }

    public void start() {
        targetPlaying = true;
        if (mediaPlayer != null) {
            mediaPlayer.start();
        } else if (uri != null) {
            handler.post(prepare);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void seekTo(long msec) {
        position = msec;
    }

    /**
     * Gives the last seek target, or 0 after a new source or stopPlayback; unlike Vitamio, the
     * position does not move on while playing.
     */
    public long getCurrentPosition() {
        return position;
    }

    public void stopPlayback() {
        handler.removeCallbacks(prepare);
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        mediaPlayer = null;
        targetPlaying = false;
        position = 0;
    }

    public void setMediaController(MediaController controller) {
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
    }

    /**
     * Both the error and info listeners are dropped, so no error or buffering start/end is ever
     * reported.
     */
    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
    }

    public void setBufferSize(int bufSize) {
    }

    public void setVideoQuality(int quality) {
    }

    public void setVideoLayout(int layout, float aspectRatio) {
    }

    public Uri getVideoURI() {
        return uri;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
