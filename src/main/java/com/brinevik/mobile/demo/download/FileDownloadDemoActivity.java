/*
 * Demo screen that downloads a named file from a service endpoint into a fixed folder on external
 * storage, and opens downloaded or chosen files. urlText is rebuilt from the file name and the
 * checked download type whenever either one changes. The download button then passes that
 * displayed URL and downloadDir plus the name to DownloadFileUtil. Download callbacks become
 * Handler messages (1 open, 2 show loading, 3 hide loading, 4 error), so the UI work runs in
 * handleMessage. The destroyed flag and the queue purge in onDestroy stop late messages from
 * acting. The look-file button opens a file picker rooted at downloadDir and opens the chosen
 * path.
 */
package com.brinevik.mobile.demo.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.brinevik.mobile.demo.R;
import com.brinevik.mobile.framework.utils.OpenFileUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.utils.DownloadFileUtil;
import com.brinevik.mobile.ytui.widget.shapeloading.YTLoadingDialog;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;
import com.brinevik.mobile.ytui.widget.topbar.TopBarManage;

import java.io.File;

public class FileDownloadDemoActivity extends Activity implements View.OnClickListener {

    private RadioGroup typeGroup;
    private EditText fileNameInput;
    private TextView urlText;
    private View downloadButton;
    private View lookFileButton;
    private TopBarManage topBarManage;
    private Dialog loadingDialog;
    /**
     * Set in onDestroy and checked first in handleMessage, so a message dequeued after destruction
     * does nothing.
     */
    private boolean destroyed;

    /**
     * Static, so it is computed once when the class loads. It ends with a separator so a file name
     * can be appended directly, for example downloadDir + "1.txt".
     */
    private static final String downloadDir = Environment.getExternalStorageDirectory().getPath()+ File.separator +"test"+File.separator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_download_);
        View topBarView = findViewById(R.id.topBar);
        if (topBarView!=null){
            topBarManage = new TopBarManage(this,topBarView);
            topBarManage.initTopBarTitle("文件下载示例");
            topBarManage.setLeftButton("", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        lookFileButton = findViewById(R.id.btn_download_look_file);
        lookFileButton.setOnClickListener(this);
        typeGroup = (RadioGroup) findViewById(R.id.rg_download_type);
        fileNameInput = (EditText) findViewById(R.id.et_download_file_name);
        urlText = (TextView) findViewById(R.id.tv_download_url);
        downloadButton = findViewById(R.id.btn_download_file);
        downloadButton.setOnClickListener(this);

        fileNameInput.setText("1.txt");
        // "1.txt" was set before the watcher is attached, so onTextChanged did not fire for it.
        // The first URL has to be built here explicitly.
        urlText.setText(buildDownloadUrl(fileNameInput.getText()));
        fileNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the field's full new text, so the displayed URL always matches the current
                // file name.
                urlText.setText(buildDownloadUrl(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A change of download type rebuilds the URL from the unchanged name, switching
                // between the two endpoints.
                urlText.setText(buildDownloadUrl(fileNameInput.getText()));
            }
        });

    }
    private String buildDownloadUrl(CharSequence sequence){
        // If rb_download_check is checked, the name is appended to the sdownload.do endpoint, for
        // example "…sdownload.do?fileName=1.txt". Any other state, including no checked button
        // (-1), uses download.do.
        int type = typeGroup.getCheckedRadioButtonId();
        String url;
        if (type==R.id.rb_download_check){
            url = ServiceUrlManager.getServiceAbsUrl("common/file/sdownload.do?fileName=")+sequence;
        }else{
            url = ServiceUrlManager.getServiceAbsUrl("common/file/download.do?fileName=")+sequence;
        }
        return url;
    }

    private void showLoading() {
        // Created on first use and reused, so repeated showLoading calls show the same dialog.
        if (loadingDialog == null) {
            loadingDialog = new YTLoadingDialog (this);
        }
        loadingDialog.show();
    }
    private void openFile(String path){
        Intent intent = OpenFileUtil.openFile(path);
        // OpenFileUtil can return null, and then no activity is started.
        if (intent!=null){
            startActivity(Intent.createChooser(intent, ""));
        }
    }

    private void hideLoading() {
        // The guard lets hideLoading run even when the dialog was never created or is already
        // hidden, as happens in onDestroy and on message 3.
        if (loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the queue is purged and the dialog dismissed. This ensures that
        // any message still being handled, or posted later by the listener, returns immediately.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        hideLoading();
        super.onDestroy();
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that initializes the field, which
     * is the thread constructing the activity. handleMessage runs there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }
            switch (msg.what){
                // Each code matches one listener callback below: 1 is success with the file path,
                // 2 shows loading, 3 hides loading, and 4 is failure with the HTTP code in arg1
                // and the text in obj.
                case 1:
                    openFile((String) msg.obj);
                    break;
                case 2:
                    showLoading();
                    break;
                case 3:
                    hideLoading();
                    break;
                case 4:
                    hideLoading();
                    showDownloadError(msg.arg1, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
    private void chooseFile(){
        // Launch the FilePickerActivity for results
        Intent i = new Intent(FileDownloadDemoActivity.this, FilePickerActivity.class);
        i.putExtra(FilePickerActivity.EXTRA_ALLOW_MULTIPLE, false);
        i.putExtra(FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, false);
        i.putExtra(FilePickerActivity.EXTRA_MODE, FilePickerActivity.MODE_FILE);
        // The picker starts in the download folder. Request code 1 is the one onActivityResult
        // checks for.
        i.putExtra(FilePickerActivity.EXTRA_START_PATH, downloadDir);
        startActivityForResult(i, 1);
    }
    /**
     * Shows the message as a short toast, using the application context.
     */
    public void showDownloadError(int httpCode, String message){
        ToastTools.showShort(getApplicationContext(),message);
    }
    /**
     * Each callback only packs its arguments into a Message and sends it to handler, so the UI
     * work happens in handleMessage.
     */
    private DownloadFileUtil.DownloadFileListener downloadListener = new DownloadFileUtil.DownloadFileListener(){
        @Override
        public void dismissLoadingView() {
            Message msg = Message.obtain();
            msg.what = 3;
            handler.sendMessage(msg);
        }

        @Override
        public void onDownloadFail(int httpCode, String message) {
            Message msg = Message.obtain();
            msg.what = 4;
            msg.arg1 = httpCode;
            msg.obj = message;
            handler.sendMessage(msg);
        }

        @Override
        public void onDownloadSuccess(String filePath) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = filePath;
            handler.sendMessage(msg);
        }

        @Override
        public void showLoadingView() {
            Message msg = Message.obtain();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1, the file picker, is handled. Other results
        // are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                String path = data.getData().getPath();
                path = path.toString();
                // 去掉路径前多出的 /root
                if (path.startsWith("/root")) {
                    // For example, "/root/storage/test/1.txt" loses its first five characters and
                    // becomes "/storage/test/1.txt".
                    path = path.substring(5);
                }
                openFile(path);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_download_look_file:
                chooseFile();
                break;
            case R.id.btn_download_file:
                // The URL is taken from urlText, which already reflects the checked type. The type
                // is still read here to choose between the check and no-check download calls. The
                // target path is downloadDir plus the current name, for example downloadDir +
                // "1.txt".
                int type = typeGroup.getCheckedRadioButtonId();
                if (type==R.id.rb_download_check){
                    DownloadFileUtil.newInstance().downloadFile3WhitCheck(urlText.getText().toString(),downloadDir+fileNameInput.getText().toString(),
                            downloadListener);
                }else {
                    DownloadFileUtil.newInstance().downloadFile3WhitoutCheck(urlText.getText().toString(),downloadDir+fileNameInput.getText().toString(),
                            downloadListener);
                }
                break;
            default:
                break;
        }
    }
}
