/*
 * Sends a blocking GET for speech data and converts the response to ResultBean<SpeechDataBean>,
 * following the same pattern as the other request helpers. The request joins the coroutine's
 * exception-handler group and carries the optional tag. The setup lambda runs before NetConfig's
 * interceptor.
 */
package com.oblenix.terminal.service

import com.oblenix.terminal.util.bean.SpeechDataBean
import com.oblenix.terminal.util.network.bean.ResultBean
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

internal suspend fun CoroutineScope.requestSpeech(
    url: String,
    tag: Any? = null,
    setupRequest: (UrlRequest.() -> Unit)?
): ResultBean<SpeechDataBean> {
    coroutineContext.ensureActive()
    val request = UrlRequest()
    request.setPath(url)
    request.method = Method.GET
    request.setGroup(coroutineContext[CoroutineExceptionHandler])
    request.tag(tag)
    setupRequest?.invoke(request)
    NetConfig.requestInterceptor?.interceptor(request)
    request.okHttpRequest.setKType(typeOf<ResultBean<SpeechDataBean>>())
    // execute() blocks the calling thread until the response arrives. Network errors are thrown
    // here, before any conversion happens.
    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
    return try {
        // The token type keeps the generic argument for the converter.
        request.converter.onConvert<ResultBean<SpeechDataBean>>(SpeechResultType().type, response)
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, cause = e)
    }
}
