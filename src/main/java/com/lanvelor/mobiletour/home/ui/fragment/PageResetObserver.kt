/*
 * Observer that moves the given ViewPager2 to page 0 whenever it receives true and ignores any
 * other value.
 */
package com.lanvelor.mobiletour.home.ui.fragment

import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2

internal class PageResetObserver<T>(private val pager: ViewPager2) : Observer<T> {
    override fun onChanged(t: T) {
        if (t is Boolean && t) {
            pager.setCurrentItem(0)
        }
    }

}
