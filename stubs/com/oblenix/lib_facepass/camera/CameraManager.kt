// Stand-in for the maker's camera library (com.oblenix.lib_facepass.camera): no camera here, so a run
// plays the camera through onPreviewFrame or by calling the registered listeners directly.
package com.oblenix.lib_facepass.camera

import android.content.Context
import android.util.AttributeSet
import android.view.View

class CameraPreviewData(val nv21Data: ByteArray, val width: Int, val height: Int, val rotation: Int, val front: Boolean)

class CameraPreview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)

class CameraManager {
    fun interface CameraListener {
        fun onPictureTaken(cameraPreviewData: CameraPreviewData)
    }

    fun interface TakePicCameraListener {
        fun onTakePic(data: ByteArray)
    }

    var cameraListener: CameraListener? = null
    var takePicCameraListener: TakePicCameraListener? = null
    var preview: CameraPreview? = null
    var isOpen = false
        private set
    private var front = false
    private var width = 0
    private var height = 0
    private var rotation = 0

    fun open(front: Boolean, width: Int, height: Int, cameraRotation: Int, displayRotation: Int) {
        this.front = front
        this.width = width
        this.height = height
        rotation = cameraRotation
        isOpen = true
    }

    fun release() {
        isOpen = false
    }

    fun setListener(listener: CameraListener) {
        cameraListener = listener
    }

    fun setTakePicListener(listener: TakePicCameraListener) {
        takePicCameraListener = listener
    }

    fun setPreviewDisplay(cameraPreview: CameraPreview) {
        preview = cameraPreview
    }

    /** One NV21 frame from the open camera, handed to both listeners; a closed camera delivers nothing. */
    fun onPreviewFrame(nv21: ByteArray) {
        if (!isOpen) return
        cameraListener?.onPictureTaken(CameraPreviewData(nv21, width, height, rotation, front))
        takePicCameraListener?.onTakePic(nv21)
        preview?.postInvalidate()
    }
}
