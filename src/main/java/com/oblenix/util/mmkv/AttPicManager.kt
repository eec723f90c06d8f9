/*
 * String store for entries kept in MMKV.
 */
package com.oblenix.util.mmkv

import com.tencent.mmkv.MMKV

object AttPicManager {
    /**
     * Set by MmkvUtil.init. While it is null, writes are dropped and get returns null.
     */
    var picKv: MMKV? = null

    fun put(key :String, value :String) {
        picKv?.putString(key , value)
    }

    /**
     * Missing keys return an empty string.
     */
    fun get(key :String) :String?  = picKv?.getString(key , "")
    fun remove(key: String) {
        picKv?.remove(key)
    }
    fun getAllPic():Map<String, String?> {
        val map = HashMap<String, String?>()
        picKv?.allKeys()?.forEach { map.put(it, get(it)) }
        return map
    }
}
