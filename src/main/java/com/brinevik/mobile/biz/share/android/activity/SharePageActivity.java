/*
 * Demo screen that collects share content and target platforms, then opens a share popup. The
 * share-type radio group chooses between a text, picture or web-page share and shows or hides the
 * matching inputs, then calls updatePicTypeView for the picture source. shareByType reads the same
 * two groups to build a ShareModel through the matching factory. showSharePopup passes that model,
 * the checked platform codes and platformListener to a new SharePopupWindow. Results from the
 * listener are posted through UIHandler to handleMessage, which closes the popup, and a file
 * picked in FilePickerActivity comes back through onActivityResult into the image field.
 */
package com.brinevik.mobile.biz.share.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mob.tools.utils.UIHandler;
import com.nononsenseapps.filepicker.FilePickerActivity;
import com.brinevik.mobile.biz.share.R;
import com.brinevik.mobile.biz.share.android.widget.SharePopupWindow;
import com.brinevik.mobile.component.sharemob.entity.ShareModel;
import com.brinevik.mobile.framework.utils.ScreenUtils;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;
import com.brinevik.mobile.ytui.widget.topbar.TopBarManage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分享功能示例页面
 */
@Route(path = "/share/SharePageActivity")
public class SharePageActivity extends Activity implements Handler.Callback {

    //内容
    private TopBarManage topBar;
    /**
     * Text inputs read by shareByType; imgEdit holds either a local path or an image URL,
     * depending on the picture type.
     */
    private EditText titleEdit, msgEdit, urlEdit, imgEdit;

    //分享类型
    private RadioGroup shareTypeGroup;
    /**
     * Containers that the share-type and picture-type listeners show or hide.
     */
    private View titleLayout, msgLayout, urlLayout, picPathLayout, picResTip;

    //图片类型
    private RadioGroup picTypeGroup;
    private View chooseButton, screenButton;

    //分享
    private View shareButton;
    /**
     * One box per platform; getSelectedPlatforms turns the checked ones into the codes passed to
     * the popup.
     */
    private CheckBox wxBox, pyqBox, qqBox, qzoneBox, twbBox, msgBox, sinaBox, eaBox;
    /**
     * Replaced on every showSharePopup call, so handleMessage only dismisses the most recently
     * opened popup.
     */
    protected SharePopupWindow popupWindow;

    /**
     * Each callback shows a toast and then posts a Message with this activity as the callback,
     * which reaches handleMessage and closes the popup.
     */
    PlatformActionListener platformListener = new PlatformActionListener() {
        @Override
        public void onCancel(Platform platform, int action) {
            ToastTools.showShort(SharePageActivity.this, "分享 取消");
            // Cancel sets what to 0 and error sets it to 1, while completion sets arg1 to 1 and
            // carries the action and the platform.
            Message msg = new Message();
            msg.what = 0;
            UIHandler.sendMessage(msg, SharePageActivity.this);
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            ToastTools.showShort(SharePageActivity.this, "分享操作结束");
            Message msg = new Message();
            msg.arg1 = 1;
            msg.arg2 = action;
            msg.obj = platform;
            UIHandler.sendMessage(msg, SharePageActivity.this);
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            // A missing WeChat client gets its own hint; any other error shows the throwable's
            // message after the fixed prefix.
            if(throwable instanceof WechatClientNotExistException) {
                ToastTools.showShort(SharePageActivity.this, "分享失败,请安装微信客户端");
            } else {
                ToastTools.showShort(SharePageActivity.this, "分享失败，" + throwable.getMessage());
            }
            Message msg = new Message();
            msg.what = 1;
            UIHandler.sendMessage(msg, SharePageActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_page);

        // The top bar is optional: when the layout has no such view, topBar stays null and no back
        // button is wired.
        View topBarView = this.findViewById(R.id.topBar);
        if (topBarView != null) {
            topBar = new TopBarManage(this, topBarView);
            topBar.initTopBarTitle("分享功能示例");
            topBar.setLeftButton("", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePageActivity.this.finish();
                }
            });
        }

        titleEdit = (EditText) this.findViewById(R.id.yttest_et_share_title);
        msgEdit = (EditText) this.findViewById(R.id.yttest_et_share_msg);
        urlEdit = (EditText) this.findViewById(R.id.yttest_et_share_url);
        // Prefilled so that web-page and network-picture shares work without typing.
        urlEdit.setText("https://www.baidu.com");
        imgEdit = (EditText) this.findViewById(R.id.yttest_et_share_img);
        imgEdit.setText("https://www.baidu.com/img/bd_logo1.png?where=super");

        shareTypeGroup = (RadioGroup) this.findViewById(R.id.yttest_rg_share_type);
        titleLayout = this.findViewById(R.id.yttest_ll_share_title);
        msgLayout = this.findViewById(R.id.yttest_ll_share_msg);
        urlLayout = this.findViewById(R.id.yttest_ll_page_url);

        picTypeGroup = (RadioGroup) this.findViewById(R.id.yttest_rg_pic_type);
        picPathLayout = this.findViewById(R.id.yttest_ll_pic_path);
        picResTip = this.findViewById(R.id.yttest_tv_pic_res_tip);
        chooseButton = this.findViewById(R.id.yttest_btn_share_choose);
        screenButton = this.findViewById(R.id.yttest_btn_share_screen);

        shareButton = this.findViewById(R.id.yttest_btn_share);
        wxBox = (CheckBox) this.findViewById(R.id.yttest_cb_share_plat_wx);
        pyqBox = (CheckBox) this.findViewById(R.id.yttest_cb_share_plat_pyq);
        qqBox = (CheckBox) this.findViewById(R.id.yttest_cb_share_plat_qq);
        qzoneBox = (CheckBox) this.findViewById(R.id.yttest_cb_share_plat_qzone);
        twbBox = (CheckBox) this.findViewById(R.id.yttest_cb_share_plat_twb);
        sinaBox = (CheckBox) this.findViewById(R.id.yttest_cb_share_plat_sina);
        msgBox = (CheckBox) this.findViewById(R.id.yttest_cb_share_plat_msg);
        eaBox = (CheckBox) this.findViewById(R.id.yttest_cb_share_plat_ea);

        // Listeners are bound last because they use every view looked up above.
        bindListeners();
    }

    /**
     * 绑定监听器
     */
    protected void bindListeners() {

        shareTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Text mode returns early and hides the picture path and tip here, because
                // updatePicTypeView would make one of them visible again.
                if(checkedId == R.id.yttest_rb_share_type_txt) {
                    titleLayout.setVisibility(View.VISIBLE);
                    msgLayout.setVisibility(View.VISIBLE);
                    urlLayout.setVisibility(View.GONE);

                    picTypeGroup.setVisibility(View.GONE);
                    picPathLayout.setVisibility(View.GONE);
                    picResTip.setVisibility(View.GONE);
                    chooseButton.setVisibility(View.GONE);
                    return;
                } else if(checkedId == R.id.yttest_rb_share_type_pic) {
                    titleLayout.setVisibility(View.GONE);
                    msgLayout.setVisibility(View.GONE);
                    urlLayout.setVisibility(View.GONE);

                    picTypeGroup.setVisibility(View.VISIBLE);
                    chooseButton.setVisibility(View.VISIBLE);
                } else {
                    titleLayout.setVisibility(View.VISIBLE);
                    msgLayout.setVisibility(View.VISIBLE);
                    urlLayout.setVisibility(View.VISIBLE);

                    picTypeGroup.setVisibility(View.VISIBLE);
                    // The web branch hides chooseButton, but updatePicTypeView below shows it
                    // again when the local picture type is checked.
                    chooseButton.setVisibility(View.GONE);
                }
                // Reapplies the picture-source layout for the currently checked picture type after
                // the share type changes.
                updatePicTypeView(picTypeGroup.getCheckedRadioButtonId());
            }
        });

        picTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updatePicTypeView(checkedId);
            }
        });

        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFile();
            }
        });

        screenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the current screen without the status bar and shares it as a bitmap,
                // bypassing the form fields.
                Bitmap bmp = ScreenUtils.snapShotWithoutStatusBar(SharePageActivity.this);
                showSharePopup(ShareModel.createBitMapMode(bmp));
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareByType();
            }
        });
    }

    /**
     * 更新图片类型视图
     * @param id
     */
    private void updatePicTypeView(int id) {

        // Resource pictures need no path, so the path field gives way to a tip; chooseButton keeps
        // whatever visibility the share-type listener set.
        if(id == R.id.yttest_rb_pic_type_res) {

            picPathLayout.setVisibility(View.GONE);
            picResTip.setVisibility(View.VISIBLE);

        } else if(id == R.id.yttest_rb_pic_type_local) {

            picPathLayout.setVisibility(View.VISIBLE);
            picResTip.setVisibility(View.GONE);

            chooseButton.setVisibility(View.VISIBLE);
            // Each time the local type is selected, anything typed is replaced by this default
            // path.
            imgEdit.setText("/sdcard/test.png");

        } else {
            picPathLayout.setVisibility(View.VISIBLE);
            picResTip.setVisibility(View.GONE);

            chooseButton.setVisibility(View.GONE);
            // Restores the default image URL and hides the picker, since a network image is
            // addressed by URL.
            imgEdit.setText("https://www.baidu.com/img/bd_logo1.png?where=super");
        }
    }

    /**
     * 根据选择类型进行分享
     */
    private void shareByType() {

        ShareModel shareModel;

        //文本分享
        int shareType = shareTypeGroup.getCheckedRadioButtonId();

        // Any id that is neither text nor picture, including -1 when nothing is checked, falls
        // through to the web-page branch.
        if(shareType == R.id.yttest_rb_share_type_txt) {

            shareModel = ShareModel.createTextMode(titleEdit.getText().toString(), msgEdit.getText().toString());

        }
        //图片分享
        else if(shareType == R.id.yttest_rb_share_type_pic) {

            int picType = picTypeGroup.getCheckedRadioButtonId();
            // The picture source picks the factory: a drawable id for resources, or the imgEdit
            // text with false for a local path and true otherwise.
            if(picType == R.id.yttest_rb_pic_type_res) {
                shareModel = ShareModel.createPicMode(R.drawable.ic_launcher);
            } else if(picType == R.id.yttest_rb_pic_type_local) {
                shareModel = ShareModel.createPicMode(imgEdit.getText().toString(), false);
            } else {
                // Also reached when no picture type is checked, so the text is then passed with
                // true as well.
                shareModel = ShareModel.createPicMode(imgEdit.getText().toString(), true);
            }

        }
        //Web分享
        else  {

            int picType = picTypeGroup.getCheckedRadioButtonId();
            if(picType == R.id.yttest_rb_pic_type_res) {
                // Same picture-source choice as the picture branch, with the title, message and
                // page URL added.
                shareModel = ShareModel.createPageMode(titleEdit.getText().toString(), msgEdit.getText().toString(), urlEdit.getText().toString(), R.drawable.ic_launcher);
            } else if(picType == R.id.yttest_rb_pic_type_local) {
                shareModel = ShareModel.createPageMode(titleEdit.getText().toString(), msgEdit.getText().toString(), urlEdit.getText().toString(), imgEdit.getText().toString(), false);
            } else {
                shareModel = ShareModel.createPageMode(titleEdit.getText().toString(), msgEdit.getText().toString(), urlEdit.getText().toString(), imgEdit.getText().toString(), true);
            }
        }

        showSharePopup(shareModel);
    }

    /**
     * 调用文件选择器
     */
    private void chooseFile() {
        // Request code 1 here must match the check in onActivityResult, or the picked path is
        // never applied.
        Intent i = new Intent(this, FilePickerActivity.class);

        // Single selection only, no directory creation, mode 0, starting at the external storage
        // root.
        i.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
        i.putExtra("nononsense.intent.MODE", 0);

        i.putExtra("nononsense.intent.START_PATH", Environment.getExternalStorageDirectory().getPath());

        startActivityForResult(i, 1);
    }

    /**
     * 打开分享弹出框
     * @param shareContentModel
     */
    public void showSharePopup(ShareModel shareContentModel) {
        // A new popup is built for every share; the listener and model are set on it before
        // setupView receives the platform codes.
        popupWindow = new SharePopupWindow(this);
        popupWindow.setPlatformActionListener(platformListener);
        popupWindow.setShareModel(shareContentModel);
        popupWindow.setupView(getSelectedPlatforms());
        // 显示窗口
        popupWindow.showAtLocation((View) this.findViewById(android.R.id.content),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 获取选中的平台
     *
     * @return 平台字符串数组
     */
    public String[] getSelectedPlatforms() {
        // Codes are added in a fixed order, so with the WX and QQ boxes checked the result is
        // ["WX", "QQ"]; nothing checked gives an empty array.
        List<String> selectedPlatformList = new ArrayList<String>();

        if (wxBox.isChecked())
            selectedPlatformList.add("WX");
        if (pyqBox.isChecked())
            selectedPlatformList.add("PYQ");
        if (qqBox.isChecked())
            selectedPlatformList.add("QQ");
        if (qzoneBox.isChecked())
            selectedPlatformList.add("QZONE");
        if (twbBox.isChecked())
            selectedPlatformList.add("TWB");
        if (sinaBox.isChecked())
            selectedPlatformList.add("WB");
        if (msgBox.isChecked())
            selectedPlatformList.add("DX");
        if (eaBox.isChecked())
            selectedPlatformList.add("YX");
        return selectedPlatformList.toArray(new String[selectedPlatformList.size()]);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Whatever cancel, complete or error posted, every message closes the open popup; no
        // message field is read.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for the picker request (code 1) is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            Uri uri = data.getData();
            String fileName = uri.getPath().toString();

            // Strips a leading /root from the picker's URI path, so /root/sdcard/a.png becomes
            // /sdcard/a.png.
            if (fileName.startsWith("/root")) {
                fileName = fileName.substring(5);
            }

            int lastSlash = fileName.lastIndexOf(File.separator);
            if(lastSlash > 0) {
                String res = fileName.substring(lastSlash + 1);
            }

            // The full path, not just the file name, goes into imgEdit for a local picture share.
            imgEdit.setText(fileName);
        }
    }
}
