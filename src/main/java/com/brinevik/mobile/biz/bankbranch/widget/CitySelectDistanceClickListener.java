/*
 * Handles a pick in the distance list: it reports the province with the chosen distance code, then
 * closes the popup.
 */
package com.brinevik.mobile.biz.bankbranch.widget;

import com.brinevik.mobile.biz.bankbranch.adapter.filter.WebsiteFlitDistanceAdapter;
import com.brinevik.mobile.biz.bankbranch.entity.distance.DistanceVoInfo;

class CitySelectDistanceClickListener implements WebsiteFlitDistanceAdapter.DistanceAdapterOnClickListener {
    CitySelectPopupWindow popup;

    @Override
    public void onDistanceSelected(int position) {
        DistanceVoInfo selectedDistance = popup.distanceList.get(position);
        String distanceCode = selectedDistance.getDistanceCode();
        selectedDistance.getDistancetStr();
        if (popup.selectListener != null) {
            // City and district fields go out as empty strings and nulls, so the listener sees a
            // distance-only filter.
            popup.selectListener.onCitySelected(popup.provinceCode, popup.provinceName, "", "", null, null, distanceCode);
        }
        popup.dismiss();
    }
}
