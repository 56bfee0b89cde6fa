/*
 * Wraps one SharedPreferences file named kv_store. init must run first: until then store is null
 * and put does nothing.
 */
package storage

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.qb.camera.module.home.model.bean.UserEntity

/** The app's key-value store, on SharedPreferences. */
object KvStore {
    var store: Store? = null
        private set

    fun init(context: Context) {
        store = Store(context.getSharedPreferences("kv_store", Context.MODE_PRIVATE))
    }

    fun put(key: String, value: Any) {
        val editor = store?.prefs?.edit() ?: return
        // Booleans and Ints keep their type. Anything else is saved as a string, so a Long 5L is
        // stored as "5" and must be read with getString. A key that is later read with getInt must
        // be written as an Int, or SharedPreferences throws ClassCastException.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    class Store(val prefs: SharedPreferences) {
        fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

        /** The stored PROTOCOL_STATUS_FLAG: 0 asks for consent, 1 has it. */
        fun getProtocolStatus(): Int = prefs.getInt("PROTOCOL_STATUS_FLAG", 0)

        fun getString(key: String): String? = prefs.getString(key, null)

        fun saveUser(user: UserEntity?) {
            prefs.edit().putString("USER_INFO", Gson().toJson(user)).apply()
        }
    }
}
