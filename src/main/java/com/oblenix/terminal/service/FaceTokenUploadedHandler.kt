/*
 * Runs when a face token has been produced. It stores the token with the current time for faceUrl,
 * deletes the downloaded face file, and sets susFlag so the caller can see success.
 */
package com.oblenix.terminal.service

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import kotlin.jvm.internal.Ref

internal class FaceTokenUploadedHandler(
    private val service: MyService,
    private val faceUrl: String,
    private val facePath: Ref.ObjectRef<String>,
    private val susFlag: Ref.BooleanRef
) :
    (String) -> Unit {
    override fun invoke(faceToken: String) {
        service.allDataRepository.upFaceToken(faceUrl, faceToken, TimeUtils.getNowString())
        FileUtils.delete(facePath.element)
        susFlag.element = true
    }
}
