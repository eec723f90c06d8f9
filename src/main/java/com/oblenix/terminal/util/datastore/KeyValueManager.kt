/*
 * Stores settings as strings in MMKV through MmkvUtil, turning objects into JSON with Gson on put
 * and parsing them back on get. Typed accessors use fixed keys and return new default objects when
 * nothing is stored. init must run before any access.
 */
package com.oblenix.terminal.util.datastore

import android.content.Context
import com.oblenix.terminal.application.MyApplication
import com.oblenix.terminal.data.room.entity.CameraSet
import com.oblenix.terminal.data.room.entity.TerminalConfig
import com.oblenix.terminal.util.bean.AccessRuleBean
import com.oblenix.util.apputil.DeviceUtils
import com.oblenix.util.ext.toJson
import com.oblenix.util.mmkv.MmkvUtil
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import timber.log.Timber

object KeyValueManager {

     var mac: String
     set(value){
         put("mac", value)
     }
     get() {
         // When nothing is saved, the CPU serial is read and stored, so later reads return the
         // saved value.
         val saved = get("mac")
         if (!StringUtils.isEmpty(saved)){
             return saved!!
         }else{
             val cpuid = DeviceUtils.getCPUSerial(MyApplication.instance.applicationContext)
             put("mac",cpuid)
             return cpuid
         }
    }


    var config: TerminalConfig
    set(value){
        put("config",value)
    }
    get() {
        return get<TerminalConfig>("config") ?: TerminalConfig()
    }

    fun setCameraSetConfig(value: CameraSet){
        put("camera_set_config",value)
    }

    fun getCameraSetConfig() : CameraSet{
        return get<CameraSet>("camera_set_config") ?: CameraSet()
    }



    fun init(context: Context){
        MmkvUtil.init(context)
    }

    fun <T> put(key: String, value: T){
        val json = GsonUtils.toJson(value)
        MmkvUtil.put(key,json)
    }


     inline fun <reified T> get(key: String): T? {
        val jsonMmkv = MmkvUtil.get(key)
        if (StringUtils.isEmpty(jsonMmkv)){
            return null
        }
        // T::class.java drops type arguments, so generic types such as lists go through the
        // TypeToken path that accessRuleList uses.
        return GsonUtils.fromJson(jsonMmkv,T::class.java)

    }

    /**
     * For String arguments this overload wins over the generic put, so strings are stored as they
     * are rather than as quoted JSON.
     */
    fun put(key: String, value: String){
        MmkvUtil.put(key,value)
    }
    fun get(key: String): String? {
        return MmkvUtil.get(key)

    }

    var accessRuleList: List<AccessRuleBean>
    get() {
        val json = get("access_rule_list")
        if (StringUtils.isEmpty(json)){
            return listOf()
        }
        return Gson().fromJson(json,TypeToken.getParameterized(List::class.java, AccessRuleBean::class.java).type)
    }

     set(value){
         Timber.e("设置门禁考勤规则$value")
         // An empty list is never written, so setting one leaves the previously stored rules in
         // place.
         if (CollectionUtils.isNotEmpty(value)){
             put("access_rule_list",value.toJson())
         }
     }


}
