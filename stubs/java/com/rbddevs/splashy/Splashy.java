/*
 * Replacement for the Splashy library, which no registry serves: lays the logo over the
 * background colour, with an optional title and progress bar, on top of the activity's content.
 * It stays for the given time, or until the activity closes when the duration is infinite.
 */
package com.rbddevs.splashy;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Splashy {

    public enum Animation {
        SLIDE_IN_TOP_BOTTOM
    }

    private final Activity activity;
    private int progressColor, logo, backgroundColor;
    private boolean showTitle = true, fullScreen, infinite, showProgress;
    private String title = "";
    private float titleSize = 18;
    private Animation animation;
    private long animationMs, time = 2000;

    public Splashy(Activity activity) {
        this.activity = activity;
    }

    public Splashy setProgressColor(int colorRes) {
        progressColor = colorRes;
        return this;
    }

    public Splashy showTitle(boolean show) {
        showTitle = show;
        return this;
    }

    public Splashy setLogo(int drawableRes) {
        logo = drawableRes;
        return this;
    }

    public Splashy setTitle(String title) {
        this.title = title;
        return this;
    }

    public Splashy setTitleSize(float size) {
        titleSize = size;
        return this;
    }

    public Splashy setBackgroundColor(int colorRes) {
        backgroundColor = colorRes;
        return this;
    }

    public Splashy setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public Splashy setAnimation(Animation animation, long durationMs) {
        this.animation = animation;
        animationMs = durationMs;
        return this;
    }

    public Splashy setInfiniteDuration(boolean infinite) {
        this.infinite = infinite;
        return this;
    }

    public Splashy showProgress(boolean show) {
        showProgress = show;
        return this;
    }

    public Splashy setTime(long ms) {
        time = ms;
        return this;
    }

    public void show() {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        final LinearLayout splash = new LinearLayout(activity);
        splash.setOrientation(LinearLayout.VERTICAL);
        splash.setGravity(Gravity.CENTER);
        splash.setBackgroundColor(backgroundColor != 0 ? activity.getColor(backgroundColor) : Color.WHITE);

        ImageView image = new ImageView(activity);
        image.setImageResource(logo);
        int side = (int) (160 * activity.getResources().getDisplayMetrics().density);
        splash.addView(image, new LinearLayout.LayoutParams(side, side));
        if (animation == Animation.SLIDE_IN_TOP_BOTTOM) {
            TranslateAnimation slide = new TranslateAnimation(0, 0, -side, 0);
            slide.setDuration(animationMs);
            image.startAnimation(slide);
        }
        if (showTitle) {
            TextView text = new TextView(activity);
            text.setText(title);
            text.setTextSize(titleSize);
            text.setGravity(Gravity.CENTER);
            splash.addView(text);
        }
        if (showProgress) {
            ProgressBar progress = new ProgressBar(activity);
            if (progressColor != 0) {
                progress.setIndeterminateTintList(ColorStateList.valueOf(activity.getColor(progressColor)));
            }
            splash.addView(progress);
        }
        activity.addContentView(splash, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!infinite) {
            splash.postDelayed(() -> ((ViewGroup) splash.getParent()).removeView(splash), time);
        }
    }
}
