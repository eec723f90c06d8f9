// Stand-in for com.drake.net (Net, an HTTP library not served here): a request whose params go in the URL;
// with a download dir set, the File it asks for is tagged on the OkHttp request for the converter.
package com.drake.net.request

import java.io.File
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

class UrlRequest : BaseRequest() {
    @set:JvmName("downloadDir")
    var downloadDir: String? = null
    private var downloadFileName: String? = null

    fun setDownloadDir(dir: String?) {
        downloadDir = dir
    }

    fun setDownloadFileName(name: String?) {
        downloadFileName = name
    }

    override fun buildRequest(): Request {
        val url = path.toHttpUrl().newBuilder().apply { params.forEach { addQueryParameter(it.first, it.second) } }.build()
        downloadDir?.let { okHttpRequest.tag(File::class.java, File(it, downloadFileName ?: url.pathSegments.last())) }
        return okHttpRequest.url(url).method(method.name, null).build()
    }
}
