/*
 * Keeps the latest package list in memory and answers queries on it by linear scans. setPackages
 * stores the caller's list itself, so clean() and any later edits act on that same list, and
 * findAllPackages hands it back directly. The common, preload and BID lookups each filter by
 * package type, install strategy or package number and return new lists. Before the first
 * successful setPackages, packages is null.
 */
package com.brinevik.mobile.h5core.offline.info;

import android.text.TextUtils;

import com.brinevik.mobile.h5core.offline.entity.OfflinePackageVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 内存离线包管理器
 */
public class MemoryPackageInfoMgr implements IPackageInfoMgr {

	/**
	 * 保存了最新的离线包版本信息
	 */
	List<OfflinePackageVo> packages = null;

	/**
	 * 清空存储
	 */
	@Override
	public boolean clean() {
		// Empties the list in place, so the list passed to setPackages is emptied too, and the
		// field stays non-null.
		if (packages != null) {
			packages.clear();
		}
		return true;
	}

	/**
	 * 从内存查找所有的离线包
	 */
	@Override
	public List<OfflinePackageVo> findAllPackages() {
		// Returns null until setPackages succeeds, otherwise the stored list itself rather than a
		// copy.
		return packages;
	}

	/**
	 * 从内存查找所有的公共离线包
	 */
	@Override
	public List<OfflinePackageVo> findCommonPackages() {
		List<OfflinePackageVo> result = new ArrayList<OfflinePackageVo>();

		if (packages == null || (packages != null && packages.size() == 0)) {
			return result;
		}
		for (int i = 0; i < packages.size(); i++) {
			OfflinePackageVo pack = packages.get(i);

			// Only type "0" counts; a package whose type is null is skipped, not an error.
			if (OfflinePackageVo.PACKAGE_TYPE_COMMON.equals(pack.getPackType())) {
				result.add(pack);
			}
		}
		return result;
	}

	/**
	 * 根据业务BID查找其对应的离线包信息
	 * 
	 * @param bid
	 *            业务BID
	 */
	@Override
	public OfflinePackageVo findPackageByBid(String bid) {

		if (TextUtils.isEmpty(bid)) {
			return null;
		}

		if (packages == null || (packages != null && packages.size() == 0)) {
			return null;
		}

		for (int i = 0; i < packages.size(); i++) {
			OfflinePackageVo offlinePackage = packages.get(i);
			// With duplicate package numbers, the first in list order is returned.
			if (bid.equals(offlinePackage.getPackNo())) {
				return offlinePackage;
			}
		}
		return null;
	}

	/**
	 * 根据BID集合查找符合BID的所有离线包
	 * 
	 * @param bids
	 *            BID集合（为空时，返回空List）
	 */
	@Override
	public List<OfflinePackageVo> findPackagesByBids(List<String> bids) {
		List<OfflinePackageVo> result = new ArrayList<OfflinePackageVo>();

		if (bids == null || bids.size() == 0) {
			return result;
		}

		if (packages == null || (packages != null && packages.size() == 0)) {
			return result;
		}

		// Output follows the order of bids, with at most one package per bid entry; bids [b, a, b]
		// give [pkgB, pkgA, pkgB], and an unknown bid adds nothing.
		for (String bid : bids) {
			for (int i = 0; i < packages.size(); i++) {
				OfflinePackageVo aPackage = packages.get(i);

				if (bid.equals(aPackage.getPackNo())) {
					result.add(aPackage);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 获取App启动时，自动下载的离线包
	 */
	@Override
	public List<OfflinePackageVo> findPreloadPackages() {
		List<OfflinePackageVo> result = new ArrayList<OfflinePackageVo>();
		if (packages == null || (packages != null && packages.size() == 0)) {
			return result;
		}
		for (int i = 0; i < packages.size(); i++) {
			OfflinePackageVo pack = packages.get(i);

			// 筛选业务包的自动预加载包
			if (OfflinePackageVo.PACKAGE_TYPE_BIZ.equals(pack.getPackType())
					&& OfflinePackageVo.INSTALL_STRATEGY_PRELOAD.equals(pack
							.getInstallStrategy())) {
				result.add(pack);
			}
		}
		return result;
	}

	/**
	 * 设置离线包内存存储
	 */
	@Override
	public boolean setPackages(List<OfflinePackageVo> packages) {
		// A null argument is refused and the previous list is kept, so clearing must go through
		// clean().
		if (packages == null) {
			return false;
		}
		this.packages = packages;
		return true;
	}

}
