// Stand-in for com.drake.net (Net, an HTTP library not served here): the errors of a call.
package com.drake.net.exception

import java.io.IOException
import okhttp3.Response

open class NetException(
    val response: Response,
    message: String? = null,
    cause: Throwable? = null
) : IOException(message ?: "${response.request.method} ${response.request.url}: ${response.code}", cause)

class ConvertException(
    response: Response,
    message: String? = null,
    cause: Throwable? = null
) : NetException(response, message, cause)
