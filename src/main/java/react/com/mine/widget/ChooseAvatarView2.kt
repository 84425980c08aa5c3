/*
 * Decodes a picked picture at reduced size and draws its centred square, scaled into the largest
 * centred square of the view, with a white outline around it. cropSource picks that region in
 * bitmap pixels and frame() picks the target in view pixels, so the preview and the saved file
 * always show the same part. saveAvatar writes the same square as a PNG and then recycles the
 * bitmap it drew into. Nothing is drawn or saved until setAvatarPath has decoded a bitmap.
 */
package react.com.mine.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import java.io.File
import java.io.FileOutputStream
import kotlin.math.min

/**
 * Avatar crop panel: shows the picked picture filling the view and marks the centred square that
 * saveAvatar writes to filesDir/avatar_result.png.
 */
class ChooseAvatarView2(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var bitmap: Bitmap? = null
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2f
    }

    fun setAvatarPath(path: String) {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        // Doubles the sample size while another halving would still leave a side of at least 1024
        // px. For 4000×3000: 4000/2 = 2000 sets 2, then 4000/4 = 1000 and 3000/4 = 750 stop it, so
        // the decode is 2000×1500. An unreadable file leaves outWidth at -1, and bitmap ends up
        // null.
        while (bounds.outWidth / (sample * 2) >= 1024 || bounds.outHeight / (sample * 2) >= 1024) {
            sample *= 2
        }
        bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
        invalidate()
    }

    /** The centred square of the picture, the part inside the frame. */
    private fun cropSource(b: Bitmap): Rect {
        val side = min(b.width, b.height)
        val left = (b.width - side) / 2
        val top = (b.height - side) / 2
        return Rect(left, top, left + side, top + side)
    }

    private fun frame(): Rect {
        val side = min(width, height)
        val left = (width - side) / 2
        val top = (height - side) / 2
        return Rect(left, top, left + side, top + side)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val b = bitmap ?: return
        canvas.drawBitmap(b, cropSource(b), frame(), null)
        canvas.drawRect(frame(), framePaint)
    }

    fun saveAvatar() {
        val b = bitmap ?: return
        val src = cropSource(b)
        // Capped at 512 px: a 1500 px crop is scaled down to 512 and a 300 px crop stays 300.
        val side = min(src.width(), 512)
        val result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        Canvas(result).drawBitmap(b, src, Rect(0, 0, side, side), null)
        FileOutputStream(File(context.filesDir, "avatar_result.png")).use {
            result.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        result.recycle()
    }
}
