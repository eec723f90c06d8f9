/*
 * Holds camera settings; by default the camera is off, unmirrored, both ratios 90.
 */
package com.oblenix.terminal.data.room.entity

data class CameraSet(
    val enable: Boolean = false,//是否使用摄像头
    val cameraRation: Int = 90,//摄像头比例
    val faceRation: Int = 90,//人脸比例
    val mirror:Boolean = false//镜像翻转是否开启
)
