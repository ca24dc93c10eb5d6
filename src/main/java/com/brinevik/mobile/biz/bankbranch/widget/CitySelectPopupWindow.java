/*
 * A two-tab filter popup: the area tab shows cities and their districts in one ListView, and the
 * distance tab shows distance options. Package-level fields, such as the lists, the province, the
 * selected city and the select listener, are read and written directly by the helper listener
 * classes in this package. A city tap fills townList and calls setupDistrictList, and a district
 * or distance tap reports the choice through CityFilterSelectListener and then dismisses the
 * popup.
 */
package com.brinevik.mobile.biz.bankbranch.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinevik.mobile.biz.bankbranch.R;
import com.brinevik.mobile.biz.bankbranch.adapter.filter.WebsiteFlitCityAdapter;
import com.brinevik.mobile.biz.bankbranch.adapter.filter.WebsiteFlitDistrictAdapter;
import com.brinevik.mobile.biz.bankbranch.entity.area.CityVo;
import com.brinevik.mobile.biz.bankbranch.entity.area.TownVo;
import com.brinevik.mobile.biz.bankbranch.entity.distance.DistanceVoInfo;

import java.util.List;

public class CitySelectPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    List<CityVo> cityList;
    List<TownVo> townList;
    List<DistanceVoInfo> distanceList;
    private ListView listView;
    CityVo selectedCity;

    private TextView areaTab;
    private TextView distanceTab;
    private ImageView areaIndicator;
    private ImageView distanceIndicator;
    private LinearLayout areaContainer;
    private LinearLayout distanceContainer;
    private TownVo selectedTown;
    WebsiteFlitCityAdapter cityAdapter;
    private WebsiteFlitDistrictAdapter districtAdapter;

    /**
     * May be null; each use in these files checks it first, so no callback fires when none is set.
     */
    CityFilterSelectListener selectListener;
    String provinceCode;
    String provinceName;

    /**
     * Receives the final filter choice and the dismissal; area picks pass a null distance code,
     * while distance picks pass empty city fields and null district fields.
     */
    public interface CityFilterSelectListener {
        void onCitySelected(String provinceCode, String provinceName, String cityName, String cityCode, String districtName,
                String districtCode, String distanceCode);

        void onPopupDismissed();
    }

    final void setupDistrictList() {
        // A fresh district adapter is created on every call; when the new city has no towns the
        // method returns before attaching it, so the ListView keeps whatever adapter it showed
        // before.
        districtAdapter = new WebsiteFlitDistrictAdapter(context);
        if (townList == null || townList.size() == 0) {
            return;
        }
        districtAdapter.setItems(townList);
        listView.setAdapter(districtAdapter);
        districtAdapter.setDistrictClickListener(new WebsiteFlitDistrictAdapter.DistrictAdapterOnClickListener() {
            @Override
            public void onDistrictSelected(int districtIndex) {
                selectedTown = townList.get(districtIndex);
                String districtName = selectedTown.getAREA();
                String districtCode = selectedTown.getTOWN_CODE();
                if (selectListener != null) {
                    // selectedCity is set by the city click listener right after this method
                    // returns, so it is in place before any district can be tapped.
                    selectListener.onCitySelected(provinceCode, provinceName, selectedCity.getCITY(), selectedCity.getCITY_CODE(),
                            districtName, districtCode, null);
                }
                dismiss();
            }
        });
    }

    private void selectDistanceTab() {
        distanceTab.setTextColor(Color.parseColor("#E95757"));
        distanceIndicator.setVisibility(View.VISIBLE);
        areaTab.setTextColor(Color.parseColor("#1E0027"));
        areaIndicator.setVisibility(View.GONE);
        areaContainer.setVisibility(View.GONE);
        distanceContainer.setVisibility(View.VISIBLE);
    }

    private void selectAreaTab() {
        areaTab.setTextColor(Color.parseColor("#E95757"));
        areaIndicator.setVisibility(View.VISIBLE);
        distanceTab.setTextColor(Color.parseColor("#1E0027"));
        distanceIndicator.setVisibility(View.GONE);
        areaContainer.setVisibility(View.VISIBLE);
        distanceContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (R.id.website_pop_ll_area_query == v.getId()) {
            selectAreaTab();
        } else if (R.id.website_pop_ll_distance_query == v.getId()) {
            selectDistanceTab();
        }
    }

}
