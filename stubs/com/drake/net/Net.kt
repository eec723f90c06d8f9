// Stand-in for com.drake.net (Net, an HTTP library not served here): Get/Post run one call on OkHttp
// in the IO dispatcher and convert the body to the reified type through the request's converter.
package com.drake.net

import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.BaseRequest
import com.drake.net.request.BodyRequest
import com.drake.net.request.Method
import com.drake.net.request.UrlRequest
import com.drake.net.request.setKType
import kotlin.reflect.KType
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

inline fun <reified M> CoroutineScope.Get(
    path: String,
    tag: Any? = null,
    noinline block: (UrlRequest.() -> Unit)? = null
): Deferred<M> = netAsync(UrlRequest(), Method.GET, path, tag, block, typeOf<M>())

inline fun <reified M> CoroutineScope.Post(
    path: String,
    tag: Any? = null,
    noinline block: (BodyRequest.() -> Unit)? = null
): Deferred<M> = netAsync(BodyRequest(), Method.POST, path, tag, block, typeOf<M>())

@PublishedApi
@OptIn(ExperimentalStdlibApi::class)
@Suppress("UNCHECKED_CAST")
internal fun <M, R : BaseRequest> CoroutineScope.netAsync(
    request: R, method: Method, path: String, tag: Any?, block: (R.() -> Unit)?, type: KType
): Deferred<M> {
    // A failed call stays in its Deferred (thrown by await) instead of failing the caller's scope.
    val job = SupervisorJob(coroutineContext[Job])
    return async(Dispatchers.IO + job) {
        request.setPath(path)
        request.method = method
        request.setGroup(coroutineContext[CoroutineExceptionHandler])
        request.tag(tag)
        block?.invoke(request)
        NetConfig.requestInterceptor?.interceptor(request)
        request.okHttpRequest.setKType(type)
        request.okHttpClient.newCall(request.buildRequest()).execute().use { response ->
            try {
                request.converter.onConvert<M>(type.javaType, response) as M
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, cause = e)
            }
        }
    }.also { it.invokeOnCompletion { job.complete() } }
}
