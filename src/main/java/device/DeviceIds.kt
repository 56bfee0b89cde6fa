/*
 * Reads device ids from the report SDK's DeviceConfigure. getSmId and getRsmId return the same
 * QID, and getAndroidId uses the App instance.
 */
package device

import com.qb.camera.App
import com.qb.report.DeviceConfigure

object DeviceIds {
    fun getSmId(): String = DeviceConfigure.getQID()

    fun getAndroidId(): String = DeviceConfigure.getAndroidID(App.instance)

    /** The report SDK issues one id, which serves as both the sm and the rsm id. */
    fun getRsmId(): String = DeviceConfigure.getQID()
}
