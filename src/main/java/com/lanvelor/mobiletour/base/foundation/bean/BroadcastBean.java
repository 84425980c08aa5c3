/*
 * Holds a single mutable static string that names the broadcast used for a logout coming from the
 * web side.
 */
package com.lanvelor.mobiletour.base.foundation.bean;

public class BroadcastBean {

   //处理web端logout回调
   public static String BROADCAST_WEB_LOG_OUT = "web_log_out";


}
