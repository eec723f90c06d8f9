// Stand-in for the maker's camera library (com.oblenix.lib_facepass.camera.ImageUtil).
package com.oblenix.lib_facepass.camera

import android.graphics.Bitmap
import android.graphics.Matrix

object ImageUtil {
    @JvmStatic
    fun getRotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
