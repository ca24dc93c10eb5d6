/*
 * Declares access to the offline package list received from the server: the list is stored with
 * setPackages, dropped with clean, and read back whole, by bid, by a list of bids, or as its
 * common or preload subsets.
 */
package com.brinevik.mobile.h5core.offline.info;

import com.brinevik.mobile.h5core.offline.entity.OfflinePackageVo;

import java.util.List;

/**
 * Holds the package list last received from the server.
 */
public interface IPackageInfoMgr {

    boolean setPackages(List<OfflinePackageVo> packages);

    boolean clean();

    List<OfflinePackageVo> findAllPackages();

    List<OfflinePackageVo> findCommonPackages();

    OfflinePackageVo findPackageByBid(String bid);

    List<OfflinePackageVo> findPackagesByBids(List<String> bids);

    List<OfflinePackageVo> findPreloadPackages();
}
