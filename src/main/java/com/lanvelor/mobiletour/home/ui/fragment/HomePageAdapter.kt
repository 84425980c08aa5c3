/*
 * Feeds ViewPager2 a fixed array of prebuilt fragments: the item count is the array size, and
 * position n returns the same n-th instance each time.
 */
package com.lanvelor.mobiletour.home.ui.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class HomePageAdapter(
    activity: FragmentActivity,

    /** 页面内容提供者 */
    private val fragments: Array<Fragment>,
) : FragmentStateAdapter(activity) {

    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]

}
