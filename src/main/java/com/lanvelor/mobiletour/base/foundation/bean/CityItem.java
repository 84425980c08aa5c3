/*
 * Describes a destination that can be a city or a station. It can be parsed from several server
 * formats that use different field names for the same fact. The read accessors hide this by
 * returning the first non-empty field in a fixed order. Label, pinyin and match-string values
 * follow the same pattern, and setPinyin also derives the label. Serializable lets instances
 * travel between screens. Getters apply fallbacks but toString does not, so logged values can
 * differ from the getter results.
 */
package com.lanvelor.mobiletour.base.foundation.bean;

import com.lanvelor.mobiletour.base.foundation.utils.comm.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 用来描述目的地
 *
 */
public class CityItem implements Serializable {
    private String fromDestId;
    private String id;//新的id，目前在所有新的城市接口都使用此字段（此类之前的版本cityId和Id在各种城市接口中都在交错使用，所以，最佳的方法是使用兼容的新的id和原来的id交错使用
    private String cityId; //城市id
    private boolean isHot;//热门城市
    public boolean hot;//标记热门城市
    private String name;
    private String cityName;
    private String pinyin; //城市全拼
    private String cityPinYin; //城市全拼
    private String provinceName; //省
    private int seq; //排序索引
    private String clientMatchStr;//客户端匹配字符，如北京的为bjbeijing
    private String matchWrod; //客户端匹配字符，如北京的为北京
    private String label;        //客户端显示字母
    public List<CityItem> list; //用来存放同样首字母的热门城市
    public List<CityItem> outsideList; //用来存放同样首字母的国外城市
    public String shortPinyin;
    public boolean isStation;
    private String station_code; //车站code
    private String station_name; //车站名称
    private String is_foreign; //车站是否是国外城市   N：国内，Y：国外
    private String is_hot; //是否是热门城市
    private String created_time; //创建时间
    private String subName; //栏目名&地铁名 可选
    public boolean is_non_exist;

    /**
     * Prefers id, then cityId. If both are empty by StringUtils.isEmpty, it returns id as it
     * stands, which may be null or empty.
     */
    public String getId(){
        if(!StringUtils.isEmpty(id)){
            return id;
        }
        //增加这段是为了考虑之前的版本会只使用cityId(为了兼容问题)
        else if(!StringUtils.isEmpty(this.cityId)){
            return cityId;
        }
        //最终也未属性，则返回自己
        else{
            return id;
        }
    }
    public String getSubName(){
        return subName;
    }
    /**
     * Fallback order is name, then cityName, then station_name. For example, if name is empty,
     * cityName is empty and station_name is "Beijing South", the result is "Beijing South".
     */
    public String getName(){
        if(!StringUtils.isEmpty(name)){
            return this.name;
        }
        //增加这段是为了兼容高铁之前的版本（之前都用cityName，目前都用name属性）
        else if(!StringUtils.isEmpty(cityName)){
            return cityName;
        }
        else if(!StringUtils.isEmpty(station_name)){
            return station_name;
        }
        //最终也未属性，则返回自己
        else{
            return this.name;
        }
    }
    /**
     * Returns true if any of the three sources says the item is hot. is_hot matches only the exact
     * string "Y": "Y" gives true, while "y" or "N" gives false unless isHot or hot is set.
     */
    public boolean isHot(){
        boolean is_hot_flag = false;
        if(!StringUtils.isEmpty(is_hot)){
            is_hot_flag = is_hot.equals("Y");
        }
        return isHot || hot || is_hot_flag;
    }
    /**
     * Uses pinyin first and falls back to cityPinYin.
     */
    public String getPinyin(){
        if(!StringUtils.isEmpty(pinyin)){
            return pinyin;
        }
        //增加这段是为了兼容高铁之前的版本（之前都用cityPinYin，目前都用pinyin属性）
        else if(!StringUtils.isEmpty(cityPinYin)){
            return cityPinYin;
        }
        //最终也未属性，则返回自己
        else{
            return pinyin;
        }
    }
    /**
     * When no label is stored, derives one from the first character of the uppercased getPinyin
     * result. For example, "beijing" gives "B". The derived label is not saved back into the
     * field.
     */
    public String getLabel(){
        if(StringUtils.isEmpty(label)){
            if(!StringUtils.isEmpty(getPinyin())){
                String label = getPinyin().toUpperCase().substring(0,1);
                return label;
            }
        }
        return label;
    }
    
    /**
     * Fallback order is clientMatchStr, then matchWrod.
     */
    public String getClientMatchStr(){
        if(!StringUtils.isEmpty(clientMatchStr)){
            return  clientMatchStr;
        }
        //增加这段是为了兼容高铁之前的版本（之前都用matchWrod，目前都用clientMatchStr属性）
        else if(!StringUtils.isEmpty(matchWrod)){
            return matchWrod;
        }
        //最终也未属性，则返回自己
        else{
            return clientMatchStr;
        }
    }
    
    /**
     * 设置排序索引
     */
    public void setSep(int seq){
        // This sets the field that getSeq reads.
        this.seq = seq;
    }

    /**
     * 获取排序索引
     */
    public int getSeq(){
        return this.seq;
    }
    
    public void setId(String id){
        this.id = id;
    }
    public void setSubName(String subName){
        this.subName = subName;
    }
    public void setName(String name) {
        this.name = name;
    }
    
    public void setIsHot(boolean isHot){
        this.isHot = isHot;
    }
    public void setHot(boolean hot){
        this.hot = hot;
    }
    public void setPinyin(String pinyin){
        this.pinyin = pinyin;
        // The label therefore tracks the latest pinyin, and setLabel shortens a purely alphabetic
        // pinyin to its first letter.
        setLabel(pinyin); //在设置pinyin的时候也设置label
    }
    public void setLabel(String label){
        // An empty label is ignored, so the previous label stays in place.
        if(!StringUtils.isEmpty(label)){
            // A purely Latin-letter value keeps only its first character without changing case:
            // "beijing" stores "b" and "BJ" stores "B". Any other value, such as "热门", is stored
            // whole.
            if(label.matches("[a-zA-Z]+")){
                this.label = label.substring(0,1);
            }else{
                this.label = label;
            }
        }
    }
    //setClientMatchStr是保留方法，目前服务器端端传过来的字段和这里一致，在此保留，解析json的时候可以用到
    public void setClientMatchStr(String clientMatchStr){
        this.clientMatchStr = clientMatchStr;
    }

    public String getMatchWrod() {
        return matchWrod;
    }

    public void setMatchWrod(String matchWrod) {
        this.matchWrod = matchWrod;
    }

    
    public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	
	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCityPinYin(String cityPinYin) {
		this.cityPinYin = cityPinYin;
	}

	public String getCityPinYin() {
    	return cityPinYin;
	}
    public String getFromDestId() {
        return fromDestId;
    }
    public void setFromDestId(String fromDestId) {
        this.fromDestId = fromDestId;
    }
    public String getStation_name() {
        return station_name;
    }
    public String getStation_code() {
        return station_code;
    }
    public void setStation_code(String station_code) {
        this.station_code = station_code;
    }

    public String getIs_foreign() {
        return is_foreign;
    }

    public String getProvince_name() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	@Override
	public String toString() {
		// Prints the raw fields, not the fallback getters. An item that has only cityName or
		// cityId set shows name and id as null.
		return "{" +
				"fromDestId='" + fromDestId + '\'' +
				", id='" + id + '\'' +
				", isHot=" + isHot +
				", name='" + name + '\'' +
				", pinyin='" + pinyin + '\'' +
				", provinceName='" + provinceName + '\'' +
				", seq=" + seq +
				", shortPinyin='" + shortPinyin + '\'' +
				", subName='" + subName + '\'' +
				", isStation=" + isStation +
				'}';
	}
}
