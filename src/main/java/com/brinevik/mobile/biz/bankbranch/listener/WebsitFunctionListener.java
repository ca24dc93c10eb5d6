package com.brinevik.mobile.biz.bankbranch.listener;

import com.brinevik.mobile.biz.bankbranch.entity.website.WebsiteInfo;

/**
 * Actions on one branch entry. Each callback gets the branch the action was taken on.
 */
public interface WebsitFunctionListener {

    void onDetailClick(WebsiteInfo branchDataInfo);

    void onRouteClick(WebsiteInfo branchDataInfo);

    void onCallClick(WebsiteInfo branchDataInfo);
}
