/*
 * Runs as a no-argument callback after a download finishes and counts completions in a shared
 * AtomicInteger. On exactly the second completion it hands the local index.html file URL to
 * doNext. It then deletes files listed in the local filePath.json model that are not in netNames,
 * and asks NativeWebCache to install or fetch a new filePath.json.
 */
package react.com.webview.hybrid.utils

import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 *  * 下载目标文件成功后的业务回调，用于删除多余的文件，并复制filePath.json到本地，并加载本地暂存的首页或酒店页的index.html
 */
internal class CacheCleanupCallback(
    private val downloadCount: AtomicInteger,
    private val doNext: (String?) -> Unit,
    private val rootNameRes: Int,
    private val netNames: List<String>,
    private val parentPath: String
) : () -> Unit {
    override fun invoke() {
        // Only the call that raises the count to exactly 2 acts, so the first call and any third
        // or later call do nothing; incrementAndGet keeps this correct if completions race.
        if (downloadCount.incrementAndGet() == 2) {
            AppLogger.logInfo("首页和酒店页均已缓存到本地")
            //加载本地的index.html地址
            doNext("file://${NativeWebCache.buildLocalPath(rootNameRes)}")
            // A null local model skips deletion, but downloadIndexFile below still runs.
            NativeWebCache.loadFileModel(rootNameRes)?.apply {
                fileList
                    ?.filterNot { netNames.contains(it) }
                    ?.forEach {
                        // The name is appended to parentPath with no separator added, so
                        // parentPath must end with one (or each name must start with one).
                        val targetFile = File(parentPath + it)
                        // The else pairs with the delete check, so a failure is logged only for
                        // files that exist and could not be deleted.
                        if (targetFile.exists())
                            if (targetFile.delete())
                                AppLogger.logInfo("$it is delete")
                            else
                                AppLogger.logInfo("$it delete failed")
                    }
            }
            NativeWebCache.downloadIndexFile(parentPath)
        }
    }
}
