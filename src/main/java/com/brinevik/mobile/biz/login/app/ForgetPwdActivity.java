/*
 * Forgot password entry screen: it sets the title text, closes on the back icon, and opens
 * PwdChangeActivity from the next button. The SMS code and countdown views are looked up but get
 * no listeners or text here.
 */
package com.brinevik.mobile.biz.login.app;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.mobile.biz.login.R;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends YTBaseActivity implements View.OnClickListener {

    private View titleFillView;
    private ImageView backButton;
    private TextView titleText;
    private Button nextButton;
    private TextView smsCodeText;
    private TextView countDownText;
    @Override
    protected int getContentLayout() {
        return R.layout.activity_forgetpwd;
    }

    @Override
    protected void initAction() {
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleText.setText("忘记密码");
    }

    @Override
    protected void initGui() {

        titleFillView = findViewById(R.id.view_title_fill);
        backButton = (ImageView) findViewById(R.id.whns_title_bar_iv_back);
        titleText = (TextView) findViewById(R.id.whns_title_bar_tv_title);
        nextButton = (Button) findViewById(R.id.forget_pwd_next_btn);
        smsCodeText = (TextView) findViewById(R.id.tvGetSmsCode);
        countDownText = (TextView) findViewById(R.id.tvCountDown);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.whns_title_bar_iv_back){
            finish();
        }else if(v.getId() == R.id.forget_pwd_next_btn){
            // This screen stays open underneath, so back from the password change screen returns
            // here.
            startActivity(new Intent(this,PwdChangeActivity.class ));
        }
    }
}
