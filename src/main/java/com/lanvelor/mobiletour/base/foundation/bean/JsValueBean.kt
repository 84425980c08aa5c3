/*
 * Carries a numeric response code, which defaults to 0, and an optional message.
 */
package com.lanvelor.mobiletour.base.foundation.bean

data class JsValueBean(var respCode: Int = 0, var respMessage: String? = null)
