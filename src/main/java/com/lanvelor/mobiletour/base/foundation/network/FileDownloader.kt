/*
 * Downloads a URL into a named file inside a folder, using one shared OkHttp client. A ".tmp" file
 * is created first, then the request is enqueued, and a successful response body is streamed into
 * that temp file through NIO channels while percentage progress is reported. When the stream ends,
 * the temp file is renamed to the final name and the listener receives it. Failures report through
 * the listener's onFailure, and several of those paths also delete the temp file. Callbacks after
 * enqueue run on OkHttp's worker threads, while folder or temp-file creation failures are reported
 * synchronously on the caller's thread.
 */
package com.lanvelor.mobiletour.base.foundation.network

import android.content.res.Resources
import android.text.TextUtils
import com.lanvelor.mobiletour.base.R
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.channels.Channels
import java.nio.channels.FileChannel
import java.nio.channels.ReadableByteChannel
import java.util.Locale

object FileDownloader {
    /**
     * A single client is shared by every download, so they all use the same connection pool and
     * dispatcher.
     */
    private val client = OkHttpClient()

    /**
     * 文件下载
     * @param url 下载地址
     * @param destFileDir 存放路径（文件夹）
     * @param destFileName 存放名称（文件名称+后缀名）
     * @param listener 回调方法
     */
    fun download(url: String?,
                 destFileDir: String,
                 destFileName: String,
                 listener: DownloadListener2?) {
        //1、创建临时文件
        createTempFileAndRun(destFileDir, destFileName, listener) { file ->
            //2、开始下载文件
            val request = Request.Builder()
                    .url(url)
                    .addHeader("primaryChannelId", com.lanvelor.mobiletour.base.foundation.AppHolder.getInstance().getContext().getString(R.string.primaryChannelId))
                    .build()
            // enqueue returns at once, so download finishes before any transfer happens.
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    handleResponse(response, file,  listener)
                }

                // The temp file was already created, so a network error removes it before
                // notifying the listener.
                override fun onFailure(call: Call, e: IOException) {
                    file.delete()
                    logFailure("$destFileDir/$destFileName", e.toString())
                    listener?.onFailure(e)
                }
            })

        }
    }

    private fun createTempFileAndRun(dirPath: String,
                                     fileName: String,
                                     listener: DownloadListener2?,
                                     block: (File) -> Unit) {
        //0、创建文件夹
        val folder = File(dirPath)
        // An existing folder counts as success; otherwise mkdirs must create it along with any
        // missing parents.
        val isCreated = folder.exists() || folder.mkdirs()
        if (isCreated) {
            //1、创建临时文件
            val file = File(folder, "$fileName.tmp")
            // A leftover temp file from an earlier attempt is replaced with an empty one; if the
            // delete fails, creation is treated as failed.
            val isCreatedTempFile = if (file.exists()) {
                file.delete() && file.createNewFile()
            } else {
                file.createNewFile()
            }
            if (isCreatedTempFile) {
                block(file)
            } else {
                logFailure("$dirPath/$fileName", "文件创建失败")
                listener?.onFailure(RuntimeException("$dirPath/${file.name}文件创建失败"))
            }
        } else {
            logFailure(dirPath, "文件夹创建失败")
            listener?.onFailure(RuntimeException("${dirPath}文件夹创建失败"))
        }
    }

    private fun handleResponse(response: Response,
                               file: File,
                               listener: DownloadListener2?) {
        // use closes the response after writing, even on an exception. writeToFile runs
        // synchronously inside it, so the body stream is still open while it is read.
        response.use {
            if (it.isSuccessful) {
                val inputStream = response.body()?.byteStream()
                writeToFile(inputStream, file, it.header("Content-Length"), listener)
            } else {
                listener?.onFailure(RuntimeException("文件下载失败"))
            }
        }

    }

    private fun writeToFile(inputStream: InputStream?,
                            file: File,
                            contentLength: String?,
                            listener: DownloadListener2?) {
        if (inputStream == null) return
        val total = if (TextUtils.isEmpty(contentLength)) -1L else contentLength!!.toLong() // 总大小
        var process = 0L // 已下载大小
        var isReadable: ReadableByteChannel? = null
        var fos: FileOutputStream? = null
        var fosChannel: FileChannel? = null
        // The 100 KB buffer is reused for every read, and the copy holds no more of the file in
        // memory than that.
        val byteBuffer = ByteBuffer.allocate(1024 * 100)
        try {
            isReadable = Channels.newChannel(inputStream)
            fos = FileOutputStream(file)
            fosChannel = fos.channel
            while (true) {
                // read returns -1 at end of stream. That -1 is added to process, but the loop
                // breaks before the value is used again.
                val temp = isReadable.read(byteBuffer).toLong()
                process += temp // 用于进度回调
                if (temp == -1L) {
                    break
                }
                // flip switches the buffer from filling to draining. write may not take everything
                // at once, hence the inner loop. clear then readies the buffer for the next read.
                byteBuffer.flip()
                while (byteBuffer.hasRemaining()) {
                    fosChannel.write(byteBuffer)
                }
                byteBuffer.clear()
                if (total > 0) {
                    // Multiplying before dividing keeps integer precision, for example 51200 of
                    // 204800 bytes gives 25. Without a Content-Length, total is -1 and no progress
                    // is sent.
                    val progress = (process * 100 / total).toInt()
                    listener?.onProgress(progress)
                }
            }
            //更名
            val path = file.absolutePath
            // Dropping the last four characters removes the ".tmp" suffix, so "/x/a.apk.tmp"
            // becomes "/x/a.apk".
            val targetFile = File(path.substring(0, path.length - 4))
            val isRenamed = file.renameTo(targetFile)
            if (isRenamed) {
                AppLogger.logInfo("${targetFile.name}")
                listener?.onSuccess(targetFile)
            } else {
                file.delete()
                logFailure(targetFile.name, "")
                listener?.onFailure(RuntimeException("${targetFile.name}"))
            }
        } catch (e: Exception) {
            file.delete()
            e.printStackTrace()
            AppLogger.logInfo(e.toString())
            listener?.onFailure(e)
        } finally {
            // Errors while closing are swallowed, so they never reach the listener.
            try {
                inputStream.close()
                isReadable?.close()
                fos?.close()
                fosChannel?.close()
            } catch (e: IOException) {
            }
        }
    }


    private fun logFailure(filePath: String, reason: String) {
        AppLogger.logInfo(
                String
                        .format(Locale.getDefault(), "%s下载失败,原因：%s", filePath, reason)
        )
    }

    /**
     * Subclasses must implement onSuccess and onFailure, while onProgress is optional and receives
     * whole percentages.
     */
    abstract class DownloadListener2 {
        abstract fun onSuccess(file: File)

        open fun onProgress(progress: Int) {}
        abstract fun onFailure(e: Exception)
    }


    /**
     * 将字符串内容写入临时文件
     */
    private class StringFileWriter(private val content: String,
                                   private val path: String,
                                   private val fileName: String,
                                   private val listener: DownloadListener2?) : (File) -> Unit {
        /**
         * A string is passed through the same write path as a download, converted to bytes with
         * Kotlin's default UTF-8. With no length given, no progress is reported, and the temp file
         * is renamed and delivered through onSuccess.
         */
        override fun invoke(file: File) {
            writeToFile(
                    content.toByteArray().inputStream(),
                    file,
                    null,
                    listener)
        }
    }

}
