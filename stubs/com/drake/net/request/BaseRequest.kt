// Stand-in for com.drake.net (Net, an HTTP library not served here): what a request is made of.
package com.drake.net.request

import com.drake.net.NetConfig
import com.drake.net.convert.NetConverter
import kotlin.reflect.KType
import okhttp3.OkHttpClient
import okhttp3.Request

enum class Method { GET, POST }

fun Request.Builder.setKType(type: KType): Request.Builder = tag(KType::class.java, type)

abstract class BaseRequest {
    @set:JvmName("path")
    var path: String = ""
    var method: Method = Method.GET
    @set:JvmName("group")
    var group: Any? = null
    val okHttpRequest: Request.Builder = Request.Builder()
    val okHttpClient: OkHttpClient get() = NetConfig.okHttpClient
    val converter: NetConverter get() = NetConfig.converter
    protected val params = mutableListOf<Pair<String, String?>>()

    fun setPath(path: String?) {
        this.path = path.orEmpty()
    }

    fun setGroup(group: Any?) {
        this.group = group
    }

    fun tag(tag: Any?) {
        okHttpRequest.tag(tag)
    }

    fun param(name: String, value: String?) {
        params += name to value
    }

    abstract fun buildRequest(): Request
}
