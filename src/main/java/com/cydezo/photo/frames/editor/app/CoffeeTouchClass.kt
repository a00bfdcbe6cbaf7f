/*
 * Moves and scales the photo inside an ImageView by rewriting its image matrix from touch events.
 * A gesture copies the matrix into savedMatrix when it starts. Each move then rebuilds matrix from
 * that copy plus the whole offset or ratio since the start, rather than adding per-event steps.
 * mode is set by the down events and cleared by the up events, and it chooses between drag and
 * zoom.
 */
package com.cydezo.photo.frames.editor.app

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

/**
 * Moves the photo inside its ImageView through the image matrix: one finger drags it by the
 * finger's travel, two fingers pinch-zoom it about their midpoint.
 */
class CoffeeTouchClass(context: Context, private val imageView: ImageView) : View.OnTouchListener {

    private val matrix = Matrix()
    private val savedMatrix = Matrix()
    private val start = PointF()
    private val mid = PointF()
    private var mode = NONE
    /**
     * Finger spacing when the pinch began; each zoom ratio is the current spacing divided by this.
     */
    private var oldDist = 1f

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (imageView.scaleType != ImageView.ScaleType.MATRIX) {
                    // Starts from where the layout's scale type placed the photo.
                    matrix.set(imageView.imageMatrix)
                    imageView.scaleType = ImageView.ScaleType.MATRIX
                }
                savedMatrix.set(matrix)
                start.set(event.x, event.y)
                mode = DRAG
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                oldDist = spacing(event)
                // A pinch whose fingers start 10 pixels apart or closer is ignored, so mode stays
                // DRAG and a near-zero oldDist is never used as a divisor.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix)
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2)
                    mode = ZOOM
                }
            }
            MotionEvent.ACTION_MOVE -> if (mode == DRAG) {
                matrix.set(savedMatrix)
                matrix.postTranslate(event.x - start.x, event.y - start.y)
            } else if (mode == ZOOM) {
                // Example: fingers 50 apart when the pinch began and 100 apart now give scale 2,
                // applied to savedMatrix about the stored midpoint.
                val scale = spacing(event) / oldDist
                matrix.set(savedMatrix)
                matrix.postScale(scale, scale, mid.x, mid.y)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> mode = NONE
        }
        // Assigned after every event, down and up included, so the view always shows the current
        // matrix.
        imageView.imageMatrix = matrix
        // Consuming ACTION_DOWN is what keeps the later move and up events coming to this
        // listener.
        return true
    }

    private fun spacing(event: MotionEvent): Float =
        Math.hypot((event.getX(0) - event.getX(1)).toDouble(), (event.getY(0) - event.getY(1)).toDouble()).toFloat()

    companion object {
        private const val NONE = 0
        private const val DRAG = 1
        private const val ZOOM = 2
    }
}
