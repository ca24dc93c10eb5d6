/*
 * Finds branches near the user or inside a chosen area and shows them as a pull-to-refresh list
 * and as numbered Baidu map markers, with call, navigation and appointment actions for each
 * branch. A location fix, a filter choice, a search or a pull gesture sets the query fields
 * (queryMode, distance, townCode, branchType, keyword, nextKey) and then calls loadWebsites. The
 * success handler of loadWebsites passes each page to showWebsiteList. showWebsiteList merges the
 * page into the shared WebsiteList singleton, redraws every marker from that list and rebuilds the
 * list adapter, so list rows and markers share one index order. Tapping a marker opens a detail
 * card for the same entry. Phone and location permission results come back as EventBus events,
 * matched by this activity's hashCode.
 */
package com.brinevik.mobile.biz.bankbranch.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.bankbranch.R;
import com.brinevik.mobile.biz.bankbranch.adapter.WebsiteQueryAdapter;
import com.brinevik.mobile.biz.bankbranch.adapter.filter.WebsiteFlitDistrictAdapter;
import com.brinevik.mobile.biz.bankbranch.entity.website.WebsiteInfo;
import com.brinevik.mobile.biz.bankbranch.entity.website.WebsiteList;
import com.brinevik.mobile.biz.bankbranch.listener.WebsitFunctionListener;
import com.brinevik.mobile.biz.bankbranch.listener.WebsiteFilterSelectListener;
import com.brinevik.mobile.biz.bankbranch.listener.WebsiteMapActionListener;
import com.brinevik.mobile.common.function.util.StatusUtil;
import com.brinevik.mobile.biz.bankbranch.widget.ProvinceSelectPopWindow;
import com.brinevik.mobile.biz.bankbranch.widget.WebsiteTypeSelectPopupWindow;
import com.brinevik.mobile.biz.login.app.BaseLoginActivity;
import com.brinevik.mobile.biz.login.utils.BaseTextWatcher;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.component.mapsdk.loc.Location;
import com.brinevik.mobile.component.mapsdk.loc.LocationCache;
import com.brinevik.mobile.component.mapsdk.loc.LocationClient;
import com.brinevik.mobile.component.mapsdk.loc.LocationListener;
import com.brinevik.mobile.component.mapsdk.loc.LocationOption;
import com.brinevik.mobile.component.permission.PermissionActivity;
import com.brinevik.mobile.component.permission.PermissonResultEvent;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;
import com.brinevik.mobile.ytui.widget.EditTextWithDel;
import com.brinevik.mobile.ytui.widget.pulltorefresh.PullToRefreshBase;
import com.brinevik.mobile.ytui.widget.pulltorefresh.PullToRefreshListView;
import com.brinevik.mobile.ytui.widget.shapeloading.YTLoadingDialog;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;

import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import torvonor.iosdialog.widget.ActionSheetDialog;
import torvonor.iosdialog.widget.IosSureCancleDialog;

/**
 * Registered with ARouter under the path shown, so other modules can open this screen by path
 * instead of by class.
 */
@Route(path = "/bankbranch/WebsiteListActivity")
public class WebsiteListActivity extends YTBaseActivity implements View.OnClickListener, WebsiteMapActionListener {

    private PullToRefreshListView listView;
    private LinearLayout emptyLayout;
    private Button topLeftButton;
    private TextView titleText;
    private TextView listTypeText;
    private TextView mapTypeText;
    private LinearLayout areaLayout;
    TextView areaText;
    private ImageView areaArrow;
    private LinearLayout allLayout;
    private TextView allText;
    private ImageView allArrow;
    private View headDivider;

    private ProvinceSelectPopWindow provinceSelectPopup; //城市筛选
    private WebsiteTypeSelectPopupWindow typeSelectPopup; //网点类型筛选

    private EditTextWithDel searchEdit;

    private LocationClient locationClient;
    private double currentLatitude;
    private double currentLongitude;
    private BaiduMap baiduMap;
    /**
     * Only the first location fix recenters the map; later fixes move the location dot and reload
     * without changing the view.
     */
    private boolean firstLocate = true;

    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private static final String[] CALL_PERMISSIONS = {Manifest.permission.CALL_PHONE};

    private static final String TAG = WebsiteListActivity.class.getSimpleName();

    private IosSureCancleDialog gpsTipDialog;
    /**
     * True while the list-type toggle is shown (set by showListMode, cleared by showMapMode); the
     * result handler reads it to choose which container to show or hide.
     */
    private boolean listMode = true;
    /**
     * Set while the search box holds text or after a submitted search; it only adds a
     * change-your-search toast when a query returns no branches.
     */
    private boolean searching = false;

    private TextView screenText;
    private View screenDivider;


    /**
     * The two filter flags flip on each tap of their header and flip back when the popup reports
     * dismissal or reset, so they track whether that popup is open; updateOrderIcon reads them
     * before the flip.
     */
    boolean cityFilterExpanded = false;
    boolean areaFilterExpanded = false;
    private boolean typeFilterExpanded = false;

    String cityCode;
    String countyCode;
    String townCode;
    String countyName;
    String townName;
    /**
     * Paging cursor: empty means the next request asks for page "1" and replaces the shared list;
     * otherwise it holds the next key from the last response and the new page is appended.
     */
    String nextKey = "";
    private YTLoadingDialog loadingDialog;
    /**
     * Page size sent only by the nearby query; the area query sends the literal "10".
     */
    private int pageSize = 10;

    /**
     * True after a query returned nothing or failed; while it is set, both mode-switch methods
     * show the empty view instead of content.
     */
    private boolean emptyShown = false;

    /**
     * Sent as KEY_WORDS when non-empty; the text watcher updates it on every edit, so filter
     * changes and paging carry the current text even if the search was never submitted.
     */
    private String keyword;


    /**
     * Initial province handed to the area popup when that popup is first built; each location fix
     * overwrites it with the fix's province, which may be null.
     */
    String province = "北京市";
    /**
     * Radius for the nearby query, as set by the distance choices: "1", "3" or "5", or empty for
     * the no-limit choice.
     */
    String distance = "";
    /**
     * Branch type code sent as BRCH_TYPE; empty is what type popup index 0 sets, meaning any type.
     */
    private String branchType = "";
    /**
     * 1 builds an area query by townCode and 2 (the default) a nearby query by distance; any other
     * value builds the same area request as 1.
     */
    int queryMode = 2;
    private int typeFilterIndex = 0;

    private RelativeLayout mapContainer;

    /**
     * Index of the chosen distance option; 3 is the no-limit option, which matches the empty
     * distance above.
     */
    int distanceFilterIndex = 3;
    //更新排序图标
    private void updateOrderIcon(int index){
        // Runs before the matching expanded flag is flipped, so the flag still holds the old
        // state. Example: with the area popup closed (flag false), index 1 turns the area arrow up
        // and resets the type header to black with a down arrow. When the popup was open, the area
        // header goes back to black with a down arrow. Index 2 does the mirror image for the type
        // header.
        if (index == 1) {
            if (areaFilterExpanded) {
                areaText.setTextColor(getResources().getColor(R.color.black));
                areaArrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.website_order_down));
            } else {
                areaArrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.website_order_up));
                allText.setTextColor(getResources().getColor(R.color.black));
                allArrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.website_order_down));
            }
        } else if (index == 2) {
            if (typeFilterExpanded) {
                allText.setTextColor(getResources().getColor(R.color.black));
                allArrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.website_order_down));
            } else {
                areaText.setTextColor(getResources().getColor(R.color.black));
                areaArrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.website_order_down));
                allArrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.website_order_up));
            }
        }
    }


    //添加网点
    private void addWebsiteMarker(int index, View withoutDesc) {
        // Entry i of the shared list becomes marker period i + 1, which the marker click listener
        // turns back into the list index. Latitude and longitude are parsed from strings, so a
        // blank or non-numeric value throws NumberFormatException here.
        WebsiteInfo dataList = WebsiteList.getInstance().getDataList().get(index);
        LatLng pointList = new LatLng(Double.parseDouble(dataList.getLatitude()),
                Double.parseDouble(dataList.getLongitude()));
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(withoutDesc);
        MarkerOptions option = new MarkerOptions().position(pointList)
                .icon(bitmap).period(index + 1);
        baiduMap.addOverlay(option);

        // Only the first marker recenters the map, at zoom 13, so each redraw frames the first
        // entry, which showWebsiteList flags as nearest.
        if (index == 0) {
            MapStatus.Builder marStatus = new MapStatus.Builder();
            marStatus.target(pointList).zoom(13);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(marStatus.build()));
        }
    }


    private void searchWebsites(Editable text) {
        // Blank input returns without touching keyword or the list, so clearing the box does not
        // reload; only the text watcher resets keyword to empty.
        if (text == null || StringUtil.isEmpty(text.toString())) {
            return;
        }
        hideSoftKeyboard();
        keyword = text.toString();
        // Clearing the list and nextKey makes loadWebsites fetch page 1 and makes showWebsiteList
        // replace the list instead of appending.
        WebsiteList.getInstance().clearList();
        searching = true;
        nextKey = "";
        loadWebsites();
    }


    private void showPopupBelow(PopupWindow popup, View anchorView) {
        // On API 24 and above, the popup height is set to the space below the anchor before it is
        // shown. Example: a 1920-pixel-tall display and an anchor whose visible bottom is at 400
        // give a 1520-pixel popup. Below API 24 the popup keeps its own height.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchorView.getGlobalVisibleRect(visibleFrame);
            int height = anchorView.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            popup.setHeight(height);
        }
        popup.showAsDropDown(anchorView);
    }

    //校验是否已安装指定应用
    private boolean isAppInstalled(String uri) {
        PackageManager packageManager = activity.getPackageManager();
        boolean hasAppInstalled = false;
        // Scans every installed package for an exact name match; returns false if the list is null
        // or nothing matches.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String packageName = pinfo.get(i).packageName;
                if (packageName.equals(uri)) {
                    hasAppInstalled = true;
                    break;
                }
            }
        }
        return hasAppInstalled;
    }

    private void hideKeyboard() {
        // Uses the window's decor view token, so it works whichever view has focus; unlike
        // hideSoftKeyboard it leaves the search box focus alone. It does nothing if the window has
        // no decor view yet.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getWindow().peekDecorView();
        if (currentFocus != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    private void showListMode() {
        // Shows the list-type toggle, the search box and the map container, and hides the map-type
        // toggle and the title. After an empty query, the empty view replaces the map container.
        // The list view's visibility is left unchanged.
        listTypeText.setVisibility(View.VISIBLE);
        searchEdit.setVisibility(View.VISIBLE);
        mapTypeText.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);

        listMode = true;
        if (emptyShown) {
            emptyLayout.setVisibility(View.VISIBLE);
            mapContainer.setVisibility(View.GONE);
        } else {
            mapContainer.setVisibility(View.VISIBLE);
        }

        headDivider.setVisibility(View.GONE);
    }

    private void showMapMode() {
        // Mirror of showListMode: shows the map-type toggle and the title, shows the list view
        // unless the last query was empty, and hides the map container in every case.
        listTypeText.setVisibility(View.GONE);
        searchEdit.setVisibility(View.GONE);
        mapTypeText.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);

        listMode = false;
        if (emptyShown) {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }
        mapContainer.setVisibility(View.GONE);
        headDivider.setVisibility(View.VISIBLE);
    }

    //请求参数
    final void loadWebsites() {
        String serviceID;
        // The dialog stays up until the response handler's onFinish hides it.
        showLoading("正在加载中...");

        YTRequestParams ytParams = new YTBaseRequestParams(0);
        // Every request carries the configured INCORP_NO; the three branches below differ only in
        // endpoint and filter fields.
        ytParams.put("INCORP_NO", YTBaseApplication.getInstance().getConfig().getInCorpNo());
        //按区域查询
        if (queryMode == 1) {
            serviceID = ServiceUrlManager.getServiceAbsUrl("common/areaQueryBranches.do");
            ytParams.put("TOWN_CODE", townCode);
            ytParams.put("BRCH_TYPE", branchType);
            // NEXT_KEY is the page to load: "1" after a reset (empty nextKey), else the next page
            // the last answer named.
            ytParams.put("NEXT_KEY", TextUtils.isEmpty(nextKey) ? "1" : nextKey);
            // Mode 1 and the fallback mode send a literal page size of "10" plus the channel type
            // "EM"; mode 2 sends pageSize and no channel type.
            ytParams.put("PAGE_SIZE", "10");
            ytParams.put("CHNL_TYPE", "EM");
            if (!TextUtils.isEmpty(keyword)) {
                ytParams.put("KEY_WORDS", keyword);
            }

        } else if (queryMode == 2) {
            //默认按位置查询
            serviceID = ServiceUrlManager.getServiceAbsUrl("common/nearQueryBranches.do");
            // An empty distance, which the no-limit distance choice sets, is sent as it is.
            ytParams.put("DISTANCE", distance);
            ytParams.put("BRCH_TYPE", branchType);
            ytParams.put("NEXT_KEY", TextUtils.isEmpty(nextKey) ? "1" : nextKey);
            ytParams.put("PAGE_SIZE", pageSize + "");
            if (!TextUtils.isEmpty(keyword)) {
                ytParams.put("KEY_WORDS", keyword);
            }
        } else {
            //城市查询
            serviceID = ServiceUrlManager.getServiceAbsUrl("common/areaQueryBranches.do");
            ytParams.put("TOWN_CODE", townCode);
            ytParams.put("BRCH_TYPE", branchType);
            ytParams.put("NEXT_KEY", TextUtils.isEmpty(nextKey) ? "1" : nextKey);
            ytParams.put("PAGE_SIZE", "10");
            ytParams.put("CHNL_TYPE", "EM");
            if (!TextUtils.isEmpty(keyword)) {
                ytParams.put("KEY_WORDS", keyword);
            }
        }
        // The position comes from LocationCache, not from currentLatitude and currentLongitude, so
        // the fallback map coordinates are never sent. With no cached fix the MY_POS fields are
        // left out. MY_POS_X carries latitude and MY_POS_Y carries longitude.
        Location location = LocationCache.getLastKnownLocation();
        if (location != null) {
            ytParams.put("MY_POS_X", location.getLatitude() + "");
            ytParams.put("MY_POS_Y", location.getLongitude() + "");
        }
        // A new random transaction id is made for this one request and is passed both to the
        // handler and to post.
        String transId = CryptoUtil.genRandomKey();
        APPRestClient.post(serviceID, ytParams, new APPResponseHandler<WebsiteList>(WebsiteList.class, transId) {
            @Override
            public void onSuccess(WebsiteList data) {
                showResult(data);
            }

            public void showResult(WebsiteList data) {
                // A non-empty page clears the empty state and shows the list view, plus the map
                // container in list mode. A null or empty page marks the screen empty and stops
                // the refresh spinner itself, because showWebsiteList is not reached on that path.
                if (data.getDataList() != null && data.getDataList().size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    emptyShown = false;
                    listView.setVisibility(View.VISIBLE);
                    if (!listMode) {
                        mapContainer.setVisibility(View.GONE);
                    } else {
                        mapContainer.setVisibility(View.VISIBLE);
                    }
                    showWebsiteList(data.getDataList(), data.getNextKey());
                } else {
                    if (!listMode) {
                        listView.setVisibility(View.GONE);
                    } else {
                        mapContainer.setVisibility(View.GONE);
                    }
                    listView.onRefreshComplete();
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyShown = true;
                    // The toast appears only when searching is set, that is, when the box held
                    // text or a search was submitted.
                    if (searching) {
                        ToastTools.showShort(WebsiteListActivity.this, "请更换搜索条件");
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // Any failure, whatever the error code, replaces all content with the empty view
                // and sets emptyShown, so later mode switches keep showing it.
                ToastTools.showShort(WebsiteListActivity.this, "网点查询失败,请稍后重试!");
                listView.onRefreshComplete();
                listView.setVisibility(View.GONE);
                mapContainer.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyShown = true;
            }

            @Override
            public void onFinish() {
                // This is where the dialog opened at the start of loadWebsites is dismissed.
                super.onFinish();
                hideLoading();
            }
        }, transId);
    }

    //网点列表
    private void showWebsiteList(List<WebsiteInfo> dataList, String nextKey) {
        // The nextKey parameter is the cursor from the response; this.nextKey still holds the
        // cursor the request was made with, and the check below needs that old value.
        if (dataList == null) {
            return;
        }
        // A first page (empty nextKey) replaces the shared list; a next page is appended to it.
        if (TextUtils.isEmpty(this.nextKey)) {
            WebsiteList.getInstance().clearList();
        }
        for (int i = 0; i < dataList.size(); i++) {
            WebsiteInfo websiteInfo = dataList.get(i);
            WebsiteList.getInstance().addDetail(websiteInfo);
        }

        // Every marker is removed and redrawn from the whole shared list, not just the new page,
        // so marker numbers 1..n match list positions; the click listener is detached during the
        // redraw and attached again after it.
        baiduMap.clear();
        baiduMap.removeMarkerClickListener(markerClickListener);
        for (int i = 0; i < WebsiteList.getInstance().getDataList().size(); i++) {
            // Each marker icon is a fresh inflation of the marker layout showing its 1-based
            // number; for example the twelfth entry (index 11) shows "12".
            View withoutDesc = getLayoutInflater().inflate(R.layout.website_map_mark, null);
            TextView viewById = (TextView) withoutDesc.findViewById(R.id.tvMarkNum);
            viewById.setText(Integer.toString(i + 1));
            addWebsiteMarker(i, withoutDesc);
        }
        baiduMap.setOnMarkerClickListener(markerClickListener);

        // A new adapter over the whole shared list is set for every page, and the first entry is
        // flagged as nearest.
        WebsiteQueryAdapter adapter = new WebsiteQueryAdapter(this);
        List<WebsiteInfo> lstWebsite = WebsiteList.getInstance().getDataList();
        if (lstWebsite != null && lstWebsite.size() > 0) {
            WebsiteInfo nearest = lstWebsite.get(0);
            nearest.setNearest(true);
        }
        adapter.setItems(lstWebsite);
        // The telephone action stores the entry in selectedWebsite first, so onEvent can retry the
        // call with it once the phone permission is granted.
        adapter.setListener(new WebsitFunctionListener() {
            @Override
            public void onNavigationClick(WebsiteInfo websitnfo) {
                showNavigationDialog(websitnfo);
            }

            @Override
            public void onTelephoneClick(WebsiteInfo websitnfo) {
                selectedWebsite = websitnfo;
                callWebsite(websitnfo);
            }

            @Override
            public void onAppointmentClick(WebsiteInfo websitnfo) {
                reserveWebsite(websitnfo);
            }
        });
        listView.setAdapter(adapter);
        listView.onRefreshComplete();
        // Stored only after the merge above. An empty next key limits the list to pull-down
        // refresh; any other value also enables pull-up, which calls loadWebsites for the
        // following page.
        this.nextKey = nextKey;
        if (TextUtils.isEmpty(this.nextKey)) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * Entry whose appointment waits for login; onActivityResult calls openAppointment again with
     * it after a successful login.
     */
    private WebsiteInfo pendingWebsite;
    private void openAppointment(WebsiteInfo websit) {
        // When logged in, opens the appointment H5 page through the web view route with the branch
        // id after "?=" in the fragment. For example, id "123" gives
        // "/page/client.html#page/07/04/01/P070401.html?=123", resolved through getResourceAbsUrl.
        // Otherwise it starts login for a result with LOGIN_REQUEST_CODE.
        if (UserManager.getInstance().isLoggedIn()) {
            String page = "page/07/04/01/P070401.html";
            String url = "/page/client.html#" + page + "?=" + websit.getId();
            ARouter.getInstance()
                    .build("/h5/WebViewActivity")
                    .withString("URL", ServiceUrlManager.getResourceAbsUrl(url))
                    .navigation();
        } else {
            pendingWebsite = websit;
            startActivityForResult(BaseLoginActivity.resolveLoginIntent(activity), LOGIN_REQUEST_CODE);
        }
    }

    private void hideSoftKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only if the input method is active; clearing focus afterwards keeps
        // the box from holding focus.
        if (mgr.isActive()) {
            mgr.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
        searchEdit.clearFocus();
    }

    private WebsiteInfo selectedWebsite;
    /**
     * Request code that onActivityResult matches to resume a pending appointment after login.
     */
    private final int LOGIN_REQUEST_CODE = 810;
    private MapView mapView = null;

    @Override
    protected int getContentLayout() {
        // The SDK is initialized here because the layout returned next contains the MapView, and
        // the Baidu map SDK must be initialized before a MapView is created.
        SDKInitializer.initialize(getApplicationContext());
        return R.layout.activity_website_query;
    }

    @Override
    protected void initAction() {
        // Relies on initGui having already found these views; locateButton in particular is
        // assigned only there.
        topLeftButton.setOnClickListener(this);
        listTypeText.setOnClickListener(this);
        mapTypeText.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        allLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(searchWatcher);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, done and go actions all submit the query and are consumed by returning
                // true; other actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    searchWebsites(searchEdit.getText());
                    return true;
                }
                return false;
            }
        });
        headDivider.setVisibility(View.GONE);
        locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recenters at zoom 13 on the coordinates from the last location fix; both
                // coordinates are 0.0 until the first fix arrives.
                LatLng point = new LatLng(currentLatitude, currentLongitude);
                MapStatus.Builder marStatus = new MapStatus.Builder();
                marStatus.target(point).zoom(13);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(marStatus.build()));
            }
        });
    }

    @Override
    protected void initData() {
        // The selected position is static on the adapter class, so it is reset here to keep a
        // selection from an earlier screen out of this one.
        WebsiteFlitDistrictAdapter.selectedPosition = -1;
    }

    @Override
    protected void initGui() {
        // Checked before the map is set up; the tip only prompts the user and does not block
        // setup.
        if (!isLocationEnabled(this)) {
            showGpsTip(this);
        }
        // baiduMap must be assigned before checkLocationPermission, which configures the map and
        // may start locating.
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        checkLocationPermission();
        emptyLayout = (LinearLayout) findViewById(R.id.netwk_empty);

        topLeftButton = (Button) findViewById(R.id.btnWebsiteTopLeft);

        titleText = (TextView) findViewById(R.id.tvTitle);
        titleText.setVisibility(View.GONE);

        listTypeText = (TextView) findViewById(R.id.tvWebsiteListType);
        mapTypeText = (TextView) findViewById(R.id.tvWebsiteMapType);

        areaText = (TextView) findViewById(R.id.tvWebsiteSelectArea);
        // When INCORP_NO is "002", the area header starts with the no-limit label, the type header
        // is hidden and the screen text and divider are shown instead, and distance is forced to
        // empty further down.
        if("002".equals(YTBaseApplication.getInstance().getConfig().getInCorpNo())){
            areaText.setText("全部");
        }
        allText = (TextView) findViewById(R.id.tvWebsiteSelectAll);
        areaArrow = (ImageView) findViewById(R.id.imgWebsiteSelectArea);
        allArrow = (ImageView) findViewById(R.id.imgWebsiteSelectAll);

        areaLayout = (LinearLayout) findViewById(R.id.llyWebsiteSelectArea);
        allLayout = (LinearLayout) findViewById(R.id.llyWebsiteSelectAll);
        screenText = (TextView) findViewById(R.id.tv_screen);
        screenDivider = findViewById(R.id.tv_screen_view);
        if("002".equals(YTBaseApplication.getInstance().getConfig().getInCorpNo())){
            allLayout.setVisibility(View.GONE);
            screenText.setVisibility(View.VISIBLE);
            screenDivider.setVisibility(View.VISIBLE);
        }
        searchEdit = (EditTextWithDel) findViewById(R.id.etWebsiteSearch);
        searchEdit.setVisibility(View.VISIBLE);

        listView = (PullToRefreshListView) findViewById(R.id.lvWebsiteList);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets the cursor and the list, so page 1 replaces everything; pull-up
                // keeps nextKey and appends the next page.
                nextKey = "";
                WebsiteList.getInstance().clearList();
                loadWebsites();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadWebsites();
            }
        });
        headDivider = findViewById(R.id.head_divider);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, WebsitDetailActivity.class);
                // Subtracts one from the row position to index the shared list, which holds the
                // rows in adapter order, so clicked rows are taken to start at position 1.
                intent.putExtra("websitInfo", WebsiteList.getInstance().getDataList().get(position - 1));
                startActivity(intent);
            }
        });

        // The views below belong to the detail card that showWebsiteDetail fills; locateButton and
        // mapContainer are also found here and used by initAction and the mode switches.
        detailCard = (LinearLayout) findViewById(R.id.mark_item_ll_weblist);

        nameText = (TextView) findViewById(R.id.tvWebsiteName);
        typeText = (TextView) findViewById(R.id.tvWebsiteType);
        distanceText = (TextView) findViewById(R.id.tvWebsiteDistance);
        addressText = (TextView) findViewById(R.id.tvWebsiteAdd);
        navigationLayout = (LinearLayout) findViewById(R.id.llyWebsiteNavigation);
        telephoneLayout = (LinearLayout) findViewById(R.id.llyWebsiteTelephone);

        telephoneText = (TextView) findViewById(R.id.tvWebsiteTelephone);
        navigationText = (TextView) findViewById(R.id.tvWebsiteNavigation);
        detailLayout = (RelativeLayout) findViewById(R.id.rlyWebsiteDetails);
        appointmentButton = (TextView) findViewById(R.id.item_websit_btn_appointment);
        locateButton = (ImageButton) findViewById(R.id.dw_bt);
        mapContainer = (RelativeLayout) findViewById(R.id.rl_bmapView);
        if("002".equals(YTBaseApplication.getInstance().getConfig().getInCorpNo())){
            distance = "";
        }
    }

    private TextView nameText;
    private TextView typeText;
    private TextView distanceText;
    private TextView addressText;
    private LinearLayout navigationLayout;

    @Override
    public boolean isInitImmersionBar() {
        return true;
    }

    private LinearLayout telephoneLayout;
    private ImageButton locateButton;
    private TextView telephoneText;
    private TextView navigationText;
    private TextView appointmentButton;
    private LinearLayout detailCard;
    private RelativeLayout detailLayout;

    BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // The period holds index + 1 (see addWebsiteMarker), so period 3 selects entry 2;
            // periods outside 1..size are ignored. Returning true consumes the click either way.
            int period = marker.getPeriod();
            List<WebsiteInfo> currentList = WebsiteList.getInstance().getDataList();
            if (currentList == null || period < 1 || period > currentList.size()) {
                return true;
            }
            WebsiteInfo info = currentList.get(period - 1);
            showWebsiteDetail(info);
            // The list view is hidden so the detail card shows over the map, which is centered on
            // the marker at zoom 18; the top-left button restores the list.
            listView.setVisibility(View.GONE);
            //将地图移动到Marker位置
            MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .target(marker.getPosition())//设置地图中心点
                    .zoom(18)
                    .build());
            baiduMap.animateMapStatus(status);
            detailShown = true;
            return true;
        }
    };

    private static final int REQUEST_CODE_GPS_SETTING = 1;
    /**
     * True while the detail card is shown; the top-left button then closes the card instead of
     * finishing the activity.
     */
    private boolean detailShown = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from GPS settings the tip reappears if no location provider is enabled yet. On
        // return from login, only an OK result with a pending entry reopens the appointment.
        if (requestCode == REQUEST_CODE_GPS_SETTING) {
            // 从GPS设置返回
            if (!isLocationEnabled(this)) { // 设置回来后重新检查GPS状态
                showGpsTip(this);
            }
        }  else if (requestCode == LOGIN_REQUEST_CODE) {
            if (resultCode == RESULT_OK && pendingWebsite != null) {
                openAppointment(pendingWebsite);
            }
        }
    }

    IosSureCancleDialog callConfirmDialog;

    //隐藏详情条
    public void hideDetailCard() {
        detailCard.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnWebsiteTopLeft) {
            // showMapMode brings back the list view that a marker click hid, then showListMode
            // brings back the map container and the list-mode header, leaving listMode true.
            if (detailShown) {
                hideDetailCard();
                detailShown = false;
                showMapMode();
                showListMode();
            } else {
                finish();
            }
        } else if (view.getId() == R.id.tvWebsiteListType) {
            // Each toggle switches to the other header (list-type calls showMapMode, map-type
            // calls showListMode), and both close any open detail card first.
            hideDetailCard();
            detailShown = false;
            showMapMode();
        } else if (view.getId() == R.id.tvWebsiteMapType) {
            hideDetailCard();
            detailShown = false;
            showListMode();
        } else if (view.getId() == R.id.llyWebsiteSelectArea) {
            hideKeyboard();
            // The icon is updated before the flag flips, as updateOrderIcon expects; the popup is
            // reused after it is first created.
            updateOrderIcon(1);
            areaFilterExpanded = !areaFilterExpanded;
            showAreaFilter();
        } else if (view.getId() == R.id.llyWebsiteSelectAll) {
            hideKeyboard();
            updateOrderIcon(2);
            typeFilterExpanded = !typeFilterExpanded;
            showTypeFilter();
        }
    }

    //展示网点类型筛选器
    private void showTypeFilter() {
        //网点筛选
        if (typeSelectPopup == null) {
            // The popup is built once with the current index; later openings only resync its
            // checkboxes to typeFilterIndex.
            typeSelectPopup = new WebsiteTypeSelectPopupWindow(WebsiteListActivity.this, typeFilterIndex);
            typeSelectPopup.setSelectListener(new WebsiteFilterSelectListener() {
                @Override
                public void onFilterSelected(int selectedIndex) {
                    hideDetailCard();
                    typeFilterIndex = selectedIndex;
                    // Index 0 clears the type filter, and indexes 1, 2 and 3 map to codes "09",
                    // "10" and "11"; any other index returns without reloading. A valid choice
                    // resets paging and the list, so page 1 is loaded with the new type.
                    if (selectedIndex == 0) {
                        branchType = "";
                        nextKey = "";
                        allText.setText("不限类型");
                    } else if (selectedIndex == 1) {
                        branchType = "09";
                        nextKey = "";
                        allText.setText("一级支行");
                    } else if (selectedIndex == 2) {
                        branchType = "10";
                        nextKey = "";
                        allText.setText("二级支行");
                    } else if (selectedIndex == 3) {
                        branchType = "11";
                        nextKey = "";
                        allText.setText("营业部");
                    } else {
                        return;
                    }
                    WebsiteList.getInstance().clearList();
                    loadWebsites();
                }

                @Override
                public void onFilterReset() {
                    // A reset from the popup updates the icon and flips the flag back, in the same
                    // order a tap uses.
                    updateOrderIcon(2);
                    typeFilterExpanded = !typeFilterExpanded;
                }
            });
        } else {
            typeSelectPopup.updateCheckboxes(typeFilterIndex);
        }
        showPopupBelow(typeSelectPopup, allLayout);
    }

    //展示筛选区域器
    private void showAreaFilter() {
        if (provinceSelectPopup == null) {
            // Built once with the province known at this moment; later changes to the province
            // field are not passed to the popup here.
            provinceSelectPopup = new ProvinceSelectPopWindow(WebsiteListActivity.this, province);
            provinceSelectPopup.setFilterSelectListener(new ProvinceSelectPopWindow.ProvinceFilterSelectListener() {
                @Override
                public void onFilterSelected(String province, String city, String county, String countyCode,
                              String town, String townCode, String distanceIndex) {
                    hideDetailCard();
                    //距离选择器
                    if (distanceIndex != null) {
                        distanceFilterIndex = Integer.decode(distanceIndex);
                        if (distanceIndex.equals("3")) {
                            distance = "";
                            nextKey = "";
                            areaText.setText("全部");
                        } else if (distanceIndex.equals("0")) {
                            distance = "1";
                            nextKey = "";
                            areaText.setText("1km");
                        } else if (distanceIndex.equals("1")) {
                            distance = "3";
                            nextKey = "";
                            areaText.setText("3km");
                        } else if (distanceIndex.equals("2")) {
                            distance = "5";
                            nextKey = "";
                            areaText.setText("5km");
                        } else {
                            return;
                        }
                        WebsiteList.getInstance().clearList();
                        queryMode = 2;
                    } else {
                        WebsiteListActivity.this.province = province;
                        WebsiteListActivity.this.cityCode = city;
                        countyName = county;
                        WebsiteListActivity.this.countyCode = countyCode;
                        townName = town;
                        WebsiteListActivity.this.townCode = townCode;
                        // Label example: county "A" with a blank town shows "A"; county "A" with
                        // town "B" shows "A-B".
                        if (StringUtil.isBlank(townName)) {
                            areaText.setText(countyName);
                        } else {
                            areaText.setText(countyName + "-" + townName);
                        }
                        WebsiteList.getInstance().clearList();
                        nextKey = "";
                        queryMode = 1;
                    }
                    loadWebsites();
                }

                @Override
                public void onPopupDismissed() {
                    // Dismissal updates the icon and then flips the flag back, keeping
                    // areaFilterExpanded in step with the popup.
                    updateOrderIcon(1);
                    areaFilterExpanded = !areaFilterExpanded;
                }
            });

        }
        showPopupBelow(provinceSelectPopup, areaLayout);
    }

    //定位权限
    private void checkLocationPermission() {
        // The map type and location layer are set whether or not permission is granted. Without
        // permission, a request with code 2 is made, tagged with this activity's hashCode, and
        // onEvent starts locating when the granted result arrives.
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setMyLocationEnabled(true);
        if (PermissionActivity.hasPermissions(this, LOCATION_PERMISSIONS)) {
            startLocating();
        } else {
            PermissionActivity.requestPermissionForActivity(this, false,
                    2, LOCATION_PERMISSIONS,
                    getString(R.string.permissions_access_fine_location),
                    hashCode());
        }
    }

    //开始定位
    private void startLocating() {
        // A new client is created on every call; the listener is registered before start so the
        // first fix reaches it.
        locationClient = new LocationClient(this);
        LocationOption option = LocationOption.getDefaultOption();
        option.setScanSpan(0);
        option.setNeedDeviceDirect(true);
        locationClient.setLocationOption(option);
        locationClient.registLocationListener(locationListener);
        locationClient.onReceiveLocation(new BDLocation());
        locationClient.start();
    }

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Fixed fallback coordinates are used whenever the fix carries no province; otherwise
            // the fix's own latitude and longitude are used.
            province = location.getProvince();
            currentLatitude = location.getProvince() != null ? location.getLatitude() : 34.27;
            currentLongitude = location.getProvince() != null ? location.getLongitude() : 108.95;
            // Sets the location layer to normal mode with direction enabled and the default marker
            // icon (null).
            MyLocationConfiguration config = new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.NORMAL, true, null);
            MyLocationData locationData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(5000).latitude(currentLatitude)
                    .longitude(currentLongitude).build();
            baiduMap.setMyLocationData(locationData);
            baiduMap.setMyLocationConfigeration(config);
            if (firstLocate) {
                firstLocate = false;
                LatLng centerPoint = new LatLng(currentLatitude, currentLongitude);
                MapStatus.Builder mapStatusBuilder = new MapStatus.Builder();
                mapStatusBuilder.target(centerPoint).zoom(11);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build()));
            }
            // Every fix triggers a reload with the current filters and cursor.
            loadWebsites();
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the location client if one was started, turns off the location layer and destroys
        // the MapView together with the activity.
        EventBus.getDefault().unregister(this);
        if (locationClient != null) {
            locationClient.stop();
        }
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(PermissonResultEvent event) {
        // Only successful results tagged with this activity's hashCode are handled: code 3 retries
        // the phone call for selectedWebsite, and code 2 starts locating behind a loading dialog.
        if (event.mHashcode != hashCode() || event.mResutCode != PermissionActivity.RESULT_CODE_PERMISSIONS_SUCC) {
            return;
        }
        if (3 == event.mRequsetCode) {
            if (this.selectedWebsite != null) {
                callWebsite(selectedWebsite);
            }
        } else if (event.mRequsetCode == 2) {
            showLoading("正在加载中...");
            startLocating();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MapView lifecycle calls are forwarded so the map pauses and resumes with the activity.
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        StatusUtil.setStatusBarStyle(activity, true, true);
    }

    public void showLoading(String page) {
        // One dialog is created lazily and reused; a second call while it is showing only changes
        // the text.
        if (loadingDialog == null) {
            loadingDialog = new YTLoadingDialog(this);
        }
        loadingDialog.setLoadingText(page);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public static final boolean isLocationEnabled(Context context) {
        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Returns true when either the GPS provider or the network provider is enabled.
        boolean gpsProvider = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkProvider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gpsProvider || networkProvider;
    }

    //提示：是否打开gps
    public void showGpsTip(Context context) {
        // A new dialog is created on every call; confirming opens the system location settings for
        // a result with REQUEST_CODE_GPS_SETTING, and onActivityResult checks the providers again.
        gpsTipDialog = new IosSureCancleDialog(activity, "温馨提示",
                "为了更精确的为您找到网点，请您打开GPS（位置信息）开关，这很重要!",
                "取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpsTipDialog.dismiss();
            }

        }, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivityForResult(settingsIntent, REQUEST_CODE_GPS_SETTING);
                gpsTipDialog.dismiss();
            }
        }, 0);
        if (!gpsTipDialog.isShowing()) {
            gpsTipDialog.show();
        }
    }

    //拨号
    public void callWebsite(WebsiteInfo website) {
        if (website == null) {
            return;
        }
        if (PermissionActivity.hasPermissions(activity, CALL_PERMISSIONS)) {
            String originPhone = website.getTel();
            // Only the part before the first comma is dialed, so "0571-1234,0571-5678" dials
            // "0571-1234"; a value without a comma is used whole.
            String phoneNumber = !StringUtil.isEmpty(originPhone) && originPhone.contains(",") ?
                    originPhone.substring(0, originPhone.indexOf(",")) : originPhone;

            callConfirmDialog = new IosSureCancleDialog(activity, "温馨提示", "是否拨打电话?",
                    "是", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri data = Uri.parse("tel:" + phoneNumber);
                    Intent intent = new Intent(Intent.ACTION_CALL, data);
                    WebsiteListActivity.this.startActivity(intent);
                    callConfirmDialog.dismiss();
                }
            }, "否", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callConfirmDialog.dismiss();
                }
            }, 0);
            // Touches outside do not dismiss the confirmation; only the positive button starts the
            // call, and ACTION_CALL dials directly.
            callConfirmDialog.setCanceledOnTouchOutside(false);
            if (!callConfirmDialog.isShowing()) {
                callConfirmDialog.show();
            }
            return;
        }
        // Without the permission, a request with code 3 is made; onEvent retries the call with
        // selectedWebsite once it is granted.
        PermissionActivity.requestPermissionForActivity(activity, true,
                3, CALL_PERMISSIONS,
                getString(R.string.permissions_call_phone),
                hashCode());
    }

    //展示网点详情；
    public void showWebsiteDetail(final WebsiteInfo websiteInfo) {
        if (websiteInfo == null) {
            return;
        }
        // Sets detailShown and selectedWebsite, so the back button and the permission retry act on
        // this entry.
        detailShown = true;
        this.selectedWebsite = websiteInfo;
        detailCard.setVisibility(View.VISIBLE);

        nameText.setText(selectedWebsite.getName());
        typeText.setText(selectedWebsite.getTypeName());
        // Types "09", "10" and "11" get a visible blue type badge; any other type keeps the
        // badge's current visibility and background.
        switch (selectedWebsite.getType()) {
            case "09":
            case "10":
            case "11":
                typeText.setVisibility(View.VISIBLE);
                typeText.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_websit_type_blue));
                break;
            default:

                break;
        }
        String dis;
        // The distance is rounded half up to two decimals. For example, "1.2345" shows "1.23km"
        // and "3" shows "3.0km"; an empty value shows nothing, and a non-numeric value shows only
        // "km".
        if (TextUtils.isEmpty(selectedWebsite.getDistance())) {
            dis = "";
            distanceText.setText(dis);
        } else {
            try {
                double disBefore = Double.valueOf(selectedWebsite.getDistance());
                BigDecimal b = new BigDecimal(disBefore);
                dis = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "km";
                distanceText.setText(dis);
            } catch (NumberFormatException e) {
                dis = "km";
                distanceText.setText(dis);
            }
        }

        addressText.setText(selectedWebsite.getAddress());

        if("002".equals(YTBaseApplication.getInstance().getConfig().getInCorpNo())){
            telephoneText.setText("网点电话");
            navigationText.setText("参考路线");
        }
        // The appointment button appears only when the booking-queue flag is exactly "1".
        if(StringUtil.isEmpty(selectedWebsite.getBookingQueue()) || !selectedWebsite.getBookingQueue().equals("1")){
            appointmentButton.setVisibility(View.GONE);
        } else {
            appointmentButton.setVisibility(View.VISIBLE);
        }
        // The action buttons read selectedWebsite when clicked, while the card click uses the
        // entry captured here.
        final WebsiteInfo info = websiteInfo;
        // 导航按钮点击
        navigationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNavigationDialog(selectedWebsite);
            }
        });
        // 拨打网点电话
        telephoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callWebsite(selectedWebsite);
            }
        });
        // 预约号点击
        appointmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAppointment(selectedWebsite);
            }
        });
        // 网点详情点击
        detailCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, WebsitDetailActivity.class);
                intent.putExtra("websitInfo", info);
                startActivity(intent);
            }
        });
    }


    /**
     * Delegates to openAppointment, so the login-then-resume path applies here too.
     */
    public void reserveWebsite(WebsiteInfo websitnfo) {
        openAppointment(websitnfo);
    }


    // 打开高德地图导航功能
    private void navigateByAmap(WebsiteInfo websiteInfo) {
        // Checks for the package first and shows a toast if it is missing. Otherwise it launches a
        // route-plan URI to the branch coordinates with the branch name as the destination label,
        // restricted to that package by setPackage.
        if(!isAppInstalled("com.autonavi.minimap")) {
            ToastTools.showLong(activity, "请先安装高德地图客户端");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri uri = Uri.parse("amapuri://route/plan/?dlat=" + websiteInfo.getLatitude() + "&dlon="
                + websiteInfo.getLongitude() + "&dname=" + websiteInfo.getName() + "&dev=0&t=0");
        intent.setData(uri);
        intent.setPackage("com.autonavi.minimap");
        activity.startActivity(intent);
    }

    private void navigateByBaiduMap(WebsiteInfo websiteInfo) {
        // Does the same check for the Baidu map app. The direction URI carries latitude, longitude
        // and name, with this app's package name as src. No package is set on this intent.
        if(!isAppInstalled("com.baidu.BaiduMap")) {
            ToastTools.showLong(activity, "请先安装百度地图客户端");
            return;
        }
        Intent intent = new Intent();
        Uri uri = Uri.parse("baidumap://map/direction?destination=latlng:" + websiteInfo.getLatitude() + ","
                + websiteInfo.getLongitude() + "|name:" + websiteInfo.getName()
                + "&src=" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    public void showNavigationDialog(final WebsiteInfo websiteInfo) {
        // Builds two sheet items; each shows a short toast with its label and then launches the
        // matching navigation method for the given entry.
        new ActionSheetDialog(this).build()
                .addSheetItem("百度地图", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onItemClick(int which) {
                                Toast.makeText(getApplicationContext(), "百度地图", Toast.LENGTH_SHORT).show();
                                navigateByBaiduMap(websiteInfo);
                            }
                        })
                .addSheetItem("高德地图", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onItemClick(int which) {
                                Toast.makeText(getApplicationContext(), "高德地图", Toast.LENGTH_SHORT).show();
                                navigateByAmap(websiteInfo);
                            }
                        }).show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch-downs that reach the activity without being consumed by a child view hide the
        // keyboard and clear the search box focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftKeyboard();
        }
        return super.onTouchEvent(event);
    }

    private BaseTextWatcher searchWatcher = new BaseTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // Only records the search state and starts no query; a query starts when the search is
            // submitted through the editor action.
            boolean hasText = searchEdit.getText().length() > 0;
            if (hasText) {
                searching = true;
                keyword = searchEdit.getText().toString();
            } else {
                searching = false;
                keyword = "";
            }

        }
    };
}
