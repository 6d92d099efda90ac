/*
 * Plays the video at the intent's "path" extra with Vitamio's VideoView and a media controller,
 * and starts playback at once in onCreate. Once the player is prepared, onPrepared sets the
 * playback speed to 1.0.
 */
package com.obderia.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.velveno.lka.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class LKVideoPlayer extends FragmentActivity implements MediaPlayer.OnPreparedListener{

    private VideoView mVideoView;
    String filename = "";
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Vitamio.isInitialized(this);
        setContentView(R.layout.activity_lkvideo_player);
        mVideoView = (VideoView) findViewById(R.id.surface_view);
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setOnPreparedListener(this);
        // If the extra is missing, this is null and gets passed to setVideoPath as it is.
        filename = getIntent().getStringExtra("path");
        mVideoView.setVideoPath(filename);
        mVideoView.requestFocus();
        // Called right after setting the path; the player then calls onPrepared when it is ready.
        mVideoView.start();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setPlaybackSpeed(1.0f);
    }
}
