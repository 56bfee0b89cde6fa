/*
 * Wraps each server endpoint as a deferred GET. call builds a Call whose work fetches baseUrl plus
 * path, throws on any status other than 200, parses the body as a JSONObject and hands it to the
 * endpoint's parser. Nothing is sent until schedule().subscribe() starts a thread, and the outcome
 * is posted to the main looper. Holder.instance builds one shared client from server_url on first
 * use.
 */
package network

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.qb.camera.App
import com.qb.camera.module.home.model.bean.UserEntity
import com.tuopu.axxja.R
import device.DeviceIds
import entity.AppConfiguration
import http.HttpClient
import org.json.JSONObject
import java.io.IOException
import java.net.URLEncoder

/** The app's server; every answer is {"code": 0, "data": ...}. */
class ApiClient(private val baseUrl: String) {

    object Holder {
        val instance: ApiClient by lazy { ApiClient(App.instance.getString(R.string.server_url)) }
    }

    interface Observer<T> {
        fun onSuccess(value: T)
        fun onError(e: Throwable)
    }

    /** A request; schedule() runs it off the main thread, and subscribe() answers on the main thread. */
    class Call<T>(private val work: () -> T) {
        fun schedule() = Scheduled(work)
    }

    class Scheduled<T>(private val work: () -> T) {
        fun subscribe(observer: Observer<T>) {
            Thread {
                // runCatching also turns a parse failure, such as a missing data object, into
                // onError. Each subscribe runs the work again, so subscribing twice sends two
                // requests.
                val result = runCatching(work)
                Handler(Looper.getMainLooper()).post { result.fold({ observer.onSuccess(it) }, { observer.onError(it) }) }
            }.start()
        }
    }

    fun getUserInfo(): Call<UserEntity?> = call("user/info?did=${did()}") {
        // optJSONObject gives null when data is absent or is not an object, so this call succeeds
        // with a null user instead of failing.
        it.optJSONObject("data")?.let { data -> Gson().fromJson(data.toString(), UserEntity::class.java) }
    }

    fun getToken(): Call<String> = call("token?did=${did()}") { it.getJSONObject("data").getString("token") }

    fun getConfig(token: String): Call<AppConfiguration> = call("config?token=${encode(token)}") {
        Gson().fromJson(it.getJSONObject("data").toString(), AppConfiguration::class.java)
    }

    fun getReportConfig(): Call<JSONObject> = call("report/config") { it.getJSONObject("data") }

    /** The order JSON that WeChat pay takes. */
    fun getPayOrder(): Call<String> = call("pay/order?did=${did()}") { it.getJSONObject("data").toString() }

    private fun <T> call(path: String, parse: (JSONObject) -> T) = Call {
        val request = HttpClient.DefaultHttpRequest()
        request.url = baseUrl + path
        val response = HttpClient().execute(request)
        if (response.code != 200) throw IOException("HTTP ${response.code} for $path")
        parse(JSONObject(response.body().string()))
    }

    private fun did() = encode(DeviceIds.getSmId())

    /**
     * Uses form encoding, so a space becomes + and & becomes %26.
     */
    private fun encode(value: String) = URLEncoder.encode(value, "UTF-8")
}
