package com.lanvelor.mobiletour.share;

import android.text.TextUtils;

public abstract class ShareUrlHelper {

	/**
	 * https或http补全
	 */
	public String normalizeUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		if (!url.startsWith("http:") && !url.startsWith("https:")) {
			url = "https:" + url;
		}
		return url;
	}

}
