package com.brinevik.mbank.app.android.application;

import android.animation.Animator;
import android.widget.ImageView;

import com.brinevik.mobile.ytui.widget.shapeloading.YTLoadingDialog;

//动画样式配置
class AppApplication$2 implements YTLoadingDialog.ILoadingInitAnimator {

    final AppApplication application;

    AppApplication$2(AppApplication application) {
        this.application = application;
    }

    @Override
    public Animator createAnimator(ImageView iv) {
        // The loading dialog gets its Animator from createAnimParam, one per ImageView
        // passed.
        return application.createAnimParam(iv);
    }
}
