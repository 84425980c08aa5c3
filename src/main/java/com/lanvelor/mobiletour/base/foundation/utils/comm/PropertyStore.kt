/*
 * Reads and writes single key/value pairs in a Java properties file on external storage. The file
 * is the external storage root, then path, then fileName; the default methods use the app package
 * name and property.properties. Every call first requires both external storage permissions and
 * available storage, otherwise reads return null and writes do nothing. All calls share one
 * Properties object, and load adds entries without clearing it, so keys loaded from any earlier
 * file stay in memory.
 */
package com.lanvelor.mobiletour.base.foundation.utils.comm

import android.Manifest
import android.content.Context
import pub.devrel.easypermissions.EasyPermissions
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.util.Properties

object PropertyStore {
    @JvmField val instance = this

    private val properties = Properties()

    /**
     * 读取property文件默认路径的property值
     */
    fun readProperty(context: Context, key: String): String? {
        return readPropertyFromFile(context, context.packageName, "property.properties", key)
    }

    /**
     * 读取指定property文件的property值
     *
     * @param path     property文件所在路径
     * @param fileName property所在的文件名
     */
    fun readPropertyFromFile(context: Context, path: String, fileName: String, key: String): String? {
        if (!EasyPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE) || !SystemUtil.isExternalStorageAvailable()) return null

        val file = File(SystemUtil.getExternalStoragePath().toString() + File.separator + path + File.separator + fileName)
        if (!file.exists()) return null

        var fr: FileReader? = null
        try {
            fr = FileReader(file)
            properties.load(fr)
            // Returns null only when the key is absent both here and in every file loaded earlier.
            return properties.getProperty(key)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                fr?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Reached only after an IOException during loading.
        return null
    }

    /**
     * 向默认路径的property写入一项属性值
     */
    fun writeProperty(context: Context, key: String, value: String?) {
        writePropertyToFile(context, context.packageName, "property.properties", key, value)
    }

    /**
     * 向指定路径的property写入一项属性值
     * @param path     property文件所在路径
     * @param fileName property所在的文件名
     */
    fun writePropertyToFile(context: Context, path: String, fileName: String, key: String, value: String?) {
        // A null value is dropped silently, so this cannot remove a key.
        if (value == null) return
        if (!EasyPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE) || !SystemUtil.isExternalStorageAvailable()) return
        var fw: BufferedWriter? = null
        try {
            val file = File(SystemUtil.getExternalStoragePath().toString() + File.separator + path + File.separator + fileName)
            val hasDirs = if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            } else true
            // If the directories or the file cannot be created, the call returns without writing
            // or reporting anything.
            if (hasDirs && (file.exists() || file.createNewFile())) {
                // The saved properties are read first, since the writer empties the file.
                FileReader(file).use { properties.load(it) }
                fw = BufferedWriter(FileWriter(file))
                properties.setProperty(key, value)
                // Stores every entry held in the shared object, including any loaded from other
                // files, replacing the file's whole contents.
                properties.store(fw, null)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                fw?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
