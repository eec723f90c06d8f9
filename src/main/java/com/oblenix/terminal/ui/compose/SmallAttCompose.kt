/*
 * Builds an attendance screen as layers in one Box: a full-size face camera preview, the
 * attendance overlay, device info, a stand picture or time display, and a device code label. Both
 * composables get AttendanceViewModel through viewModel(), which returns the instance already
 * scoped to the nearest ViewModelStoreOwner, so they share its LiveData. Each LiveData is read
 * through observeAsState, so any new value recomposes the parts that read it.
 */
package com.oblenix.terminal.ui.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import com.oblenix.terminal.R
import com.oblenix.terminal.application.MyApplication
import com.oblenix.terminal.util.datastore.KeyValueManager
import com.oblenix.terminal.viewmodels.AttendanceViewModel
import com.blankj.utilcode.util.TimeUtils

@Composable
fun SmallMainScreen(){
    val attViewModel: AttendanceViewModel = viewModel()
    val standPicUrl = attViewModel.standPicUrl.observeAsState()
    val standFlag = attViewModel.standFlag.observeAsState()
    val deviceInfo = attViewModel.deviceInfo.observeAsState()
    val timeInfo = attViewModel.timeInfo.observeAsState()
    // Box draws children in declaration order, so later children sit on top of the camera preview;
    // BottomStart places children that do not fill the whole Box.
    Box(
        contentAlignment = Alignment.BottomStart,
    ){
        faceCameraPreviewCompose(modifier = Modifier.fillMaxSize())
        attInfoCompose(Modifier.fillMaxSize())
        Text(text = deviceInfo.value ?: "", fontSize = 10.sp)
        // A null flag shows nothing here, true shows the stand picture with the time at bottom
        // left, and false shows the time at top right with today's date.
        if(standFlag.value == null){

        }else if(standFlag.value == true){
            // When loading standPicUrl fails, the error drawable is picked by
            // MyApplication.faceFlag.
            AsyncImage(
                model = standPicUrl.value,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxHeight(),
                onSuccess = { state: AsyncImagePainter.State.Success ->

                },
                error = painterResource(if (MyApplication.faceFlag) R.drawable.stands_pic else R.drawable.no_face_stands_pic),
                contentScale = ContentScale.FillBounds
            )
            standTimeLeftBottomCompose(timeInfo.value)
        }else {
            // The second argument is the current time formatted with the month-and-day pattern
            // shown.
            standTimeRightTopCompose(timeInfo.value, TimeUtils.getNowString(TimeUtils.getSafeDateFormat("MM月dd日")))
        }

        // A full-size Column with Bottom arrangement pins the device code label to the bottom-left
        // corner, above the earlier layers.
        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Bottom, horizontalAlignment = Alignment.Start) {
            Text(text = "设备码:${KeyValueManager.mac}", fontSize = 10.sp)
        }
    }
}

@Composable
fun attInfoCompose(modifier: Modifier){
    val attViewModel: AttendanceViewModel = viewModel()
    val uiAttUser = attViewModel.uiAttUser.observeAsState()
    val attPicBitmap = attViewModel.attPicBitmap.observeAsState()
    // Bottom arrangement pushes the picture row and the user block to the bottom, with the row
    // stacked above the block.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start,

    ){
        // Arrangement.End places the captured picture at the right edge.
        Row(modifier = Modifier.fillMaxWidth(), Arrangement.End, Alignment.Top){
            AnimatedVisibility(
                visible = attPicBitmap.value != null,
            ) {
                // AnimatedVisibility keeps drawing its content during the exit animation, after
                // the value has become null, so the blank 200x400 bitmap fills the non-null bitmap
                // parameter then.
                Image(
                    bitmap = attPicBitmap.value ?: ImageBitmap(200, 400),
                    contentDescription = "",
                    modifier = Modifier.size(300.dp, 400.dp),
                    contentScale = ContentScale.FillBounds
                )
            }
        }
        // The 400dp dark block appears only while uiAttUser holds a value, and it is passed to the
        // two-argument attInfoCompose.
        AnimatedVisibility(visible = uiAttUser.value != null) {
            attInfoCompose(modifier = Modifier
                .height(400.dp)
                .fillMaxWidth()
                .background(Color(0xFF070F36)), uiAttUser.value)
        }
    }
}
