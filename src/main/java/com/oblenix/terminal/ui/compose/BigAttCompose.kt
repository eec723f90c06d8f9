/*
 * Builds a large-screen attendance layout from AttendanceViewModel LiveData: a top strip split
 * between the face camera preview and an attendee info pane, an announcement image below, a device
 * info line and a standby overlay. BigMainScreen observes each LiveData as Compose state, so
 * values posted to the view model recompose the parts that read them. attPicCompose and
 * bigAttInfoCompose fade their content in and out as their state becomes non-null or null.
 */
package com.oblenix.terminal.ui.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.oblenix.terminal.R
import com.oblenix.terminal.application.MyApplication
import com.oblenix.terminal.ui.UIAttUser
import com.oblenix.terminal.viewmodels.AttendanceViewModel
import com.blankj.utilcode.util.TimeUtils

@Composable
fun BigMainScreen() {
    val viewModel = viewModel<AttendanceViewModel>()
    val uiStandPicUrl =
        viewModel.standPicUrl.observeAsState()
    val uiAnnouncementPicUrl by viewModel.announcementPicUrl.observeAsState()
    val stand by viewModel.standFlag.observeAsState()
    // Kept as a State rather than a delegated value, so the bitmap is read inside attPicCompose
    // and not in this function's own scope.
    val bitMap = viewModel.attPicBitmap.observeAsState()
    val deviceInfo by viewModel.deviceInfo.observeAsState()
    val timeInfo by viewModel.timeInfo.observeAsState()

    // Children of this Box stack in order. The device info text lies over the column, and the
    // standby picture, drawn later, covers both.
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.BottomStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            // The weights 0.35 here and 0.65 on the announcement image divide the column height
            // between the top strip and the image.
            Row(
                modifier = Modifier
                    .weight(0.35f)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Box(
                    modifier = Modifier
                        .weight(0.5f)
                        .fillMaxSize(),
                    contentAlignment = Alignment.BottomEnd
                ) {
                    faceCameraPreviewCompose(
                        Modifier.fillMaxSize()
                    )
                    // Drawn after the preview, so the attendance photo sits on top of it in the
                    // bottom-end corner.
                    attPicCompose(
                        bitMap, Modifier
                            .size(150.dp, 200.dp)
                    )
                }
                bigAttInfoCompose(
                    Modifier.weight(0.5f).background(Color(0xFF070F36)).fillMaxSize()
                )
            }
            AsyncImage(
                model = uiAnnouncementPicUrl,
                contentDescription = null,
                modifier = Modifier.weight(0.65f).fillMaxSize(),
                placeholder = painterResource(id = if (MyApplication.faceFlag) R.drawable.att_stand_pic else R.drawable.no_face_att_stand_pic),
                onSuccess = {

                },
                contentScale = ContentScale.FillBounds
            )
        }

        Text(text = deviceInfo ?: "", fontSize = 10.sp)

        // A null stand flag draws no overlay. True covers the whole screen with the standby
        // picture and puts the time at the bottom left. False leaves the layout visible and shows
        // the time and today's date at the top right.
        stand?.let {
            // Uses a month-and-day pattern and is evaluated on each recomposition of this block,
            // though only the false branch uses it.
            val currentTime =
                TimeUtils.getNowString(TimeUtils.getSafeDateFormat("MM月dd日"))
            if (it) {
                AsyncImage(
                    model = uiStandPicUrl.value,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize().background(Color.Black),
                    placeholder = painterResource(id = if (MyApplication.faceFlag) R.drawable.stands_pic else R.drawable.stand_no_face),
                    onSuccess = {

                    },
                    contentScale = ContentScale.Fit
                )

                standTimeLeftBottomCompose(timeInfo)
            } else {
                standTimeRightTopCompose(
                    timeInfo,
                    currentTime
                )     //右上角
            }
        }
    }
}

@Composable
fun attPicCompose(
    attPicBitmap: State<ImageBitmap?>, modifier: Modifier
) {
    val value = attPicBitmap.value
    AnimatedVisibility(visible = value != null) {
        // AnimatedVisibility keeps composing its content during the exit animation, when value is
        // already null. A blank 100 by 100 bitmap is drawn instead while the photo fades out.
        val bitMap = value ?: ImageBitmap(100, 100)
        Image(
            bitmap = bitMap,
            contentDescription = "",
            modifier = modifier,
            contentScale = ContentScale.FillBounds
        )
    }
}


@Composable
fun bigAttInfoCompose(modifier: Modifier) {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so under the same
    // owner this is the one BigMainScreen reads.
    val viewModel = viewModel<AttendanceViewModel>()
    val uiAttUser: State<UIAttUser?> =
        viewModel.uiAttUser.observeAsState()
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        val attUser = uiAttUser.value
        // attUser is passed on as nullable, so attInfoCompose is called with null while the pane
        // fades out.
        AnimatedVisibility(visible = attUser != null) {
            attInfoCompose(
                Modifier.fillMaxSize().background(Color(0xFF070F36)), attUser
            )
        }

    }
}
