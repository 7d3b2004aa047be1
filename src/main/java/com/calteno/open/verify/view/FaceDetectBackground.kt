/*
 * Custom view that draws a bitmap inside a circular window, spins a loading image over the
 * circle's center and paints a white mask everywhere outside that circle. onMeasure derives the
 * center and radius from the width and the dp insets set in init, and onDraw reads them, so
 * correct drawing depends on a prior measure pass. While backgroundBitmap is set, onDraw calls
 * invalidate on every frame, which keeps the spinner animating.
 */
package com.calteno.open.verify.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Region
import android.util.AttributeSet
import android.view.View
import com.calteno.open.verify.R
import unnamed.ImageUtil
import unnamed.ScreenUtil

class FaceDetectBackground @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Length in milliseconds of the rotation clock's period; one period maps to 360 degrees
         * before the tenfold multiplier is applied.
         */
        const val UNITY_COUNT = 10000
    }

    @JvmField
    var backgroundBitmap: Bitmap? = null
    private var circleRadius = 0
    /**
     * Default size kept when a measure spec is not EXACTLY, such as wrap_content.
     */
    private var measuredWidth = 400
    private var measuredHeight = 400
    private val center = Point()
    private var minRadius = 0
    private var maxRadius = 0
    private var loadingSize = 0

    init {
        isFocusable = true
        keepScreenOn = true
        minRadius = ScreenUtil.dpToPx(context, 80f)
        maxRadius = ScreenUtil.dpToPx(context, 120f)
        loadingSize = ScreenUtil.spToPx(context, 150f)
    }

    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        }
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        }
        setMeasuredDimension(measuredWidth, measuredHeight)
        center.x = measuredWidth / 2
        // The radius is half the width minus minRadius, so the circle's left edge sits minRadius
        // from the view's left; for example, a width of 1080 and a minRadius of 240 px give a
        // radius of 300.
        circleRadius = center.x - minRadius
        // Placing the center one radius below maxRadius puts the circle's top edge exactly
        // maxRadius from the view's top.
        center.y = circleRadius + maxRadius
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        backgroundBitmap?.let {
            val srcRect = Rect(0, 0, it.width, it.height)
            // The destination is the circle's bounding square: left = center.x - radius =
            // minRadius and top = center.y - radius = maxRadius.
            val dstRect = Rect(minRadius, maxRadius, center.x + circleRadius, center.y + circleRadius)
            canvas.drawBitmap(it, srcRect, dstRect, Paint())
            // 绘制loading图标
            val res = resources
            val bgResId = R.drawable.bg_verify_face_detect_loading
            val options = BitmapFactory.Options()
            // The first decode reads only the dimensions, so the sample size can be chosen before
            // any pixels are loaded.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeResource(res, bgResId, options)
            options.inSampleSize = ImageUtil.calculateInSampleSize(options, loadingSize, loadingSize)
            options.inJustDecodeBounds = false
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            val loadingBitmap = BitmapFactory.decodeResource(res, bgResId, options)
            val matrix = Matrix()
            val rotateCount: Float = (System.currentTimeMillis() % UNITY_COUNT).toFloat()
            val degrees = 360 * (rotateCount / UNITY_COUNT)
            // Moves the bitmap's midpoint to the origin so the rotation spins it about its own
            // center; shr 1 halves the negated size.
            matrix.postTranslate((-loadingBitmap.width shr 1).toFloat(), (-loadingBitmap.height shr 1).toFloat())
            // Ten times the base angle gives one full turn every 1000 ms; for example, 2500 ms
            // into the period yields 90 degrees, then 900.
            matrix.postRotate(degrees * 10)
            matrix.postTranslate(center.x.toFloat(), center.y.toFloat())
            canvas.drawBitmap(loadingBitmap, matrix, null)
            // Requests another frame immediately, so the spinner redraws continuously while a
            // bitmap is set.
            invalidate()
        }
        // 绘制白色背景覆盖,留出视野区
        val path = Path()
        path.addCircle(center.x.toFloat(), center.y.toFloat(), circleRadius.toFloat(), Path.Direction.CW)
        // DIFFERENCE removes the circle from the clip, so the following fill covers only the area
        // outside it.
        canvas.clipPath(path, Region.Op.DIFFERENCE)
        canvas.drawColor(resources.getColor(R.color.verify_bg_white))
        // Pairs with the save call above and drops the circular clip.
        canvas.restore()
    }
}
