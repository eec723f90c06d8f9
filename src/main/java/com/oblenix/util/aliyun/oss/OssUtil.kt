/*
 * Moves files between local paths and an Aliyun OSS bucket using short-lived STS credentials. Each
 * upFile or downFile call first builds a new client through getOSSclient from the OssBeans it is
 * given. It then runs a synchronous put or get on the calling thread. Results come back through
 * callbacks instead of return values. A null result, any status other than 200, or any thrown
 * exception ends in onFailure.
 */
package com.oblenix.util.aliyun.oss

import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.GetObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import java.io.File
import timber.log.Timber

object OssUtil {

    /**
     * Holds the client from the latest getOSSclient call, and that call returns it.
     */
    var ossClient: OSSClient? = null

    /**
     * A new client is built on every call and stored in ossClient. If construction throws, the
     * error is logged and thrown on, so no client with older credentials is used.
     */
    fun getOSSclient(context: Context, ossBean: OssBeans): OSSClient? {
        Timber.e(
            "OSS 观察  -uploadeImg ossBean.expiration-  " + ossBean.expiration
        )

        Timber.e(
            "OSS 观察  -uploadeImg ossTime 不等于 date"
        )

        // The access key id, secret and security token all come from ossBean as given, and empty
        // defaults are passed on unchanged.
        val credentialProvider: OSSCredentialProvider =
            OSSStsTokenCredentialProvider(
                ossBean.accessKeyId,
                ossBean.accessKeySecret,
                ossBean.securityToken
            )

        val conf = ClientConfiguration()
        // Both timeouts are in milliseconds, so 5 * 1000 is 5 seconds. With maxErrorRetry 3, a
        // failing request can be tried up to four times before the failure reaches a caller.
        conf.connectionTimeout = 5 * 1000 //连接超时
        conf.socketTimeout = 5 * 1000 //socket超时
        conf.maxConcurrentRequest = 100 //最大并发请求数
        conf.maxErrorRetry = 3 //失败后最大重试次数
        Timber.e(
            "OSS 观察  -uploadeImg ossTime 不等于 credentialProvider ${credentialProvider}"
        )
        Timber.e(
            "OSS 观察  -上传网址 ${ossBean.endpoint}"
        )
        try {
            ossClient = OSSClient(context, ossBean.endpoint, credentialProvider, conf)
        } catch (e: Exception) {
            Timber.e(
                "hxgOSS 观察  -uploadeImg ossTime 不等于 ossClient 报错  ${e.message}"
            )
            // In upFile and downFile this rethrown error is caught and handed to onFailure.
            throw e
        }
        Timber.e(
            "OSS 观察  -uploadeImg ossTime 不等于 ossClient ${ossClient}"
        )

        return ossClient
    }


    fun upFile(
        context: Context,
        ossPath: String,
        filePath: String,
        ossBean: OssBeans,
        onSuccess: (e: PutObjectResult) -> Unit,
        onFailure: (e: Exception) -> Unit
    ) {

        // ossPath is the object key inside the bucket, and filePath is the local file whose
        // contents are uploaded.
        val put = PutObjectRequest(
            ossBean.bucketName,
            ossPath,
            filePath
        )
        try {
            val putObject =
                getOSSclient(context, ossBean)?.putObject(put)
            // Only exactly 200 counts as success, so any other status goes to onFailure along with
            // the result's text.
            if (putObject == null || putObject.statusCode != 200) {
                onFailure.invoke(Exception("putObject == null 或者 putObject.statusCode != 200 $putObject"))
            } else {
                onSuccess.invoke(putObject)
            }
        } catch (e: Exception) {
            onFailure.invoke(e)
        }
    }

    fun downFile(
        context: Context,
        ossPath: String,
        filePath: String,
        ossBean: OssBeans,
        onSuccess: () -> Unit,
        onFailure: (e: Exception) -> Unit
    ) {
        // The object at ossPath is fetched from the same bucket and written to filePath.
        val get = GetObjectRequest(ossBean.bucketName, ossPath)
        try {
            val objectResult =
                getOSSclient(context, ossBean)?.getObject(get)
            if (objectResult == null || objectResult.statusCode != 200) {
                onFailure.invoke(Exception("putObject == null 或者 putObject.statusCode != 200 $objectResult"))
            } else {
                // The whole object is read into memory before writing, and any existing file at
                // filePath is replaced. use closes the stream even if the write throws, and that
                // error then reaches onFailure through the catch below.
                objectResult.objectContent.use { File(filePath).writeBytes(it.readBytes()) }
                // onSuccess runs only after the file has been completely written.
                onSuccess.invoke()
            }
        } catch (e: Exception) {
            onFailure.invoke(e)
        }
    }
}
