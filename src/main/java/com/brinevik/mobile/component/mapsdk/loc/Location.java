/*
 * Plain holder for one location fix, filled field by field by LocationClient from a Baidu result,
 * then stored in LocationCache and passed to LocationListener. The setters store values without
 * checks, so the string fields stay null and the numeric fields stay zero until something sets
 * them. toString writes every field on its own "name:value" line for logging.
 */
package com.brinevik.mobile.component.mapsdk.loc;

/**
 * 定位信息
 */
public class Location {

    /**
     * The address parts come from the SDK's address object and are set only for GPS or network
     * fixes; any part the SDK leaves empty stays null here.
     */
    private String country;       // 国家
    private String province;      // 省
    private String city;          // 市
    private String district;      // 区/县
    private String street;        // 街道
    private String streetNum;     // 街道号码
    private String address;       // 详细地址信息
    /**
     * Copied as the SDK reports it; zero means no value was set.
     */
    private float radius;      // 获取Radius的值,如果该函数有效可以表示定位精度
    /**
     * Longitude and latitude are in the coordinate system set on the client option, which is
     * bd09ll under the default option.
     */
    private double longitude;   // 经度
    private double latitude;    // 纬度
    /**
     * Kept as the string the SDK returns, without parsing.
     */
    private String time;        // 定位时间
    private double altitude;   // 获取altitude的值,如果该函数有效可以表示海拔高度
    private float speed;       // 获取speed的值,如果该函数有效可以表示位移速度

    public String getAddress() {
        return address;
    }

    public double getAltitude() {
        return altitude;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getDistrict() {
        return district;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public float getRadius() {
        return radius;
    }

    public float getSpeed() {
        return speed;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getTime() {
        return time;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Null fields print as the text "null", so a fix without a city yields the line "city:null";
     * the result ends with a trailing newline after speed.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(("country:" + country + "\n"));
        sb.append(("province:" + province + "\n"));
        sb.append(("city:" + city + "\n"));
        sb.append(("district:" + district + "\n"));
        sb.append(("street:" + street + "\n"));
        sb.append(("streetNum:" + streetNum + "\n"));
        sb.append(("address:" + address + "\n"));
        sb.append(("radius:" + radius + "\n"));

        sb.append(("longitude:" + longitude + "\n"));
        sb.append(("latitude:" + latitude + "\n"));

        sb.append(("time:" + time + "\n"));
        sb.append(("altitude:" + altitude + "\n"));
        sb.append(("speed:" + speed + "\n"));

        return sb.toString();
    }
}
