/*
 * Exception callback that logs the full stack trace through AliLogManager under fixed labels,
 * prefixed by a fixed message.
 */
package com.oblenix.terminal.service

import com.oblenix.terminal.util.aliyun.log.AliLogManager
import com.blankj.utilcode.util.ThrowableUtils

internal object UpOssErrorLog : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        AliLogManager.log(
            "上传oss",
            "upOss",
            "异常: " + ThrowableUtils.getFullStackTrace(e)
        )
    }
}
