/*
 * Runs after one attendance picture finishes uploading. It deletes the local file, removes its key
 * from AttPicManager, and logs the key and the remote path.
 */
package com.oblenix.terminal.service

import com.oblenix.terminal.util.aliyun.log.AliLogManager
import com.oblenix.util.mmkv.AttPicManager
import java.io.File

internal class AttPicUploadDone(
    private val file: File,
    private val key: String,
    private val value: String
) :
    () -> Unit {
    override fun invoke() {
        file.delete()
        AttPicManager.remove(key)
        AliLogManager.log(
            "定时任务==上传考勤图片(10秒一次)",
            "upAttPicTimer",
            "oss上传成功 $key   oss地址:$value"
        )
    }
}
