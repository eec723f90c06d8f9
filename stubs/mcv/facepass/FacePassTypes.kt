// Stand-in for the face-recognition SDK's result types (mcv.facepass), as FacePassManager and its threads read them.
package mcv.facepass

import android.graphics.Rect

class FacePassException(message: String) : Exception(message)

class FacePassAuthResult(val errorCode: Int, val errorMessage: String)

fun interface FacePassAuthCallback {
    fun onAuthResult(result: FacePassAuthResult)
}

/** A camera frame as fed to the engine; rotation is the camera's, in degrees. */
class FacePassImage(val image: ByteArray, val width: Int, val height: Int, val rotation: Int)

/** A tracked face; rect is in the upright (rotated) frame. */
class FacePassFace(val trackId: Long, val rect: Rect)

/** faceList: the faces in the frame; message: the image to recognise, empty when none is due. */
class FacePassTrackResult(val faceList: Array<FacePassFace>, val message: ByteArray)

class FacePassRecognitionDetail(val searchScore: Float)

/** recognitionState 0: recognised, faceToken is the match; otherwise faceToken is empty. */
class FacePassRecognitionResult(val faceToken: ByteArray, val recognitionState: Int, val detail: FacePassRecognitionDetail)
