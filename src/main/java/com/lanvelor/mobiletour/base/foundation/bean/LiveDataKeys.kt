/*
 * Shared string keys. CHANGE_TAB_TO_MAP's value is camelCase, so match the literal rather than the
 * constant name.
 */
package com.lanvelor.mobiletour.base.foundation.bean

object LiveDataKeys {
    const val TO_PAGE1 = "to_page1"
    const val ON_HOME_PAGE = "on_home_page"
    const val ON_LOAD_HOME = "on_load_home"
    const val SHARE_PROMOTION_CODE = "share_promotion_code"
    const val CHANGE_TAB_TO_MAP = "yjyGotoMapTab"
    const val MAP_SCAN_TIME = "map_scan_time"
}
