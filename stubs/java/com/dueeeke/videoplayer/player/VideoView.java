/*
 * Replacement for the dkplayer VideoView, which no registry serves: a black frame that hands the
 * URL to Android's own android.widget.VideoView and passes start, pause, resume and release on.
 */
package com.dueeeke.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dueeeke.videocontroller.StandardVideoController;

public class VideoView extends FrameLayout {

    private final android.widget.VideoView video;
    private int position;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        video = new android.widget.VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setUrl(String url) {
        video.setVideoURI(Uri.parse(url));
    }

    public void setVideoController(StandardVideoController controller) {
        video.setMediaController(controller);
        controller.setAnchorView(this);
        addView(controller.getTitleView(), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    /**
     * Only sets the window's fullscreen flag, while dkplayer also hides the system bars and moves
     * the player into the window's decor view.
     */
    public void startFullScreen() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void start() {
        video.start();
    }

    public void pause() {
        position = video.getCurrentPosition();
        video.pause();
    }

    public void resume() {
        video.seekTo(position);
        video.start();
    }

    public void release() {
        video.stopPlayback();
    }
}
