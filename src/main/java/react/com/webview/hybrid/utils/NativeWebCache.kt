/*
 * Decides whether a page, keyed by a string resource id, loads from a copy in the app's files
 * directory or from the bundled assets. It does this by comparing the version in the assets'
 * nativeWeb/filePath.json with the one in the files directory. Parsed models are kept per resource
 * id in weakly referenced SparseArrayCompat maps, which are rebuilt if the garbage collector
 * clears them. Relative index paths are resolved once and kept in pathCache for good.
 * downloadIndexFile refreshes the local filePath.json, either by renaming an already present
 * filePathnet.json or by downloading it.
 */
package react.com.webview.hybrid.utils

import android.text.TextUtils
import androidx.annotation.StringRes
import androidx.collection.SparseArrayCompat
import com.google.gson.stream.JsonReader
import com.lanvelor.mobiletour.base.R
import com.lanvelor.mobiletour.base.foundation.AppHolder
import com.lanvelor.mobiletour.base.foundation.bean.NativeFileNamesModel
import com.lanvelor.mobiletour.base.foundation.network.FileDownloader
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.ref.WeakReference

/**
 * 描述：自定义webView加载h5的类，只需在native组件的getUrl中调用此缓存工具类便可获取h5可用url
 */
object NativeWebCache {

    /**
     * The collector may clear the whole map at once; the load functions then build and publish a
     * new one.
     */
    private var assetModelCache = WeakReference(SparseArrayCompat<NativeFileNamesModel>())

    private var fileModelCache = WeakReference(SparseArrayCompat<NativeFileNamesModel>())
    private var lastCheckTime = 0L
    /**
     * This map is held strongly and never cleared, so a path resolved once stays fixed for the
     * process.
     */
    private val pathCache = SparseArrayCompat<String>()

    /**
     * @param rootNameRes 传入本地html文件文件夹名
     */
    fun getUrl(@StringRes rootNameRes: Int): String {
        lastCheckTime = System.currentTimeMillis()
        // The local copy wins only when its index.html exists, both models parse, and the local
        // version is at least the asset version. For example, asset 3 with local 3 loads the local
        // copy; local 2, or either model null, falls back to assets.
        return if (hasLocalFile(rootNameRes)) {
            val assetGson =
                loadAssetModel(rootNameRes)
            val fileGson =
                loadFileModel(rootNameRes)
            //读取安装包中的filePath.json与本地的进行比较，以选择如何加载url
            if (assetGson != null && fileGson != null && fileGson.version >= assetGson.version)
                "file://${buildLocalPath(rootNameRes)}"
            else
                "file:///android_asset${indexPath(rootNameRes)}"
        } else
            "file:///android_asset${indexPath(rootNameRes)}"
    }

    /**
     * Every id reads the same nativeWeb/filePath.json; the result is only cached per id. Any
     * exception is printed and yields null.
     */
    private fun loadAssetModel(@StringRes rootName: Int): NativeFileNamesModel? {
        val loadSingular = {
            var result: NativeFileNamesModel? = null
            val context = AppHolder.inst().application
            try {
                val inputStream =
                    context.assets.open("nativeWeb/filePath.json")
                result = parseModel(inputStream)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            result
        }
        val cache = assetModelCache.get()
        if (cache != null) {
            // A null stored after a failed parse reads the same as a miss, so failed loads are
            // retried on every call.
            if (cache.get(rootName) != null) {
                AppLogger.logInfo("从弱引用缓存读取model")
                return cache.get(rootName)
            }
            val model = loadSingular()
            cache.put(rootName, model)
            return model
        }
        // The new map is returned through the local it, so this call's result survives even if the
        // weak reference is cleared at once.
        return SparseArrayCompat<NativeFileNamesModel>().apply {
            put(rootName, loadSingular())
        }.let {
            assetModelCache = WeakReference(it)
            AppLogger.logInfo("弱引用缓存已gc，重建缓存")
            it.get(rootName)
        }
    }

    /**
     * Reads filesDir/nativeWeb/filePath.json; a missing file gives null without any exception.
     */
    internal fun loadFileModel(@StringRes rootName: Int): NativeFileNamesModel? {
        val loadSingular = {
            val file = File("${getFilesDirPath()}/nativeWeb/filePath.json")
            var result: NativeFileNamesModel? = null
            if (file.exists()) {
                try {
                    val inputStream = FileInputStream(file)
                    result = parseModel(inputStream)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            result
        }
        // A cached non-null model is served until the collector clears the map, so a newly
        // downloaded filePath.json may not be seen before then.
        val cache = fileModelCache.get()
        if (cache != null) {
            if (cache.get(rootName) != null) {
                AppLogger.logInfo("从弱引用缓存读取model")
                return cache.get(rootName)
            }
            val model = loadSingular()
            cache.put(rootName, model)
            return model
        }
        return SparseArrayCompat<NativeFileNamesModel>().apply {
            put(rootName, loadSingular())
        }.let {
            fileModelCache = WeakReference(it)
            AppLogger.logInfo("弱引用缓存已gc，重建缓存")
            it.get(rootName)
        }
    }

    private fun hasLocalFile(@StringRes rootName: Int): Boolean =
        File(buildLocalPath(rootName)).exists()

    /**
     * The files directory absolute path is joined directly to a path starting with /nativeWeb, for
     * example ".../files" + "/nativeWeb/hotel/index.html".
     */
    internal fun buildLocalPath(@StringRes rootName: Int) =
        "${getFilesDirPath()}${indexPath(rootName)}"

    fun getFilesDirPath() = AppHolder.inst()
        .let { holder -> holder.application.let { it.filesDir }.absolutePath }

    /**
     * 返回index.html的相对路径，以/nativeWeb开头
     */
    private fun indexPath(@StringRes nameRes: Int): String? {
        //从缓存中读取路径
        if (TextUtils.isEmpty(pathCache.get(nameRes))) {
            // The field value is joined to "/nativeWeb" with no separator, so it must start with a
            // slash.
            try {
                loadAssetModel(nameRes)?.apply {
                    // home_name and cms_name take homeIndexPath; every other id takes
                    // hotelIndexPath.
                    val temp = if (arrayOf(R.string.home_name, R.string.cms_name).contains(nameRes))
                        homeIndexPath
                    else
                        hotelIndexPath
                    if (!TextUtils.isEmpty(temp)) {
                        pathCache.put(nameRes, "/nativeWeb$temp")
                        // This labeled return leaves indexPath itself from inside the apply block.
                        return@indexPath pathCache.get(nameRes)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached when the model is null, the chosen field is empty, or an exception was
            // thrown. cms_name and any unknown id fall back to the cms path.
            if (nameRes == R.string.home_name) {
                pathCache.put(nameRes, "/nativeWeb/index/index.html")
            } else if (nameRes == R.string.hotel_name) {
                pathCache.put(nameRes, "/nativeWeb/hotel/index.html")
            } else {
                pathCache.put(nameRes, "/nativeWeb/cms/index.html")
            }
        }
        return pathCache.get(nameRes)
    }

    /**
     * 解析filePath.json文件内容
     */
    private fun parseModel(inputStream: InputStream): NativeFileNamesModel? {
        var reader: InputStreamReader? = null
        var bufferedReader: BufferedReader? = null
        var jsonReader: JsonReader? = null
        var result: NativeFileNamesModel? = null
        try {
            reader = InputStreamReader(inputStream)
            bufferedReader = BufferedReader(reader)
            jsonReader = JsonReader(bufferedReader)
            // Only FileNotFoundException is caught here. Other read or parse exceptions propagate
            // after finally runs, and the callers' catch blocks turn them into null.
            result = GsonUtil.fromJson(jsonReader, NativeFileNamesModel::class.java)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } finally {
            // Running in finally closes the streams on both success and failure.
            try {
                inputStream.close()
                reader?.close()
                bufferedReader?.close()
                jsonReader?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return result
    }

    /**
     * 下载filePath.json到本地项目文件夹以供比较version字段更新html本地缓存
     *
     * @param appDirPath 本地项目文件夹
     */
    internal fun downloadIndexFile(appDirPath: String) {
        val netModel = File("$appDirPath/filePathnet.json")
        val localModel = File("$appDirPath/filePath.json")
        // A pending filePathnet.json that renames successfully onto filePath.json replaces it, and
        // no download happens.
        if (netModel.exists() && netModel.renameTo(localModel))
            return
        val downloadUrl = "https://cdn.example/h5/localIndex/filePath.json"
        // Otherwise filePath.json is downloaded into appDirPath with no callback.
        FileDownloader.download(downloadUrl, appDirPath, "filePath.json", null)
    }
}
