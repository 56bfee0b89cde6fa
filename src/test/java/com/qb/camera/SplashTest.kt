/*
 * Robolectric tests of the splash flow: the consent dialog and its links, what agreeing or
 * refusing stores, where the app goes next for unpaid, VIP and test users, and the attribution and
 * startup-report requests. setUp starts the stub server and clears vipOverride. launch builds
 * SplashActivity, and opened waits for it to finish before reading the next activity it started.
 * Results are checked through the kv_store and attribution preference files and through log lines.
 */
package com.qb.camera

import android.content.Context
import android.net.ConnectivityManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import attribution.AttributionManager
import attribution.AttributionRequest
import attribution.AttributionTask
import callback.ReportCallback
import com.google.gson.Gson
import com.qb.camera.module.home.model.bean.UserEntity
import com.qb.camera.module.home.ui.ChoosePayActivity
import com.qb.camera.module.home.ui.MainActivity
import com.qb.camera.module.home.ui.SplashActivity
import com.qb.report.DeviceConfigure
import com.tuopu.axxja.R
import entity.AppConfiguration
import helper.Analytics
import http.HttpClient
import network.ApiClient
import observer.UserInfoObserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import presenter.SplashPresenter
import presenter.UserInfoCallback
import state.AppState
import storage.KvStore
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    /**
     * This is the file KvStore opens, so flags written by the app can be read here directly.
     */
    private val prefs get() = app.getSharedPreferences("kv_store", Context.MODE_PRIVATE)
    private val attribution get() = app.getSharedPreferences("qb-report-qb-adapter", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        server.hashCode()
        // AppState is a singleton object, so without this reset a vipOverride raised by an earlier
        // test could carry over.
        AppState.vipOverride = false
    }

    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    private fun opened(activity: SplashActivity): String? {
        // isFinishing becomes true once the splash leaves, and a started intent without a
        // component gives null.
        waitFor("navigation") { activity.isFinishing }
        return shadowOf(activity).nextStartedActivity.component?.className
    }

    private fun config(open: Boolean, vip: Boolean = false) = Gson().fromJson(
        """{"app":{},"attribute":{"open":$open,"timeout":5000,"vip":$vip}}""", AppConfiguration::class.java)

    @Test
    fun firstLaunchShowsProgressAndDialogWhoseLinksOpenTheDocuments() {
        val activity = launch()
        assertTrue(activity.findViewById<ProgressBar>(R.id.launch_progress_bar).isShown)
        val text = (dialogView(R.id.tvPolicyContent) as TextView).text as Spanned
        // Both highlighted spans carry the same colour. The clickable spans open the agreement and
        // then the privacy policy, in span order.
        val colours = text.getSpans(0, text.length, ForegroundColorSpan::class.java).map { it.foregroundColor }
        assertEquals(listOf(0xFF51A2FF.toInt(), 0xFF51A2FF.toInt()), colours)
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
        for ((link, url) in links.zip(listOf(R.string.user_agreement_url, R.string.privacy_policy_url))) {
            link.onClick(View(activity))
            assertEquals(app.getString(url), shadowOf(activity).nextStartedActivity.dataString)
        }
    }

    @Test
    fun disagreeStoresZeroAndClosesAndTheNextLaunchAsksAgain() {
        val activity = launch()
        dialogView(R.id.tvNotAgree).performClick()
        // The default of -1 tells a stored 0 apart from a missing key.
        assertEquals(0, prefs.getInt("PROTOCOL_STATUS_FLAG", -1))
        assertTrue(activity.isFinishing)
        launch()
        // Status 0 stays stored, so the next launch shows the dialog again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun agreeOfflineToastsAndKeepsTheDialogWithNothingStored() {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        launch()
        dialogView(R.id.tvAgree).performClick()
        assertEquals(app.getString(R.string.common_network_offline), ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(prefs.contains("AGREE_PRIVATE_FLAG") || prefs.contains("PROTOCOL_STATUS_FLAG"))
    }

    @Test
    fun agreeOnlineStartsSdksAndLeadsAnUnpaidUserToPay() {
        val activity = launch()
        dialogView(R.id.tvAgree).performClick()
        // Agreeing online stores both flags: AGREE_PRIVATE_FLAG as true and the status as 1.
        assertTrue(prefs.getBoolean("AGREE_PRIVATE_FLAG", false) && prefs.getInt("PROTOCOL_STATUS_FLAG", 0) == 1)
        assertTrue(Analytics.isEnabled())
        // A new device has no VIP grant on the stub server, so the splash ends at the pay screen.
        assertEquals(ChoosePayActivity::class.java.name, opened(activity))
        assertTrue(logged("EventLogger", "eventId user_set："))
        assertTrue(prefs.contains("USER_INFO"))
        // After this flow the stored attribution result is 2, whereas an ad click found on the
        // server gives 1.
        assertEquals("2", attribution.getString("attribution_info", ""))
    }

    @Test
    fun laterLaunchWithConsentSkipsTheDialogAndOpensMainForVip() {
        KvStore.put("AGREE_PRIVATE_FLAG", true)
        KvStore.put("PROTOCOL_STATUS_FLAG", 1)
        // Runs the Application's onCreate again now that consent is stored, as a later start of
        // the app would.
        app.onCreate()
        // Grants VIP to this device's QID until one day, 86,400,000 ms, from now.
        server.grantVip(DeviceConfigure.getQID(), System.currentTimeMillis() + 86_400_000)
        val activity = launch()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, opened(activity))
    }

    @Test
    fun configVipOpensMainExceptForTestAccounts() {
        // The empty login reaches Main through the configuration's VIP flag. qa_tester, which the
        // test expects to be in test_accounts, ignores that flag and is sent to pay.
        for ((login, expected) in listOf("" to MainActivity::class.java, "qa_tester" to ChoosePayActivity::class.java)) {
            KvStore.put("LOGIN_USERNAME", login)
            attribution.edit().putString("attribution_info", "2").commit()
            val activity = launch()
            activity.applyConfig(config(open = true, vip = true))
            activity.onUserInfo(Gson().fromJson("{}", UserEntity::class.java))
            assertEquals(expected.name, opened(activity))
        }
    }

    @Test
    fun failedUserRequestToastsAndNoUserSendsTheFailEvent() {
        val activity = launch()
        // Drives the failure path by hand: onError reaches UserInfoCallback.onFailure, which asks
        // the splash view to show its network error toast.
        UserInfoObserver(UserInfoCallback(activity.mPresenter as SplashPresenter)).onError(IOException())
        assertEquals("网络异常，退出重试", ShadowToast.getTextOfLatestToast())
        AppState.privacyAgreed = true
        activity.onUserInfo(null)
        // A null user, with consent on, must log the fail event.
        assertTrue(logged("EventLogger", "start_pull_user_info_fail"))
    }

    @Test
    fun cachedOrDisabledAttributionDispatchesWithoutRequest() {
        val activity = launch()
        attribution.edit().putString("attribution_info", "1").commit()
        // A stored 1 counts as attributed, so applying the configuration marks the request
        // attributed without asking the server.
        activity.applyConfig(config(open = true))
        assertTrue(AttributionManager.Holder.instance.request.attributed.get())
        attribution.edit().clear().commit()
        AttributionManager.Holder.instance.init(app)
        activity.applyConfig(config(open = false))
        val request = AttributionManager.Holder.instance.request
        assertTrue(request.attributed.get() && request.finished.get())
        // With attribution closed, the request is marked attributed and finished, yet no request
        // was made.
        assertEquals(0, request.requestCount)
    }

    @Test
    fun attributionAsksTheServerAndStoresAnAdClick() {
        val activity = launch()
        // Records an ad click for this device on the stub server, at the server_url address,
        // before attribution asks for it.
        HttpClient().execute(HttpClient.DefaultHttpRequest().apply {
            url = "http://127.0.0.1:18181/attribution/click?did=${DeviceConfigure.getQID()}&platform=toutiao"
        })
        activity.applyConfig(config(open = true))
        // The event is logged last, after the result is stored and dispatched on the worker thread
        waitFor("attribution") { logged("LogProducer", "client_attributed_http") }
        assertEquals("1", attribution.getString("attribution_info", ""))
        assertTrue(AttributionManager.Holder.instance.request.attributed.get())
    }

    @Test
    fun attributionRetriesUntilTheTimeoutEndsItUnstored() {
        val request = AttributionRequest("http://127.0.0.1:9/attribution")
        var called = false
        request.setCallback { called = true }
        // Adds an AttributionTask 2.5 s later, alongside requestAttribution. The test then expects
        // at least two attempts, none of them successful, before the callback.
        request.handler.postDelayed(AttributionTask(request, app, 1), 2500)
        request.requestAttribution(app)
        // waitFor advances the looper clock, so the delayed task and the timeout can fire.
        waitFor("timeout") { called }
        assertTrue(request.requestCount >= 2)
        assertFalse(request.attributed.get())
        assertFalse(attribution.contains("attribution_info"))
    }

    @Test
    fun startupReportPostsTheEventAndLogsItsStatus() {
        ApiClient.Holder.instance.getReportConfig().schedule().subscribe(ReportCallback())
        waitFor("startup report") { logged("LogProducer", "cs_startup_status") }
        assertTrue(logged("LogProducer", "label=200"))
        // The stub server keeps each startup event it receives, and one of them must carry this
        // device's QID.
        assertTrue(server.startupEvents.any { DeviceConfigure.getQID() in it })
    }
}
