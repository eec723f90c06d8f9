/*
 * Sends a blocking GET for storage credentials and converts the body to ResultBean<OssBeans>,
 * using the same steps as downloadFace. Cancellation is checked once, before sending. The setup
 * lambda runs before NetConfig's interceptor, so the interceptor sees the lambda's changes.
 */
package com.oblenix.terminal.service

import com.oblenix.terminal.util.network.bean.ResultBean
import com.oblenix.util.aliyun.oss.OssBeans
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.Method
import com.drake.net.request.UrlRequest
import com.drake.net.request.setKType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

internal suspend fun CoroutineScope.requestOssSts(
    url: String,
    tag: Any? = null,
    setupRequest: (UrlRequest.() -> Unit)?
): ResultBean<OssBeans> {
    coroutineContext.ensureActive()
    val request = UrlRequest()
    request.setPath(url)
    request.method = Method.GET
    request.setGroup(coroutineContext[CoroutineExceptionHandler])
    request.tag(tag)
    setupRequest?.invoke(request)
    NetConfig.requestInterceptor?.interceptor(request)
    // Records the full generic type, including the nested OssBeans, on the request before it
    // executes.
    request.okHttpRequest.setKType(typeOf<ResultBean<OssBeans>>())
    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
    return try {
        request.converter.onConvert<ResultBean<OssBeans>>(OssStsResultType().type, response)
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, cause = e)
    }
}
