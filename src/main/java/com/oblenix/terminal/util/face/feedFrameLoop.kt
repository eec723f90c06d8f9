/*
 * Consumes camera frames from mFeedFrameQueue, feeds each to FacePassManager.feedFrame and updates
 * the overlay on the main thread. It shows the first detected face and notifies the listener, or
 * redraws faceView when none is found. Frames that carry a non-empty message go to
 * detectResultQueue for detectThread and stamp checkFaceTime.
 */
package com.oblenix.terminal.util.face

import androidx.annotation.WorkerThread
import com.oblenix.lib_facepass.camera.CameraPreviewData
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 推送图像
 *
 */
@WorkerThread
fun feedFrameLoop() {
    while (true) {
        val cameraData: CameraPreviewData = FacePassManager.mFeedFrameQueue.take()
        val feedFrameInfo = FacePassManager.feedFrame(cameraData)
        val detectInfo = feedFrameInfo?.faceList
        if (feedFrameInfo != null && detectInfo != null && !detectInfo.isEmpty()) {
            // Only the first face in the list is drawn.
            val faceInfo = feedFrameInfo.faceList[0]
            // MainScope runs on the main dispatcher, so the view work leaves this worker thread.
            MainScope().launch {
                FacePassManager.showFacePassFace(faceInfo)
                //监听画面变化
                FacePassManager.faceFeedFrameListener?.listener()
            }
        } else {
            MainScope().launch {
                FacePassManager.faceView.invalidate()
            }
        }
        //推送的图片放入队列
        if (feedFrameInfo != null && feedFrameInfo.message.isNotEmpty()) {
            // offer does not wait, so a full queue drops the frame instead of stalling this loop.
            FacePassManager.detectResultQueue.offer(feedFrameInfo.message)
            FacePassManager.checkFaceTime = System.currentTimeMillis()
        } else if (detectInfo != null && detectInfo.isNotEmpty()) {
            // Example: last forward at 5000 and a tracked face at 6200 gives 1200, over 1000, so
            // setMessage is called; at 5800 nothing happens.
            if (System.currentTimeMillis() - FacePassManager.checkFaceTime > 1000) {
                //设置图片为空
                FacePassManager.mFacePassHandler.setMessage(detectInfo[0].trackId, 0)
            }
        }

    }
}
