/*
 * Reacts to a tap in the city list by swapping the popup's town list for the tapped city's towns,
 * rebuilding the district list and highlighting the tapped city row.
 */
package com.brinevik.mobile.biz.bankbranch.widget;

import android.view.View;
import android.widget.AdapterView;

import com.brinevik.mobile.biz.bankbranch.adapter.filter.WebsiteFlitDistrictAdapter;
import com.brinevik.mobile.biz.bankbranch.entity.area.CityVo;

class CitySelectCityItemClickListener implements AdapterView.OnItemClickListener {

    CitySelectPopupWindow popup;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CityVo selectedC = popup.cityList.get(position);
        popup.townList = selectedC.getTownList();
        // clear the district selection before showing the new city's districts
        WebsiteFlitDistrictAdapter.selectedPosition = -1;
        popup.setupDistrictList();
        // District clicks read this field later to report the city name and code.
        popup.selectedCity = selectedC;

        popup.cityAdapter.setSelectedPosition(position);
        popup.cityAdapter.notifyDataSetChanged();
    }

}
