/*
 * Formats the current time with a new SimpleDateFormat on each call, so no formatter instance is
 * shared between threads.
 */
package com.lanvelor.mobiletour.base.foundation.utils.comm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** The current time as yyyy-MM-dd HH:mm:ss. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
