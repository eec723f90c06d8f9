/*
 * Wraps one Android TextToSpeech engine shared across the app: init creates it, speak queues text
 * on it, and destroy stops and releases it. The engine starts asynchronously. The init listener
 * then sets flags that speak polls before speaking, but only when speak runs off the main thread.
 * Each utterance uses its channel number as its id, so the progress listener can pass that number
 * to ExpandFunManager when speech starts and ends.
 */
package com.oblenix.terminal.util.other

import android.content.Context
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.oblenix.terminal.service.ExpandFunManager
import com.oblenix.terminal.util.datastore.KeyValueManager
import java.util.Locale
import timber.log.Timber

/**
 * TTS初始化工具类
 *
 * @Description:
 * - 初始化TTS文字转语音的引擎
 * - 方便随处调用TTSManager提供的方法
 */
object TTSManager {
    private var tts: TextToSpeech? = null
    @Volatile
    private var isSpeakReady: Boolean = false
    @Volatile
    private var isInitFailed: Boolean = false
    var speakWords: String = ""

    /**
     * Engine start-up is asynchronous. speak() waits on the flags set here. The language can only
     * be set once the engine has started.
     */
    private val ttsListener: TextToSpeech.OnInitListener =
        TextToSpeech.OnInitListener { status: Int ->
            if ((status == TextToSpeech.SUCCESS) && (tts != null)) {
                tts?.language = Locale.CHINA
                isSpeakReady = true
            } else {
                isInitFailed = true
            }

        }

    private var isSpeakNow = false

    /**
     * 初始化TTS文字转语音的引擎
     */
    fun init(application: Context) {
        Timber.e("tts开始初始化语音报读")
        // Cleared on every init so that a failure from an earlier engine does not stop speak from
        // waiting for the new one.
        isInitFailed = false
        tts = TextToSpeech(application, ttsListener)
        tts?.setSpeechRate(1F)
        tts?.setOnUtteranceProgressListener(ttsProgressListener)
    }


    private val ttsProgressListener: UtteranceProgressListener =
        object : UtteranceProgressListener() {
            // The id is channel.toString() from speak, so toInt restores it; speak(text, 3) calls
            // openArea(3) here and closeArea(3) in onDone or onError.
            override fun onStart(utteranceId: String) {
                isSpeakNow = true
                //按动报读提示 区域
                ExpandFunManager.openArea(utteranceId.toInt())
                Timber.e("报读开始了")
            }

            override fun onError(utteranceId: String) {
                Timber.e("报读出错了")
                isSpeakNow = false
                ExpandFunManager.closeArea(utteranceId.toInt())
            }

            override fun onDone(utteranceId: String) {
                Timber.e("报读结束了")
                isSpeakNow = false
                ExpandFunManager.closeArea(utteranceId.toInt())
            }
        }

    /**
     * 直接调用该方法即可语音播报内容
     */

    fun speak(words: String, channel: Int = 0) {
        this.speakWords = words

        //等待tts初始化完毕后才可以播报
        // Not on the main thread, which delivers the init result, nor once the engine failed to start.
        while (!isSpeakReady && !isInitFailed && Looper.myLooper() != Looper.getMainLooper()) {
            Thread.sleep(50)
        }

        Timber.e("刷卡流程-----语音播报  soundSpeed = 3")
        tts?.setSpeechRate(1F)

        val sound_type = KeyValueManager.config.soundType
        // A soundType of 0 flushes any queued speech and speaks at once; any other value adds the
        // text after what is already queued.
        tts?.speak(
            words,
            if (sound_type == 0) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD,
            null,
            channel.toString()
        )
    }



    /**
     * TTS实例释放
     */
    fun destroy() {
        // After this, speak calls off the main thread wait again for a new init to succeed, unless
        // the last start-up failed.
        isSpeakReady = false
        tts?.stop()
        tts?.shutdown()
        Timber.e("tts结束语音报读")
    }
}
