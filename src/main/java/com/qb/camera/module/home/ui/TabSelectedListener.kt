/*
 * A single-method callback that receives the index of the newly selected tab.
 */
package com.qb.camera.module.home.ui

/** Told of the tab that TabLayoutMediator selects. */
interface TabSelectedListener {
    fun onTabSelected(position: Int)
}
