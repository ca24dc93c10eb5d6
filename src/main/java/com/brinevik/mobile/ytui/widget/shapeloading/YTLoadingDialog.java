/*
 * A dialog whose whole content is a LoadingView. Static defaults for the tip text, text colour,
 * background, indicator image and an animator factory are applied when each dialog is constructed,
 * so changes affect only dialogs built afterwards. The constructor applies them in a fixed order
 * and makes the dialog non-cancelable. onStart starts the animator and onStop cancels it. The
 * public setters forward to the LoadingView.
 */
package com.brinevik.mobile.ytui.widget.shapeloading;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.brinevik.mobile.ui.R;

public class YTLoadingDialog extends Dialog {

    /**
     * 全局loading的动画生成监听
     */
    public static interface ILoadingInitAnimator{
        Animator createAnimator(ImageView view);
    }
    /**
     * Global factory given the indicator ImageView; a null factory or a null result leaves the
     * dialog without an animator.
     */
    private static ILoadingInitAnimator loadingInitAnimator;


    //默认tip
    private static int defaultTipInfo = R.string.ui_loading_msg;
    //最终用来显示的动画图资源id
    private static int defaultLoadingImgRes = R.drawable.ui_loading_img;
    //最终用来显示的背景图资源id
    private static int defaultBg = R.drawable.loading_img_bg_shape;
    //提示信息的颜色
    private static int defaultTipInfoColor = R.color.white;

    //目标loadingView
    private LoadingView loadingView;

    /**
     * Static: this affects only dialogs constructed later, and existing dialogs keep their values.
     */
    public static void setDefalutBg(int defalutBg) {
        defaultBg = defalutBg;
    }

    public static void setDefalutLoadingImgRes(int defalutLoadingImgRes) {
        defaultLoadingImgRes = defalutLoadingImgRes;
    }

    public static void setDefalutTipInfo(int defalutTipInfo) {
        defaultTipInfo = defalutTipInfo;
    }

    public static void setDefalutTipInfoColor(int defalutTipInfoColor) {
        defaultTipInfoColor = defalutTipInfoColor;
    }

    public static void setLoadingInitListener(ILoadingInitAnimator initAnimator){
        loadingInitAnimator = initAnimator;
    }

    public YTLoadingDialog(@NonNull Context context) {
        this(context, R.style.YTBaseDialogTransparentStyle);
    }

    public YTLoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // The cast is needed to pick the String constructor, because a bare null also matches the
        // AttributeSet one.
        loadingView = new LoadingView(context,(String)null);
        //先设置主view，便于在之后可以对相关信息进行重新赋值
        setContentView(loadingView);
        //初始配置
        loadingView.setLoadingText(defaultTipInfo);
        loadingView.setLoadingTextColor(defaultTipInfoColor);
        loadingView.setloadingBg(defaultBg);
        // Must come before the animator is installed, since setting an image discards any stored
        // animator.
        loadingView.setLoadingImg(defaultLoadingImgRes);
        if (null != loadingInitAnimator){
            Animator animator = loadingInitAnimator.createAnimator(loadingView.getImgView());
            if (null != animator){
                loadingView.setLoadingAnim(animator);
            }
        }

        // Neither the back key nor an outside touch dismisses it, so the caller has to call
        // dismiss.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != loadingView) {
            // Starting here ties the animation to the dialog being shown; each new show starts it
            // again.
            loadingView.startAnimator();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != loadingView) {
            loadingView.cancelAnimator();
        }
    }


    //=================================对外暴露部分配置接口==========================================
    public void setLoadingAnim(Animator animator) {
        // LoadingView does not start the new animator, so one set while the dialog is showing runs
        // only from the next onStart.
        if (null != loadingView) {
            loadingView.setLoadingAnim(animator);
        }
    }

    /**
     * 提供一个根据图片res资源来给动画图标赋值的方法
     *
     * @param imgRes
     */
    public void setLoadingImg(int imgRes) {
        if (null != loadingView) {
            loadingView.setLoadingImg(imgRes);
        }
    }

    public void setLoadingImg(Drawable drawable) {
        if (null != loadingView) {
            loadingView.setLoadingImg(drawable);
        }
    }


    public void setLoadingText(int loadingText) {
        if (null != loadingView) {
            loadingView.setLoadingText(loadingText);
        }
    }


    public void setLoadingText(CharSequence loadingText) {
        if (null != loadingView) {
            loadingView.setLoadingText(loadingText);
        }
    }
    //==============================对外暴露部分配置接口===========================================


    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        // The animator is cancelled when the listener is registered. The listener itself is handed
        // to Dialog unchanged.
        super.setOnDismissListener(listener);
        if (null != loadingView) {
            loadingView.cancelAnimator();
        }

    }
}
