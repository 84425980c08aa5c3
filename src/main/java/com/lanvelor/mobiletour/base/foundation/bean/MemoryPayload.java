package com.lanvelor.mobiletour.base.foundation.bean;

/**
 * 内存数据载荷
 *
 */
public class MemoryPayload {

	//首页检索默认显示类型
    public static int indexTab = -1;

}
