/*
 * Turns one raw NV21 camera frame into a JPEG file, decodes and rotates it, and hands the rotated
 * image to the caller. It then either deletes the file or overwrites it with the rotated JPEG. The
 * path in fileName serves as both scratch space and final output, and the callback runs before the
 * keep-or-delete step.
 */
package com.oblenix.terminal.util.other

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import com.oblenix.lib_facepass.camera.ImageUtil
import com.blankj.utilcode.util.FileUtils
import java.io.File
import java.io.FileOutputStream
import timber.log.Timber

/**
 *Describe: 拍照工具类
 */
object CameraUtils {


    /**
     * 保存文件
     * @param data 数据
     * @param fileName 文件名
     * @param saveFileFlag 是否保存照片
     * @param rotate 旋转角度
     * @param res 矫正后的图片回调
     */
    fun saveTakePic( data: ByteArray,fileName:String,saveFileFlag:Boolean = true,rotate:Float = 0F,res:(imageBitmap: ImageBitmap)->Unit){
        Timber.e("开始拍照= $fileName ,相片大小 ${data.size} ")
        // An empty frame returns here without calling res, so the caller gets no image.
        if(data.isEmpty()) return
        val currentTimeMillis = System.currentTimeMillis()
        // The size is fixed at 640x480, so the incoming buffer is expected to be an NV21 frame of
        // exactly that size.
        val image = YuvImage(data, ImageFormat.NV21, 640, 480, null)
        val file = File(fileName)
        try {
            FileOutputStream(file).use { fileOutputStream ->
                image.compressToJpeg(
                    Rect(0, 0, image.width, image.height), 50,
                    fileOutputStream
                )
            }
            val bitmap = BitmapFactory.decodeFile(file.absolutePath)
            Timber.e("结束拍照= $fileName  ")

            //矫正图片
            val rotateBitmap = ImageUtil.getRotateBitmap(bitmap, rotate)
            res(rotateBitmap.asImageBitmap())
            // When not saving, the scratch JPEG written above is removed and the rotated bitmap is
            // never written to disk.
            if(!saveFileFlag){
                Timber.e("本次不进行保存照片")
                FileUtils.delete(file)
                return
            }
            // Reopening the same path truncates the unrotated JPEG, so the kept file holds the
            // rotated image at quality 50.
            FileOutputStream(file).use { fileOutputStream1 ->
                rotateBitmap?.compress(
                    Bitmap.CompressFormat.JPEG, 50, fileOutputStream1
                )
            }
            val currentTime = System.currentTimeMillis()
            Timber.e("拍照时间是"+ (currentTime - currentTimeMillis))
            Timber.e("抓拍检测--保存照片成功--$fileName 时间是${currentTime - currentTimeMillis}")
        }catch (e:Exception){
            Timber.e(  "保存相片错误$fileName ")

            Timber.e( "抓拍检测--- 保存相片错误 =  $fileName ")

            Timber.e(  "抓拍检测--- 保存相片错误 =  ${e.message} ")

        }
  }
}
