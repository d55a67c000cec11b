/*
 * Main screen of the app. onCreate publishes the activity through static fields, installs an
 * AbsoluteLayout as the whole content view and starts the push service. The static al is the
 * parent of the player's view, and its size is what javaGetRenderWidth and javaGetRenderHeight
 * report. Pause, resume and orientation changes are forwarded to the shared
 * DmpPlayerObserver.player when one exists, and bActivityPaused records the paused state for other
 * code to read.
 */
package com.elmerex.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.elmerex.lib.msgpush.implbyself.MsgPushService;
import com.elmerex.video.player.DmpPlayerObserver;

public class VenusActivity extends Activity {
    /**
     * Set in onCreate and not cleared in this class, so they keep pointing at the last activity
     * created.
     */
    public static Activity appActivity;
    public static Context appContext;
    /**
     * The content view, and the parent the player lays its view out in.
     */
    public static AbsoluteLayout al;
    /**
     * True from onPause to onResume.
     */
    public static boolean bActivityPaused = false;

    /**
     * Returned by getInstance(); null until the first onCreate.
     */
    private static VenusActivity instance;

    public boolean mHaveStatusBar = true;
    public int mDispalyMode = 0;

    public static VenusActivity getInstance() {
        return instance;
    }

    /**
     * Only a cast: an activity that is not a VenusActivity throws ClassCastException.
     */
    public static VenusActivity getInstance(Activity activity) {
        return (VenusActivity) activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new activity replaces the previous one in all three static fields.
        instance = this;
        appActivity = this;
        appContext = this;
        al = new AbsoluteLayout(this);
        setContentView(al);
        // startService on a service that is already running only delivers a new start command, so
        // recreating the activity does not create a second service.
        startService(new Intent(this, MsgPushService.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        bActivityPaused = true;
        // The player is null until one has been made, so lifecycle changes before then touch
        // nothing.
        if (DmpPlayerObserver.player != null)
            DmpPlayerObserver.player.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bActivityPaused = false;
        if (DmpPlayerObserver.player != null)
            DmpPlayerObserver.player.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (DmpPlayerObserver.player != null) {
            // Passes true for portrait, and false for landscape or any other orientation value.
            DmpPlayerObserver.player.onConfigurationChanged(
                    newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
            DmpPlayerObserver.player.resizeSurfaceView();
        }
    }

    /**
     * Shows or hides the status bar through the window's full-screen flag.
     */
    public void setBarVisibility(boolean visible) {
        if (visible)
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public int javaGetRenderWidth() {
        // Zero before the first layout pass. The layout fills the content area, so after layout
        // this is the content width.
        return al.getWidth();
    }

    public int javaGetRenderHeight() {
        return al.getHeight();
    }

    /**
     * Asks for a new layout pass and a redraw, so children whose layout params changed are placed
     * again.
     */
    public void resetVenusView() {
        al.requestLayout();
        al.invalidate();
    }
}
