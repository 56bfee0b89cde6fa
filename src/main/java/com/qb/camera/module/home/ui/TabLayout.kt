/*
 * Shows a horizontal, scrollable row of text tabs built on RecyclerView. The view owns the title
 * list and hands that same list object to its adapter, so setTabList changes what the adapter
 * shows before notifying it. Item taps are passed by position to onTabClick, while selectTab moves
 * the checked mark, records a click event and can scroll to the tab; TabLayoutMediator only holds
 * the tab row, the pager and attachment state.
 */
package com.qb.camera.module.home.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckedTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tuopu.axxja.R
import tracker.EventTracker
import java.util.ArrayList

class TabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    class TabLayoutAdapter(data: ArrayList<String>, private val clickListener: (Int) -> Unit) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_home_category_item, data) {

        /**
         * Position of the checked tab; convert compares each item's position against it.
         */
        var selectedIndex = 0

        init {
            setOnItemClickListener { _, _, position ->
                clickListener.invoke(position)
            }
        }

        override fun convert(holder: BaseViewHolder, item: String) {
            // The position is looked up from the title, because convert receives only the item.
            val position = getItemPosition(item)
            val title = holder.getView<CheckedTextView>(R.id.tvTitle)
            title.isChecked = selectedIndex == position
            title.text = item
        }
    }

    private val tabs: ArrayList<String> = ArrayList()

    /**
     * Receives the tapped position; a tap does nothing while this is unset.
     */
    var onTabClick: ((position: Int) -> Unit?)? = null

    init {
        layoutManager = object : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {}
        adapter = TabLayoutAdapter(tabs) {
            onTabClick?.invoke(it)
        }
    }

    fun selectTab(index: Int, smoothScroll: Boolean) {
        val ta = adapter as TabLayoutAdapter
        // The event and the full rebind happen only when the selection changes, while scrolling is
        // applied even for the current tab.
        if (ta.selectedIndex != index) {
            EventTracker.onEvent("home_classify_click", ta.getItem(index))
            ta.selectedIndex = index
            ta.notifyDataSetChanged()
        }
        if (smoothScroll)
            smoothScrollToPosition(index)
    }

    fun setTabList(list: ArrayList<String>) {
        // The new titles replace the old ones, so a refresh keeps the tabs in step with the pages.
        tabs.clear()
        tabs.addAll(list)
        adapter?.notifyDataSetChanged()
    }

    class TabLayoutMediator(val tabLayout:TabLayout,val viewPager: ViewPager2) {
        private var tabSelectedListener: TabSelectedListener? = null
        private var smoothScroll = false
        private var pageCallback: ViewPager2.OnPageChangeCallback? = null
        var attached = false
    }

}
