/*
 * Starts one upload per pending attendance picture, using the credentials in ossBean. Each upload
 * finishes in an AttPicUploadDone that cleans up that entry. Keys name files under dirPath, and
 * values are remote paths.
 */
package com.oblenix.terminal.service

import com.oblenix.terminal.util.aliyun.log.AliLogManager
import com.oblenix.util.aliyun.oss.OssBeans
import com.blankj.utilcode.util.FileUtils

internal class AttPicUploadHandler(
    private val picMap: MutableMap<String, String>,
    private val dirPath: String,
    private val service: MyService
) :
    (OssBeans) -> Unit {
    override fun invoke(ossBean: OssBeans) {
        if (picMap.isNotEmpty()) {
            AliLogManager.log(
                "定时任务==上传考勤图片(10秒一次)",
                "upAttPicTimer",
                "上传数量${picMap.size}  oss过期时间:${ossBean.expiration}"
            )
        }
        for ((key, ossPath) in picMap) {
            //oss图片地址
            //原图地址
            val file = FileUtils.getFileByPath("$dirPath/$key")
            // Removes one leading slash from the remote path, so "/att/a.jpg" becomes "att/a.jpg".
            // A path without a leading slash passes through unchanged.
            val realPath = if (ossPath.startsWith("/")) ossPath.substring(1, ossPath.length) else ossPath
            service.upOss(file.absolutePath, realPath, ossBean, AttPicUploadDone(file, key, ossPath))
        }
    }
}
