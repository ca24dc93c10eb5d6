/*
 * Demo screen for the document reader. The user can pick a local file with a file picker and open
 * it in ReaderActivity. The user can also open the URL and type entered in the form, with one of
 * three watermark kinds chosen by a radio group. onCreate fills the form with defaults and then
 * wires the listeners, and clicks route through onClick to chooseFile or openFromInput. The picked
 * file comes back in onActivityResult under request code 1, where the returned URI is turned into
 * a path and a title.
 */
package com.brinevik.mobile.demo.filepreview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.brinevik.mobile.demo.R;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;
import com.brinevik.mobile.ytui.widget.topbar.TopBarManage;

import java.io.File;

public class TBSDemoActivity extends Activity implements View.OnClickListener {
    /**
     * Default URL and type are pre-filled into the form by onCreate. imageUrl is the watermark
     * picture used for the network-picture option.
     */
    String pdfUrl = ServiceUrlManager.getServiceAbsUrl("readme.pdf");
    String fileType = "pdf";
    String imageUrl = ServiceUrlManager.getServiceAbsUrl("pluto.png");

    private TopBarManage topBarManage;

    private EditText urlEditText;
    private EditText typeEditText;
    private EditText txt1EditText;
    private EditText txt2EditText;
    private RadioGroup watermarkGroup;
    private View txt1Layout;
    private View txt2Layout;
    private String selectedPath;

    private void initListeners() {
        watermarkGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both picture options hide the two text rows and the text option shows them, so
                // the text fields are visible only while they are used.
                if (checkedId == R.id.rb_tbs_res || checkedId == R.id.rb_tbs_net) {
                    txt1Layout.setVisibility(View.GONE);
                    txt2Layout.setVisibility(View.GONE);
                } else if (checkedId == R.id.rb_tbs_txt) {
                    txt1Layout.setVisibility(View.VISIBLE);
                    txt2Layout.setVisibility(View.VISIBLE);
                }
            }
        });

        findViewById(R.id.btn_tbs_choose_file).setOnClickListener(this);
        findViewById(R.id.btn_tbs_open_file).setOnClickListener(this);
    }

    /**
     * 打开本地文档
     * @param path 本地路径
     * @param title 标题
     */
    private void openDocument(String path, String title) {
        ReaderActivity.launchLocal(this, title, path);
    }

    /**
     * 按输入的地址打开网络文档，带水印
     */
    private void openFromInput() {
        // An empty URL stops here with a toast. The type field is not checked and is passed as
        // typed, even when empty.
        if (urlEditText.getText() == null || urlEditText.getText().length() <= 0) {
            ToastTools.showShort(getApplicationContext(), "文档地址不能为空！");
            return;
        }
        // If no radio button is checked, the id matches none of the branches and nothing is
        // launched.
        int checkedId = watermarkGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_tbs_res) {
            ReaderActivity.launchWithResPic(this, "网络文档", urlEditText.getText().toString(),
                    typeEditText.getText().toString(), R.drawable.tbs_demo_watermark);
        } else if (checkedId == R.id.rb_tbs_net) {
            ReaderActivity.launchWithUrlPic(this, "网络文档", urlEditText.getText().toString(),
                    typeEditText.getText().toString(), imageUrl);
        } else if (checkedId == R.id.rb_tbs_txt) {
            // This form requires both texts, although ReaderActivity also accepts an empty second
            // text.
            if (txt1EditText.getText() == null || txt1EditText.getText().length() <= 0
                    || txt2EditText.getText() == null || txt2EditText.getText().length() <= 0) {
                ToastTools.showShort(getApplicationContext(), "水印文字不能为空！");
                return;
            }
            ReaderActivity.launchWithTexts(this, "网络文档", urlEditText.getText().toString(),
                    typeEditText.getText().toString(), txt1EditText.getText().toString(), txt2EditText.getText().toString());
        }
    }

    /**
     * 使用文件选择器，选择文件
     */
    private void chooseFile() {
        Intent i = new Intent(this, FilePickerActivity.class);
        // The picker allows a single selection and no directory creation, and it starts at the
        // external storage directory.
        i.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
        i.putExtra("nononsense.intent.MODE", 0);
        i.putExtra("nononsense.intent.START_PATH", Environment.getExternalStorageDirectory().getPath());
        // Request code 1 is the value onActivityResult checks before reading the result.
        startActivityForResult(i, 1);
    }

    /**
     * 在选择文件之后，获取文件的路径，以文件名作标题并打开文档
     * @param requestCode 请求码
     * @param resultCode 返回码
     * @param data 返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == RESULT_OK) && (requestCode == 1)) {
            Uri uri = data.getData();
            selectedPath = uri.getPath().toString();
            // A leading "/root" is cut off, so "/root/storage/emulated/0/a.pdf" becomes
            // "/storage/emulated/0/a.pdf".
            if (selectedPath.startsWith("/root")) {
                selectedPath = selectedPath.substring("/root".length());
            }

            // The title is the text after the last separator, "a.pdf" in that example. When the
            // only separator is at index 0, as in "/a.pdf", or there is none, the whole path is
            // used as the title.
            int index = selectedPath.lastIndexOf(File.separator);
            String title = index > 0 ? selectedPath.substring(index + 1) : selectedPath;
            openDocument(selectedPath, title);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_tbs_choose_file) {
            chooseFile();
        } else if (id == R.id.btn_tbs_open_file) {
            openFromInput();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_tbs);
        View topBar = findViewById(R.id.topBar);
        if (topBar != null) {
            topBarManage = new TopBarManage(this, topBar);
            topBarManage.initTopBarTitle("文档浏览组件示例");
            topBarManage.setLeftButton("",true,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        watermarkGroup = (RadioGroup)findViewById(R.id.rg_tbs_watermark);

        urlEditText = (EditText)findViewById(R.id.et_tbs_url);
        // With these defaults the open button works without any typing.
        urlEditText.setText(pdfUrl);
        typeEditText = (EditText)findViewById(R.id.et_tbs_type);
        typeEditText.setText(fileType);

        txt1Layout = findViewById(R.id.ll_tbs_txt1);
        txt2Layout = findViewById(R.id.ll_tbs_txt2);
        txt1EditText = (EditText)findViewById(R.id.et_tbs_txt1);
        txt1EditText.setText(getResources().getString(R.string.app_name));
        txt2EditText = (EditText)findViewById(R.id.et_tbs_txt2);
        // The second watermark text defaults to the current time in milliseconds, so each visit
        // starts with a different value.
        txt2EditText.setText("" + System.currentTimeMillis());

        // Listeners are attached last, after every view they touch has been looked up.
        initListeners();
    }
}
