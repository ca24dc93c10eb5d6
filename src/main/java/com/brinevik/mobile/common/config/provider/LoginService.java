package com.brinevik.mobile.common.config.provider;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.brinevik.mobile.biz.login.entity.user.UserInfoVo;

/**
 * 登录的服务
 */
public interface LoginService extends IProvider {
    /**
     * 发起登录
     */
    void startLogin(Activity callingActivity);

    /**
     * 登录成功
     */
    void onLoginSuccess(UserInfoVo userInfoVo);
}
