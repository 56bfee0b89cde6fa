/*
 * Reacts to the device id answer from DeviceConfigure. It clears every pending task on the splash
 * handler and posts requestUserInfo to that handler.
 */
package callback

import android.os.Handler
import com.qb.camera.module.home.ui.SplashActivity
import com.qb.report.DeviceConfigure

/**
 * Once the device id is answered, the splash's 3000 ms fallback is dropped and user data is
 * requested at once.
 */
class DeviceIdCallback(
    private val handler: Handler,
    private val activity: SplashActivity
) : DeviceConfigure.Callback {
    override fun onResult(value: String) {
        // This removes every callback and message on the handler, not only the fallback, so
        // anything else queued there is dropped as well.
        handler.removeCallbacksAndMessages(null)
        handler.post { activity.requestUserInfo() }
    }
}
