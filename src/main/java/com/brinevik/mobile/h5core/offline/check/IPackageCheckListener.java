package com.brinevik.mobile.h5core.offline.check;

import com.brinevik.mobile.h5core.offline.entity.OfflinePackageVo;

import java.util.List;

/**
 * Told of each check of the offline package list.
 */
public interface IPackageCheckListener {

    void onStart();

    void onSuccess(List<OfflinePackageVo> packages);

    void onFailure(int code);
}
