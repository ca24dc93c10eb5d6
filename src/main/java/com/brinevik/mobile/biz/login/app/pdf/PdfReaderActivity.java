/*
 * Shows one PDF in a WebView through the bundled pdf.js viewer page. Unless the caller turns it
 * off, the bottom button stays locked until a reading countdown ends. onCreate reads the Intent
 * extras and decides the return-button and countdown modes, then initWebView loads the page. The
 * first onPageFinished sends message 2 to countdownHandler, which shows the locked button and
 * starts countdownTask ticking once a second until message 1 unlocks it. Pressing the unlocked
 * button posts a PdfDocumentEvent on the default EventBus and closes the screen.
 */
package com.brinevik.mobile.biz.login.app.pdf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.brinevik.mobile.biz.login.R;
import com.brinevik.mobile.common.config.PluginResultEvent;
import com.brinevik.mobile.common.function.openpadf.ExtendedWebView;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.ytui.widget.shapeloading.YTLoadingDialog;
import com.brinevik.mobile.ytui.widget.topbar.TopBarManage;

import org.greenrobot.eventbus.EventBus;

public class PdfReaderActivity extends Activity {

    private String title;
    private String url;
    private ExtendedWebView webView;
    private Button compulsionButton;

    private String hasReturnButton;
    private String forceReadFlag;

    /**
     * Seconds left before the button unlocks. It is parsed from countTime and defaults to 10.
     */
    private int countdown;

    private String finishCountDes;
    private String countTime;

    private YTLoadingDialog loadingDialog;

    boolean showReturnButton = false;
    boolean countdownEnabled = true;
    /**
     * Keeps the countdown from starting twice, because onPageFinished runs again whenever the
     * WebView loads another URL.
     */
    private boolean countdownStarted = false;
    String countdownPrefix = "剩余阅读时间";
    /**
     * Message 1 unlocks the button and shows finishCountDes. Message 2 shows the locked button
     * with the current seconds and schedules the first tick one second later.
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
                    newCaption = countdownPrefix + " " + PdfReaderActivity.this.countdown + " 秒";
                    compulsionButton.setText(newCaption);
                    compulsionButton.setBackground(getResources().getDrawable(R.color.reader_bt_cancel));
                    compulsionButton.setClickable(false);
                    countdownHandler.postDelayed(countdownTask, 1000);
                    break;
            }
        }
    };
    /**
     * Each run decrements before drawing. With countdown 3, the button reads 3, 2, 1 and 0 a
     * second apart, and at 0 message 1 replaces the text. A starting value of 0 still gets one
     * tick (0 becomes -1) before it unlocks.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            String newCaption;
            PdfReaderActivity.this.countdown--;
            newCaption = countdownPrefix + " " + PdfReaderActivity.this.countdown
                    + " 秒";
            compulsionButton.setText(newCaption);
            if (PdfReaderActivity.this.countdown <= 0) {
                countdownHandler.sendEmptyMessage(1);
            } else {
                countdownHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfreader);
        compulsionButton = (Button) findViewById(R.id.bt_compulsion);

        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url");
            hasReturnButton = intent.getStringExtra("hasReturnButton");
            forceReadFlag = intent.getStringExtra("forceReadFlag");
            countTime = intent.getStringExtra("countTime");
            finishCountDes = intent.getStringExtra("finishCountDes");
            // An empty or non-integer countTime falls back to 10 seconds. The trim lets a value
            // like " 15 " parse as 15.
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

        // The return button needs a non-empty forceReadFlag and hasReturnButton exactly "Y". A
        // missing flag hides it even when hasReturnButton is "Y".
        if (!StringUtil.isEmpty(forceReadFlag) && "Y".equals(hasReturnButton))
            showReturnButton = true;
        else
            showReturnButton = false;
        // Only an exact "N" turns the countdown off. A missing flag or any other value keeps it
        // on.
        if (!StringUtil.isEmpty(forceReadFlag) && forceReadFlag.equals("N"))
            countdownEnabled = false;
        else
            countdownEnabled = true;

        View topBar = findViewById(R.id.topBar);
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
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // The loading dialog stays up until the first page finishes loading.
        showLoading(null);
        webView = (ExtendedWebView) findViewById(R.id.view_web);
        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        //Enable Javascript
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        //Allow zooming
        settings.setBuiltInZoomControls(true);
        webView.requestDisallowInterceptTouchEvent(true);
        webView.setWebViewClient(new WebViewClient() {
            // Loads every navigation in this same WebView and does not hand it to another app.
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                webView.loadUrl(s);
                return true;
            }
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // With the countdown off, the button is hidden and never sends the completion
                // event.
                if (countdownEnabled) {
                    if (!countdownStarted) {
                        countdownStarted = true;
                        compulsionButton.setVisibility(View.VISIBLE);

                        // The countdown text appears 1.5 seconds after the first page load.
                        countdownHandler.sendEmptyMessageDelayed(2, 1500);
                    }
                } else {
                    compulsionButton.setVisibility(View.GONE);
                }
                dismissLoading();
            }
        });
        loadPdf(url);
        compulsionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports completion as type PdfDocumentEvent with data "1", then closes the
                // screen.
                PluginResultEvent event = new PluginResultEvent();
                event.setType("PdfDocumentEvent");
                event.setData("1");
                EventBus.getDefault().post(event);
                finish();
            }
        });
    }

    private void loadPdf(String filename) {
        // The url extra is appended as-is as the query string of the viewer page.
        webView.loadUrl("file:///android_asset/pdfjs/web/index.html?" + filename);
    }

    /**
     * 消失动画
     */
    public void dismissLoading() {
        // Does nothing if showLoading was never called or the dialog is already hidden.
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
        // Creates the dialog lazily and reuses it, so repeated calls never stack a second dialog.
        if (null == loadingDialog) {
            loadingDialog = new YTLoadingDialog(this);
        }
        loadingDialog.setLoadingText(text);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // With the countdown on, the back key is swallowed even after the countdown ends. Only the
        // top-bar button or the unlocked bottom button can leave the screen.
        if (!countdownEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears pending messages and queued ticks so countdownTask no longer touches the button
        // after the activity is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
