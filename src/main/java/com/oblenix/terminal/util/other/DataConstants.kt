/*
 * Builds file paths under an "anke" folder on external storage for face images, attendance
 * pictures, APKs and screenshots, and holds shared attendance-type and log-tag constants. The
 * directory and APK helpers create the folder or file before returning its path, but getFacePath
 * only builds the string.
 */
package com.oblenix.terminal.util.other

import android.os.Environment
import com.blankj.utilcode.util.FileUtils
import java.io.File

object DataConstants {
    private val FILE_PATH = Environment.getExternalStorageDirectory().absolutePath + File.separator+"anke"

    const val ATT_TYPE_CARD = "1"
    const val ATT_TYPE_FACE = "2"

    const val logTagTask = "任务流程==="

    const val LOG_SERVICE_INIT = "软件启动初始化流程==="
    const val LOG_ATTENDANCE_CARD = "刷卡考勤流程==="
    const val LOG_GET_ALL_DATA = "获取全部信息流程==="

    fun getFacePath(faceUrl:String):String{

        return "$FILE_PATH/face/${getUrlFileName(faceUrl)}"
    }

    fun checkFaceDirPath():String{
        return createOrExistsDir("face")
    }
    fun getAttPicDirPath():String{
        return createOrExistsDir("attPic")
    }

    fun getApkPath(url:String):String{
        return checkFilePath(url,"apk")
    }

     /**
      * Creates the file if it is missing, so the caller gets a path that exists; for example, url
      * "a/b/app.apk" with path "apk" gives FILE_PATH/apk/app.apk.
      */
     private fun checkFilePath(url: String, path:String):String{
        val urlFileName = getUrlFileName(url)
        val filePath = "$FILE_PATH/$path/$urlFileName"
        FileUtils.createOrExistsFile(filePath)
        return filePath

    }
    private fun createOrExistsDir(dir:String):String{
        val dirPath ="$FILE_PATH/$dir"
        FileUtils.createOrExistsDir(dirPath)
        return dirPath
    }
    fun getScreenShotPath( ):String{

        val dirPath ="$FILE_PATH/screenshot/"
        FileUtils.createOrExistsDir(dirPath)
        return dirPath
    }

    /**
     * Keeps only the text after the last slash: a url with no slash comes back whole, and one
     * ending in a slash gives an empty name.
     */
    private fun getUrlFileName(url:String) = url.split("/").last()








}
