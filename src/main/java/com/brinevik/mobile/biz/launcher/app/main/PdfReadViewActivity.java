/*
 * Shows a PDF document in a PDFView. initGui copies the "title", "url" and "type" extras from the
 * launching intent, and initAction wires the top bar: its back button closes the screen and the
 * title extra is shown when it is not empty. initData then picks the source from the type: "1"
 * loads the bundled asset ysxy.pdf and "2" loads ysxy.pdf from the app cache's pdf folder. Any
 * other type, including none, leaves the viewer empty.
 */
package com.brinevik.mobile.biz.launcher.app.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;
import com.brinevik.mobile.ytui.widget.topbar.TopBarManage;

import java.io.File;

public class PdfReadViewActivity extends YTBaseActivity implements OnLoadCompleteListener {

    private TopBarManage topBar;
    private PDFView pdfView;
    private String title, url;
    private String type;

    @Override
    protected int getContentLayout() {
        return R.layout.agreement_pdf_layout;
    }

    @Override
    protected void initGui() {

        // With no intent every field stays null, so no title is set and initData matches neither
        // branch.
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url");
            type = intent.getStringExtra("type");
        }
    }

    @Override
    protected void initAction() {
        View topBarView = findViewById(R.id.topBar);
        if (topBarView != null) {
            topBar = new TopBarManage(this, topBarView);
            // The left button has empty text and only closes this activity.
            topBar.setLeftButton("", true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            //设置标题
            if (!TextUtils.isEmpty(title)) {
                topBar.initTopBarTitle(title);
            }
        }
        pdfView = findViewById(R.id.pdfview);
    }

    @Override
    protected void initData() {
        // The constant comes first in equals, so a null type simply falls through.
        if ("1".equals(type)) {
            loadPdfAsset("ysxy.pdf");
        } else if ("2".equals(type)) {
            //获取缓存的存储路径
            String filePath = getCacheDir() + File.separator + "pdf" + File.separator;
            File file = new File(filePath, "ysxy.pdf");
            loadPdfFile(file);
        }
    }

    private void loadPdfAsset(String pdfName) {
        pdfView
                .fromAsset(pdfName)    //文件位置
                .a(1)
                .b(true)
                .b(10)
                .a(true)
                .load();    //开始加载pdf文件
    }

    private void loadPdfFile(File file) {
        pdfView
                .fromFile(file)    //文件位置
                .a(1)
                .b(true)
                .b(10)
                .onLoad(this)    //加载监听
                .a(true)
                .load();    //开始加载pdf文件
    }

    /**
     * Registered only on the file path; the page count it receives is not used.
     */
    @Override
    public void loadComplete(int nbPages) {
    }
}
