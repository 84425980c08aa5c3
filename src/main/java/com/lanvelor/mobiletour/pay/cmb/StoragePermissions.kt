/*
 * Supplies the external storage read and write permissions as one shared array instance, so
 * callers must not modify it.
 */
package com.lanvelor.mobiletour.pay.cmb

import android.Manifest

internal object StoragePermissions {

    private val PERMISSIONS = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    val permissions: Array<String>
        get() = PERMISSIONS
}
