/*
 * Sends an event to Umeng only when consent is given, and writes the event and its label to the
 * local log in either case.
 */
package tracker

import com.qb.camera.App
import com.umeng.analytics.MobclickAgent
import helper.EventLogger
import state.AppState

object EventTracker {
    /** Umeng events are only sent after consent. */
    fun onEvent(event: String, label: String?) {
        if (AppState.privacyAgreed) {
            MobclickAgent.onEvent(App.instance, event, label)
        }
        EventLogger.log("um eventId：$event $label")
    }
}
