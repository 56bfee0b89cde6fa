/*
 * Says whether the active network is connected, using the App instance's ConnectivityManager. With
 * no active network the null-safe comparison gives false.
 */
package app.home

import android.content.Context
import android.net.ConnectivityManager
import com.qb.camera.App

object NetworkChecker {
    @Suppress("DEPRECATION")
    fun isOnline(): Boolean {
        val manager = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
