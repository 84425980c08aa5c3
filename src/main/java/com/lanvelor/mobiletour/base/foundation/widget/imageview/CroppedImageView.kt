/*
 * Draws the image clipped to a rounded rectangle with its own radius per corner, or to a centered
 * circle when drawRoundCorner is false. Radii come from XML attributes or from the corner setter,
 * which overwrites all four corners. onDraw renders the plain image into a scratch bitmap and
 * draws the mask shape into a second bitmap. It then blends the first onto the second with SRC_IN
 * and keeps the result in cachedBitmap. setImageBitmap recycles that cache so the next draw
 * rebuilds it.
 */
package com.lanvelor.mobiletour.base.foundation.widget.imageview

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.lanvelor.mobiletour.base.R
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil
import com.alsaria.android.ui.imageview.RatioImageView
import kotlin.math.min

/**
 * 圆角/圆形裁剪图片控件
 */
class CroppedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RatioImageView(context, attrs) {

    /**
     * True clips to rounded corners; false clips to a circle whose diameter is min(width, height).
     */
    var drawRoundCorner = true

    var corner: Float = SystemUtil.dpToPx(4).toFloat()
        set(value) {
            field = value
            leftTopCorner = value
            rightTopCorner = value
            rightBottomCorner = value
            leftBottomCorner = value
        }

    /**
     * Each corner starts from corner's initial value. Later writes to one corner stay until corner
     * is set again.
     */
    var leftTopCorner = corner
    var rightTopCorner = corner
    var rightBottomCorner = corner
    var leftBottomCorner = corner

    private val clipPath = Path()
    private val radii = FloatArray(8)
    private val paint = Paint(Paint.DITHER_FLAG or Paint.ANTI_ALIAS_FLAG)
    /**
     * Created at first use with the size at that moment, but each rebuild calls set with the
     * current size anyway.
     */
    private val rectf: RectF by lazy { RectF(0f, 0f, width.toFloat(), height.toFloat()) }
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    private var cachedBitmap: Bitmap? = null
    private var cachedDrawable: Drawable? = null

    init {
        attrs?.let {
            attrs.run {
                val ta: TypedArray =
                    context.obtainStyledAttributes(attrs, R.styleable.CroppedImageView)
                drawRoundCorner = ta.getBoolean(R.styleable.CroppedImageView_drawRoundCorner, drawRoundCorner)
                // Setting corner first gives all four corners this value, then each per-corner
                // attribute overrides its own corner and falls back to it.
                corner = ta.getDimension(R.styleable.CroppedImageView_corners, corner)
                leftTopCorner = ta.getDimension(R.styleable.CroppedImageView_leftTopCorner, corner)
                rightTopCorner =
                    ta.getDimension(R.styleable.CroppedImageView_rightTopCorner, corner)
                rightBottomCorner =
                    ta.getDimension(R.styleable.CroppedImageView_rightBottomCorner, corner)
                leftBottomCorner =
                    ta.getDimension(R.styleable.CroppedImageView_leftBottomCorner, corner)
                ta.recycle()
            }
        }
    }

    override fun setImageBitmap(bitmap: Bitmap?) {
        // Recycling the cache here forces onDraw to rebuild, since the drawable may be replaced
        // before it is compared.
        cachedBitmap?.recycle()
        cachedBitmap = null
        super.setImageBitmap(bitmap)
    }

    override fun onDraw(canvas: Canvas) {
        // With no drawable or one without intrinsic size, there is nothing to clip, so the view
        // draws normally.
        if (drawable == null || drawable.intrinsicWidth == 0 || drawable.intrinsicHeight == 0) {
            super.onDraw(canvas)
        } else if (drawRoundCorner &&
            leftTopCorner == 0f && rightTopCorner == 0f &&
            rightBottomCorner == 0f && leftBottomCorner == 0f
        ) {
            // In rounded mode with all four radii at zero the clip would be a plain rectangle, so
            // normal drawing is used; circle mode never takes this branch.
            super.onDraw(canvas)
        } else {
            var bitmap: Bitmap? = cachedBitmap
            // The clipped result is cached and rebuilt when missing, recycled, resized or when
            // the drawable changes.
            if (bitmap == null || bitmap.isRecycled || bitmap.width != width ||
                bitmap.height != height || cachedDrawable !== drawable
            ) {
                cachedDrawable = drawable
                // The scratch bitmap receives the unclipped content exactly as the base view would
                // draw it.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                super.onDraw(Canvas(bitmap))
                cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val cRoundCornerCanvas = Canvas(cachedBitmap!!)
                // Starting fully transparent keeps every pixel outside the shape at alpha 0 after
                // the SRC_IN blend.
                cRoundCornerCanvas.drawARGB(0, 0, 0, 0)
                paint.reset()
                if (drawRoundCorner) {
                    // addRoundRect reads x/y pairs per corner, clockwise from top-left, so
                    // leftTopCorner = 8 sets radii[0] and radii[1] to 8.
                    for ((cnt) in radii.withIndex()) {
                        when (cnt) {
                            0, 1 -> radii[cnt] = leftTopCorner
                            2, 3 -> radii[cnt] = rightTopCorner
                            4, 5 -> radii[cnt] = rightBottomCorner
                            else -> radii[cnt] = leftBottomCorner
                        }
                    }
                    rectf.set(0f, 0f, width.toFloat(), height.toFloat())
                    // clipPath is reset first, so each rebuild starts from an empty path.
                    clipPath.reset()
                    clipPath.addRoundRect(rectf, radii, Path.Direction.CW)
                    cRoundCornerCanvas.drawPath(clipPath, paint)
                } else {
                    // A 200x100 view gives a circle centered at (100, 50) with radius 50.
                    cRoundCornerCanvas.drawCircle(
                        width / 2f,
                        height / 2f,
                        min(width, height) / 2f,
                        paint
                    )
                }
                // SRC_IN keeps the content's pixels only where the shape is already drawn and
                // drops the rest.
                paint.xfermode = xfermode
                cRoundCornerCanvas.drawBitmap(bitmap, 0f, 0f, paint)
                paint.xfermode = null
                // Only cachedBitmap is kept between draws, so the scratch bitmap is freed at once.
                bitmap.recycle()
            }
            canvas.drawBitmap(cachedBitmap!!, 0f, 0f, null)
        }
    }

}
