/*
 * Adapts UserInfoCallback to ApiClient.Observer: any user, null included, goes to onUser, and
 * every error, whatever its kind, ends in onFailure.
 */
package observer

import com.qb.camera.module.home.model.bean.UserEntity
import network.ApiClient
import presenter.UserInfoCallback

class UserInfoObserver(private val callback: UserInfoCallback) : ApiClient.Observer<UserEntity?> {
    override fun onSuccess(value: UserEntity?) = callback.onUser(value)

    override fun onError(e: Throwable) = callback.onFailure()
}
