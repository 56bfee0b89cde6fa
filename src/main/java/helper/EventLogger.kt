/*
 * Writes messages at debug level to logcat under the EventLogger tag.
 */
package helper

import android.util.Log

/** Writes each tracked event to logcat. */
object EventLogger {
    fun log(message: String) {
        Log.d("EventLogger", message)
    }
}
