// Stand-in for the maker's face overlay view (com.oblenix.lib_facepass.view.FaceView): draws the
// face boxes added since the last draw, so a redraw with none added clears the old boxes.
package com.oblenix.lib_facepass.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class FaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    val faces = ArrayList<RectF>()
    private val paint = Paint().apply {
        color = Color.GREEN
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        faces.forEach { canvas.drawRect(it, paint) }
        faces.clear()
    }
}
