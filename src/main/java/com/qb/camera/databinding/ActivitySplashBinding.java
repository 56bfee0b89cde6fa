/*
 * Pairs the splash root frame with its launch progress bar. There is no inflate here, so the
 * caller builds it from views it already has.
 */
package com.qb.camera.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;

public final class ActivitySplashBinding implements ViewBinding {

    private final FrameLayout rootView;
    public final ProgressBar launchProgressBar;

    public ActivitySplashBinding(FrameLayout rootView, ProgressBar launchProgressBar) {
        this.rootView = rootView;
        this.launchProgressBar = launchProgressBar;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
