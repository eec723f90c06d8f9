/*
 * Sets the request's download directory from facePath. The reference is read only when the request
 * is configured, so a path assigned after construction is still used.
 */
package com.oblenix.terminal.service

import com.drake.net.request.UrlRequest
import kotlin.jvm.internal.Ref

internal class FaceDownloadRequestConfig(private val facePath: Ref.ObjectRef<String>) :
    (UrlRequest) -> Unit {
    override fun invoke(request: UrlRequest) {
        request.downloadDir = facePath.element
    }

}
