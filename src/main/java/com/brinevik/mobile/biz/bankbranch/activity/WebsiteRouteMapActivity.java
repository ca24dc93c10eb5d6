/*
 * Shows a Baidu map and lists turn-by-turn steps for a driving, transit or walking route. The
 * route runs from the last cached device location to a destination passed as "latitude" and
 * "longitude" string extras on the launching intent. initGui finds the views and sets up the map;
 * initData then builds both end points and starts a walking search, so initData relies on baiduMap
 * and walkButton already being set. Each tab click highlights its tab and asks YTRoutePlanUtil for
 * a route, and the result comes back through setStepInfo, which turns the steps into LineItem rows
 * for LineAdapter or shows a no-route message. The MapView is driven through onResume, onPause and
 * onDestroy.
 */
package com.brinevik.mobile.biz.bankbranch.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.brinevik.mobile.biz.bankbranch.R;
import com.brinevik.mobile.biz.bankbranch.adapter.LineAdapter;
import com.brinevik.mobile.biz.bankbranch.entity.route.LineItem;
import com.brinevik.mobile.component.mapsdk.loc.Location;
import com.brinevik.mobile.component.mapsdk.loc.LocationCache;
import com.brinevik.mobile.component.mapsdk.route.YTRoutePlanUtil;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;
import com.brinevik.mobile.ytui.widget.topbar.TopBarManage;

import java.util.ArrayList;
import java.util.List;

public class WebsiteRouteMapActivity extends YTBaseActivity implements View.OnClickListener, YTRoutePlanUtil.RoutePlanResultListener {
    private String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private MapView mapView = null;//定义MapView
    private BaiduMap baiduMap;
    private TopBarManage topBarManage;
    /**
     * Route end points. They are assigned only in initData, when a cached location exists and all
     * four coordinates parse; otherwise they are still null when a tab is clicked.
     */
    private LatLng startPoint;
    private LatLng endPoint;
    private TextView driveButton;
    private TextView walkButton;
    private TextView transitButton;
    private ListView routeListView;
    private TextView routeInfoView;
    private YTRoutePlanUtil routePlanUtil;
    /**
     * Parallel arrays indexed by tab: 0 drive, 1 transit, 2 walk. onClick passes these same
     * indices to selectTransportTab, and setStepInfo tests the same order when it casts route
     * steps.
     */
    private int[] tabIds = new int[]{R.id.tv_route_drive, R.id.tv_route_transit, R.id.tv_route_walk};
    private String[] tabNames = new String[]{"驾车", "公交", "步行"};

    /**
     * Takes a tab index, not a view id, and restyles all three tabs: the selected one gets the
     * filled background and white text, the others the outline background and the map bar color.
     * For example, id 2 highlights the walk tab and resets drive and transit.
     */
    private void selectTransportTab(int id){
        for (int i=0; i<tabIds.length; i++){
            TextView tv = (TextView) findViewById(tabIds[i]);
            if(i==id){
                tv.setBackgroundResource(R.drawable.website_route_bg);
                tv.setTextColor(Color.parseColor("#FFFFFF"));
                tv.setText(tabNames[id]);
            }else{
                tv.setBackgroundResource(R.drawable.website_route_write_bg);
                tv.setTextColor(getResources().getColor(R.color.map_bar_bg_color));
                tv.setText(tabNames[i]);
            }
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_baidu_map;
    }

    @Override
    protected void initAction() {
        findViewById(R.id.btnTopLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Destination coordinates arrive as strings and are parsed below together with the start
        // point.
        String end_latitude = intent.getStringExtra("latitude");
        String end_longitude = intent.getStringExtra("longitude");

        //用于路线规划
        routePlanUtil = new YTRoutePlanUtil(baiduMap, this);

        String longitude;
        String latitude;
        Location location = LocationCache.getLastKnownLocation();
        if(location != null){
            longitude = location.getLongitude() + "";
            latitude = location.getLatitude() + "";
            // The cached location is turned into strings and parsed back like the extras. If any
            // value fails to parse as a number, the catch swallows it and no initial search runs.
            try {
                startPoint = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                endPoint = new LatLng(Double.parseDouble(end_latitude), Double.parseDouble(end_longitude));
                // Simulates a tap, so onClick selects the walk tab and starts a walking search,
                // which makes walking the mode shown first.
                walkButton.performClick();
            }catch (NumberFormatException e){
            }
        }
    }

    @Override
    protected void initGui() {
        routeListView = (ListView) findViewById(R.id.lv_route_info);

        topBarManage = new TopBarManage(activity, findViewById(R.id.route_top_bar));
        topBarManage.initTopBarTitle("路线规划");
        topBarManage.getTopBarView().findViewById(R.id.btnTopLeft).setVisibility(View.VISIBLE);

        driveButton = (TextView) findViewById(R.id.tv_route_drive);
        walkButton = (TextView) findViewById(R.id.tv_route_walk);
        transitButton = (TextView) findViewById(R.id.tv_route_transit);

        routeInfoView = (TextView) findViewById(R.id.tv_route_info);

        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);// 设置为普通类型地图
        // Turns on the my-location layer so the location data set below is drawn; onDestroy turns
        // it off again.
        baiduMap.setMyLocationEnabled(true);

        // The location data is built from the last cached location, when there is one.
        Location lastLocation = LocationCache.getLastKnownLocation();
        // Without a cached location no marker data is set, and initData also skips building the
        // route.
        if (lastLocation != null) {
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(lastLocation.getRadius())
                    .direction(100).latitude(lastLocation.getLatitude())
                    .longitude(lastLocation.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
        }

        // Centres the camera at zoom 16 on the latitude and longitude read from shared
        // preferences, using fixed defaults when they are missing. This does not depend on the
        // route end points.
        MapStatus.Builder builder = new MapStatus.Builder();
        //获取设置默认的缩放级别
        builder.target(new LatLng(Double.parseDouble(SharedPreferenceUtil.getInfoFromShared("latitude", "34.264428")), Double.parseDouble(SharedPreferenceUtil.getInfoFromShared("longitude", "108.89607"))))
                .zoom(16.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        walkButton.setOnClickListener(this);
        transitButton.setOnClickListener(this);
        driveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Each branch first highlights its tab and then starts the matching
        // search with the current end points.
        int id = view.getId();
        if (id == R.id.tv_route_drive) {
            selectTransportTab(0);
            routePlanUtil.drivingSearch(startPoint, endPoint);
        } else if (id == R.id.tv_route_transit) {
            selectTransportTab(1);
            // Transit search also needs a city name, read from the shared preference key "city".
            routePlanUtil.transitSearch(startPoint, endPoint, SharedPreferenceUtil.getInfoFromShared("city"));
        } else if (id == R.id.tv_route_walk) {
            selectTransportTab(2);
            routePlanUtil.walkSearch(startPoint, endPoint);
        }
    }

    /**
     * Stops the location layer before the MapView is destroyed, then releases the route planner.
     * mapView is set to null after its own onDestroy call.
     */
    @Override
    protected void onDestroy() {
        // 当不需要定位图层时关闭定位
        baiduMap.setMyLocationEnabled(false);
        // 在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
        mapView = null;
        routePlanUtil.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mapView.onPause()实现地图生命周期管理
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mapView.onResume()实现地图生命周期管理
        mapView.onResume();
    }

    /**
     * Listener callback for a finished search. selectTabIndex must be 0, 1 or 2 in the tab order
     * above, because it decides whether steps are cast to driving, transit or walking steps. A
     * null routeLine adds no rows and falls through to the no-route branch.
     */
    @Override
    public void setStepInfo(RouteLine routeLine, int selectTabIndex) {
        StringBuffer sbf = new StringBuffer();
        String instr = "";
        List<LineItem> lineItems = new ArrayList<>();
        if(routeLine != null){
            for (int i = 0; i < routeLine.getAllStep().size(); i++) {
                if(selectTabIndex == 2){
                    instr = ((WalkingRouteLine.WalkingStep)routeLine.getAllStep().get(i)).getInstructions();
                }else if(selectTabIndex == 1){
                    instr = ((TransitRouteLine.TransitStep)routeLine.getAllStep().get(i)).getInstructions();
                }else if(selectTabIndex == 0){
                    instr = ((DrivingRouteLine.DrivingStep)routeLine.getAllStep().get(i)).getInstructions();
                }
                // Cleans the instruction markup: line breaks are dropped and highlighted spans
                // become fullwidth parentheses, so 向<font color="0xDC3C3C">东</font> becomes 向（东）.
                instr = instr.replace("<br/>", "");
                instr = instr.replace("<font color=\"0xDC3C3C\">", "（");
                instr = instr.replace("</font>", "）");
                sbf.append(instr);
                sbf.append("\n");
                // Sets the direction code that LineAdapter reads: "2" when the text contains 左
                // (left), "3" when it contains 右 (right), else "1". Left is tested first, so text
                // containing both yields "2".
                String direction;
                if(instr.contains("左")) {
                    direction = "2";
                }else if(instr.contains("右")){
                    direction = "3";
                }else{
                    direction = "1";
                }
                lineItems.add(new LineItem(instr, direction));
            }
        }
        // The buffer is empty only when there were no steps, because each step appends at least a
        // newline. In that case a toast and the text view show the no-route message and the list
        // is hidden.
        if(StringUtil.isEmpty(sbf.toString())){
            sbf.append("抱歉，未找到合理路线!");
            ToastTools.showShort(activity, "抱歉，未找到合理路线");
            routeInfoView.setVisibility(View.VISIBLE);
            routeInfoView.setText(sbf.toString());
            routeListView.setVisibility(View.INVISIBLE);
        }else{
            routeInfoView.setVisibility(View.INVISIBLE);
            routeListView.setVisibility(View.VISIBLE);
            // A new adapter is built for each result, so switching tabs replaces the previous
            // list.
            LineAdapter lineAdapter = new LineAdapter(lineItems, activity);
            routeListView.setDivider(null);
            routeListView.setAdapter(lineAdapter);
        }
    }
}
