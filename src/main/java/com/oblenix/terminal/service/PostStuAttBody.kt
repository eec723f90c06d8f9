/*
 * Builds and executes one POST request and turns the response body into a ResultBean<String>
 * through the request's converter, keeping NetException failures as they are.
 */
package com.oblenix.terminal.service

import com.oblenix.terminal.util.network.bean.ResultBean
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.reflect.TypeToken
import com.drake.net.request.BodyRequest
import com.drake.net.request.Method
import com.drake.net.request.setKType
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlin.reflect.typeOf

private suspend fun CoroutineScope.postStuAttBody(
    path: String,
    tag: Any?,
    block: (BodyRequest.() -> Unit)?,
): ResultBean<String> {
    coroutineContext.ensureActive()

    val bodyRequest = BodyRequest().apply {
        this.path = path
        method = Method.POST
        // Takes the scope's CoroutineExceptionHandler as the group, which is null when the context
        // carries none.
        group = coroutineContext[CoroutineExceptionHandler]
        tag(tag)
        block?.invoke(this)
    }
    // The global interceptor runs after block, so it sees the caller's settings and may still
    // change them.
    NetConfig.requestInterceptor?.interceptor(bodyRequest)
    bodyRequest.okHttpRequest.setKType(typeOf<ResultBean<String>>())
    val request = bodyRequest.buildRequest()
    // execute() blocks the current thread until the reply arrives instead of suspending.
    val response = bodyRequest.okHttpClient.newCall(request).execute()
    try {
        return bodyRequest.converter.onConvert(
            object : TypeToken<ResultBean<String>>() {}.type,
            response
        )
    } catch (e: NetException) {
        // NetException subtypes are rethrown unchanged so their specific type is kept.
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, cause = e)
    }

}
