/*
 * Wraps a FingerPrintController with dialogs for fingerprint checks. verifyFingerprint first
 * checks device support and enrolled fingerprints, then shows a fingerprint dialog and starts
 * authentication. Controller results and dialog dismissal are turned into the four
 * FingerAuthenticateResultCallback events, each tagged with the caller's requestTag. failedCount
 * and the dialog's dismiss listener are the shared state that keep these reports consistent.
 * saveEnrolledFingerprints and isFingerprintListChanged compare the string form of the enrolled
 * list with one stored in shared preferences to notice changes.
 */
package com.brinevik.mobile.biz.login.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.brinevik.mobile.component.fingerprint.AuthenticateResultCallback;
import com.brinevik.mobile.component.fingerprint.FingerPrintController;
import com.brinevik.mobile.component.fingerprint.Fingerprint;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.ytui.widget.dialog.listener.DialogClickListener;
import com.brinevik.mobile.ytui.widget.fingerprintdialog.FingerPrintDialog;

import java.util.List;

import torvonor.iosdialog.widget.IosSureCancleDialog;

/**
 * 指纹操作类
 */
public class FingerActionUtil {
    /**
     * Created in the constructor; startSilentAuth and verifyFingerprint may replace it, and
     * cancelAuth calls go to whichever instance is current.
     */
    FingerPrintController fingerController;
    private FingerPrintDialog fingerDialog;
    private Activity activity;
    /**
     * Failed matches within one verifyFingerprint session. Reset to 0 when a session starts and
     * whenever the fingerprint dialog is dismissed.
     */
    int failedCount = 0;
    private IosSureCancleDialog sureCancelDialog;

    public FingerActionUtil(Activity activity) {
        this.activity = activity;
        fingerController = new FingerPrintController(activity);
    }

    /**
     * Replaces the controller and starts an authentication whose results are all ignored.
     */
    public void startSilentAuth() {
        fingerController = new FingerPrintController(activity);
        fingerController.authenticate(new AuthenticateResultCallback() {
            @Override
            public void onAuthenticationSucceeded() {
            }

            @Override
            public void onAuthenticationError(String error) {
            }

            @Override
            public void onAuthenticationFailed() {
            }
        });
    }

    /**
     * 指纹认证
     *
     * @param requestTag  请求标识
     * @param title       指纹弹窗标题
     * @param description 指纹弹窗内容
     * @param callback    回调
     */
    public void verifyFingerprint(final String requestTag, String title, String description, final FingerAuthenticateResultCallback callback) {
        // Recreates the controller if the field was set to null.
        if (fingerController == null) {
            fingerController = new FingerPrintController(activity);
        }
        if (!fingerController.isSupportFingerprint()) {
            // Unsupported device: a notice whose OK button dismisses it and reports onCancelled,
            // after which the method returns without authenticating.
            sureCancelDialog = new IosSureCancleDialog(activity, "温馨提示", "您的设备不支持指纹", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sureCancelDialog.dismiss();
                    if (callback != null) {
                        callback.onCancelled(requestTag);
                    }
                }
            }, 2);
            // 设置 CustomDialog 可关闭 ;
            sureCancelDialog.setCancelable(true);

            if (!sureCancelDialog.isShowing()) {

//注意：调用 show 绘制 CustomDialog;
                sureCancelDialog.show();
            }
            return;
        }
        if (!fingerController.hasEnrolledFingerprints()) {
            // No enrolled fingerprints: this notice's OK button only dismisses it, and since there
            // is no return, the fingerprint dialog and authentication below still start.
            sureCancelDialog = new IosSureCancleDialog(activity, "温馨提示", "您的设备未录入指纹", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sureCancelDialog.dismiss();
                }
            }, 2);
            // 设置 CustomDialog 可关闭 ;
            sureCancelDialog.setCancelable(true);

            if (!sureCancelDialog.isShowing()) {

//注意：调用 show 绘制 CustomDialog;
                sureCancelDialog.show();
            }
        }
        failedCount = 0;
        fingerDialog = new FingerPrintDialog(activity, title, description);
        fingerDialog.setCanceledOnTouchOutside(true);
        // Only the cancel button acts; confirm does nothing.
        fingerDialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onConfirmClick() {

            }

            @Override
            public void onCancelClick() {
                fingerDialog.dismiss();
            }
        });
        // Set after show(). A dismissal by cancel or outside touch cancels authentication and
        // reports onCancelled; success and error drop this listener first, so they report once.
        fingerDialog.show();
        fingerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                failedCount = 0;
                if (fingerController != null) {
                    fingerController.cancelAuth();
                }
                if (callback != null) {
                    callback.onCancelled(requestTag);
                }
            }
        });
        fingerController.authenticate(new AuthenticateResultCallback() {
            @Override
            public void onAuthenticationFailed() {
                // Each non-match reports onFailed, including the one that triggers the cancel.
                // With failedCount at 3, a fourth failure makes it 4, reports onFailed and cancels
                // authentication; this handler does not dismiss the dialog.
                failedCount++;
                if (callback != null) {
                    callback.onFailed(requestTag);
                }
                // 失败四次后取消认证
                if (failedCount == 4) {
                    fingerController.cancelAuth();
                }
            }

            @Override
            public void onAuthenticationError(String message) {

                if (callback != null) {
                    callback.onError(requestTag, message);
                }
                // The error is reported before this check, so it reaches the caller even when the
                // activity is gone; in that case the dialog is left as it is.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                fingerDialog.setOnDismissListener(null);
                fingerDialog.dismiss();
            }

            @Override
            public void onAuthenticationSucceeded() {
                if (callback != null) {
                    callback.onSucceeded(requestTag);
                }
                // Same order as in the error case: report first, and dismiss only while the
                // activity is alive.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                fingerDialog.setOnDismissListener(null);
                fingerDialog.dismiss();
            }
        });
    }

    /**
     * 设备是否支持指纹
     */
    public boolean isFingerprintSupported() {
        // Uses the controller held in the field, so it reflects the device check, not whether
        // fingerprint login is turned on.
        if (!fingerController.isSupportFingerprint()) {
            return false;
        }
        return true;
    }

    /**
     * 保存已存的指纹的id的信息
     */
    public void saveEnrolledFingerprints() {
        // Stores the enrolled list's toString() under fingerListInfo; a null or empty list leaves
        // the stored value unchanged.
        List<Fingerprint> enrolledFingerprints = fingerController.getEnrolledFingerprints();
        if (enrolledFingerprints != null && enrolledFingerprints.size()>0) {
                SharedPreferenceUtil.setInfoToShared("fingerListInfo", enrolledFingerprints.toString());
        }
    }


    /**
     * 获取手机已录入的指纹与已保存的指纹是否不一致
     */
    public boolean isFingerprintListChanged() {
        String fingerListInfo = SharedPreferenceUtil.getInfoFromShared("fingerListInfo", "a");
        List<Fingerprint> enrolledFingerprints = fingerController.getEnrolledFingerprints();
        // A stored value of "first" skips the comparison, and the method returns false.
        if (StringUtil.isEmpty(fingerListInfo) || !fingerListInfo.equals("first")) {
            String s = enrolledFingerprints != null ? enrolledFingerprints.toString() : "";
            // An empty or null list counts as changed every time. Otherwise a mismatch is saved
            // and reported: if the stored string is X and the list now prints as Y, the call
            // stores Y and returns true, and an immediate second call returns false.
            if (StringUtil.isEmpty(s) || !s.equals(fingerListInfo)) {//无指纹信息或者两次指纹信息不一致
                //保存指纹键值
                SharedPreferenceUtil.setInfoToShared("fingerListInfo", s);
                return true;
            }
        }
        return false;
    }


    /**
     * onFailed fires for each non-match, and onError and onSucceeded close the dialog. onCancelled
     * comes from a dialog dismissal or from the unsupported-device notice.
     */
    public interface FingerAuthenticateResultCallback {
        void onSucceeded(String requestTag);

        void onError(String requestTag, String message);

        void onFailed(String requestTag);

        void onCancelled(String requestTag);
    }
}
