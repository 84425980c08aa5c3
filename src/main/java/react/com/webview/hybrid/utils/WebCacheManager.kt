/*
 * Serves a URL from disk when its extension is in CACHED_TYPES, downloading it first on a miss.
 * The file name is the MD5 of the whole URL in hex plus the extension, so a URL always maps to the
 * same file and different query strings get separate files. getAudioCacheFile only computes that
 * file, so it exists only after getCachedStream has fetched the URL.
 */
package react.com.webview.hybrid.utils

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.security.MessageDigest

/**
 * Disk cache of a page's static files (scripts, styles, images, fonts, audio): the WebView asks
 * for a file through shouldInterceptRequest, which fetches it once into cacheDir/webCache and then
 * serves the stored copy. The map's audio guide player plays a cached audio file the same way.
 */
class WebCacheManager {

    fun getAudioCacheFile(context: Context, url: String): File? = cacheFile(context, url)

    companion object {
        private val CACHED_TYPES = setOf("js", "css", "png", "jpg", "jpeg", "gif", "webp", "svg", "woff", "woff2", "ttf", "mp3", "m4a", "aac", "wav")
        private val client by lazy { OkHttpClient() }

        @JvmStatic
        fun getCachedStream(context: Context, url: String?): InputStream? {
            // The extension comes from the last path segment, so a URL ending app.JS?v=2 counts as
            // js, and a last segment without a dot is never cached.
            if (url == null || !url.startsWith("http") || extension(url) !in CACHED_TYPES) {
                return null
            }
            val file = cacheFile(context, url) ?: return null
            if (!file.exists()) {
                try {
                    // execute() blocks until the body is read, so this must run off the main
                    // thread.
                    client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                        val body = response.body()
                        if (!response.isSuccessful || body == null) return null
                        // The body goes into a .part file that is renamed only when complete, so a
                        // broken download never appears under the cached name.
                        val part = File(file.path + ".part")
                        part.outputStream().use { body.byteStream().copyTo(it) }
                        part.renameTo(file)
                    }
                } catch (e: Exception) {
                    return null
                }
            }
            // If the rename failed, no cached file exists; null is returned and the next call
            // downloads again.
            return if (file.exists()) FileInputStream(file) else null
        }

        @JvmStatic
        fun getMimeType(url: String): String {
            val ext = extension(url)
            // js and css get fixed types; an extension MimeTypeMap does not know, or none at all,
            // falls back to text/html.
            return when (ext) {
                "js" -> "application/javascript"
                "css" -> "text/css"
                else -> MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "text/html"
            }
        }

        private fun extension(url: String): String =
            (Uri.parse(url).lastPathSegment ?: "").substringAfterLast('.', "").lowercase()

        private fun cacheFile(context: Context, url: String?): File? {
            if (url.isNullOrEmpty()) return null
            val dir = File(context.cacheDir, "webCache")
            dir.mkdirs()
            val digest = MessageDigest.getInstance("MD5").digest(url.toByteArray())
            // Each digest byte becomes two lowercase hex digits, giving a 32-character name.
            val name = digest.joinToString("") { "%02x".format(it) }
            return File(dir, name + "." + extension(url))
        }
    }
}
