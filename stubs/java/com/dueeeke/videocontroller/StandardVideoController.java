/*
 * Replacement for the dkplayer controller, which no registry serves: Android's own
 * MediaController (play, pause, seek) with a title line above the video.
 */
package com.dueeeke.videocontroller;

import android.content.Context;
import android.graphics.Color;
import android.widget.MediaController;
import android.widget.TextView;

public class StandardVideoController extends MediaController {

    final TextView title;

    public StandardVideoController(Context context) {
        super(context);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
    }

    /** Shows the title; a live stream has no seek bar to hide here. */
    public void addDefaultControlComponent(String title, boolean isLive) {
        this.title.setText(title);
    }

    public TextView getTitleView() {
        return title;
    }
}
