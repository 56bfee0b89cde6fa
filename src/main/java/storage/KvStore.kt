package storage

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.qb.camera.module.home.model.bean.UserEntity

/** The app's key-value store, on SharedPreferences. */
object KvStore {
    var mmkv: Store? = null
        private set

    fun init(context: Context) {
        mmkv = Store(context.getSharedPreferences("kv_store", Context.MODE_PRIVATE))
    }

    fun put(key: String, value: Any) {
        val editor = mmkv?.prefs?.edit() ?: return
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    class Store(val prefs: SharedPreferences) {
        fun a(key: String): Boolean = prefs.getBoolean(key, false)

        /** The stored PROTOCOL_STATUS_FLAG: 0 asks for consent, 1 has it. */
        fun b(): Int = prefs.getInt("PROTOCOL_STATUS_FLAG", 0)

        fun d(key: String): String? = prefs.getString(key, null)

        fun f(user: UserEntity?) {
            prefs.edit().putString("USER_INFO", Gson().toJson(user)).apply()
        }
    }
}
