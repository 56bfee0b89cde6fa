/*
 * Base class for the app's screens. onCreate runs the window flags, the view binding, the content
 * view, presenter creation and the subclass setup, always in that order. onDestroy detaches the
 * presenter's view. Subclasses supply the binding and the setup, and may override the window flags
 * and the presenter.
 */
package com.qb.camera.module.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

abstract class BaseActivity : AppCompatActivity() {

    lateinit var binding: ViewBinding
    var mPresenter: BasePresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before the content is set
        setWindowFlag()
        binding = getViewBinding()
        setContentView(binding.root)
        mPresenter = createPresenter()
        // The presenter gets its view only after the content is set, so every view already exists
        // when it first uses them.
        mPresenter?.view = this
        // Runs last, so subclasses can rely on binding and mPresenter here.
        onCreateFollow(savedInstanceState)
    }

    override fun onDestroy() {
        // Cleared before the activity is torn down, so the presenter stops holding the screen.
        mPresenter?.view = null
        super.onDestroy()
    }

    open fun setWindowFlag() {
    }

    abstract fun getViewBinding(): ViewBinding

    open fun createPresenter(): BasePresenter? = null

    protected abstract fun onCreateFollow(savedInstanceState: Bundle?)
}
