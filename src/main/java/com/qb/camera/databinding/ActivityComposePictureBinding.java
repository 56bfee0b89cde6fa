/*
 * Inflates the compose picture layout without a parent. It exposes the root frame, the present
 * text view and the figure view. inflate looks up both child views by id once, so callers reach
 * them as fields.
 */
package com.qb.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.tuopu.axxja.R;

public final class ActivityComposePictureBinding implements ViewBinding {

    private final FrameLayout rootView;
    public final TextView presentTextView;
    public final View figureView;

    private ActivityComposePictureBinding(FrameLayout rootView, TextView presentTextView, View figureView) {
        this.rootView = rootView;
        this.presentTextView = presentTextView;
        this.figureView = figureView;
    }

    public static ActivityComposePictureBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root is returned unattached; the activity
        // attaches it later through setContentView.
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.activity_compose_picture, null, false);
        // findViewById returns null for an id missing from the layout, and the field then holds
        // null.
        return new ActivityComposePictureBinding(root, root.findViewById(R.id.presentTextView),
                root.findViewById(R.id.figureView));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
