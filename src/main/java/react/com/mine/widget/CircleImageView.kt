/*
 * Draws its image clipped to a circle with a thin white ring, and caches the round result in a
 * bitmap. onDraw renders the ordinary ImageView output into a square scratch bitmap, masks it with
 * a filled circle and keeps the result as circleBitmap. setImageBitmap, setImageDrawable and
 * onSizeChanged recycle that cache so the next draw rebuilds it. With setHandleBitmap(false) or an
 * empty view, the plain ImageView drawing is used.
 */
package react.com.mine.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil

import kotlin.math.min

/**
 * @description 自定义圆形imageview
 */

class CircleImageView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs)  {

    /**
     * Keeps its default opaque colour; it paints the circle mask first, then, switched to SRC_IN,
     * the scratch image.
     */
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    // 边框，如果不用的去掉即可
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private var circleBitmap: Bitmap? = null
    /**
     * When false, onDraw falls back to the plain ImageView drawing; it is read on each draw.
     */
    private var handleBitmap = true

    private val borderWidth = SystemUtil.dpToPx(1).toFloat()

    init {
        strokePaint.color = Color.WHITE
        strokePaint.strokeWidth = borderWidth
        strokePaint.style = Paint.Style.STROKE
    }

    fun setHandleBitmap(handleBitmap: Boolean) {
        this.handleBitmap = handleBitmap
    }

    override fun setImageBitmap(bm: Bitmap?) {
        // Dropping the cached circle makes onDraw rebuild it from the new image.
        circleBitmap?.recycle()
        circleBitmap = null
        super.setImageBitmap(bm)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        circleBitmap?.recycle()
        circleBitmap = null
        super.setImageDrawable(drawable)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        circleBitmap?.recycle()
        circleBitmap = null
    }

    override fun onDraw(canvas: Canvas) {

        // Side of the square that holds the circle: a 200x100 view gives size 100.
        val size = min(width, height)

        if (size <= 0 || !handleBitmap) {
            super.onDraw(canvas)
            return
        }
        // 创建bitmap
        if (circleBitmap == null || circleBitmap?.isRecycled == true) {
            var imageCanvas: Canvas
            val b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            imageCanvas = Canvas(b)
            // Renders the normal ImageView output into the size-by-size scratch bitmap, so only
            // its top-left square is kept.
            super.onDraw(imageCanvas)
            circleBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            imageCanvas = Canvas(circleBitmap!!)
            imageCanvas.drawARGB(0, 0, 0, 0)
            // Coordinates use the centre of the size-by-size bitmap.
            imageCanvas.drawCircle(size.toFloat() / 2, size.toFloat() / 2, size.toFloat() / 2, fillPaint)

            // SRC_IN keeps scratch pixels only where the circle is already opaque, which gives the
            // round crop; the mode is cleared right after so later draws with this paint are not
            // masked.
            fillPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            imageCanvas.drawBitmap(b, 0f, 0f, fillPaint)
            fillPaint.xfermode = null
            b.recycle()
        }

        // Centres the square on the longer axis: a 200x100 view gives an x offset of (200 - 100) /
        // 2 = 50.
        if (width > height) {
            canvas.drawBitmap(
                    circleBitmap!!,
                    (width - size).toFloat() / 2,
                    0f,
                    null
            )
        } else {
            canvas.drawBitmap(
                    circleBitmap!!,
                    0f,
                    (height - size).toFloat() / 2,
                    null
            )
        }

        // 避免绘制后的图片出现锯齿, 减掉自身的描边宽度
        canvas.drawCircle(
                width.toFloat() / 2,
                height.toFloat() / 2,
                (size - borderWidth) / 2,
                strokePaint
        )
    }

}
