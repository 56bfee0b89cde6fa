/*
 * Wraps the ThinkingAnalytics instance that init creates from the App instance and the server_url
 * resource. Until init runs, track does nothing, isEnabled is false and sdk throws.
 */
package helper

import cn.thinkingdata.android.ThinkingAnalyticsSDK
import com.qb.camera.App

/** ThinkingAnalytics, started only after consent. */
object Analytics {
    private var instance: ThinkingAnalyticsSDK? = null

    fun init() {
        instance = ThinkingAnalyticsSDK.sharedInstance(App.instance, "YOUR_TA_APP_ID", App.instance.getString(com.tuopu.axxja.R.string.server_url))
    }

    fun isEnabled(): Boolean = instance != null

    fun sdk(): ThinkingAnalyticsSDK = instance!!

    fun track(event: String) {
        instance?.let {
            it.track(event)
            EventLogger.log("eventId $event")
        }
    }
}
