/*
 * Wraps the Baidu location client. The constructor applies the default options and registers this
 * object as the SDK callback; start and stop drive the underlying client. For each GPS or network
 * fix, onReceiveLocation copies the fields into one reused Location, logs it, stores it in
 * LocationCache and notifies the single registered listener. Other result types are only logged
 * with a description. Because the same Location object is updated on every fix, references held by
 * the cache or a listener change along with it.
 */
package com.brinevik.mobile.component.mapsdk.loc;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.brinevik.mobile.component.logging.Logs;

public class LocationClient implements BDLocationListener {

    private com.baidu.location.LocationClient client;

    /**
     * Holds at most one listener; registLocationListener replaces it, and null turns notification
     * off.
     */
    private LocationListener listener;

    /**
     * Created once and overwritten on every fix rather than replaced.
     */
    private Location location;

    public LocationClient(Context context){
        client = new com.baidu.location.LocationClient(context);
        // Default options are applied at construction; setLocationOption can replace them later.
        client.setLocOption(LocationOption.getDefaultOption().getClientOption());
        client.registerLocationListener( this );
        location = new Location();
    }

    public boolean isStarted(){
        return client.isStarted();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        StringBuffer sb = new StringBuffer( 256 );
        // Only GPS and network fixes update the Location; offline results and errors go to the
        // logging branch, and the cached location keeps its previous values.
        if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation || bdLocation.getLocType() == BDLocation.TypeGpsLocation){
            location.setCountry(bdLocation.getAddress().country);
            location.setProvince(bdLocation.getAddress().province);
            location.setCity(bdLocation.getAddress().city);
            location.setDistrict(bdLocation.getAddress().district);
            location.setStreet(bdLocation.getAddress().street);

            location.setAddress(bdLocation.getAddress().address);
            location.setStreetNum(bdLocation.getAddress().streetNumber);
            location.setRadius(bdLocation.getRadius());

            location.setLongitude(bdLocation.getLongitude());
            location.setLatitude(bdLocation.getLatitude());

            location.setTime(bdLocation.getTime());
            location.setAltitude(bdLocation.getAltitude());
            location.setSpeed(bdLocation.getSpeed());

            Logs.i( "BaiduLocationApiDem", sb.append( "\nlocationInfo : " ).append( location.toString() ).toString());
            // Caching the same object means getLastKnownLocation always returns this client's
            // latest fix.
            LocationCache.setLocation(location);

            if(listener != null){
                listener.onLocationChanged(location);
            }
        }else{
            if (bdLocation.getLocType() == BDLocation.TypeGpsLocation){
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");
            } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation){
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (bdLocation.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            // In this branch the log ends with the SDK's semantic location description, after any
            // type-specific text added above.
            Logs.i( "BaiduLocationApiDem", sb.append( "\nlocationdescribe : " ).append( bdLocation.getLocationDescribe() ).toString());// 位置语义化信息
        }
    }

    public void registLocationListener(LocationListener listener){
        this.listener = listener;
    }

    public void setLocationOption(LocationOption locationOption){
        client.setLocOption(locationOption.getClientOption());
    }

    public void start(){
        client.start();
    }

    public void stop(){
        client.stop();
    }
}
