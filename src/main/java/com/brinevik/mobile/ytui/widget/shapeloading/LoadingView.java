/*
 * A FrameLayout wrapping an inflated loading layout with a message TextView, a background view, an
 * indicator ImageView and an optional Animator. The XML constructors read the loadingText and
 * loadingImg attributes. The code-only constructor takes just the text. Text and image setters
 * fall back to the ui_loading_msg string and the ui_loading_img drawable when given null or a
 * missing resource. setLoadingAnim stores an animator that startAnimator and cancelAnimator drive,
 * and any image setter discards it.
 */
package com.brinevik.mobile.ytui.widget.shapeloading;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.ui.R;

public class LoadingView extends FrameLayout {
    private TextView loadingTextView;
    private View loadingBgView;

    private ImageView loadingImgView;
    private Animator loadingAnimator;


    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.initFromAttributes(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initFromAttributes(context, attrs);
    }


    /**
     * 自定义初始化配置
     *
     * @param context
     * @param attrs
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        // The TypedArray is recycled as soon as both values are read. The returned text and
        // drawable stay usable afterwards.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
        CharSequence loadingText = typedArray.getString(R.styleable.LoadingView_loadingText);

        Drawable drawable = typedArray.getDrawable(R.styleable.LoadingView_loadingImg);
        typedArray.recycle();
        // With a null parent the root's XML layout attributes are dropped, and addView then gives
        // it FrameLayout's default layout params.
        View baseView =
                LayoutInflater.from(this.getContext()).inflate(R.layout.loading_view, null);
        loadingTextView = (TextView) baseView.findViewById(R.id.tv_ui_loading_msg);
        loadingBgView = baseView.findViewById(R.id.iv_ui_loading_bg);
        loadingImgView = (ImageView) baseView.findViewById(R.id.iv_ui_loading_indication);
        setLoadingText(loadingText);
        setLoadingImg(drawable);
        this.addView(baseView);

    }

    /**
     * 对外提供一个纯手动new的构造函数，不走XML
     *
     * @param context
     */
    public LoadingView(Context context, String loadingText) {
        super(context);
        initViews(context, loadingText);
    }

    private void initViews(Context context, String loadingText) {
        View baseView =
                LayoutInflater.from(this.getContext()).inflate(R.layout.loading_view, null);

        loadingTextView = (TextView) baseView.findViewById(R.id.tv_ui_loading_msg);
        loadingBgView = baseView.findViewById(R.id.iv_ui_loading_bg);
        loadingImgView = (ImageView) baseView.findViewById(R.id.iv_ui_loading_indication);
        setLoadingText(loadingText);
        // The cast picks the Drawable overload; null makes it apply the default ui_loading_img
        // background.
        setLoadingImg((Drawable) null);
        this.addView(baseView);
    }

    public void cancelAnimator() {
        try {
            if (null != loadingAnimator) {
                loadingAnimator.cancel();
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    public ImageView getImgView() {
        return loadingImgView;
    }

    /**
     * A null animator is ignored and the current one is kept. Otherwise the old animator is
     * cancelled before it is replaced.
     */
    public void setLoadingAnim(Animator animator) {
        if (null == animator) return;
        this.cancelAnimator();
        if (null != loadingImgView) {
            //清理背景图
            loadingImgView.setBackgroundDrawable(null);
        }
        loadingAnimator = animator;

    }

    /**
     * 提供一个根据图片res资源来给动画图标赋值的方法
     *
     * @param imgRes
     */
    public void setLoadingImg(int imgRes) {
        if (null != loadingImgView) {
            Drawable icon;
            try {
                // An unknown id, including 0, throws NotFoundException, which is caught so the
                // default image is used instead.
                icon = getResources().getDrawable(imgRes);
            } catch (Resources.NotFoundException e) {
                Logs.e("NotFoundException", e.getMessage(), e);
                icon = null;
            }
            if (null == icon) {
                //这里进行默认icon兜底
                loadingImgView.setBackgroundResource(R.drawable.ui_loading_img);
            } else {
                loadingImgView.setBackgroundDrawable(icon);
            }
            // Setting an image cancels the animator and drops its reference. Call
            // setLoadingAnim after any setLoadingImg, or the animator will never start.
            this.cancelAnimator();
            loadingAnimator = null;
        }
    }


    public void setLoadingImg(Drawable drawable) {
        if (null != loadingImgView) {
            if (null == drawable) {
                loadingImgView.setBackgroundResource(R.drawable.ui_loading_img);
            } else {
                loadingImgView.setBackgroundDrawable(drawable);
            }
            this.cancelAnimator();
            loadingAnimator = null;
        }

    }


    public void setLoadingText(int loadingText) {
        if (null != loadingTextView) {
            String tips;
            try {
                // An unknown string id throws NotFoundException. It is logged, and the default
                // ui_loading_msg text is shown.
                tips = getResources().getString(loadingText);
            } catch (Resources.NotFoundException e) {
                Logs.e("NotFoundException", e.getMessage(), e);
                tips = null;
            }
            if (null == tips) {
                //兜底显示
                loadingTextView.setText(R.string.ui_loading_msg);
            } else {
                loadingTextView.setText(tips);
            }
        }
    }

    public void setLoadingText(CharSequence loadingText) {
        if (null != loadingTextView) {
            if (null == loadingText) {
                //兜底显示
                loadingTextView.setText(R.string.ui_loading_msg);
            } else {
                loadingTextView.setText(loadingText);
            }
        }
    }

    public void setLoadingTextColor(int colorId) {
        // colorId is a colour resource id resolved through getResources().getColor. A value of 0
        // or below leaves the current colour.
        if (null != loadingTextView && colorId > 0) {
            loadingTextView.setTextColor(getResources().getColor(colorId));
        }
    }


    public void setloadingBg(int bgdrawble) {
        // A value of 0 or below keeps the layout's own background.
        if (null != loadingBgView && bgdrawble > 0) {
            loadingBgView.setBackgroundResource(bgdrawble);
        }
    }

    public void startAnimator() {
        try {
            // With no animator this does nothing. Start failures are logged instead of thrown.
            if (null != loadingAnimator) {
                loadingAnimator.start();
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }
}
