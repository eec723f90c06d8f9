/*
 * Carries the temporary STS credentials, bucket and endpoint that OssUtil uses for every transfer.
 */
package com.oblenix.util.aliyun.oss

data class OssBeans(
    val accessKeyId: String = "",
    val accessKeySecret: String = "",
    val bucketName: String = "",
    val endpoint: String = "",
    val expiration: String = "",
    val requestId: String = "",
    val securityToken: String = ""
)
