/*
 * Callback interface that receives a page position when a page change is reported.
 */
package com.lanvelor.mobiletour.base.foundation.widget.ui

fun interface PageChangeListener {
    fun onPageChanged(position: Int)
}
