package com.brinevik.mobile.h5core.offline.push;

import com.brinevik.mobile.h5core.offline.entity.OfflinePackageVo;

import java.util.List;

/**
 * Told of package lists the server pushes.
 */
public interface IPackagePushListener {

    void onReceive(List<OfflinePackageVo> packages);
}
