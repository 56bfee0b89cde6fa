/*
 * Routes network results to the splash screen. Both callbacks look up the presenter's view each
 * time they fire; a view that is missing or is not a SplashView gives null, and the result is then
 * dropped. TokenCallback uses the token it receives to start a second request, for the
 * configuration.
 */
package presenter

import com.qb.camera.module.base.BasePresenter
import contract.SplashView
import network.ApiClient

class SplashPresenter : BasePresenter() {
    val splashView: SplashView?
        get() = view as? SplashView
}

class UserInfoCallback(private val presenter: SplashPresenter) {
    fun onUser(user: com.qb.camera.module.home.model.bean.UserEntity?) {
        presenter.splashView?.onUserInfo(user)
    }

    fun onFailure() {
        presenter.splashView?.showNetworkError()
    }
}

/** The token leads to the app configuration, which the splash applies. */
class TokenCallback(private val presenter: SplashPresenter) : ApiClient.Observer<String> {
    override fun onSuccess(value: String) {
        ApiClient.Holder.instance.getConfig(value).schedule().subscribe(object : ApiClient.Observer<entity.AppConfiguration> {
            override fun onSuccess(value: entity.AppConfiguration) {
                presenter.splashView?.applyConfig(value)
            }

            // A failed configuration request ends in the same network error as a failed token
            // request.
            override fun onError(e: Throwable) = this@TokenCallback.onError(e)
        })
    }

    override fun onError(e: Throwable) {
        presenter.splashView?.showNetworkError()
    }
}
