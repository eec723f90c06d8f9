// Stand-in for the face-recognition SDK (mcv.facepass.FacePassHandler). Device authorisation is the
// maker's licence server, which this stand-in never reaches: authDevice always refuses. The engine is
// a plain one: faces live in memory, a face's token is a hash of its image bytes, a non-empty frame
// holds one face, and an image matches a face whose token it hashes to.
package mcv.facepass

import android.content.Context
import android.graphics.Rect
import java.security.MessageDigest

class FacePassHandler(@Volatile var searchThreshold: Float = 75f, @Volatile var livenessEnabled: Boolean = false) {

    companion object {
        const val AUTH_REFUSED = 1001

        @JvmStatic
        fun authDevice(context: Context, cert: String, code: String, callback: FacePassAuthCallback) {
            callback.onAuthResult(FacePassAuthResult(AUTH_REFUSED, "device not authorised by the licence server"))
        }

        @JvmStatic
        fun getVersion(): String = "stand-in 1.0"
    }

    private val groups = HashMap<String, LinkedHashSet<String>>()
    private var released = false
    private var lastFrame: ByteArray? = null
    private var trackId = 0L
    private var messageSent = false

    private fun tokenOf(image: ByteArray): String =
        MessageDigest.getInstance("SHA-1").digest(image).joinToString("") { "%02x".format(it) }

    private fun check() {
        if (released) throw FacePassException("handler released")
    }

    /** Adds the face in image to group and returns its token. */
    @Synchronized
    fun addFace(group: String, image: ByteArray): ByteArray {
        check()
        if (image.isEmpty()) throw FacePassException("no face in image")
        val token = tokenOf(image)
        groups.getOrPut(group) { LinkedHashSet() }.add(token)
        return token.toByteArray()
    }

    @Synchronized
    fun getLocalGroupInfo(group: String): Array<ByteArray> {
        check()
        return groups[group].orEmpty().map { it.toByteArray() }.toTypedArray()
    }

    @Synchronized
    fun deleteFace(group: String, faceToken: ByteArray): Boolean {
        check()
        return groups[group]?.remove(String(faceToken)) ?: false
    }

    /** Tracks the face in a frame; the same image in a row is one track, whose image is handed out once. */
    @Synchronized
    fun feedFrame(frame: FacePassImage): FacePassTrackResult {
        check()
        if (frame.image.isEmpty()) {
            lastFrame = null
            return FacePassTrackResult(arrayOf(), ByteArray(0))
        }
        if (!frame.image.contentEquals(lastFrame)) {
            lastFrame = frame.image.clone()
            trackId++
            messageSent = false
        }
        val swap = frame.rotation % 180 != 0
        val face = FacePassFace(trackId, Rect(0, 0, if (swap) frame.height else frame.width, if (swap) frame.width else frame.height))
        val message = if (messageSent) ByteArray(0) else lastFrame!!.clone()
        messageSent = true
        return FacePassTrackResult(arrayOf(face), message)
    }

    /** Message flag 0 for the current track: its image is handed out again with the next frame. */
    @Synchronized
    fun setMessage(trackId: Long, flag: Int) {
        if (trackId == this.trackId) messageSent = flag != 0
    }

    @Synchronized
    fun recognize(group: String, image: ByteArray): Array<FacePassRecognitionResult> {
        check()
        if (image.isEmpty()) return arrayOf()
        val token = tokenOf(image)
        val score = if (groups[group]?.contains(token) == true) 100f else 0f
        return if (score >= searchThreshold) arrayOf(FacePassRecognitionResult(token.toByteArray(), 0, FacePassRecognitionDetail(score)))
        else arrayOf(FacePassRecognitionResult(ByteArray(0), 1, FacePassRecognitionDetail(score)))
    }

    @Synchronized
    fun release() {
        released = true
        groups.clear()
    }
}
