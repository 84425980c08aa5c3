/*
 * Rebuilds a media URI with its scheme, authority and path. It keeps only the query parameters
 * that are named in the supported list and have nonempty values. Each kept parameter goes through
 * appendParam, which only handles delaytime, turning a count of minutes into a UTC starttime. Any
 * other name adds nothing. The rebuilt URI is percent-decoded, and the original string is returned
 * if decoding throws.
 */
package tv.danmaku.ijk.media.example.util;

import android.net.Uri;
import android.text.TextUtils;

import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class UrlParamFilter {

    public String buildFilteredUrl(Uri media, List<String> supportedParams) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(media.getScheme());
        builder.authority(media.getAuthority());
        builder.path(media.getPath());

        for (String s : media.getQueryParameterNames()) {
            if (supportedParams.contains(s)) {
                String paramValue = media.getQueryParameter(s);
                if (!TextUtils.isEmpty(paramValue)) {
                    appendParam(s, paramValue, builder);
                }
            }
        }

        try {
            // Decoding undoes the builder's percent-encoding across the whole URI, path included.
            return URLDecoder.decode(builder.build().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return media.toString();
    }

    private void appendParam(String paramName, String paramValue, Uri.Builder builder) {
        switch (paramName) {
            case "delaytime":
                try {
                    assert paramValue != null;
                    // A non-numeric value throws NumberFormatException and is caught below, so
                    // starttime is simply not added. The trace prints only in debuggable builds.
                    int delay = Integer.parseInt(paramValue);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                    SimpleDateFormat hourFormat = new SimpleDateFormat("HHmmss", Locale.getDefault());
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    hourFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Calendar calendar = Calendar.getInstance();
                    // delaytime counts minutes back from now. For example, at 14:05:00 UTC a delaytime
                    // of 30 gives an HHmmss part of 133500.
                    calendar.add(Calendar.MINUTE, -delay);
                    Date delayTime = calendar.getTime();
                    // Both formatters use UTC, so the literal Z matches. A time part of 133500
                    // becomes T133500.00Z after the yyyyMMdd date.
                    builder.appendQueryParameter("starttime", String.format("%sT%s.00Z", dateFormat.format(delayTime), hourFormat.format(delayTime)));
                } catch (Exception e) {
                    if (SystemUtil.isDebuggable()) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
