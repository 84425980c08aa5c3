/*
 * Single-method callback that receives the position of a selected page.
 */
package com.lanvelor.mobiletour.base.foundation.widget.ui

fun interface PageSelectedListener {
    fun onPageSelected(position: Int)
}
