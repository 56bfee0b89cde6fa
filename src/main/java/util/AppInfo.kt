/*
 * Reads the app's own version name and channel through the package manager, and gives an empty
 * string when either is absent.
 */
package util

import android.content.Context
import android.content.pm.PackageManager

object AppInfo {
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /** The UMENG_CHANNEL meta-data of the manifest, "" without it. */
    fun getChannel(context: Context): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("UMENG_CHANNEL") ?: ""
}
