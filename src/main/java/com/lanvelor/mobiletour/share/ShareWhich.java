package com.lanvelor.mobiletour.share;

/**
 * Share targets. Declaration order fixes each ordinal, so new values go at the end.
 */
public enum ShareWhich {
	/**
	 * "生成海报",0
	 */
	SharePoster,

	/**
	 * "新浪微博", 1
	 */
	ShareWeibo,

	/**
	 * "微信好友"
	 */
	ShareWeixin,

	/**
	 * "微信朋友圈"
	 */
	ShareWeixinTimeLine,

	/**
	 * "微信收藏"
	 */
	ShareWeixinFavourite,

	/**
	 * "QQ好友"
	 */
	ShareQQ,

	/**
	 * "内部消息"
	 */
	ShareMessage,

	/**
	 * "复制链接"
	 */
	ShareLink,

	/**
	 * 全部
	 */
	ALL
}
