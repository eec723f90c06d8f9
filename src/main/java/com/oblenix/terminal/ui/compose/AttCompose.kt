/*
 * Builds the attendance screen's camera area and its result panel. faceCameraPreviewCompose stacks
 * a native camera preview, a face frame image shown only when MyApplication.faceFlag is set, and a
 * native FaceView overlay. Each native view registers the instance it creates with
 * FacePassManager, and the preview is also given to the view model's cameraManager as its display.
 * attInfoCompose shows the user's picture with a status icon and text, and picks the success or
 * failure icon from whether a userId is present.
 */
package com.oblenix.terminal.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.oblenix.lib_facepass.camera.CameraPreview
import com.oblenix.lib_facepass.view.FaceView
import com.oblenix.terminal.R
import com.oblenix.terminal.application.MyApplication
import com.oblenix.terminal.ui.UIAttUser
import com.oblenix.terminal.util.face.FacePassManager
import com.oblenix.terminal.viewmodels.AttendanceViewModel

@Composable
fun faceCameraPreviewCompose(modifier: Modifier) {
    // Box draws its children in order, so the FaceView added last sits on top of both the preview
    // and the frame image.
    Box(modifier, contentAlignment = Alignment.TopStart) {
        cameraPreviewCompose()
        // Face frame overlay is only shown when face recognition is enabled
        if (MyApplication.faceFlag)
            Image(
                painter = painterResource(id = R.drawable.face_kuang),
                contentDescription = "",
                modifier = Modifier.align(Alignment.Center)
            )
        // The factory runs only when the view is first created, so FacePassManager is handed this
        // FaceView once and recomposition reuses the same instance.
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { context ->
                val faceView = FaceView(context)
                FacePassManager.setFaceView(faceView)
                faceView
            })
    }
}

@Composable
fun cameraPreviewCompose() {
    // viewModel() returns the instance scoped to the current ViewModelStoreOwner, so cameraManager
    // is shared with other composables under that owner.
    val attvm: AttendanceViewModel = viewModel()
    AndroidView(
        modifier = Modifier.fillMaxSize(),
        factory = { context ->
            val cameraPreview = CameraPreview(context)
            attvm.cameraManager.setPreviewDisplay(cameraPreview)
            FacePassManager.setCameraView(cameraPreview)
            cameraPreview
        }
    )
}

@Composable
fun attInfoCompose(modifier: Modifier, attUser: UIAttUser?) {
    Column(modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Weights 0.2, 0.5 and 0.3 add up to 1, so the spacer takes the top fifth of the height,
        // the picture half, and the status box the last 30%.
        Spacer(modifier = Modifier.weight(0.2f))
        // A null attUser gives a null model; default_head is drawn when the request fails.
        AsyncImage(
            model = attUser?.pic,
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .weight(0.5f)
                .fillMaxHeight(),
            error = painterResource(R.drawable.default_head)
        )
        Box(
            Modifier
                .align(Alignment.CenterHorizontally)
                .weight(0.3f)
                .fillMaxHeight()
                .padding(bottom = 20.dp),
            contentAlignment= Alignment.Center
        ) {
            Image(
                painter = if (!attUser?.userId.isNullOrEmpty()) painterResource(id = R.drawable.read_sus) else painterResource(
                    id = R.drawable.read_fail
                ),
                contentDescription = "",
                modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                alignment = Alignment.Center,
                contentScale = ContentScale.None
            )
            // The text is drawn over the icon in the same Box, and its 70dp start padding against
            // 20dp at the end shifts the centred text to the right.
            Text(
                text = attUser?.text ?: "",
                modifier = Modifier.padding(start = 70.dp, end = 20.dp),
                color = Color.White,
                fontSize = 25.sp,
                textAlign = TextAlign.Center,
            )
        }
    }

}
