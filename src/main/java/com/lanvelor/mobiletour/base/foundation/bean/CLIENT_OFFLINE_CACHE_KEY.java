/*
 * Gives each offline cache entry a fixed code and a Chinese display label. getCode returns the
 * constant's name(), so that name is the stored key. Renaming a constant changes its code and
 * orphans data saved under the old one.
 */
package com.lanvelor.mobiletour.base.foundation.bean;

public enum CLIENT_OFFLINE_CACHE_KEY {
	PLACE_FILTER_CACHE("景点筛选缓存"), USER_INFOR("用户信息数据"), GROUPON_FILTER_VERSION(
			"团购筛选数据版本"), GROUPON_FILTER("团购筛选数据缓存"), GROUPON_LASTSEL_CITY(
			"团购上次筛选城市"), INDEX_DATA_VERSION("首页数据版本"), INDEX_DATA("首页数据"), HISTORY(
			"浏览历史"), TRAVEL("游记数据"), RAIDERS("攻略数据"),RAIDERSALLDATA("攻略全部数据"), BIND_COUPONSE(
					"摇一摇优惠卷缓存"), BOOTANIM("开机动画"), UPDATE_VERSION("版本更新"), OTHER(
							"其它");


	private String cnName;

	/**
	 * This is the same as name(). For example, HISTORY.getCode() returns "HISTORY".
	 */
	public String getCode() {
		return name();
	}

    public String getCnName() {
        return cnName;
    }

    private CLIENT_OFFLINE_CACHE_KEY(String cnName){
        this.cnName = cnName;
    }
    /**
     * Scans values() and compares each code with the input. "HISTORY" returns its label. An
     * unknown code such as "FOO" comes back unchanged. A null code matches nothing and returns
     * null.
     */
    public static String getCnName(String code) {
        for (CLIENT_OFFLINE_CACHE_KEY dataType : CLIENT_OFFLINE_CACHE_KEY.values()) {
            if (dataType.getCode().equals(code)) {
                return dataType.getCnName();
            }
        }
        return code;
    }
    @Override
    public String toString() {
        // Outputs a string like "code:OTHER,cnName:其它". Other code should use getCode rather than
        // this string.
        return "code:" + name()+",cnName:"+cnName;
    }
}
