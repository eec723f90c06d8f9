/*
 * Wraps one MMKV instance with ID "face-fail" for string key-value storage. init must run first;
 * until then put and clear do nothing and get returns null.
 */
package com.oblenix.terminal.util.datastore

import android.content.Context
import com.tencent.mmkv.MMKV

object FailFaceManager  {
     var mmkv: MMKV? = null

    fun init(context: Context):String{
        val initialize = MMKV.initialize(context)
        mmkv =  MMKV.mmkvWithID("face-fail")
        return initialize
    }

    fun put(key: String, value: String){
        mmkv?.putString(key,value)
    }

    fun get(key: String,default : String = "") : String?{
        return mmkv?.getString(key,default)
    }

    fun clear(){
        mmkv?.clearAll()
    }
}
