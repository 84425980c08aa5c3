package com.lanvelor.mobiletour.base.foundation.bean;

import java.io.Serializable;

/**
 * 定位信息实体类
 */
public class LocationInfoModel implements Serializable {
	/**
	 * These are the possible values of inOrOut.
	 */
	public static final String LOCATION_IN = "location_in";  // 国内
	public static final String LOCATION_OUT = "location_out"; // 国外
    private static final long serialVersionUID = 1L;
    public double longitude; //经度
    public double latitude;  //纬度
    public String country; //国家
    public String province; //省
    public String city; //城市
    public String last_city; //最后定位成功城市
    public String district; //县(区)
    public String town; //镇
    public String street; //街道
    public String streetNum; //街道号
    public String address; //地址
    public float direction; //移动方向
    /**
     * A larger accuracy value means a less precise fix.
     */
    public float accuracy; //定位精度，值越大越不准
    /**
     * The unit is metres per second.
     */
    public float speed; //一秒的移动速度（米）
    public int satellitesNum;//当前坐标附近卫星信号的数量

    public String blockId; //直播块id
    public String inOrOut;  //国内还是国外

}
