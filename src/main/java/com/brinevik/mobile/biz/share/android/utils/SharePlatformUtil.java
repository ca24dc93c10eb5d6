/*
 * Maps short platform codes such as "WX" to the entries shown in the share grid. The four static
 * arrays are parallel: index i in each gives the code, label, icon and ShareSDK name of one
 * platform, so they must keep the same order and length. getShowVos builds entries for the
 * requested codes, and getDefaultShowVos builds and caches one entry per platform.
 */
package com.brinevik.mobile.biz.share.android.utils;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brinevik.mobile.biz.share.R;
import com.brinevik.mobile.biz.share.android.entity.SharePlatformShowVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享平台信息工具类
 */
public class SharePlatformUtil {
	
	private static final String[] platformCodes = new String[]{
		"WX", "PYQ", "QQ", "QZONE", "TWB", "WB", "DX", "YX"
	};
	
	private static final String[] platformNames = new String[]{
		"微信", "朋友圈", "QQ", "QQ空间", "QQ微博", "新浪微博", "短信", "邮箱"
	};
	
	private static final int[] platformIcons = new int[]{
		R.drawable.ssdk_oks_classic_wechat, R.drawable.ssdk_oks_classic_wechatmoments,
		R.drawable.ssdk_oks_classic_qq, R.drawable.ssdk_oks_classic_qzone, 
		R.drawable.ssdk_oks_classic_tencentweibo, R.drawable.ssdk_oks_classic_sinaweibo, 
		R.drawable.ssdk_oks_classic_shortmessage, R.drawable.ssdk_oks_classic_email
	};
	
	private static final String[] shareSdkNames = new String[]{
		Wechat.NAME, WechatMoments.NAME, "QQ", "QZone", "TencentWeibo", "SinaWeibo", "ShortMessage", "Email"
	};
	
	private static SharePlatformUtil instance;
	
	private  List<SharePlatformShowVo> showVoList;
	
	/**
	 * Created lazily on the first call and kept for the life of the process.
	 */
	public static SharePlatformUtil getInstance(){
		if(instance == null){
			instance = new SharePlatformUtil();
		}
		return instance;
	}
	
	/**
	 * Entries follow the order of types; unknown codes are skipped and repeats produce repeats,
	 * e.g. {"QQ","XX","WX"} gives QQ then WeChat, and all-unknown codes give an empty list rather
	 * than the default.
	 */
	public List<SharePlatformShowVo> getShowVos(String[] types){
		if(types == null || types.length <= 0){
			return getDefaultShowVos();
		}
		List<SharePlatformShowVo> returnList = new ArrayList<SharePlatformShowVo>();
		for(String type : types){
			for(int i=0;i<platformCodes.length;i++){
				if(platformCodes[i].equals(type)){
					SharePlatformShowVo vo = new SharePlatformShowVo();
					vo.setIconResId(platformIcons[i]);
					vo.setPlatformName(shareSdkNames[i]);
					vo.setName(platformNames[i]);
					returnList.add(vo);
					break;
				}
			}
		}
		return returnList;
	}
	
	/**
	 * 获取默认的分享信息
	 */
	public List<SharePlatformShowVo> getDefaultShowVos(){
		// Built once; later calls return the same list object.
		if(showVoList == null){
			showVoList = new ArrayList<SharePlatformShowVo>();
			for(int i=0; i<platformIcons.length; i++){
				SharePlatformShowVo vo = new SharePlatformShowVo();
				vo.setIconResId(platformIcons[i]);
				vo.setPlatformName(shareSdkNames[i]);
				vo.setName(platformNames[i]);
				showVoList.add(vo);
			}
		}
		return showVoList;
	}
}
