/*
 * Runs the launch screen: it waits for privacy consent, then fetches user info, token and report
 * configuration, and moves on to the main or payment screen. onCreateFollow reads the stored
 * protocol status and either shows the consent dialog or goes straight to initAfterPrivacy, while
 * a progress bar animates toward 99. Agreeing saves the consent flags, starts crash and analytics
 * reporting and calls initAfterPrivacy, which leads to requestUserInfo; onUserInfo then sets up
 * the analytics SDK, stores the user and sets userInfoReady. applyConfig sets up attribution,
 * whose callback sets agreed; navigateToMain leaves only once both flags are true, so whichever
 * arrives second triggers the move.
 */
package com.qb.camera.module.home.ui

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import analytics.UmengHelper
import attribution.AttributionManager
import attribution.AttributionTask
import callback.DeviceIdCallback
import callback.ReportCallback
import cn.thinkingdata.android.ThinkingAnalyticsSDK
import com.qb.camera.App
import com.qb.camera.databinding.ActivitySplashBinding
import com.qb.camera.module.base.BaseActivity
import com.qb.camera.module.base.BasePresenter
import com.qb.camera.module.home.model.bean.UserEntity
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.qb.report.DeviceConfigure
import com.qb.report.QBReporter
import com.tencent.bugly.crashreport.CrashReport
import com.tuopu.axxja.R
import com.umeng.analytics.MobclickAgent
import contract.SplashView
import device.DeviceIds
import entity.AppConfiguration
import ext.ToastUtils
import helper.AgreeClick
import helper.Analytics
import helper.DisagreeClick
import helper.EventLogger
import app.home.NetworkChecker
import helper.PolicySpan
import helper.PrivacyDialog
import helper.UserAgreementSpan
import network.ApiClient
import observer.UserInfoObserver
import org.json.JSONObject
import presenter.SplashPresenter
import presenter.TokenCallback
import presenter.UserInfoCallback
import state.AppState
import storage.KvStore
import util.AppInfo
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class SplashActivity : BaseActivity(), SplashView {
    
    /**
     * Consent state mirrored to storage: 0 until the user agrees (and again after a refusal), 1
     * once agreed; initAfterPrivacy branches on it.
     */
    private var protocolStatus: Int = 0
    /**
     * Holds the stored agree flag only when the stored status was 1, and the dialog never sets it,
     * so it stays false for a user who agrees during this launch; onUserInfo relies on that to
     * send the agreement event.
     */
    private var privacyAgreed = false
    private var progressAnimator: ObjectAnimator? = null
    
    /**
     * Set by the attribution callback registered in applyConfig; one half of the gate in
     * navigateToMain.
     */
    private var agreed: Boolean = false
    /**
     * Set once user info has been handled; the other half of the gate in navigateToMain.
     */
    private var userInfoReady: Boolean = false
    
    protected override fun onCreateFollow(savedInstanceState: Bundle?) {
        Analytics.track("loading_page_view_100")
        // Status 0, which is also used when the store is unavailable, always shows the dialog;
        // with 1 the separate agree flag decides; any other value matches neither branch, so
        // neither the dialog nor initialization starts.
        val PROTOCOL_STATUS_FLAG = KvStore.store?.getProtocolStatus() ?: 0
        protocolStatus = PROTOCOL_STATUS_FLAG
        when (PROTOCOL_STATUS_FLAG) {
            0 -> {
                showPrivacyDialog()
            }

            1 -> {
                // Copied into AppState so later checks such as the event guards and the android_id
                // choice see the stored consent.
                privacyAgreed = KvStore.store?.getBoolean("AGREE_PRIVATE_FLAG") ?: false
                AppState.privacyAgreed = privacyAgreed
                if (privacyAgreed) {
                    initAfterPrivacy()
                } else {
                    showPrivacyDialog()
                }
            }
        }
        // The bar only reaches 99 over five seconds, slowing near the end; onUserInfo cancels it
        // and sets 100, so a full bar means user info has arrived.
        progressAnimator = ObjectAnimator.ofInt((binding as ActivitySplashBinding).launchProgressBar, "progress", 0, 99)
        progressAnimator?.interpolator = DecelerateInterpolator()
        progressAnimator?.duration = 5000
        progressAnimator?.start()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling keeps the animator from driving the bar after the activity is destroyed.
        progressAnimator?.cancel()
    }
    
    override fun setWindowFlag() {
        super.setWindowFlag()
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        val immersionBar = ImmersionBar.with(this)
        immersionBar.hideBar(BarHide.FLAG_HIDE_BAR)
        immersionBar.fullScreen(true)
        immersionBar.init()
    }
    /**
     * With status 1, devices below Android 10 first refresh device info, requestUserInfo is posted
     * to the main thread after 3000 ms, and the device id is fetched with a callback that receives
     * the same handler; with any other status the requests go out at once. Both callers in this
     * class have status 1 in place before calling.
     */
    fun initAfterPrivacy() {
        if (protocolStatus == 1) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                QBReporter.updateDeviceInfo()
            }
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({ requestUserInfo() }, 3000L)
            DeviceConfigure.get("did", DeviceIdCallback(handler, this))
        } else {
            requestUserInfo()
        }

    }

    fun showPrivacyDialog() {
        val listener = object : PrivacyDialog.Listener {
            // Runs from the agree button. While offline it only shows a toast and returns, leaving
            // the dialog open and nothing saved. Otherwise it saves both flags, starts analytics,
            // then crash reporting and the analytics SDK with the manifest channel, and begins
            // initialization before dismissing the dialog.
            override fun onAgree(dialog: Dialog) {
                if (!NetworkChecker.isOnline()) {
                    ToastUtils.showToast(getString(R.string.common_network_offline))
                    return
                }
                KvStore.put("AGREE_PRIVATE_FLAG", true)
                protocolStatus = 1
                KvStore.put("PROTOCOL_STATUS_FLAG", 1)
                AppState.privacyAgreed = true
                Analytics.init()
                // 初始化crash
                val channel = getChannel(App.instance)
                val app = App.instance
                CrashReport.initCrashReport(app, "YOUR_BUGLY_APP_ID", false)
                // 设置应用的渠道号
                CrashReport.setAppChannel(app, channel)

                UmengHelper.preInit(App.instance, channel)
                UmengHelper.init(channel, true)
                if (AppState.privacyAgreed && (!TextUtils.isEmpty("YOUR_UMENG_APP_KEY")
                            || !TextUtils.isEmpty("YOUR_UMENG_APP_KEY"))
                ) {
                    MobclickAgent.onEvent(App.instance, "privacy_policy_agree_click")
                    EventLogger.log("um eventId：privacy_policy_agree_click")
                }
                initAfterPrivacy()
                dialog.dismiss()
            }

            // Resets the stored status to 0 so the next launch prompts again, then closes the
            // splash screen.
            override fun onDisagree() {
                protocolStatus = 0
                KvStore.put("PROTOCOL_STATUS_FLAG", 0)
                AppState.privacyAgreed = false
                this@SplashActivity.finish()
            }

        }
        val view: View = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_policy, null)
        try {
            val dialog = AlertDialog.Builder(this, R.style.DialogTheme).setView(view).create()
            // Each part is appended in turn, and the length before and after the agreement and
            // policy parts is recorded as span offsets; e.g. with a 4-character app name and a
            // 6-character opening text, the agreement span starts at 10.
            val builder = SpannableStringBuilder()
            builder.append(getString(com.qb.report.R.string.app_name))
            builder.append(getString(R.string.privacy_policy_dialog_hint_begin))
            val agreementStart = builder.length
            builder.append(getString(R.string.privacy_policy_dialog_hint_user_agreement))
            val agreementEnd = builder.length
            builder.append(getString(R.string.privacy_policy_dialog_hint_and))
            val policyStart = builder.length
            builder.append(getString(R.string.privacy_policy_dialog_hint_policy))
            val policyEnd = builder.length
            builder.append(getString(R.string.privacy_policy_dialog_hint_end))
            builder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_51a2ff)),
                agreementStart, agreementEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_51a2ff)),
                policyStart, policyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            val tvPolicyContent = view.findViewById<TextView>(R.id.tvPolicyContent)
            // Without LinkMovementMethod the clickable spans set below would not receive taps.
            tvPolicyContent.movementMethod = LinkMovementMethod.getInstance()
            // The click spans cover the same offsets as the colour spans, but they are exclusive
            // at both ends where the colour spans include their start.
            builder.setSpan(UserAgreementSpan(this), agreementStart, agreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(PolicySpan(this), policyStart, policyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvPolicyContent.text = builder
            val tvAgree = view.findViewById<TextView>(R.id.tvAgree)
            val tvNotAgree = view.findViewById<TextView>(R.id.tvNotAgree)
            ToastUtils.setOnClick(tvAgree, AgreeClick(listener, dialog))
            ToastUtils.setOnClick(tvNotAgree, DisagreeClick(dialog, listener))
            // Back presses and outside taps cannot close the dialog, so only the two buttons end
            // it.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            // FLAG_NOT_FOCUSABLE is set before show() and cleared just after.
            dialog.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            dialog.show()
            // 全屏显示对话框，显示后再恢复焦点
            dialog.window!!.decorView.systemUiVisibility = 5894
            dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Sends the user info request only while the presenter still has a view attached; the token
     * and report configuration requests are sent in every case.
     */
    fun requestUserInfo() {
        if (AppState.privacyAgreed && (!TextUtils.isEmpty("YOUR_UMENG_APP_KEY")
                    || !TextUtils.isEmpty("YOUR_UMENG_APP_KEY"))
        ) {
            MobclickAgent.onEvent(App.instance, "start_pull_user_info")
            EventLogger.log("um eventId：start_pull_user_info")
        }
        val presenter = mPresenter as SplashPresenter
        if (presenter.view != null) {
            ApiClient.Holder.instance.getUserInfo().schedule().subscribe(UserInfoObserver(UserInfoCallback(presenter)))
        }
        ApiClient.Holder.instance.getToken().schedule().subscribe(TokenCallback(mPresenter as SplashPresenter))
        ApiClient.Holder.instance.getReportConfig().schedule().subscribe(ReportCallback())
    }

    override fun createPresenter(): BasePresenter {
        return SplashPresenter()
    }

    /**
     * A null user only records the failure event below. For a non-null user it sets up the
     * analytics SDK one step at a time, skipping each step when analytics is disabled, then stores
     * the user and fills the progress bar.
     */
    override fun onUserInfo(user: UserEntity?) {
        user?.let {
            if (AppState.privacyAgreed && (!TextUtils.isEmpty("YOUR_UMENG_APP_KEY")
                        || !TextUtils.isEmpty("YOUR_UMENG_APP_KEY"))
            ) {
                MobclickAgent.onEvent(App.instance, "start_pull_user_info_success")
                EventLogger.log("um eventId：start_pull_user_info_success")
            }
            val currentTimeMillis = it.getCurrentTimeMillis()?.toLong()
            if (Analytics.isEnabled()) {
                Analytics.sdk().login(DeviceIds.getSmId())
                EventLogger.log("eventId set_account_id：" + DeviceIds.getSmId())
            }
            // Server time calibrates the SDK clock only when it is present and non-zero.
            if (currentTimeMillis != null && currentTimeMillis != 0L) {
                if (Analytics.isEnabled()) {
                    ThinkingAnalyticsSDK.calibrateTime(currentTimeMillis)
                    EventLogger.log("eventId set calibrate time：$currentTimeMillis")
                }
            }
            if (Analytics.isEnabled()) {
                val smId = DeviceIds.getSmId()
                EventLogger.log("eventId identify_id：$smId")
                Analytics.sdk().identify(smId)
            }
            if (Analytics.isEnabled()) {
                val superProperties = JSONObject()
                superProperties.put("os_version", Build.VERSION.RELEASE)
                superProperties.put("source", "android")
                // The Android id is sent empty until privacy has been agreed.
                val androidId = if (!AppState.privacyAgreed) {
                    ""
                } else {
                    DeviceConfigure.getAndroidID(App.instance)
                }
                superProperties.put("android_id", androidId)
                Analytics.sdk().setSuperProperties(superProperties)
                EventLogger.log("eventId public：$superProperties")
            }
            if (Analytics.isEnabled()) {
                // The lambda reads AppState.userEntity each time the SDK invokes it, so is_vip
                // follows the current user: true when the user is permanent or not expired, false
                // when there is no user.
                Analytics.sdk().setDynamicSuperPropertiesTracker {
                    JSONObject().put("is_vip", AppState.userEntity?.let { u -> u.isPermanent() || !u.isExpired() } ?: false)
                }
            }
            if (Analytics.isEnabled()) {
                val autoTrackTypes = ArrayList<ThinkingAnalyticsSDK.AutoTrackEventType>()
                autoTrackTypes.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL)
                autoTrackTypes.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START)
                autoTrackTypes.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END)
                autoTrackTypes.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN)
                autoTrackTypes.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK)
                autoTrackTypes.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH)
                Analytics.sdk().enableAutoTrack(autoTrackTypes)
                EventLogger.log("eventId set_auto_track_event：$autoTrackTypes")
            }
            if (Analytics.isEnabled()) {
                val app = App.instance
                val userProperties = JSONObject()
                userProperties.put("app_version", AppInfo.getVersionName(app))
                userProperties.put("device_model", Build.BRAND)
                userProperties.put("device_name", Build.MODEL)
                userProperties.put("appid", "YOUR_APP_ID")
                userProperties.put("source", "android")
                userProperties.put("android_id", DeviceIds.getAndroidId())
                userProperties.put("sm_id", DeviceIds.getSmId())
                userProperties.put("rsm_id", DeviceIds.getRsmId())
                val lastVisitTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    .format(Date(System.currentTimeMillis()))
                userProperties.put("last_visit_time", lastVisitTime)
                Analytics.sdk().user_set(userProperties)
                EventLogger.log("eventId user_set：$userProperties")
                val onceProperties = JSONObject()
                val channel = AppInfo.getChannel(app)
                onceProperties.put("appname", app.getString(com.qb.report.R.string.app_name))
                onceProperties.put("register_app_channel", channel)
                onceProperties.put("register_app_version", AppInfo.getVersionName(app))
                // Stays 0 when the package lookup throws, so created_date_android is then reported
                // as 0.
                var firstInstallTime = 0L
                try {
                    val context: Context = app
                    firstInstallTime = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                onceProperties.put("created_date_android", firstInstallTime)
                Analytics.sdk().user_setOnce(onceProperties)
                EventLogger.log("eventId user_setOnce：$onceProperties")
            }

            // privacyAgreed is true only when consent was already stored at launch, so this event
            // is sent only when agreement came from the dialog during this launch.
            if (!privacyAgreed) {
                Analytics.track("private_policy_agree_click_200")
            }
            val userName: String? = KvStore.store?.getString("LOGIN_USERNAME")
            // Test accounts, found through the stored login name, are passed through
            // AppState.updateUser; other users are stored as received.
            val userEntity = if (!userName.isNullOrEmpty() && AppState.isTestAccount(userName)) {
                AppState.updateUser(it)
            } else {
                it
            }
            AppState.userEntity = userEntity
            KvStore.store?.saveUser(userEntity)
            progressAnimator?.cancel()
            (binding as ActivitySplashBinding).launchProgressBar.progress = 100
            // userInfoReady is set 50 ms after the bar is filled and navigation is tried then; it
            // goes ahead only if attribution has already set agreed.
            Handler(Looper.getMainLooper()).postDelayed({
                userInfoReady = true
                navigateToMain()
            }, 50)

        }
        if (user == null && AppState.privacyAgreed && (!TextUtils.isEmpty("YOUR_UMENG_APP_KEY")
                    || !TextUtils.isEmpty("YOUR_UMENG_APP_KEY"))
        ) {
            MobclickAgent.onEvent(App.instance, "start_pull_user_info_fail")
            EventLogger.log("um eventId：start_pull_user_info_fail")
        }
    }

    /**
     * Does nothing until both userInfoReady and agreed are true; both paths call it, so the later
     * one starts the next screen. A user counts as VIP when present and the config flag says VIP
     * (unless vipOverride is set), or the membership is permanent or unexpired; e.g. a present,
     * expired, non-permanent user with vipOverride set goes to ChoosePayActivity.
     */
    fun navigateToMain() {
        if (userInfoReady && agreed) {
            val intent = Intent()
            intent.setClass(this@SplashActivity, MainActivity::class.java)
            val userEntity = AppState.userEntity
            val vip = userEntity != null && ((!AppState.vipOverride && AppState.vipInfo!!.getVip())
                    || userEntity.isPermanent() || !userEntity.isExpired())
            if (vip) {
                intent.setClass(this@SplashActivity, MainActivity::class.java)
            } else {
                intent.setClass(this@SplashActivity, ChoosePayActivity::class.java)
            }
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("fromSplash", true)
            intent.putExtra("from", 0)
            startActivity(intent)
            // The splash finishes after starting the next screen, so going back does not return to
            // it.
            finish()
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showNetworkError() {
        ToastUtils.showToast("网络异常，退出重试")
    }

    override fun showError() {
    }

    /**
     * Copies contact and VIP fields into AppState, then sets up the attribution request and
     * registers the callback that sets agreed and tries to navigate. A cached result decides at
     * once: "1" dispatches as attributed, "2" as not attributed; any other value, including an
     * absent key, falls through to the live check below.
     */
    override fun applyConfig(config: AppConfiguration) {
        val email = config.getApp().getEmail()
        AppState.email = email
        val customerService = config.getApp().getCustomerService()
        AppState.customerService = customerService
        AppState.vipChecked = config.getApp().getVipChecked()
        AppState.vipInfo = config.getAttribute()
        val open = config.getAttribute().getOpen()
        val timeout = config.getAttribute().getTimeout()
        val manager = AttributionManager.Holder.instance
        val request = manager.request
        request.enabled = open
        request.timeout = timeout
        request.setCallback {
            agreed = true
            navigateToMain()
        }
        val attribution = manager.request
        val context = manager.context
        // 优先使用已缓存的归因结果
        val cachedResult = context.getSharedPreferences("qb-report-qb-adapter", Context.MODE_PRIVATE)
            .getString("attribution_info", "")
        val handled: Boolean
        if ("1" == cachedResult) {
            attribution.finished.set(true)
            attribution.dispatchResult(context, true, false)
            handled = true
        } else if ("2" != cachedResult) {
            handled = false
        } else {
            attribution.finished.set(true)
            attribution.dispatchResult(context, false, false)
            handled = true
        }
        // With no cached answer, disabled attribution dispatches as attributed, an already
        // finished request reuses its stored result, and otherwise a timeout task is posted for
        // the configured timeout before the request is sent.
        if (!handled) {
            if (!attribution.enabled) {
                attribution.finished.set(true)
                attribution.dispatchResult(context, true, false)
            } else if (attribution.finished.get()) {
                attribution.dispatchResult(context, attribution.attributed.get(), false)
            } else {
                attribution.handler.postDelayed(AttributionTask(attribution, context, 1), attribution.timeout)
                attribution.requestAttribution(context)
            }
        }
    }

    /**
     * Reads the channel from manifest meta-data and returns an empty string when the application
     * info cannot be loaded or the key is missing.
     */
    private fun getChannel(context: Context): String {
        var info: ApplicationInfo? = null
        try {
            info = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        if (info == null) {
            return ""
        }
        return info.metaData.getString("UMENG_CHANNEL") ?: ""
    }

    companion object {
        const val initialState = 0
    }

    /**
     * Inflates the layout and checks the required children in order: ad container, error text,
     * progress bar, progress title. missingId moves past each one found, so the exception names
     * the first absent view; e.g. a missing progress bar reports launch_progress_bar.
     */
    override fun getViewBinding(): ViewBinding {
        val view = layoutInflater.inflate(R.layout.activity_splash, null, false)
        var missingId = R.id.frame_ad_container
        if (ViewBindings.findChildViewById<FrameLayout>(view, R.id.frame_ad_container) != null) {
            missingId = R.id.launch_error
            if (ViewBindings.findChildViewById<TextView>(view, R.id.launch_error) != null) {
                missingId = R.id.launch_progress_bar
                val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.launch_progress_bar)
                if (progressBar != null) {
                    missingId = R.id.launch_progress_title
                    if (ViewBindings.findChildViewById<TextView>(view, R.id.launch_progress_title) != null) {
                        return ActivitySplashBinding(view as FrameLayout, progressBar)
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

}
