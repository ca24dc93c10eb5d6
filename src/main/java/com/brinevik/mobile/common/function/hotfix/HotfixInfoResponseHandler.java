/*
 * Forwards the hot-fix info response to manager: a success passes the HotfixInfo to
 * handleHotfixInfo, and a failure loads the cached patch. The manager field must be set before a
 * response arrives.
 */
package com.brinevik.mobile.common.function.hotfix;

import com.brinevik.mobile.common.function.hotfix.entity.HotfixInfo;
import com.brinevik.mobile.network.http.APPResponseHandler;

class HotfixInfoResponseHandler extends APPResponseHandler {
    HotfixManager manager;

    @Override
    public void onFailure(String errorCode, String errorMsg) {
        manager.loadCachedPatch();
    }

    public void applyHotfixInfo(HotfixInfo info) {
        manager.handleHotfixInfo(info);
    }

    @Override
    public void onSuccess(Object response) {
        applyHotfixInfo((HotfixInfo) response);
    }
}
