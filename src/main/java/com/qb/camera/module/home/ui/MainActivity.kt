/*
 * Home screen that fills its TabLayout with the home_tabs string array and selects whichever tab
 * is clicked.
 */
package com.qb.camera.module.home.ui

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.qb.camera.module.base.BaseActivity
import com.tuopu.axxja.R

class MainActivity : BaseActivity() {

    override fun getViewBinding(): ViewBinding {
        val root = layoutInflater.inflate(R.layout.activity_main, null, false)
        return ViewBinding { root }
    }

    override fun onCreateFollow(savedInstanceState: Bundle?) {
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        // The spread copies the string array into an ArrayList, the type setTabList takes.
        tabLayout.setTabList(arrayListOf(*resources.getStringArray(R.array.home_tabs)))
        tabLayout.onTabClick = { tabLayout.selectTab(it, true) }
    }
}
