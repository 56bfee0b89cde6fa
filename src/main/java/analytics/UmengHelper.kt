/*
 * Starts the Umeng SDK in two calls. preInit registers the app key and channel with the given
 * context. init sets SDK logging, submits a granted policy result, and then initialises on the App
 * instance as a phone device.
 */
package analytics

import android.content.Context
import com.qb.camera.App
import com.umeng.commonsdk.UMConfigure

/** Umeng starts in two steps: preInit may run before consent, init only after it. */
object UmengHelper {
    const val APP_KEY = "YOUR_UMENG_APP_KEY"

    fun preInit(context: Context, channel: String) {
        UMConfigure.preInit(context, APP_KEY, channel)
    }

    fun init(channel: String, logEnabled: Boolean) {
        UMConfigure.setLogEnabled(logEnabled)
        // The grant is submitted before init, so init runs with consent already recorded.
        UMConfigure.submitPolicyGrantResult(App.instance, true)
        UMConfigure.init(App.instance, APP_KEY, channel, UMConfigure.DEVICE_TYPE_PHONE, "")
    }
}
