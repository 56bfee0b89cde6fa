/*
 * The view is typed Any, so a presenter can hold any kind of screen; it is null before onCreate
 * and after onDestroy.
 */
package com.qb.camera.module.base

/** Holds its screen while the screen lives; BaseActivity sets and clears the view. */
open class BasePresenter {
    var view: Any? = null
}
