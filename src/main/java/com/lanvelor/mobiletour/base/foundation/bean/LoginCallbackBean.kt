/*
 * Pairs an integer bitmask with a callback id, and neither has a default.
 */
package com.lanvelor.mobiletour.base.foundation.bean

data class LoginCallbackBean (var bitmask:Int,var callbackId:String)
