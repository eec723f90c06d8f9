/*
 * Holds one face engine for the whole app and the queues that feed it. cameraListener offers
 * preview frames into a one-slot queue once the engine is up. initConfig builds the
 * FacePassHandler from the stored config and starts the feedFrameLoop and detectThread daemon
 * threads once per process. feedFrame pushes a frame into the engine and records its size, which
 * showFacePassFace uses to scale face boxes onto the FaceView. Token, registration and setting
 * calls all work on the single group GROUP_NAME, and destroy releases the engine and empties both
 * queues.
 */
package com.oblenix.terminal.util.face

import android.content.Context
import android.graphics.RectF
import androidx.lifecycle.MutableLiveData
import com.oblenix.lib_facepass.camera.CameraManager
import com.oblenix.lib_facepass.camera.CameraPreview
import com.oblenix.lib_facepass.camera.CameraPreviewData
import com.oblenix.lib_facepass.view.FaceView
import com.oblenix.terminal.util.datastore.KeyValueManager
import java.io.File
import java.util.concurrent.ArrayBlockingQueue
import kotlin.concurrent.thread
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import mcv.facepass.FacePassFace
import mcv.facepass.FacePassHandler
import mcv.facepass.FacePassImage
import mcv.facepass.FacePassTrackResult
import timber.log.Timber

/**
 * 人脸识别管理
 * Only an authorised device reaches initConfig; until then the engine is absent, findAllToken is
 * empty and the face calls do nothing.
 */
object FacePassManager {

    /**
     * Every engine call here names this group, so faces registered under any other group are not
     * seen by findAllToken or delAllToken.
     */
    const val GROUP_NAME = "anke_face_pass"

    /**
     * Reading this before initConfig throws UninitializedPropertyAccessException; the token,
     * registration and setting calls check initSus first, while feedFrame catches the exception
     * and returns null.
     */
    lateinit var mFacePassHandler: FacePassHandler

    /**
     * Volatile because it is written on the init and destroy paths and read from the camera
     * listener, so every thread sees the latest value.
     */
    @Volatile
    var initSus = false

    val faceTokenData = MutableLiveData<String>()

    // Camera frames waiting for feedFrameLoop; a frame that finds the queue full is dropped.
    val mFeedFrameQueue = ArrayBlockingQueue<CameraPreviewData>(1)

    // Images waiting for detectThread to recognise.
    val detectResultQueue = ArrayBlockingQueue<ByteArray>(1)

    @Volatile
    var susTime = 0L

    @Volatile
    var lastFaceToken = ""

    @Volatile
    var checkFaceTime = 0L

    /**
     * Sent with each frame to the engine; when it is not a multiple of 180, showFacePassFace swaps
     * the frame's width and height.
     */
    private var cameraRotation = 0
    private var mirror = false
    /**
     * Size of the last fed frame, zero until feedFrame first runs; showFacePassFace draws nothing
     * while either side is zero.
     */
    private var frameWidth = 0
    private var frameHeight = 0
    /**
     * Stays true after destroy, so a later initConfig builds a new handler without starting the
     * two threads again.
     */
    private var loopStarted = false
    private var mCameraView: CameraPreview? = null
    private var mFaceView: FaceView? = null
    private var mFaceFeedFrameListener: FaceFeedFrameListener? = null

    /**
     * Throws NullPointerException if setFaceView has not been called.
     */
    val faceView: FaceView get() = mFaceView!!

    val faceFeedFrameListener: FaceFeedFrameListener? get() = mFaceFeedFrameListener

    /**
     * Gated on initSus, so frames that arrive before initConfig or after destroy are ignored
     * rather than queued.
     */
    val cameraListener = CameraManager.CameraListener {
        if (initSus) mFeedFrameQueue.offer(it)
    }

    interface FaceFeedFrameListener {
        fun listener()
    }

    fun setFaceFeedFrameListener(listener: FaceFeedFrameListener) {
        mFaceFeedFrameListener = listener
    }

    fun setFaceView(view: FaceView) {
        mFaceView = view
    }

    fun setCameraView(view: CameraPreview) {
        mCameraView = view
    }

    fun setCameraRotation(rotation: Int) {
        cameraRotation = rotation
    }

    fun setMirror(isMirror: Boolean) {
        mirror = isMirror
    }

    fun init(context: Context) {
        // Authorisation runs in a coroutine on the main dispatcher, so init returns before
        // initFaceAuth finishes.
        MainScope().launch { initFaceAuth(context) }
    }

    //授权成功后初始化人脸引擎
    fun initConfig(context: Context) {
        // A second call while the engine is live keeps the existing handler and threads.
        if (initSus) return
        val config = KeyValueManager.config
        mFacePassHandler = FacePassHandler(config.exactPercent, config.faceAliveEnable)
        if (!loopStarted) {
            loopStarted = true
            thread(isDaemon = true, name = "feedFrameLoop") { feedFrameLoop() }
            thread(isDaemon = true, name = "detectThread") { detectThread() }
        }
        // Set last, so cameraListener and the guarded calls see true only once the handler is
        // assigned.
        initSus = true
        Timber.e("人脸流程==初始化: 人脸引擎初始化成功")
    }

    fun feedFrame(frame: CameraPreviewData): FacePassTrackResult? {
        // Size is stored before the engine call, even if that call throws, so box scaling follows
        // the latest frame.
        frameWidth = frame.width
        frameHeight = frame.height
        return try {
            mFacePassHandler.feedFrame(FacePassImage(frame.nv21Data, frame.width, frame.height, cameraRotation))
        } catch (e: Exception) {
            Timber.e("人脸流程==推送: 推送图像异常:${e.message}")
            null
        }
    }

    //在faceView上画出人脸框
    fun showFacePassFace(face: FacePassFace) {
        val view = mFaceView ?: return
        // e.g. rotation 90 with a 640x480 frame gives an upright image 480 wide and 640 high; a
        // 960x1280 view then gives sx = sy = 2.
        val swap = cameraRotation % 180 != 0
        val width = (if (swap) frameHeight else frameWidth).toFloat()
        val height = (if (swap) frameWidth else frameHeight).toFloat()
        if (width == 0f || height == 0f) return
        val sx = view.width / width
        val sy = view.height / height
        val rect = face.rect
        // Mirroring reflects the box about the view's width, e.g. a face from x 10 to 110 with sx
        // 2 in a 960-wide view is drawn from 740 to 940.
        val left = if (mirror) view.width - rect.right * sx else rect.left * sx
        // Only the horizontal edges are reflected. Boxes accumulate in faces, and this method
        // never clears the list.
        view.faces.add(RectF(left, rect.top * sy, left + rect.width() * sx, rect.bottom * sy))
        view.invalidate()
    }

    fun findAllToken(): List<String> {
        if (!initSus) return listOf()
        // Tokens arrive as byte arrays and become strings in the platform default charset, which
        // delToken reverses with toByteArray.
        return mFacePassHandler.getLocalGroupInfo(GROUP_NAME).map { String(it) }
    }

    fun delToken(tokens: List<String>) {
        if (!initSus) return
        tokens.forEach { mFacePassHandler.deleteFace(GROUP_NAME, it.toByteArray()) }
    }

    fun delAllToken() {
        // With the engine absent, findAllToken is empty and delToken returns at once, so nothing
        // happens.
        delToken(findAllToken())
    }

    /**
     * Registers the face image at path; onToken gets its token, onError the reason it failed.
     */
    fun addFace(path: String, onToken: (String) -> Unit, onError: (String) -> Unit) {
        // Before init, neither callback is called.
        if (!initSus) return
        val token = try {
            // Reading the file and registering share one try, so a missing file and an engine
            // rejection both reach onError with the exception's message.
            String(mFacePassHandler.addFace(GROUP_NAME, File(path).readBytes()))
        } catch (e: Exception) {
            Timber.e("人脸流程==注册: 注册人脸失败$path ${e.message}")
            onError("${e.message}")
            return
        }
        // Called outside the try, so an exception thrown by onToken goes to the caller, not to
        // onError.
        onToken(token)
    }

    //活体开关
    fun changeLive() {
        if (!initSus) return
        // Reads the stored config at call time, so it takes effect only if the new value is saved
        // first.
        mFacePassHandler.livenessEnabled = KeyValueManager.config.faceAliveEnable
    }

    //识别阈值
    fun changeFaceExactPercent() {
        if (!initSus) return
        mFacePassHandler.searchThreshold = KeyValueManager.config.exactPercent
    }

    fun destroy() {
        if (!initSus) return
        // Cleared before release, so the camera listener stops queuing frames for a handler that
        // is going away.
        initSus = false
        mFacePassHandler.release()
        // Both queues are emptied, so no frame or image from this engine waits for the next one.
        mFeedFrameQueue.clear()
        detectResultQueue.clear()
    }
}
