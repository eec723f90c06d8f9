// Stand-in for com.tencent.mmkv.MMKV (served, but its native library does not load here): each id is
// one SharedPreferences file, so values stay across restarts.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences
import java.io.File

class MMKV private constructor(private val prefs: SharedPreferences) {

    /**
     * Commits each write at once and returns the commit result, whereas MMKV's putString returns
     * the editor itself.
     */
    fun putString(key: String, value: String?): Boolean = prefs.edit().putString(key, value).commit()

    fun getString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

    fun remove(key: String) {
        prefs.edit().remove(key).commit()
    }

    fun allKeys(): Array<String> = prefs.all.keys.toTypedArray()

    fun clearAll() {
        prefs.edit().clear().commit()
    }

    companion object {
        private var context: Context? = null

        fun initialize(context: Context): String {
            this.context = context.applicationContext ?: context
            return File(context.filesDir, "mmkv").absolutePath
        }

        fun defaultMMKV(): MMKV = mmkvWithID("mmkv.default")

        fun mmkvWithID(mmapID: String): MMKV {
            val context = checkNotNull(context) { "MMKV.initialize() first" }
            return MMKV(context.getSharedPreferences("mmkv.$mmapID", Context.MODE_PRIVATE))
        }
    }
}
