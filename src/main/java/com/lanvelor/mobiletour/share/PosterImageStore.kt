/*
 * Renders a view into a JPEG poster and a small JPEG thumbnail under the app's external files
 * directory, and builds the paths where both files live. savePoster draws the view and writes
 * "<name>.jpg", then passes the bitmap to saveThumbnail, which scales it to about 22,500 pixels
 * and lowers the JPEG quality until the data fits in 32 KiB. hasSavedPoster and the path getters
 * use the same naming helpers, so a poster counts as saved only when both files exist.
 */
package com.lanvelor.mobiletour.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.ThumbnailUtils
import android.view.View
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlin.math.sqrt

object PosterImageStore {

    /**
     * 判断是否已经保存过海报
     */
    fun hasSavedPoster(context: Context, posterName: String): Boolean {
        // When no external files directory is available, the path getters return null, and passing
        // null to the File constructor throws NullPointerException.
        val posterFile = File(getPosterPath(context, posterName))
        val thumbnailFile = File(getThumbnailPath(context, posterName))
        return posterFile.exists() && thumbnailFile.exists()
    }

    /**
     * 保存海报
     */
    fun savePoster(v: View, posterName: String) {
        // createBitmap throws IllegalArgumentException if the view has not been measured yet and
        // either size is zero.
        val width = v.width
        val height = v.height
        //生成图片
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        //利用bitmap生成画布
        val canvas = Canvas(bitmap)
        //把view中的内容绘制在画布上
        v.apply {
            // Laying the view out at its own size pins it to the bitmap origin, so the drawing
            // fills the whole canvas.
            layout(0, 0, width, height)
            draw(canvas)
        }
        //把bitmap转换成file对象 并写入文件夹
        try {
            // With no external files directory nothing is written, but the bitmap is still
            // recycled afterwards, and only after saveThumbnail has read it.
            v.context.getExternalFilesDir(null)?.let {
                bitmap.compress(
                    Bitmap.CompressFormat.JPEG, 80, FileOutputStream(
                        File(it.path, posterFileName(posterName))
                    )
                )
                saveThumbnail(it.path, posterName, bitmap)
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        bitmap.recycle()
    }

    /**
     * 保存缩略图
     */
    private fun saveThumbnail(path: String, codeMd5: String, bitmap: Bitmap) {
        val bitThumb = scaleThumbnail(bitmap)
        // False means the quality-100 JPEG already fits in 32 KiB, so it is written here and the
        // thumbnail is recycled. True means writeThumbnailFile has already written and recycled
        // it.
        if (!writeThumbnailFile(bitThumb, path, codeMd5)) {
            try {
                bitThumb.compress(Bitmap.CompressFormat.JPEG, 100, FileOutputStream(File(path, thumbnailFileName(codeMd5))))
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            bitThumb.recycle() //回收资源
        }
    }

    private fun writeThumbnailFile(bitThumb: Bitmap, path: String, codeMd5: String): Boolean {
        var q = 100
        val outputStream: OutputStream = ByteArrayOutputStream()
        bitThumb.compress(Bitmap.CompressFormat.JPEG, q, outputStream)

        if ((outputStream as ByteArrayOutputStream).toByteArray().size <= 1024 * 32) {
            AppLogger.logInfo("")
            outputStream.close()
            return false
        }
        // Quality is halved after each pass, so the qualities tried are 100, 100, 50, 25, 12, 6, 3
        // and 1. Once q reaches 0 the loop stops, and the quality-1 bytes are written even if they
        // are still above 32 KiB.
        while (outputStream.toByteArray().size > 1024 * 32) {
            if (q == 0) break
            outputStream.reset() // 清空output避免出现类似size倍增情况
            bitThumb.compress(Bitmap.CompressFormat.JPEG, q, outputStream) //这里压缩q%，把压缩后的数据存放到outputStream中
            q /= 2
        }

        val bytes = outputStream.toByteArray()
        val file = File(path, thumbnailFileName(codeMd5))
        var fos: FileOutputStream? = null
        var bos: BufferedOutputStream? = null
        try {
            fos = FileOutputStream(file)
            bos = BufferedOutputStream(fos)
            bos.write(bytes) // 字节写入文件
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                bos?.close()
                fos?.close()
                outputStream.close()
                bitThumb.recycle()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Returns true even when writing the file failed, so saveThumbnail does not write the file
        // a second time.
        return true
    }

    /**
     * 对缩略图进行缩放
     */
    private fun scaleThumbnail(bit: Bitmap): Bitmap {
        // Keeps the source aspect ratio with an area near 22,500 pixels. For example, a 1080x1920
        // bitmap gives a ratio of 0.5625, a width of sqrt(12656.25) truncated to 112, and a height
        // of 112 / 0.5625 truncated to 199.
        val ratio = bit.width / bit.height.toDouble()
        val width = sqrt(22500 * ratio).toInt()
        val height = (width / ratio).toInt()
        return ThumbnailUtils.extractThumbnail(bit, width, height)
    }

    /**
     * 用Md5码拼接海报路径
     * @param codeMd5
     * @return 生成的路径
     */
    fun getPosterPath(context: Context, codeMd5: String): String? {
        val path = context.getExternalFilesDir(null)?.path
        return if (path != null) {path + File.separator + posterFileName(codeMd5)} else null
    }

    /**
     * @param codeMd5
     * @return 生成的缩列图路径
     */
    fun getThumbnailPath(context: Context, codeMd5: String): String? {
        val path = context.getExternalFilesDir(null)?.path
        return if (path != null) {path + File.separator + thumbnailFileName(codeMd5)} else null
    }

    private fun posterFileName(codeMd5: String) = "$codeMd5.jpg"

    /**
     * "thumbnail" is appended without a separator, so the key "abc" yields "abc.jpg" and
     * "abcthumbnail.jpg".
     */
    private fun thumbnailFileName(codeMd5: String) = "${codeMd5}thumbnail.jpg"
}
