/*
 * Shows two PDFs as switchable tabs, each in its own pdf.js WebView, with the same forced-reading
 * countdown and completion event as the single reader. initGui finds the views, and initAction and
 * initData both use them, so initGui must run before either of them. initData parses the pdfList
 * JSON into PdfinfoVo entries and loads entry 0 into the first tab and entry 1 into the second.
 * Each time the first WebView finishes a page, a countdown message is scheduled on
 * countdownHandler, and countdownTask ticks down until the button unlocks. onClick shows one
 * WebView and hides the other, and it restyles both tab headers to match.
 */
package com.brinevik.mobile.biz.login.app.pdf;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinevik.mobile.biz.login.R;
import com.brinevik.mobile.biz.login.entity.PdfinfoVo;
import com.brinevik.mobile.common.config.PluginResultEvent;
import com.brinevik.mobile.common.function.openpadf.ExtendedWebView;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.ytui.widget.shapeloading.YTLoadingDialog;
import com.brinevik.mobile.ytui.widget.topbar.TopBarManage;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TwoPdfReaderActivity extends YTBaseActivity implements View.OnClickListener {
    private View topBar;
    private String title;
    private LinearLayout tabOneLayout;
    private LinearLayout tabTwoLayout;
    private TextView tabOneText;
    private View tabOneIndicator;
    private ExtendedWebView webViewOne;
    private TextView tabTwoText;
    private View tabTwoIndicator;
    private ExtendedWebView webViewTwo;
    private Button compulsionButton;

    /**
     * JSON array of PdfinfoVo from the Intent. It must hold at least two entries, because initData
     * reads indexes 0 and 1.
     */
    private String pdfList;
    private String hasReturnButton;
    private String forceReadFlag;
    /**
     * Label drawn before the remaining seconds on the locked button. Here it comes from the Intent
     * rather than a fixed text.
     */
    private String countingDes;
    private String countTime;
    private String finishCountDes;

    /**
     * Seconds left before the button unlocks. It comes from countTime and defaults to 10.
     */
    private int countdown;

    private YTLoadingDialog loadingDialog;

    boolean showReturnButton = false;
    boolean countdownEnabled = true;
    boolean unusedFlagOne = false;
    boolean unusedFlagTwo = false;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_twopdf;
    }

    /**
     * Reads the Intent extras and sets up the top bar. It depends on topBar found in initGui, and
     * it skips the top bar when that view is absent.
     */
    @Override
    protected void initAction() {
        Intent intent = getIntent();
        if (intent != null) {
            pdfList = intent.getStringExtra("pdfList");
            title = intent.getStringExtra("title");
            hasReturnButton = intent.getStringExtra("hasReturnButton");
            forceReadFlag = intent.getStringExtra("forceReadFlag");
            countingDes = intent.getStringExtra("countingDes");
            countTime = intent.getStringExtra("countTime");
            finishCountDes = intent.getStringExtra("finishCountDes");

            // An empty or non-integer countTime falls back to 10 seconds. Surrounding spaces are
            // trimmed before parsing.
            if (StringUtil.isEmpty(countTime)) {
                countdown = 10;
            } else {
                try {
                    countdown = Integer.valueOf(countTime.trim());
                } catch (Exception e) {
                    countdown = 10;
                }
            }
        }

        // The return button is shown only when forceReadFlag is non-empty and hasReturnButton is
        // exactly "Y".
        if (!StringUtil.isEmpty(forceReadFlag) && "Y".equals(hasReturnButton))
            showReturnButton = true;
        else
            showReturnButton = false;
        // Only an exact "N" disables the countdown. A missing or other value keeps it on, which
        // also makes onBackPressed ignore the back key.
        if (!StringUtil.isEmpty(forceReadFlag) && forceReadFlag.equals("N"))
            countdownEnabled = false;
        else
            countdownEnabled = true;

        if (topBar != null) {
            TopBarManage topBarManage = new TopBarManage(this, topBar);
            topBarManage.setLeftButton("", showReturnButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            if (!TextUtils.isEmpty(title))
                topBarManage.initTopBarTitle(title);
        }
    }

    @Override
    protected void initData() {
        // The dialog is dismissed only by webViewOne's page-finished callback.
        showLoading(null);
        // Only the first WebView drives the countdown and dismisses the loading dialog. Loads in
        // the second WebView affect neither.
        webViewOne.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                showCompulsionButton();
                dismissLoading();
            }

            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                webView.loadUrl(s);
                return true;
            }
        });

        WebSettings settingsOne = webViewOne.getSettings();
        settingsOne.setSavePassword(false);
        //Enable Javascript
        settingsOne.setJavaScriptEnabled(true);
        settingsOne.setAllowFileAccessFromFileURLs(true);
        settingsOne.setAllowUniversalAccessFromFileURLs(true);
        //Allow zooming
        settingsOne.setBuiltInZoomControls(true);
        webViewOne.requestDisallowInterceptTouchEvent(true);

        // The second WebView only keeps its navigations in place and has no page-finished
        // handling.
        webViewTwo.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                webView.loadUrl(s);
                return true;
            }
        });

        WebSettings settingsTwo = webViewTwo.getSettings();
        settingsTwo.setSavePassword(false);
        //Enable Javascript
        settingsTwo.setJavaScriptEnabled(true);
        settingsTwo.setAllowFileAccessFromFileURLs(true);
        settingsTwo.setAllowUniversalAccessFromFileURLs(true);
        //Allow zooming
        settingsTwo.setBuiltInZoomControls(true);
        webViewTwo.requestDisallowInterceptTouchEvent(true);

        // Gson maps the JSON array to a list of PdfinfoVo. Each entry supplies a tab title through
        // getSubTitle and a document through getPdfUrl.
        List<PdfinfoVo> pdfinfoVos = new Gson().fromJson(pdfList, new TypeToken<List<PdfinfoVo>>() {
        }.getType());

        tabOneText.setText(pdfinfoVos.get(0).getSubTitle());
        tabTwoText.setText(pdfinfoVos.get(1).getSubTitle());

        // Both documents load at once, even though only the selected tab is visible.
        webViewOne.loadUrl("file:///android_asset/pdfjs/web/index.html?" + pdfinfoVos.get(0).getPdfUrl());
        webViewTwo.loadUrl("file:///android_asset/pdfjs/web/index.html?" + pdfinfoVos.get(1).getPdfUrl());

        compulsionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginResultEvent event = new PluginResultEvent();
                event.setType("PdfDocumentEvent");
                event.setData("1");
                EventBus.getDefault().post(event);
                finish();
            }
        });
    }

    /**
     * Runs on every page load of webViewOne. With the countdown off, it hides the button.
     */
    private void showCompulsionButton() {
        if (countdownEnabled) {
            // Each page load re-sends message 2 after 2 seconds. Message 2 cancels any queued tick
            // before posting a new one, so only one tick chain runs. The count continues from its
            // current value, for example 4, and does not restart. A load after the countdown has
            // ended relocks the button for one more tick.
            countdownHandler.sendEmptyMessageDelayed(2, 2000);
        } else {
            compulsionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Message 1 unlocks the button with finishCountDes. Message 2 shows the locked button with
     * countingDes and the current seconds, then restarts the single tick chain one second later.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String newCaption;
            switch (msg.what) {
                case 1:
                    compulsionButton.setBackground(getResources().getDrawable(R.color.reader_bt_ok));
                    compulsionButton.setClickable(true);
                    compulsionButton.setText(finishCountDes);
                    break;
                case 2:
                    compulsionButton.setVisibility(View.VISIBLE);
                    newCaption = countingDes + " " + TwoPdfReaderActivity.this.countdown + " 秒";
                    compulsionButton.setText(newCaption);
                    compulsionButton.setBackground(getResources().getDrawable(R.color.reader_bt_cancel));
                    compulsionButton.setClickable(false);
                    countdownHandler.removeCallbacks(countdownTask);
                    countdownHandler.postDelayed(countdownTask, 1000);
                    break;
            }
        }
    };

    /**
     * Each run decrements before drawing. With countdown 2, the button reads 2, then 1, then 0 a
     * second apart, and at 0 message 1 unlocks it. Any value at or below zero unlocks after the
     * next tick.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            String newCaption;
            TwoPdfReaderActivity.this.countdown--;
            newCaption = countingDes + " " + TwoPdfReaderActivity.this.countdown
                    + " 秒";
            compulsionButton.setText(newCaption);
            if (TwoPdfReaderActivity.this.countdown <= 0) {
                countdownHandler.sendEmptyMessage(1);
            } else {
                countdownHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Finds all views and wires both tab headers to onClick.
     */
    @Override
    protected void initGui() {
        tabOneLayout = (LinearLayout) findViewById(R.id.ll_tab_one);
        tabTwoLayout = (LinearLayout) findViewById(R.id.ll_tab_two);
        tabOneText = (TextView) findViewById(R.id.bt_pdf_reader_1);
        tabOneIndicator = findViewById(R.id.select_text_1);
        tabTwoText = (TextView) findViewById(R.id.bt_pdf_reader_2);
        tabTwoIndicator = findViewById(R.id.select_text_2);
        webViewOne = (ExtendedWebView) findViewById(R.id.view_web);
        webViewTwo = (ExtendedWebView) findViewById(R.id.view_web2);
        compulsionButton = (Button) findViewById(R.id.bt_compulsion);
        topBar = findViewById(R.id.topBar);

        tabOneText.setOnClickListener(this);
        tabTwoText.setOnClickListener(this);

        // Routes through onClick so the first tab starts visible and highlighted.
        tabOneText.performClick();
    }

    /**
     * 消失动画
     */
    public void dismissLoading() {
        // Does nothing when no dialog was created or it is already hidden.
        if (null != loadingDialog) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * 显示动画
     */
    public void showLoading(String text) {
        // Creates the dialog on first use and reuses it, so repeated calls never show a second
        // dialog.
        if (null == loadingDialog) {
            loadingDialog = new YTLoadingDialog(this);
        }
        loadingDialog.setLoadingText(text);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // The two ids differ, so at most one branch runs. Clicks from any other view change
        // nothing.
        int id = v.getId();
        if (id == R.id.bt_pdf_reader_1) {
            tabOneText.setTextColor(getResources().getColor(R.color.scroll_text_bg));
            tabOneIndicator.setBackground(getResources().getDrawable(R.color.scroll_text_bg));
            webViewOne.setVisibility(View.VISIBLE);
            tabTwoText.setTextColor(getResources().getColor(R.color.line_bg));
            tabTwoIndicator.setBackground(getResources().getDrawable(R.color.white_bg));
            webViewTwo.setVisibility(View.GONE);
        }
        if (id == R.id.bt_pdf_reader_2) {
            tabOneText.setTextColor(getResources().getColor(R.color.line_bg));
            tabOneIndicator.setBackground(getResources().getDrawable(R.color.white_bg));
            webViewOne.setVisibility(View.GONE);
            tabTwoText.setTextColor(getResources().getColor(R.color.scroll_text_bg));
            tabTwoIndicator.setBackground(getResources().getDrawable(R.color.scroll_text_bg));
            webViewTwo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // While the countdown mode is on, the back key is ignored entirely, even after the button
        // unlocks.
        if (!countdownEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the queued tick and any pending unlock or start messages so nothing updates the
        // button after destruction.
        countdownHandler.removeCallbacks(countdownTask);
        countdownHandler.removeCallbacksAndMessages(null);
    }
}
