/*
 * Holds in-memory flags and values for the process. Nothing here is saved, so every field starts
 * at its default on a new run.
 */
package state

import com.qb.camera.App
import com.qb.camera.module.home.model.bean.UserEntity
import com.tuopu.axxja.R
import entity.AppConfiguration

/** What this run of the app knows of consent, the user and the configuration. */
object AppState {
    var privacyAgreed = false
    var userEntity: UserEntity? = null
    var vipInfo: AppConfiguration.Attribute? = null
    /** Set for test accounts: the configuration's VIP flag no longer counts for them. */
    var vipOverride = false
    var email: String? = null
    var customerService: String? = null
    var vipChecked = false

    /**
     * The name must match an entry of the test_accounts array exactly, including case.
     */
    fun isTestAccount(name: String): Boolean =
        App.instance.resources.getStringArray(R.array.test_accounts).contains(name)

    /** A test account's VIP state is the server entity's alone. */
    fun updateUser(user: UserEntity): UserEntity {
        // The entity comes back unchanged, and raising vipOverride is the only effect.
        vipOverride = true
        return user
    }
}
