/*
 * Runs when a description has been produced for a downloaded face. It stores the description with
 * the current time against faceUrl, deletes the file at facePath, and records "1" for faceUrl in
 * FailFaceManager.
 */
package com.oblenix.terminal.service

import com.oblenix.terminal.util.datastore.FailFaceManager
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import kotlin.jvm.internal.Ref

internal class FaceDesUploadedHandler(
    private val service: MyService,
    private val faceUrl: String,
    private val facePath: Ref.ObjectRef<String>
) :
    (String) -> Unit {
    override fun invoke(faceDes: String) {
        service.allDataRepository.upFaceDes(faceUrl, faceDes, TimeUtils.getNowString())
        FileUtils.delete(facePath.element)//删除已下载的人脸
        FailFaceManager.put(faceUrl, "1")
    }
}
