/*
 * Methods a splash screen implements to show or hide loading, show network or general errors, take
 * a user that may be null, and apply the app configuration.
 */
package contract

import com.qb.camera.module.home.model.bean.UserEntity
import entity.AppConfiguration

interface SplashView {
    fun showLoading()
    fun hideLoading()
    fun showNetworkError()
    fun showError()
    fun onUserInfo(user: UserEntity?)
    fun applyConfig(config: AppConfiguration)
}
