/*
 * Demo screen for YTSafeEditText. Six fields from the layout share one keyboard state listener,
 * which logs each show and hide of their keyboard along with the hide state. Two of the fields
 * also copy their getInputText value into infoTextView after every text change, so the label shows
 * whichever of those two was edited last.
 */
package com.brinevik.mobile.demo.keyboard;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.brinevik.android.widget.keyboard.YTSafeEditText;
import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;
import com.brinevik.android.widget.keyboard.listener.EditTextKeyboardListener;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.demo.R;
import com.brinevik.mobile.ytui.widget.topbar.TopBarManage;

/**
 * 安全键盘测试Activity
 */
public class KeyboardDemoActivity extends Activity{
    private static final String TAG = "KeyboardDemoActivity";

    private TopBarManage topBarManage;

    private YTSafeEditText lpEditText;
    private YTSafeEditText tpEditText;
    private YTSafeEditText moneyEditText;
    private YTSafeEditText idcEditText;
    private YTSafeEditText telEditText;
    private YTSafeEditText numEditText;

    private TextView infoTextView;

    /**
     * One listener instance serves all six fields. The View argument is not logged, so log lines
     * do not say which field triggered them.
     */
    private EditTextKeyboardListener keyboardListener = new EditTextKeyboardListener() {
        @Override
        public void onHideKeyboard(View v, KeyboardHideState state) {
            Logs.i(TAG, "YTSafeEditText hide " + state);
        }

        @Override
        public void onShowKeyboard(View v) {
            Logs.i(TAG, "YTSafeEditText show");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_keyboard);

        View topBar = findViewById(R.id.topBar);
        if (topBar != null) {
            topBarManage = new TopBarManage(this, topBar);
            topBarManage.initTopBarTitle("安全键盘示例");
            topBarManage.setLeftButton("",true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // The casts expect YTSafeEditText views under these ids in activity_demo_keyboard. Only tp
        // and lp get a text watcher below.
        moneyEditText = (YTSafeEditText)findViewById(R.id.ets_money);
        tpEditText = (YTSafeEditText)findViewById(R.id.ets_tp);
        lpEditText = (YTSafeEditText)findViewById(R.id.ets_lp);
        idcEditText = (YTSafeEditText)findViewById(R.id.ets_idc);
        numEditText = (YTSafeEditText)findViewById(R.id.ets_num);
        telEditText = (YTSafeEditText)findViewById(R.id.ets_tel);
        infoTextView = (TextView)findViewById(R.id.tvYTInfo);


        moneyEditText.setKeyboardStateListener(keyboardListener);
        tpEditText.setKeyboardStateListener(keyboardListener);
        lpEditText.setKeyboardStateListener(keyboardListener);
        idcEditText.setKeyboardStateListener(keyboardListener);
        numEditText.setKeyboardStateListener(keyboardListener);
        telEditText.setKeyboardStateListener(keyboardListener);

        // Only afterTextChanged does work. The text shown is read from getInputText, not from the
        // Editable passed in.
        tpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                infoTextView.setText(tpEditText.getInputText());
            }
        });
        lpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This watcher writes to the same label as the tp watcher, so after two edits the
                // label holds the value from the later one.
                infoTextView.setText(lpEditText.getInputText());
            }
        });
    }
}
