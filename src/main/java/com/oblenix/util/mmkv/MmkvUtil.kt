/*
 * Initializes MMKV and holds its default instance.
 */
package com.oblenix.util.mmkv

import android.content.Context
import com.tencent.mmkv.MMKV

object MmkvUtil {

    /**
     * Stays null until init runs, so put does nothing and get returns null before then.
     */
    var mmkv: MMKV? = null
    fun init(context: Context): String {
        val rootDir = MMKV.initialize(context)
        mmkv = MMKV.defaultMMKV()
        // Opens a separate store so AttPicManager works after this call.
        AttPicManager.picKv = MMKV.mmkvWithID("att-pic")
        return rootDir
    }

    fun put(key: String, value: String) {
        mmkv?.putString(key , value)
    }
    fun get(key: String, default: String = "") = mmkv?.getString(key , default)
}
