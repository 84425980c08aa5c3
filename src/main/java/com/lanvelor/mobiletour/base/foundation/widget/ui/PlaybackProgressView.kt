/*
 * Draws a circular playback progress ring with an optional round logo inside it. setLogoPath loads
 * an image through Glide. cropToCircle cuts it to a circle and scales it to fit inside the stroke,
 * and the result is kept in logoBitmap. setProgress rebuilds an arc path that starts at twelve
 * o'clock. dispatchDraw paints the logo, the full track circle and the highlighted arc, in that
 * order. logoPath, logoLoaded and logoTarget together track which request is current.
 */
package com.lanvelor.mobiletour.base.foundation.widget.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.lanvelor.mobiletour.base.R
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil

class PlaybackProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val defaultPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val highlightPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val trackPath: Path = Path()
    private val progressPath: Path = Path()
    private val trackRect = RectF()
    private val progressRect = RectF()
    private var strokeWidth: Float = SystemUtil.dpToPx(2).toFloat()
    private var defaultStrokeColor: Int = Color.parseColor("#E5E5E5")
    private var hilightStrokeColor: Int = Color.parseColor("#FFB500")
    var logoBitmap: Bitmap? = null
    private var logoPath: String? = null
    private var logoLoaded = false
    private var logoTarget: CustomTarget<Bitmap>? = null

    init {
        context.obtainStyledAttributes(attrs, R.styleable.PlaybackProgressView)?.also {
            with(it) {
                strokeWidth = getDimension(R.styleable.PlaybackProgressView_strokeWidth, strokeWidth)
                defaultStrokeColor = getColor(R.styleable.PlaybackProgressView_defaultStrokeColor, defaultStrokeColor)
                hilightStrokeColor = getColor(R.styleable.PlaybackProgressView_hilightStrokeColor, hilightStrokeColor)
                recycle()
            }
        }

        // Inside apply, a plain strokeWidth would resolve to the Paint's own property, so the
        // view's value is named through this@PlaybackProgressView.
        fun initPaint(paint: Paint, strokeColor: Int) {
            paint.apply {
                color = strokeColor
                style = Paint.Style.STROKE
                strokeWidth = this@PlaybackProgressView.strokeWidth
            }
        }

        initPaint(defaultPaint, defaultStrokeColor)
        initPaint(highlightPaint, hilightStrokeColor)
    }

    fun setLogoPath(value: String?) {
        // A first or different value recycles the old bitmap and clears logoPath. This means the
        // two early returns below can only fire when the same value is set again.
        if (logoPath == null || logoPath != value) {
            logoBitmap?.also {
                it.recycle()
                logoBitmap = null
            }

            logoLoaded = true
            logoPath = null
        }

        if (logoPath != null && logoPath == value && !logoLoaded) {
            return
        }

        // If the same path is already loaded with a bitmap, nothing is done. If the same path
        // finished loading without a bitmap, execution falls through and the image reloads.
        if (logoPath != null && logoPath == value && logoLoaded && logoBitmap != null) {
            return
        }

        // Values without an http or https scheme get a fixed host prefix. Null passes through to
        // Glide unchanged.
        logoPath = if (value != null && !value.startsWith("http://") && !value.startsWith("https://")) {
            "http://img.example" + value
        } else {
            value
        }

        // Clearing the previous target cancels its request, so an older image cannot arrive in
        // place of the new one.
        logoTarget?.also { Glide.with(context).clear(it) }
        logoTarget = Glide.with(context).asBitmap().load(logoPath).listener(object : RequestListener<Bitmap> {
            // Both listener callbacks only mark the load as finished and return false, which lets
            // Glide go on to notify the target below.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                logoLoaded = true
                return false
            }

            override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                logoLoaded = true
                return false
            }

        }).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // cropToCircle sizes the logo from the view size, so it must wait for layout. The
                // posted block runs later and is skipped if a newer request has replaced this
                // target.
                if (width != 0 && height != 0) {
                    cropToCircle(resource)
                } else {
                    post {
                        if (logoTarget === this) {
                            cropToCircle(resource)
                        }
                    }
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    /**
     * Produces a circular logo sized to the view minus one stroke width on each side, so it sits
     * inside the ring. Example: a 100px view with a 4px stroke gives a 92x92 logo, later drawn at
     * (4,4). The view must be larger than two stroke widths, because createScaledBitmap rejects
     * non-positive sizes.
     */
    private fun cropToCircle(bitmap: Bitmap) {
        logoLoaded = true

        // 创建截取后的位图
        val size = Math.min(bitmap.width, bitmap.height)
        // The square's side is the smaller source dimension. The shader is anchored at the bitmap
        // origin, so a non-square image is cropped from its top-left corner, not its center.
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        // 绘制圆形裁剪区域
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val radius = size.toFloat() / 2
        canvas.drawCircle(radius, radius, radius, paint)

        // 设置位图着色器
        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.shader = shader
        canvas.drawCircle(radius, radius, radius, paint)

        // 创建缩放后的位图
        logoBitmap = Bitmap.createScaledBitmap(output, (width - 2 * strokeWidth).toInt(), (height - 2 * strokeWidth).toInt(), true).apply {
            // 尺寸相同时返回的就是 output 本身，不能回收
            if (this !== output) {
                output.recycle()
            }
        }

        invalidate()
    }

    fun setProgress(progress: Float) {
        progressPath.apply {
            reset()
            // The start point equals the 270-degree point of progressRect, its top center, so
            // arcTo adds no joining line.
            moveTo(width / 2f, strokeWidth)
            progressRect.set(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth)

            // The sweep is clockwise: progress 0.25 gives 90 degrees and ends at three o'clock.
            // The path uses the view size at call time and is only rebuilt by another call.
            arcTo(progressRect, 270f, progress * 360)
        }

        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        trackRect.set(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth)
        trackPath.apply {
            reset()
            // The track radius comes from the width alone; it matches the arc radius when the view
            // is square.
            addCircle(width / 2f, height / 2f, width / 2f - strokeWidth, Path.Direction.CW)
        }

        logoBitmap?.also {
            // The logo is drawn before the strokes. The strokes are centered on the logo's edge
            // radius, so they overlap its rim.
            canvas.drawBitmap(it, strokeWidth, strokeWidth, null)
        }

        canvas.drawPath(trackPath, defaultPaint)

        canvas.drawPath(progressPath, highlightPaint)
    }
}
