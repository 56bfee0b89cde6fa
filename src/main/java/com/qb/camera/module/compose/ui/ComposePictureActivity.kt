/*
 * Shows a composed picture from two intent extras. The figure extra goes, with the figure view,
 * into a BackgroundTask of type 0 posted on that view. The present extra drives a one-second
 * integer animation from 0, whose updates go to PresentTextUpdater.
 */
package com.qb.camera.module.compose.ui

import android.animation.ValueAnimator
import android.os.Bundle
import androidx.viewbinding.ViewBinding
import callbacks.BackgroundTask
import callbacks.FigureEntity
import callbacks.PresentTextUpdater
import com.qb.camera.databinding.ActivityComposePictureBinding
import com.qb.camera.module.base.BaseActivity

/** Shows the figure of its intent ("figure") and counts the present ("present") up into its text. */
class ComposePictureActivity : BaseActivity() {

    override fun getViewBinding(): ViewBinding = ActivityComposePictureBinding.inflate(layoutInflater)

    @Suppress("DEPRECATION")
    override fun onCreateFollow(savedInstanceState: Bundle?) {
        val views = binding as ActivityComposePictureBinding
        // Posted so that the view has its size when it is centred on the figure
        (intent.getSerializableExtra("figure") as? FigureEntity)?.let {
            // Skipped when the extra is missing or is not a FigureEntity, because the cast is a
            // safe cast.
            views.figureView.post(BackgroundTask(views.figureView, it, 0))
        }
        // A missing present extra gives 0, so the animation runs from 0 to 0.
        val animator = ValueAnimator.ofInt(0, intent.getIntExtra("present", 0))
        animator.duration = 1000
        animator.addUpdateListener(PresentTextUpdater(this))
        animator.start()
    }
}
