/*
 * Implements the app's login service under the ARouter path "/login/service". Starting a login
 * opens the activity whose intent BaseLoginActivity.resolveLoginIntent builds from the calling
 * activity. A successful H5 login writes the user into the UserManager singleton and sets its
 * logged-in flag.
 */
package com.brinevik.mobile.biz.login.service;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brinevik.mobile.biz.login.app.BaseLoginActivity;
import com.brinevik.mobile.biz.login.entity.user.UserInfoVo;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.common.config.provider.LoginService;

/**
 * 登录服务（ARouter /login/service）：发起登录时打开按登录方式选出的登录页；
 * H5 登录成功时保存其会话中的用户并置为已登录
 */
@Route(path = "/login/service")
public class LoginServiceImpl implements LoginService {

    /**
     * Needs no setup, so the init hook is left empty.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void startLogin(Activity callingActivity) {
        callingActivity.startActivity(BaseLoginActivity.resolveLoginIntent(callingActivity));
    }

    @Override
    public void onLoginSuccess(UserInfoVo userInfoVo) {
        // The user info is stored before the logged-in flag is raised, so the flag is set only
        // after the user data is already in place.
        UserManager.getInstance().setUserInfo(userInfoVo);
        UserManager.getInstance().setLoggedIn(true);
    }
}
