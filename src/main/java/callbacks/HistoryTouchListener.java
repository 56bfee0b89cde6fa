/*
 * Shows the first image in the activity's history while the view is pressed and the last one again
 * on release, as long as the history holds at least two entries.
 */
package callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.qb.camera.module.compose.ui.LzpxfPictureActivity;
import com.tuopu.axxja.R;
import ext.ToastUtils;

public final class HistoryTouchListener implements View.OnTouchListener {

    public final LzpxfPictureActivity activity;

    public HistoryTouchListener(LzpxfPictureActivity lzpxfPictureActivity) {
        this.activity = lzpxfPictureActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // On press show the first history entry, on release or cancel the last one
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // With fewer than two entries, a release changes nothing and a press shows a toast
                // instead.
                if (!activity.mHistoryList.isEmpty() && activity.mHistoryList.size() > 1) {
                    activity.displayImage(activity.mHistoryList.get(activity.mHistoryList.size() - 1));
                }
            }
        } else if (!activity.mHistoryList.isEmpty() && activity.mHistoryList.size() > 1) {
            activity.displayImage(activity.mHistoryList.get(0));
        } else {
            ToastUtils.showToast(activity.getString(R.string.edit_picture_no_select_feature_text));
        }
        // Returning true consumes the press, so the view keeps receiving the rest of the gesture,
        // including the release.
        return true;
    }
}
