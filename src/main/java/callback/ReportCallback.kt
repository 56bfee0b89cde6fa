/*
 * Handles the report configuration answer from ApiClient. Its debug flag turns DebugLog on or off,
 * and a non-empty startupUrl starts a startup-report thread. A failure is only written through
 * DebugLog.
 */
package callback

import analytics.DebugLog
import attribution.AttributionStartup
import callbacks.BackgroundTask
import com.qb.camera.App
import network.ApiClient
import org.json.JSONObject

/** The report config sets debug logging and starts the startup report (BackgroundTask type 2). */
class ReportCallback : ApiClient.Observer<JSONObject> {
    override fun onSuccess(value: JSONObject) {
        // optBoolean gives false when the key is missing, so a missing flag turns debug logging
        // off.
        DebugLog.config.enabled = value.optBoolean("debug")
        // optString gives an empty string for a missing key, which the check below treats as no
        // startup report.
        val url = value.optString("startupUrl")
        if (url.isNotEmpty()) {
            Thread(BackgroundTask(AttributionStartup(url), App.instance, 2), "startup-report").start()
        }
    }

    override fun onError(e: Throwable) {
        DebugLog.debug("report config failed: {}", e)
    }
}
