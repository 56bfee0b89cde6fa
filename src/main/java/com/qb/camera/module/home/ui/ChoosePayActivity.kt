/*
 * Pay screen. Each tap on the pay button asks ApiClient for a pay order through schedule and
 * subscribe. On success, the returned string and the WechatPayHandler go into a BackgroundTask of
 * type 1, which runs at once on the delivering thread. On failure, the network-offline toast is
 * shown.
 */
package com.qb.camera.module.home.ui

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import callbacks.BackgroundTask
import com.qb.camera.module.base.BaseActivity
import com.tuopu.axxja.R
import ext.ToastUtils
import network.ApiClient
import pay.WechatPayHandler

/** Where users without VIP land: the pay button asks the server for an order and pays by WeChat. */
class ChoosePayActivity : BaseActivity() {

    lateinit var payHandler: WechatPayHandler

    override fun getViewBinding(): ViewBinding {
        val root = layoutInflater.inflate(R.layout.activity_choose_pay, null, false)
        return ViewBinding { root }
    }

    override fun onCreateFollow(savedInstanceState: Bundle?) {
        // Created once per activity and kept in a field, so every tap reuses the same handler.
        payHandler = WechatPayHandler(this)
        findViewById<View>(R.id.btnPay).setOnClickListener {
            // Each tap starts its own request; nothing here stops a second tap while an order is
            // still pending.
            ApiClient.Holder.instance.getPayOrder().schedule().subscribe(object : ApiClient.Observer<String> {
                override fun onSuccess(value: String) = BackgroundTask(value, payHandler, 1).run()

                override fun onError(e: Throwable) = ToastUtils.showToast(getString(R.string.common_network_offline))
            })
        }
    }
}
