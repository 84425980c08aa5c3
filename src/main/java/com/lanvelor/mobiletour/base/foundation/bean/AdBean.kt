/*
 * Response wrapper holding a list of AdInfo with msg, success and code.
 */
package com.lanvelor.mobiletour.base.foundation.bean

class AdBean {
    var data: List<AdInfo>? = null

    var msg: String? = null

    var success = false

    var code = ""
}
