/*
 * Shows data protection on one screen: click handlers encrypt the text of one input field with
 * 3DES, AES, RSA and SM2, decrypt the 3DES and AES results, copy a chosen file through
 * SecurityFileOutputStream and back through SecurityFileInputStream, and save or read a value with
 * SharedPreferenceUtil. onCreate binds the views, and the handlers then share state through them.
 * The AES ciphertext bytes sit in aesResultView's tag, the chosen file's full path in pathView's
 * tag, and the encrypted copy's path in encryptedPathView's text, so each decode step works only
 * after its encode step. File copies run synchronously inside the click handler under a loading
 * dialog that each finally block dismisses.
 */
package com.brinevik.mobile.demo.storage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.brinevik.mbank.util.security.AESCoder;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mbank.util.security.DES3Coder;
import com.brinevik.mbank.util.security.RSACerPlus;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.demo.R;
import com.brinevik.mobile.framework.utils.FileUtil;
import com.brinevik.mobile.framework.utils.OpenFileUtil;
import com.brinevik.mobile.framework.utils.SafeCloseUtils;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.security.codec.Base64Util;
import com.brinevik.mobile.ytui.widget.shapeloading.YTLoadingDialog;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;
import com.brinevik.mobile.ytui.widget.topbar.TopBarManage;
import com.brinevik.safe.io.SecurityFileInputStream;
import com.brinevik.safe.io.SecurityFileOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Key;

/**
 * 功能描述：数据安全使用示例
 */
public class DataSaveDemoActivity extends Activity {

    /**
     * Key text passed to both DES3Coder.initDESCode and AESCoder.toKey; the encode and decode
     * handlers for each cipher read this same constant, so both sides get the same key.
     */
    private static final String DEMO_CODE = "DEMOCODE_KEYDEMOCODE_KEY";

    private EditText saveInput;//数据存储信息
    private EditText encodeInput;//需要加密的信息
    private TextView encryptedPathView;//加密文件存储路径
    private TextView decryptedPathView;//解密文件存储路径
    private TextView rsaResultView;
    private TextView sm2ResultView;
    private TextView desResultView;
    private TextView desDecryptView;
    private TextView aesResultView;
    private TextView aesDecryptView;
    private TextView pathView;

    /**
     * Created lazily by showLoading and reused for every later copy.
     */
    private YTLoadingDialog loadingDialog;

    /**
     * Read once when the class loads; chooseFile uses it as the picker's start folder.
     */
    private static final String externalStorageDir = Environment.getExternalStorageDirectory().getPath();

    /**
     * 构建存储文件路径
     */
    private String buildSavePath(String originPath, boolean isEncode) {
        // Stays null for blank input, and callers report that as a missing file.
        String savePath = null;
        if (!StringUtil.isBlank(originPath)) {
            int pointIndex = originPath.lastIndexOf('.');
            // The dot must exist and not be the last character: "/sdcard/a.txt" with isEncode true
            // has pointIndex 9 and becomes "/sdcard/a-en.txt".
            if (pointIndex >= 0 && pointIndex < originPath.length() - 1) {
                savePath = originPath.substring(0, pointIndex) + (isEncode ? "-en" : "-de") +
                        originPath.substring(pointIndex, originPath.length());
            } else {
                // No usable extension, so the suffix is appended: "/sdcard/a." becomes
                // "/sdcard/a.-en" and "/sdcard/a" becomes "/sdcard/a-en".
                savePath = originPath + (isEncode ? "-en" : "-de");
            }
            Logs.i("TAG", "savePath = " + savePath);
        }
        return savePath;
    }

    /**
     * 打开本地文件
     */
    private void openFileChooser(CharSequence path) {
        if (path == null || path.length() < 0) {
            ToastTools.showShort(getApplicationContext(), "文件地址不能为空！");
            return;
        } else if (!FileUtil.isFileExist2(path.toString())) {
            ToastTools.showShort(getApplicationContext(), "文件不存在！");
            return;
        }
        // When OpenFileUtil returns null, nothing is opened and no message is shown.
        Intent intent = OpenFileUtil.openFile(path.toString());
        if (intent != null) {
            startActivity(Intent.createChooser(intent, ""));
        }
    }

    /**
     * 验证数据不为空
     */
    private boolean checkNotEmpty(TextView encodeInput) {
        // Also used on result views such as desResultView, so it checks the shown text's length,
        // not only input fields.
        if (encodeInput == null || encodeInput.getText() == null || encodeInput.length() <= 0) {
            ToastTools.showShort(getApplicationContext(), "数据不能为空！");
            return false;
        }
        return true;
    }

    /**
     * 文件解密复制
     */
    private void decryptFileCopy(String decodeFileName) {
        // Copies the given file through SecurityFileInputStream into a plain FileOutputStream at
        // the "-de" path, so "a-en.txt" becomes "a-en-de.txt". The result path is shown in
        // decryptedPathView, where lookDeFile reads it.
        showLoading("处理中");
        SecurityFileInputStream decodeInputSteam = null;
        FileOutputStream outputSteam = null;
        try {
            String decodePath = buildSavePath(decodeFileName, false);
            if (decodePath == null) {
                ToastTools.showShort(getApplicationContext(), "文件不存在！");
            } else {
                File oriFile = new File(decodeFileName);
                File saveFile = new File(decodePath);
                // Any output from an earlier run is removed before the source is checked, so it is
                // cleared even when the source is missing.
                if (saveFile.exists()) {
                    saveFile.delete();
                }
                if (!oriFile.exists()) {
                    ToastTools.showShort(getApplicationContext(), "文件不存在！");
                } else {
                    decodeInputSteam = new SecurityFileInputStream(decodeFileName);
                    outputSteam = new FileOutputStream(decodePath);
                    int totalCount = 0;
                    int byteCount;
                    byte[] bytes = new byte[1024];// 读取到的数据
                    // A read can fill only part of the buffer, so just byteCount bytes are written
                    // each time; totalCount only feeds the debug log.
                    while ((byteCount = decodeInputSteam.read(bytes)) != -1) {
                        totalCount += byteCount;
                        Logs.d("TAG", totalCount + "");
                        outputSteam.write(bytes, 0, byteCount);
                    }
                    outputSteam.flush();
                    ToastTools.showShort(getApplicationContext(), "处理结束");
                    decryptedPathView.setText(decodePath);
                }
            }
        } catch (FileNotFoundException e) {
            Logs.e("FileNotFoundException", e.getMessage(), e);
            ToastTools.showShort(getApplicationContext(), "FileNotFoundException！");
        } catch (IOException e) {
            Logs.e("IOException", e.getMessage(), e);
            ToastTools.showShort(getApplicationContext(), "IOException！");
        } finally {
            // Either stream may still be null if opening failed; the dialog is dismissed on
            // success, error and early-exit paths alike.
            SafeCloseUtils.close(decodeInputSteam);
            SafeCloseUtils.close(outputSteam);
            dismissLoading();
        }
    }

    /**
     * Reverse of decryptFileCopy: plain FileInputStream in, SecurityFileOutputStream out, to the
     * "-en" path. For example "/sdcard/a.txt" goes to "/sdcard/a-en.txt", which is shown in
     * encryptedPathView for decodeFile and lookEnFile. Unlike the decrypt copy, it also catches
     * any Exception and shows the exception's message rather than fixed text.
     */
    private void encryptFileCopy(String originPath) {
        showLoading("处理中");
        FileInputStream inputStream = null;
        SecurityFileOutputStream outputStream = null;
        try {
            String savePath = buildSavePath(originPath, true);
            if (savePath == null) {
                ToastTools.showShort(getApplicationContext(), "文件不存在！");
            } else {
                File oriFile = new File(originPath);
                File saveFile = new File(savePath);
                if (saveFile.exists()) {
                    saveFile.delete();
                }
                if (!oriFile.exists()) {
                    ToastTools.showShort(getApplicationContext(), "文件不存在！");
                } else {
                    inputStream = new FileInputStream(oriFile);
                    outputStream = new SecurityFileOutputStream(savePath);
                    int totalCount = 0;
                    int byteCount;
                    byte[] bytes = new byte[1024];
                    while ((byteCount = inputStream.read(bytes)) != -1) {
                        totalCount += byteCount;
                        Logs.d("TAG", totalCount + "");
                        outputStream.write(bytes, 0, byteCount);
                    }
                    outputStream.flush();
                    ToastTools.showShort(getApplicationContext(), "处理结束");
                    encryptedPathView.setText(savePath);
                }
            }
        } catch (FileNotFoundException e) {
            Logs.e("FileNotFoundException", e.getMessage(), e);
            ToastTools.showShort(getApplicationContext(), e.getMessage());
        } catch (IOException e) {
            Logs.e("IOException", e.getMessage(), e);
            ToastTools.showShort(getApplicationContext(), e.getMessage());
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
            ToastTools.showShort(getApplicationContext(), e.getMessage());
        } finally {
            SafeCloseUtils.close(inputStream);
            SafeCloseUtils.close(outputStream);
            dismissLoading();
        }
    }

    public void dismissLoading() {
        // Safe to call when no dialog was ever created.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showLoading(String msg) {
        // One dialog is reused; a second call while it is showing only changes its text.
        if (loadingDialog == null) {
            loadingDialog = new YTLoadingDialog(this);
        }
        loadingDialog.setLoadingText(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void chooseFile(View v) {
        // Starts the picker for one file with no folder creation, at external storage; the result
        // returns to onActivityResult under request code 0x111.
        Intent i = new Intent(this, FilePickerActivity.class);
        i.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
        i.putExtra("nononsense.intent.MODE", 0);
        i.putExtra("nononsense.intent.START_PATH", externalStorageDir);
        startActivityForResult(i, 0x111);
    }


    /**
     * 解密3DES
     */
    public void decode3DES(View v) {//解密
        // Decodes the text encode3DES put in desResultView. initDESCode runs before every call
        // with the same key and "12345678", so encode and decode always use matching settings.
        if (!checkNotEmpty(desResultView)) {
            return;
        }
        DES3Coder.initDESCode(DEMO_CODE, "12345678");//初始化
        try {
            desDecryptView.setText(DES3Coder.decode(desResultView.getText().toString()));
        } catch (Exception e) {
            ToastTools.showShort(getApplicationContext(), e.getMessage());
        }
    }

    /**
     * 解密AES
     */
    public void decodeAES(View v) {//解密
        // The tag holds the raw ciphertext bytes set by encodeAES; the shown text carries a
        // "Base64:" prefix and is not decoded. A null tag means nothing has been encrypted yet.
        if (aesResultView.getTag() == null) {
            ToastTools.showShort(getApplicationContext(), "数据不能为空！");
            return;
        }
        Key key = AESCoder.toKey(DEMO_CODE.getBytes());
        byte[] b;
        try {
            b = AESCoder.decrypt((byte[]) aesResultView.getTag(), key);
            // new String uses the platform default charset, the same one data.getBytes() used in
            // encodeAES.
            aesDecryptView.setText(new String(b));
        } catch (Exception e) {
            ToastTools.showShort(getApplicationContext(), e.getMessage());
        }
    }

    /**
     * 解密文件
     */
    public void decodeFile(View v) {//解密
        // This text is set only after encryptFileCopy succeeds, so a file must be encrypted before
        // it can be decrypted.
        String path = (String) encryptedPathView.getText();
        if (StringUtil.isEmpty(path) || !FileUtil.isFileExist2(path)) {
            ToastTools.showShort(getApplicationContext(), "文件路径为空或文件不存在！");
            return;
        }
        decryptFileCopy(path);
    }

    /**
     * 加密3DES
     */
    public void encode3DES(View v) {//加密
        if (!checkNotEmpty(encodeInput)) {
            return;
        }
        DES3Coder.initDESCode(DEMO_CODE, "12345678");//初始化
        try {
            desResultView.setText(DES3Coder.encode(encodeInput.getText().toString()));
        } catch (Exception e) {
            ToastTools.showShort(getApplicationContext(), e.getMessage());
        }
    }

    /**
     * 加密AES
     */
    public void encodeAES(View v) {//加密
        if (!checkNotEmpty(encodeInput)) {
            return;
        }
        Key key = AESCoder.toKey(DEMO_CODE.getBytes());//还原密钥
        String data = encodeInput.getText().toString();
        byte[] b;
        try {
            b = AESCoder.encrypt(data.getBytes(), key);//加密
            aesResultView.setText("Base64:" + Base64Util.encode(b));
            aesResultView.setTag(b);
        } catch (Exception e) {
            ToastTools.showShort(getApplicationContext(), e.getMessage());
        }
    }

    /**
     * 加密文件
     */
    public void encodeFile(View v) {//加密
        // The tag holds the full path set by onActivityResult; pathView's text shows only the file
        // name.
        String path = (String) pathView.getTag();
        if (StringUtil.isEmpty(path) || !FileUtil.isFileExist2(path)) {
            ToastTools.showShort(getApplicationContext(), "文件路径为空或文件不存在！");
            return;
        }
        encryptFileCopy(path.toString());
    }

    /**
     * 加密RSA
     */
    public void encodeRSA(View v) {//加密
        if (!checkNotEmpty(encodeInput)) {
            return;
        }
        try {
            // The cipher text is shown as returned; a failure shows its message in a toast
            // instead.
            rsaResultView.setText(RSACerPlus.getInstance(getApplication()).doEncrypt(encodeInput.getText().toString()));
        } catch (Exception e) {
            ToastTools.showShort(getApplicationContext(), e.getMessage());
        }
    }

    /**
     * 加密SM2
     */
    public void encodeSM2(View v) {//加密
        if (!checkNotEmpty(encodeInput)) {
            return;
        }
        try {
            // SM2 gets the application context, and failures are shown as a toast.
            sm2ResultView.setText(CryptoUtil.sm2Encrypt(getApplication(), encodeInput.getText().toString()));
        } catch (Exception e) {
            ToastTools.showShort(getApplicationContext(), e.getMessage());
        }
    }

    /**
     * 查看解密文件
     */
    public void lookDeFile(View v) {
        // Takes the path from decryptFileCopy; an empty or missing path gives a toast instead of a
        // chooser.
        openFileChooser(decryptedPathView.getText());
    }

    /**
     * 查看加密文件
     */
    public void lookEnFile(View v) {
        // Takes the path written by encryptFileCopy.
        openFileChooser(encryptedPathView.getText());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled picker or a result with no data or path is ignored.
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                Uri uri = intent.getData();
                if (uri == null || uri.getPath() == null) {
                    return;
                }
                String path = uri.getPath().toString();// 获取选择的文件路径
                // Strips a leading "/root" from the picker path: "/root/sdcard/a.txt" becomes
                // "/sdcard/a.txt".
                if (path.startsWith("/root")) {
                    path = path.substring(5);
                }
                // 0x222 opens the picked file directly; 0x111 is the request code chooseFile uses.
                if (requestCode == 0x222) {
                    openFileChooser(path);
                } else if (requestCode == 0x111) {
                    // Shows only the name after the last separator: "/sdcard/a.txt" shows "a.txt".
                    // With no separator, or only one at index 0, the whole path is shown.
                    int pointIndex = path.lastIndexOf(File.separatorChar);
                    if (pointIndex <= 0) {
                        pathView.setText(path);
                    } else {
                        pathView.setText(path.substring(pointIndex + 1, path.length()));
                    }
                    // A blank path is stored as "", which encodeFile then rejects.
                    pathView.setTag(StringUtil.isBlank(path) ? "" : path);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view field the click handlers use is bound below, so the handlers need onCreate to
        // have run.
        setContentView(R.layout.activity_demo_data_save);

        View topbarView = findViewById(R.id.topBar);
        if (topbarView != null) {
            TopBarManage topBarManage = new TopBarManage(this, topbarView);
            topBarManage.initTopBarTitle("数据安全示例");
            // The left top-bar button closes this screen.
            topBarManage.setLeftButton("", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        saveInput = (EditText) findViewById(R.id.et_datademo_save);
        encodeInput = (EditText) findViewById(R.id.et_datademo_encode);

        pathView = (TextView) findViewById(R.id.tv_datademo_path);
        encryptedPathView = (TextView) findViewById(R.id.tv_datademo_enpath);
        decryptedPathView = (TextView) findViewById(R.id.tv_datademo_depath);

        encodeInput = (EditText) findViewById(R.id.et_datademo_encode);
        rsaResultView = (TextView) findViewById(R.id.tv_datademo_rsa_en);
        sm2ResultView = (TextView) findViewById(R.id.tv_datademo_sm2_en);
        aesResultView = (TextView) findViewById(R.id.tv_datademo_aes_en);
        aesDecryptView = (TextView) findViewById(R.id.tv_datademo_aes_de);
        desResultView = (TextView) findViewById(R.id.tv_datademo_3des_en);
        desDecryptView = (TextView) findViewById(R.id.tv_datademo_3des_de);
    }

    public void readBySP(View v) {
        // Reads the key saveBySP writes and shows "" when nothing has been saved.
        ToastTools.showShort(getApplicationContext(), SharedPreferenceUtil.getInfoFromShared("DEMO_SAVEKEY", ""));
    }

    public void saveBySP(View v) {
        // Saves the save field's text as-is, empty text included.
        SharedPreferenceUtil.setInfoToShared("DEMO_SAVEKEY", saveInput.getText().toString());
    }

}
