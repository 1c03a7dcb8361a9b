// Stand-in for the notificationbanner library: an in-app banner laid over a screen's content at its top or bottom.
package com.shasin.notificationbanner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * make() builds a banner over the given root view, hidden until show(); getInstance() is the last
 * one made, and making a new one takes the previous one away. A banner with a duration hides itself
 * that long after it appears; one without stays until dismissBanner().
 */
public class Banner {
    public static final int TOP = Gravity.TOP;
    public static final int BOTTOM = Gravity.BOTTOM;
    public static final int WARNING = 1;

    private static Banner instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private View bannerView;
    private int duration;
    private int delay;

    private Banner() {
    }

    /** The last banner made; before any, one with nothing to show. */
    public static Banner getInstance() {
        if (instance == null) {
            instance = new Banner();
        }
        return instance;
    }

    /** A banner of the given layout. The context is the caller's; views take the root's. */
    public static Banner make(View rootView, Context context, int position, int layoutId) {
        ViewGroup parent = container(rootView);
        return attach(parent, LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), position);
    }

    /** A plain banner of its own showing the message; a tap on it dismisses it. */
    public static Banner make(View rootView, Context context, int type, String message, int position) {
        ViewGroup parent = container(rootView);
        TextView text = new TextView(parent.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
        text.setPadding(padding, padding, padding, padding);
        text.setText(message);
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(type == WARNING ? Color.rgb(255, 193, 7) : Color.LTGRAY);
        Banner banner = attach(parent, text, position);
        text.setOnClickListener(v -> banner.dismissBanner());
        return banner;
    }

    /** As above, hiding itself duration milliseconds after it appears. */
    public static Banner make(View rootView, Context context, int type, String message, int position, int duration) {
        Banner banner = make(rootView, context, type, message, position);
        banner.setDuration(duration);
        return banner;
    }

    /** The root itself when it is a FrameLayout (such as android.R.id.content), else its screen's content frame. */
    private static ViewGroup container(View rootView) {
        if (rootView instanceof FrameLayout) {
            return (ViewGroup) rootView;
        }
        return rootView.getRootView().findViewById(android.R.id.content);
    }

    private static Banner attach(ViewGroup parent, View view, int position) {
        getInstance().dismissBanner();
        instance = new Banner();
        instance.bannerView = view;
        view.setVisibility(View.GONE);
        view.setElevation(100f);
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, position));
        return instance;
    }

    public View getBannerView() {
        return bannerView;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** How long show() waits before the banner appears. */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setGravity(int gravity) {
        if (bannerView != null) {
            ((FrameLayout.LayoutParams) bannerView.getLayoutParams()).gravity = gravity;
            bannerView.requestLayout();
        }
    }

    public void show() {
        handler.removeCallbacksAndMessages(null);
        if (delay > 0) {
            handler.postDelayed(this::appear, delay);
        } else {
            appear();
        }
    }

    private void appear() {
        if (bannerView == null) {
            return;
        }
        bannerView.setVisibility(View.VISIBLE);
        if (duration > 0) {
            handler.postDelayed(this::dismissBanner, duration);
        }
    }

    /** Hides the banner and takes it off the screen. */
    public void dismissBanner() {
        handler.removeCallbacksAndMessages(null);
        if (bannerView != null && bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
    }
}
