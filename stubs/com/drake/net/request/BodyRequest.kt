// Stand-in for com.drake.net (Net, an HTTP library not served here): a request with a JSON or form body.
package com.drake.net.request

import com.google.gson.Gson
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class BodyRequest : BaseRequest() {
    private var body: RequestBody? = null

    fun json(body: Any?) {
        val text = body as? String ?: Gson().toJson(body)
        this.body = text.toRequestBody("application/json; charset=utf-8".toMediaType())
    }

    override fun buildRequest(): Request {
        val form = FormBody.Builder().apply { params.forEach { add(it.first, it.second.orEmpty()) } }.build()
        return okHttpRequest.url(path).method(method.name, body ?: form).build()
    }
}
