/*
 * Starts the app process. It publishes itself as App.instance for code that has no context, then
 * opens the key-value store, the report SDK and attribution. Only when consent is stored does it
 * start analytics, crash reporting and Umeng with the app's channel. KvStore.init must run before
 * the consent check reads KvStore.store.
 */
package com.qb.camera

import analytics.UmengHelper
import android.app.Application
import attribution.AttributionManager
import com.qb.report.QBReporter
import com.tencent.bugly.crashreport.CrashReport
import helper.Analytics
import storage.KvStore
import util.AppInfo

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first, so the initialisers below and any singleton they reach can already use
        // App.instance.
        instance = this
        KvStore.init(this)
        QBReporter.init(this)
        AttributionManager.Holder.instance.init(this)
        // With consent stored the SDKs start here; on a first launch only the splash's agree does
        if (KvStore.store?.getProtocolStatus() == 1 && KvStore.store?.getBoolean("AGREE_PRIVATE_FLAG") == true) {
            val channel = AppInfo.getChannel(this)
            Analytics.init()
            CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false)
            CrashReport.setAppChannel(this, channel)
            UmengHelper.preInit(this, channel)
            UmengHelper.init(channel, true)
        }
    }

    companion object {
        @JvmStatic
        lateinit var instance: App
            /**
             * The private setter keeps assignment inside App, so onCreate is the only place that
             * sets it. As a lateinit property, it throws if read before that.
             */
            private set
    }
}
