/*
 * Runs forever on a worker thread, taking frames queued in FacePassManager.detectResultQueue by
 * feedFrameLoop, recognizing each against GROUP_NAME and posting the face token of each successful
 * match to faceTokenData. A lock on FacePassManager keeps lastFaceToken and susTime consistent, so
 * the same person is reported at most once in three seconds. Any exception is logged and the loop
 * continues with the next frame.
 */
package com.oblenix.terminal.util.face

import androidx.annotation.WorkerThread
import com.oblenix.terminal.util.aliyun.log.AliLogManager
import com.blankj.utilcode.util.ThrowableUtils
import timber.log.Timber

/**
 * 检测人脸线程
 */
@WorkerThread
fun detectThread() {
    while (true) {
        try {
            // take() blocks until a frame arrives, so the loop waits instead of spinning.
            val imageFrame: ByteArray = FacePassManager.detectResultQueue.take()
            val result = FacePassManager.mFacePassHandler.recognize(FacePassManager.GROUP_NAME, imageFrame)
            for (i in result.indices) {
                val faceToken = String(result[i].faceToken)
                Timber.e("人脸流程==识别: 人脸检测结果code:${result[i].detail.searchScore}")
                Timber.e("人脸流程==识别: 人脸检测结果state:${result[i].recognitionState}")
                // 0 表示识别成功
                if (result[i].recognitionState == 0) {
                    Timber.e("人脸流程==识别: 识别人脸成功,用户token为$faceToken")
                    // The check and the two writes below happen as one step under this lock.
                    synchronized(FacePassManager) {
                        //上次识别token和这次一样
                        val canRecognize =
                            System.currentTimeMillis() - FacePassManager.susTime > 3000
                                    || FacePassManager.lastFaceToken != faceToken
                        //阿里日志
                        AliLogManager.log(
                            "人脸识别结果",
                            "detectThread",
                            "人脸识别成功,三秒之内没有识别过:${canRecognize} (同一个人三秒之内只识别成功一次)"
                        )

                        // Example: token A succeeded at susTime 10000; A again at 12000 gives
                        // 2000, not over 3000, so it is skipped, while token B at 12000 is posted
                        // at once.
                        if (canRecognize) {
                            FacePassManager.faceTokenData.postValue(faceToken)
                            //记录数据
                            FacePassManager.lastFaceToken = faceToken
                            //记录时间
                            FacePassManager.susTime = System.currentTimeMillis()
                        }
                    }
                }
            }

        } catch (e: Exception) {
            // The error is logged and the while loop moves on to the next frame.
            val stackTrace = ThrowableUtils.getFullStackTrace(e)
            Timber.e("人脸流程==识别: 对比人脸库人脸异常,错误:$stackTrace")
        }
    }

}
