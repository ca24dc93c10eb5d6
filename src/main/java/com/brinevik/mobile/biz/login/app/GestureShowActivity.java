/*
 * Checks a drawn lock pattern against the pattern string stored under "lock_key" in shared
 * preferences. initGui finds the views, initData exits early if the gesture lock is off, otherwise
 * loads the saved pattern, and initAction attaches the pattern listener and back handler. When a
 * pattern matches, it posts a GestureLockCheckEvent with checkPassed true on the default EventBus
 * and closes. After five wrong patterns, it closes without posting anything.
 */
package com.brinevik.mobile.biz.login.app;

import android.view.View;
import android.widget.TextView;

import com.brinevik.mobile.biz.login.R;
import com.brinevik.mobile.biz.login.config.GestureConstans;
import com.brinevik.mobile.biz.login.event.GestureLockCheckEvent;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;
import com.brinevik.mobile.ytui.widget.gesturelock.LockPatternView;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 手势验证
 */
public class GestureShowActivity extends YTBaseActivity implements LockPatternView.OnPatternListener {

    //手势密码视图
    private LockPatternView patternView;
    //密码错误次数提示
    private TextView tipText;
    //保存密码
    private String savedPattern;

    //失败次数
    private int failedAttempts = 0;
    //返回事件
    private View backButton;

    public GestureShowActivity() {
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_gesture_show;
    }

    @Override
    protected void initAction() {
        patternView.setOnPatternListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by the back button posts no event, so listeners get no result.
                GestureShowActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {
        // When no gesture lock is enabled, the screen shows a toast and closes before reading any
        // saved pattern.
        boolean b = GestureConstans.isGestureLockEnabled(activity);
        if (!b) {
            ToastTools.showShort(this, "未设置手势密码");
            this.finish();
            return;
        }
        // The default is null, so if nothing is stored, equals in onPatternDetected never matches
        // and every attempt counts as a failure.
        savedPattern = SharedPreferenceUtil.getInfoFromShared("lock_key", null);
    }

    @Override
    protected void initGui() {
        patternView = (LockPatternView) findViewById(R.id.lpvPassword);
        tipText = (TextView) findViewById(R.id.tvInputTip);
        backButton = findViewById(R.id.login_top_bar_iv_back);
    }

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        //验证手势密码是否正确
        if (LockPatternView.patternToString(pattern).equals(savedPattern)) {
            //密码正确
            GestureLockCheckEvent event = new GestureLockCheckEvent();
            event.checkPassed = true;
            // Success is reported only through this event. The activity then closes at the final
            // finish call.
            EventBus.getDefault().post(event);
        } else {
            //手势密码错误，达到错误限制次数
            failedAttempts++;
            // With a limit of 5, the fifth wrong pattern closes the screen instead of updating the
            // tip.
            if (failedAttempts >= 5) {
                //提示错误次数已达上限
                ToastTools.showShort(this, R.string.lockpattern_error);
                finish();
                return;
            }
            //提示密码输错剩下X次，
            int tryCount = 5 - failedAttempts;
            //手势密码视图显示错误
            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            // For example, after 2 failures, tryCount is 5 - 2 = 3.
            tipText.setText("密码错误，还可以再输入" + tryCount + "次");
            return;
        }
        // Only the matching branch reaches this point.
        finish();
    }
}
