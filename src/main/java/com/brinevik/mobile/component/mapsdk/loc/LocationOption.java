/*
 * Wraps a Baidu LocationClientOption. The private constructor means instances come only from
 * getDefaultOption, and the package-private getter hands the option to LocationClient. The public
 * setters change that same option object, so changes made after setLocationOption reach the client
 * only through whatever the SDK does with the shared object. LocMode maps three public modes onto
 * the SDK's enum.
 */
package com.brinevik.mobile.component.mapsdk.loc;

import com.baidu.location.LocationClientOption;

/**
 * 定位设置
 */
public class LocationOption {
    private LocationClientOption clientOption;

    private LocationOption(){

    }

    public enum LocMode{
        HIGH_ACCURACY(LocationClientOption.LocationMode.Hight_Accuracy),                 // 使用GPS和网络定位，定位精度会比较高
        BATTERY_SAVING(LocationClientOption.LocationMode.Battery_Saving),                // 使用网络定位，省电，定位频率可以设置的快一些
        DEVICE_SENSORS(LocationClientOption.LocationMode.Device_Sensors);                // 只用GPS，定位精度高，室外用好，频繁定位该方式慎用，该定位模式只有在GPS开关打开情况下才有效，且无法返回地址信息

        /**
         * Enum constants exist once per process, so setMode changes the mode for every later use
         * of that constant, including getDefaultOption's use of HIGH_ACCURACY.
         */
        private LocationClientOption.LocationMode mode;

        LocMode(LocationClientOption.LocationMode mode){
            this.mode = mode;
        }

        public LocationClientOption.LocationMode getMode() {
            return mode;
        }

        public void setMode(LocationClientOption.LocationMode mode) {
            this.mode = mode;
        }
    }

    /**
     * Defaults to high accuracy with address and altitude, no POI list and no simulated GPS, a
     * process kept alive on stop, bd09ll coordinates, and a scan every 10*1000 = 10000 ms.
     */
    public static LocationOption getDefaultOption(){
        LocationOption option = new LocationOption();
        LocationClientOption clientOption = new LocationClientOption();
        clientOption.setLocationMode(LocMode.HIGH_ACCURACY.getMode());
        //设置需要地址信息
        clientOption.setIsNeedAddress(true);
        //设置不需要POI列表
        clientOption.setIsNeedLocationPoiList(false);
        //stop时不杀死定位进程
        clientOption.setIgnoreKillProcess(true);
        //不使用GPS仿真结果
        clientOption.setEnableSimulateGps(false);
        clientOption.setIsNeedAltitude(true);
        //设置返回的定位结果坐标系
        clientOption.setCoorType("bd09ll");
        //设置发起定位请求的间隔，单位毫秒
        clientOption.setScanSpan(10*1000);
        option.setClientOption(clientOption);
        return option;
    }

    LocationClientOption getClientOption() {
        return clientOption;
    }

    void setClientOption(LocationClientOption clientOption) {
        this.clientOption = clientOption;
    }

    /**
     * 设置坐标类型
     * @param locationProtocol 坐标类型
     */
    public void setLocationProtocol(String locationProtocol){

    }

    /**
     * 设置高度信息
     * @param needAltitude 是否需要高度
     */
    public void setIsNeedAltitude(boolean needAltitude){
        // A single flag drives both altitude and device direction, so passing false also turns off
        // direction data set through setNeedDeviceDirect.
        clientOption.setIsNeedAltitude(needAltitude);
        clientOption.setNeedDeviceDirect(needAltitude);
    }

    /**
     * 设置模拟定位
     * @param simulate 使用模拟定位
     */
    public void setMockEnable(boolean simulate){
        clientOption.setEnableSimulateGps(simulate);
    }

    /**
     * 设置使用方向信息
     * @param useDirection 使用GPS的方向信息
     */
    public void setNeedDeviceDirect(boolean useDirection){
        clientOption.setNeedDeviceDirect(useDirection);
    }

    /**
     * 设置定位模式
     * @param mode 定位模式
     */
    public void setLocMode(LocMode mode){
        clientOption.setLocationMode(mode.getMode());
    }

    /**
     * 设置是否需要地址信息，当前始终请求地址信息
     * @param needAddress 是否需要地址信息
     */
    public void setNeedAddress(boolean needAddress){
        clientOption.setIsNeedAddress(true);
    }

    /**
     * 设置是否杀死定位进程
     * @param killProcess 是杀死定位进程
     */
    public void setKillProcess(boolean killProcess){
        // The flag is inverted for the SDK: killProcess true sets ignoreKillProcess false, so the
        // location process is stopped together with the client.
        clientOption.setIgnoreKillProcess(!killProcess);
    }

    /**
     * 设置多长时间进行定位
     * @param scanSpan 定时扫描
     */
    public void setScanSpan(int scanSpan){
        // The value is in milliseconds, as in getDefaultOption, so 10000 requests a fix every ten
        // seconds.
        clientOption.setScanSpan(scanSpan);
    }
}
