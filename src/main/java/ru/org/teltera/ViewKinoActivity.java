package ru.org.teltera;

import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video in the "foto" extra (full path) with its name ("mans") and note ("note"),
 * with the same save, delete and cancel as ViewFotoActivity. PersonKinoActivity handles both
 * results under request 103.
 */
public class ViewKinoActivity extends ViewFotoActivity {

    @Override
    protected int layout() {
        return R.layout.view_kino;
    }

    @Override
    protected int deleteMessage() {
        return R.string.msg_del_kino;
    }

    @Override
    protected void show(String sFoto) {
        VideoView videoView = (VideoView) findViewById(R.id.videoView1);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(sFoto);
        videoView.start();
    }
}
