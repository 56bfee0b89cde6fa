/*
 * Shows the newest image of an edit history passed in the intent. HistoryTouchListener receives
 * the activity, which exposes mHistoryList and displayImage. The layout is inflated directly and
 * wrapped in a lambda ViewBinding, so views are found by id after setContentView.
 */
package com.qb.camera.module.compose.ui

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import callbacks.HistoryTouchListener
import com.qb.camera.module.base.BaseActivity
import com.tuopu.axxja.R

/** An edited picture with its history of images ("history", oldest first); pressing compare shows the first. */
class LzpxfPictureActivity : BaseActivity() {

    @JvmField
    val mHistoryList = ArrayList<String>()
    private lateinit var picture: ImageView

    override fun getViewBinding(): ViewBinding {
        val root = layoutInflater.inflate(R.layout.activity_lzpxf_picture, null, false)
        return ViewBinding { root }
    }

    override fun onCreateFollow(savedInstanceState: Bundle?) {
        picture = findViewById<ImageView>(R.id.ivPicture)
        // A missing extra leaves the history empty.
        intent.getStringArrayListExtra("history")?.let { mHistoryList.addAll(it) }
        // With an empty history nothing is decoded, and the image view keeps whatever the layout
        // gave it.
        mHistoryList.lastOrNull()?.let { displayImage(it) }
        findViewById<View>(R.id.btnCompare).setOnTouchListener(HistoryTouchListener(this))
    }

    fun displayImage(path: String) {
        // decodeFile returns null for a path it cannot decode, which clears the image.
        picture.setImageBitmap(BitmapFactory.decodeFile(path))
    }
}
