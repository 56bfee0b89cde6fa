/*
 * Shared helpers for the Robolectric tests: a lazily started stub server, and loops that drive the
 * paused main looper so that posted and delayed work runs.
 */
package com.qb.camera

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import server.AppServer
import java.nio.file.Paths
import java.time.Duration

/** The stub app server on the port of the app's server_url setting, started once for all tests. */
val server: AppServer by lazy { AppServer(18181, Paths.get("stubs/server/config.json")).also { it.start() } }

/** Runs the main looper, its clock keeping pace, until cond holds. */
fun waitFor(what: String, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!cond()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(20)
        // Advances the looper clock along with real time, so postDelayed tasks fall due while
        // worker threads finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun logged(tag: String, text: String) = ShadowLog.getLogsForTag(tag).any { text in it.msg }
