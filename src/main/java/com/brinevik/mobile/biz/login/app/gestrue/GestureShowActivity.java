/*
 * Checks a drawn gesture against the string stored under lock_key in shared preferences. If
 * gesture lock is not enabled, initData shows a toast and closes the screen before any check. A
 * match posts a GestureLockCheckEvent with checkPassed true and finishes; a miss shows the
 * attempts left, and the fifth miss finishes with a toast and posts no event.
 */
package com.brinevik.mobile.biz.login.app.gestrue;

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
 * @desc 验证手势密码
 */
public class GestureShowActivity extends YTBaseActivity implements LockPatternView.OnPatternListener {

    private View backButton;
    private LockPatternView patternView;
    private TextView tipText;
    private String savedPattern;

    /**
     * Counts misses for this activity instance only; it starts at zero each time the screen opens
     * and is never saved.
     */
    private int errorCount = 0;// 错误次数

    @Override
    protected int getContentLayout() {
        return R.layout.activity_gesture_show;
    }

    @Override
    protected void initGui() {
        patternView = (LockPatternView) findViewById(R.id.lpvPassword);
        tipText = (TextView) findViewById(R.id.tvInputTip);
        backButton = findViewById(R.id.login_top_bar_iv_back);
    }

    @Override
    protected void initAction() {
        patternView.setOnPatternListener(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        if (!GestureConstans.isGestureLockEnabled(activity)) {
            ToastTools.showShort(this, "未设置手势密码");
            finish();
            return;
        }
        // If the key is absent, savedPattern is null and String.equals then returns false, so
        // every drawing counts as a miss.
        savedPattern = SharedPreferenceUtil.getInfoFromShared("lock_key", null);
    }

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        String patternStr = LockPatternView.patternToString(pattern);
        if (patternStr.equals(savedPattern)) {
            GestureLockCheckEvent event = new GestureLockCheckEvent();// 验证图案成功的
            event.checkPassed = true;// 验证通过
            EventBus.getDefault().post(event);
        } else {
            // Example: the first miss sets errorCount to 1, giving c = 4 and "还可以再输入4次" while the
            // screen stays open; the fifth miss makes errorCount 5, skips the return, shows the
            // toast and falls through to finish.
            errorCount++;
            if (errorCount < 5) {
                int c = 5 - errorCount;
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                tipText.setText("密码错误，还可以再输入" + c + "次");
                return;
            } else {
                ToastTools.showShort(this, R.string.lockpattern_error);
            }
        }
        this.finish();
    }

    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

    }

}
