// Stand-in for the Baidu location SDK's BDLocation: one location fix with its address.
package com.baidu.location;

import java.util.Collections;
import java.util.List;

public class BDLocation {
    public static final int TypeNetWorkLocation = 161;
    /**
     * In the SDK, TypeNone is 0 and 62 is TypeCriteriaException. Here TypeNone is 62, so a fix
     * that was never filled in reports 62.
     */
    public static final int TypeNone = 62;
    public static final int LOCATION_WHERE_IN_CN = 1;
    public static final int LOCATION_WHERE_OUT_CN = 0;

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private float radius;
    private float direction = -1;
    private int locType = TypeNone;
    private int locationWhere = LOCATION_WHERE_OUT_CN;
    private String country;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String town;
    private String street;
    private String streetNumber;
    private String addrStr;
    private String coorType;

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; }
    public float getDirection() { return direction; }
    public void setDirection(float direction) { this.direction = direction; }
    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }
    public int getLocationWhere() { return locationWhere; }
    public void setLocationWhere(int locationWhere) { this.locationWhere = locationWhere; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public String getTown() { return town; }
    public void setTown(String town) { this.town = town; }
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public String getStreetNumber() { return streetNumber; }
    public void setStreetNumber(String streetNumber) { this.streetNumber = streetNumber; }
    public String getAddrStr() { return addrStr; }
    public void setAddrStr(String addrStr) { this.addrStr = addrStr; }
    public String getCoorType() { return coorType; }
    public void setCoorType(String coorType) { this.coorType = coorType; }

    /** The stand-in knows no nearby points of interest. */
    public List<Object> getPoiList() {
        return Collections.emptyList();
    }
}
