/*
 * A full-screen popup that lists share platforms in a grid and starts a share when one is tapped.
 * Callers set the action listener and share model, call setupView with the platform codes, then
 * show it; setupView builds the grid from SharePlatformUtil and wires the cancel button and item
 * clicks. A tap passes the entry's ShareSDK name to shareTo, which hands the stored model and
 * listener to ShareMobManger and shows a toast if that call throws.
 */
package com.brinevik.mobile.biz.share.android.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.PlatformActionListener;

import com.brinevik.mobile.biz.share.R;
import com.brinevik.mobile.biz.share.android.adapter.ShareAdapter;
import com.brinevik.mobile.biz.share.android.entity.SharePlatformShowVo;
import com.brinevik.mobile.biz.share.android.utils.SharePlatformUtil;
import com.brinevik.mobile.component.sharemob.ShareMobManger;
import com.brinevik.mobile.component.sharemob.entity.ShareModel;
import com.brinevik.mobile.component.sharemob.exception.YTShareModException;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;

import java.util.List;

/**
 * 分享用PopupWindow
 */
public class SharePopupWindow extends PopupWindow{
	
	private Context context;
	
	private ShareModel shareModel;
	
	private PlatformActionListener platformActionListener;

	/**
	 * Only stores the context; the popup has no content until setupView runs.
	 */
	public SharePopupWindow(Context context ) {
		this.context = context;
	}
	
	/**
	 * With no model set the popup just closes and no share starts; a normal return skips the
	 * toast, so the toast only shows an exception's message.
	 */
	private void shareTo(String type){
		String msg = "";
		if(shareModel == null){
			dismiss();
			return;
		}
		try {
			ShareMobManger.newInstance().showShare(context, shareModel, 
					type, platformActionListener);
			return;
		} catch (YTShareModException e) {
			msg = e.getErrMsg();
		} catch (Exception e) {
			msg = e.getMessage();
		}
		ToastTools.showShort(context, msg);
	}

	/**
	 * 设置事件监听
	 */
	public void setPlatformActionListener(
			PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;
	}

	/**
	 * 设置分享模型
	 */
	public void setShareModel(ShareModel shareModel) {
		this.shareModel = shareModel;
	}
	
	public void setupView(String[] types){
		View view = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
		GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
		//获取分享的数据
		List<SharePlatformShowVo> showVos = null;
		// Null means the default list; an empty array also ends there, through getShowVos.
		if(types == null){
			showVos = SharePlatformUtil.getInstance().getDefaultShowVos();
		}else{
			showVos = SharePlatformUtil.getInstance().getShowVos(types);
		}
		ShareAdapter shareAdapter = new ShareAdapter(context, showVos);
		gridView.setAdapter(shareAdapter);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		//取消按钮点击事件
		btnCancel.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		// 设置PopupWindow的View
		setContentView(view);
		// 设置PopupWindow弹出窗体的宽
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		// 设置PopupWindow弹出窗体的高
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// 设置PopupWindow弹出窗体可点击
		setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置PopupWindow弹出窗体的背景
		setBackgroundDrawable(dw);
		gridView.setOnItemClickListener(new ShareItemClickListener(this));
	}
	
	/**
	 * Holds the enclosing popup, passed in from setupView, and closes it after every tap, whether
	 * or not a share started.
	 */
	private class ShareItemClickListener implements AdapterView.OnItemClickListener{
		
		private PopupWindow popupWindow;
		
		public ShareItemClickListener(PopupWindow popupWindow){
			this.popupWindow = popupWindow;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long indx) {
			Object obj = adapterView.getAdapter().getItem(position);
			// Items of any other type are ignored, but the popup still closes.
			if(obj != null && obj instanceof SharePlatformShowVo){
				shareTo(((SharePlatformShowVo)obj).getPlatformName());
			}
			popupWindow.dismiss();
		}
	}
	
}
