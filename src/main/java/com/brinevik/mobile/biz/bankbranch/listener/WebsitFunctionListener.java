/*
 * Callbacks for navigation, telephone and appointment actions, each given the WebsiteInfo of the
 * branch acted on.
 */
package com.brinevik.mobile.biz.bankbranch.listener;

import com.brinevik.mobile.biz.bankbranch.entity.website.WebsiteInfo;

public interface WebsitFunctionListener {

    void onNavigationClick(WebsiteInfo branchDataInfo);

    void onTelephoneClick(WebsiteInfo branchDataInfo);

    void onAppointmentClick(WebsiteInfo branchDataInfo);
}
