/*
 * Shared bean plus a secondHomeTimes counter that the home event reports.
 */
package com.lanvelor.mobiletour.base.umeng

import androidx.annotation.Keep

@Keep
abstract class HomeStatisticsBean : StatisticsBean() {
    // 2nd home Times
    var secondHomeTimes: Int = 0
}
