/*
 * Copies an InputStream to disk on a new background thread and reports completion on the main
 * thread. copyStream starts a FileCopyTask only when srcFile is absent, and otherwise invokes
 * callback at once on the caller's thread. The task streams into dstFile, renames it to srcFile,
 * then posts the callback through a main-looper Handler, closing the input stream in every case.
 */
package com.lanvelor.mobiletour.base.foundation.utils.comm

import android.os.Handler
import android.os.Looper
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

object FileCopier {

    /**
     * 复制文件（从InputStream到新的文件路径）。
     */
    fun copyStream(
        inputStream: InputStream,
        srcFile: File,
        dstFile: File,
        callback: (() -> Unit)? = null
    ) {
        if (!srcFile.exists()) { //如果已存在，则不再复制IO，直接回调callback。
            Thread(FileCopyTask(srcFile, inputStream, dstFile, callback)).start()
        } else {
            // In this branch the inputStream is not closed and stays the caller's to close.
            callback?.invoke()
        }
    }

    class FileCopyTask(
        private val srcFile: File,
        private val inputStream: InputStream,
        private val dstFile: File,
        private val callback: (() -> Unit)?
    ): Runnable {
        override fun run() {
            val startTime = System.currentTimeMillis()

            var fos: FileOutputStream? = null
            try {
                // The copy goes to the temporary file first, so srcFile exists only once complete.
                fos = FileOutputStream(dstFile)
                // Reads in 100 KB chunks (102400 bytes); read returns the count it filled, so only
                // that many bytes are written each pass.
                val buffer = ByteArray(1024 * 100)
                var length = 0
                while ((inputStream.read(buffer).also { length = it }) != -1) {
                    fos.write(buffer, 0, length)
                }
                dstFile.renameTo(srcFile)
                // Only a finished copy is reported; a failed one leaves no file and no callback.
                callback?.apply {
                    Handler(Looper.getMainLooper()).post(CallbackRunnable(this))
                }
            } catch (e: Exception) {
                dstFile.delete()
            } finally {
                inputStream.close()
                fos?.close()
                // Logs the file name followed directly by the elapsed milliseconds, on success and
                // failure alike.
                AppLogger.logInfo("${srcFile.name}${System.currentTimeMillis() - startTime}")
            }
        }
    }
}
