/*
 * Robolectric tests of the app's screens: WeChat payment, the home tab bar, the compose figure and
 * its counter, the compare button, and the two feature-select views. Each test builds a real
 * activity, drives it with clicks or touch events, and runs the main looper with idle or waitFor
 * before it asserts. checked reads an item's selection only when that item is laid out. narrow
 * shrinks a list so that later items fall off screen.
 */
package com.qb.camera

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import callbacks.BackgroundTask
import callbacks.FigureEntity
import com.qb.camera.databinding.ActivityComposePictureBinding
import com.qb.camera.module.compose.ui.ComposePictureActivity
import com.qb.camera.module.compose.ui.LzpxfPictureActivity
import com.qb.camera.module.home.ui.ChoosePayActivity
import com.qb.camera.module.home.ui.MainActivity
import com.qb.camera.module.home.ui.TabLayout
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tuopu.axxja.R
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.lang.reflect.Proxy
import javax.imageio.ImageIO
import com.qb.camera.module.compose.ui.FeatureSelectView as ComposeFeatureSelectView
import com.qb.camera.widget.FeatureSelectView as WidgetFeatureSelectView

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Fails on a null dereference if the item at that position is not laid out, and it assumes
     * every item view is a CheckedTextView.
     */
    private fun checked(list: RecyclerView, position: Int) =
        (list.findViewHolderForAdapterPosition(position)!!.itemView as CheckedTextView).isChecked

    /** Shows about one item of list at a time, so that a scroll shows. */
    private fun narrow(list: RecyclerView) {
        // The list needs a laid-out first child here. After idle the list is as wide as that
        // child, so later positions have no view holder until the list scrolls to them.
        list.layoutParams.width = list.getChildAt(0).width
        list.requestLayout()
        idle()
    }

    @Test
    fun payButtonSendsTheServersOrderThroughWechat() {
        // Touches the lazy server so it is already listening when the activity asks for an order.
        server.hashCode()
        val activity = Robolectric.buildActivity(ChoosePayActivity::class.java).setup().get()
        var sent: PayReq? = null
        // The proxy answers true to every IWXAPI call and keeps the PayReq passed to sendReq for
        // the asserts below.
        activity.payHandler.wxApi = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IWXAPI::class.java)) { _, method, args ->
            if (method.name == "sendReq") sent = args[0] as PayReq
            true
        } as IWXAPI
        activity.findViewById<View>(R.id.btnPay).performClick()
        // The click does not send the request at once, so waitFor drives the looper until the
        // proxy has seen it.
        waitFor("payment") { sent != null }
        assertEquals(app.getString(R.string.wechat_app_id), sent!!.appId)
        // Checks only the shape of the server's order: a prepay id starting with wx and a
        // 32-character sign.
        assertTrue(sent!!.prepayId.startsWith("wx") && sent!!.sign.length == 32)
        // With type 1 and text that is not JSON, run throws JSONException straight away.
        assertThrows(JSONException::class.java) { BackgroundTask("not json", activity.payHandler, 1).run() }
    }

    @Test
    fun tabTapSelectsHighlightsAndTracksOncePerChange() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        idle()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(4, tabs.childCount)
        // Two taps on the same tab: the second must change nothing, so the click event is logged
        // only once.
        repeat(2) { tabs.getChildAt(2).performClick(); idle() }
        assertTrue(checked(tabs, 2))
        assertFalse(checked(tabs, 0))
        assertEquals(1, ShadowLog.getLogsForTag("EventLogger").count { "home_classify_click 上色" in it.msg })
        // A second list replaces the first rather than appending to it.
        tabs.setTabList(arrayListOf("A", "B")); idle()
        assertEquals(2, tabs.childCount)
    }

    @Test
    fun composePlacesTheFigureAndCountsThePresentUp() {
        // The asserts below treat the first two values as the figure's centre and the third as its
        // rotation.
        val intent = Intent(app, ComposePictureActivity::class.java)
            .putExtra("figure", FigureEntity(150f, 200f, 30f)).putExtra("present", 7)
        val activity = Robolectric.buildActivity(ComposePictureActivity::class.java, intent).setup().visible().get()
        // The present count animates upward, so the test waits for the text to reach 7 instead of
        // asserting at once.
        waitFor("animation") { (activity.binding as ActivityComposePictureBinding).presentTextView.text.endsWith("7 次") }
        val figure = (activity.binding as ActivityComposePictureBinding).figureView
        assertEquals(View.VISIBLE, figure.visibility)
        assertEquals(30f, figure.rotation)
        // Centring: for a figure 100 pixels wide, x is 150 - 50 = 100.
        assertEquals(150f - figure.width / 2, figure.x)
        assertEquals(200f - figure.height / 2, figure.y)
    }

    @Test
    fun compareShowsTheFirstImageWhilePressedAndTheLastAfter() {
        // The images are 2 and 5 pixels wide, so the drawable's intrinsic width shows which
        // history entry is on screen.
        val files = listOf(2, 5).map { width ->
            File.createTempFile("history", ".png").also { ImageIO.write(BufferedImage(width, width, BufferedImage.TYPE_INT_RGB), "png", it) }.path
        }
        fun open(history: List<String>) = Robolectric.buildActivity(LzpxfPictureActivity::class.java,
            Intent(app, LzpxfPictureActivity::class.java).putStringArrayListExtra("history", ArrayList(history))).setup().get()
        fun touch(activity: LzpxfPictureActivity, action: Int): Int {
            activity.findViewById<View>(R.id.btnCompare).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))
            return activity.findViewById<ImageView>(R.id.ivPicture).drawable.intrinsicWidth
        }
        val activity = open(files)
        // Down shows the first image, and both up and cancel bring back the last one.
        assertEquals(2, touch(activity, MotionEvent.ACTION_DOWN))
        assertEquals(5, touch(activity, MotionEvent.ACTION_UP))
        assertEquals(2, touch(activity, MotionEvent.ACTION_DOWN))
        assertEquals(5, touch(activity, MotionEvent.ACTION_CANCEL))
        // With a single history entry there is nothing to compare, so pressing the button gives a
        // toast.
        touch(open(files.take(1)), MotionEvent.ACTION_DOWN)
        assertEquals(app.getString(R.string.edit_picture_no_select_feature_text), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun composeFeatureTapsSelectScrollAndTellTheListener() {
        val activity = Robolectric.buildActivity(ComposePictureActivity::class.java).setup().visible().get()
        idle()
        val view = activity.findViewById<ComposeFeatureSelectView>(R.id.featureSelectView)
        val categories = view.categoryRecyclerView
        val subcontents = view.getChildAt(1) as RecyclerView
        val heard = mutableListOf<String>()
        // Records listener calls in order, so the final assert also shows that tapping a category
        // told the listener nothing.
        view.selectionListener = object : ComposeFeatureSelectView.SelectionListener {
            override fun onContentSelected(position: Int) { heard += "selected $position" }
            override fun onClickIntercepted() { heard += "intercepted" }
        }
        // Category 动物 scrolls the subcontents to 猫, its first entry
        narrow(subcontents)
        // After narrowing, position 4 has no view holder, so having one later proves that the
        // category tap scrolled the list.
        assertNull(subcontents.findViewHolderForAdapterPosition(4))
        categories.getChildAt(2).performClick()
        idle()
        assertTrue(checked(categories, 2))
        assertNotNull(subcontents.findViewHolderForAdapterPosition(4))
        // Subcontent 城市 selects itself and its category 风景
        subcontents.layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT
        subcontents.scrollToPosition(0)
        idle()
        subcontents.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        idle()
        assertTrue(checked(subcontents, 3) && checked(categories, 1) && !checked(categories, 2))
        // With interceptClick set, a tap only reports onClickIntercepted: nothing is selected and
        // category 1 stays checked.
        view.interceptClick = true
        subcontents.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertEquals(listOf("selected 3", "intercepted"), heard)
        assertTrue(checked(categories, 1))
    }

    @Test
    fun widgetCategoryTapSelectsItAndScrollsToItsFirstContent() {
        val activity = Robolectric.buildActivity(LzpxfPictureActivity::class.java).setup().visible().get()
        idle()
        val view = activity.findViewById<WidgetFeatureSelectView>(R.id.featureSelectView)
        val contents = view.getChildAt(1) as RecyclerView
        narrow(contents)
        assertNull(contents.findViewHolderForAdapterPosition(2))
        view.categoryRecyclerView.getChildAt(1).performClick()
        idle()
        assertTrue(checked(view.categoryRecyclerView, 1))
        // Category 1's first content sits at position 2, so the scroll brings that content to the
        // front of the list.
        assertEquals(2, view.contentLayoutManager.findFirstVisibleItemPosition())
    }
}
