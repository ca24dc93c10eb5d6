/*
 * Runs a login screen that signs a user in with a Bluetooth key plus a password. Tapping login
 * while no key is connected checks the Bluetooth adapter, shows a hint dialog and starts a timed
 * discovery whose receiver collects matching device names. A scan dialog then offers a device list
 * or a retry dialog. Picking a device fetches the customer and user numbers for that key and opens
 * the key connection. Once connected the password form replaces the key panel, and login posts the
 * credentials, storing session and profile data on success or adjusting the image-code row on
 * failure.
 */
package com.brinevik.mobile.biz.login.app;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.bluetoothkey.ConnectBluetoothManager;
import com.brinevik.android.widget.keyboard.YTSafeEditText;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.login.R;
import com.brinevik.mobile.biz.login.entity.user.UserInfoVo;
import com.brinevik.mobile.biz.login.entity.user.UserKeyInfoVo;
import com.brinevik.mobile.biz.login.utils.BaseTextWatcher;
import com.brinevik.mobile.biz.login.utils.GetMacUtil;
import com.brinevik.mobile.biz.login.utils.LocalCacheUtils;
import com.brinevik.mobile.biz.login.utils.LoginActivityManager;
import com.brinevik.mobile.biz.login.utils.LoginExpansionManager;
import com.brinevik.mobile.biz.login.utils.LoginModeManager;
import com.brinevik.mobile.biz.login.utils.PasswordEncryptor;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.biz.login.view.DeviceListDialog;
import com.brinevik.mobile.biz.login.view.NoDeviceItemDialog;
import com.brinevik.mobile.biz.login.view.ScanDeviceDialog;
import com.brinevik.mobile.biz.login.view.UkeyHintDialog;
import com.brinevik.mobile.common.function.BehaviorConstans;
import com.brinevik.mobile.common.function.util.FastDoubleClickUtil;
import com.brinevik.mobile.common.function.util.StatusUtil;
import com.brinevik.mobile.common.skin.SkinReader;
import com.brinevik.mobile.component.analytics.AnalyticsConfig;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.mapsdk.loc.Location;
import com.brinevik.mobile.component.mapsdk.loc.LocationCache;
import com.brinevik.mobile.component.permission.PermissionActivity;
import com.brinevik.mobile.component.permission.PermissonResultEvent;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

import torvonor.iosdialog.widget.IosSureCancleDialog;

/**
 * Acts as the single click listener for every tappable view wired in initAction, and relies on the
 * base class for the layout id, view setup and the login entry points it overrides.
 */
public class UKeyLoginActivity extends BaseLoginActivity implements View.OnClickListener {
    private ImageView backImage;

    private TextView greetingText;
    private Button loginButton;
    private TextView forgetPwdText;
    private TextView pwdLoginText;

    private LinearLayout checkCodeLayout;
    private EditText checkCodeEditText;
    private ImageView checkCodeImage;

    /**
     * Holds the most recent error dialog so its confirm handler can dismiss it; each
     * showErrorDialog call replaces it with a new instance.
     */
    private IosSureCancleDialog tipDialog;// 提示
    /**
     * Filled from the key-info response in loadUkeyInfo and sent by requestLogin as CUST_LGN_NAME,
     * while userNo is sent as USER_ID.
     */
    private String custNo;
    private String userNo;
    private YTSafeEditText passwordEditText;
    private ImageView deletePwdImage;

    /**
     * A new manager is built on every connectUkey call, and handler message 3 disconnects it.
     */
    private ConnectBluetoothManager bluetoothManager;

    private LinearLayout passwordLayout;
    private LinearLayout ukeyLayout;

    /**
     * Set to true only in the key connect-success callback; the login button reads it to choose
     * between submitting the password and searching for a key.
     */
    private boolean connected = false;
    /**
     * Assigned in onClick before any scan is started, so the handler cases that use it only run
     * after that assignment.
     */
    private BluetoothAdapter bluetoothAdapter;
    private IosSureCancleDialog enableDialog;
    /**
     * Accumulates matching device names from discovery; it is cleared only in initData, so a
     * second scan in the same activity appends to what the first found.
     */
    private ArrayList<String> deviceNames = new ArrayList<>();
    private TextView commonProblemText;
    /**
     * Message codes: 1 starts discovery if idle or cancels it if already running, 2 cancels
     * discovery, and 3 disconnects the key. A scan sends 1 and then 2 after 10000 ms, which caps
     * discovery at about ten seconds.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (!bluetoothAdapter.isDiscovering()) {
                        bluetoothAdapter.startDiscovery();
                        break;
                    }
                    bluetoothAdapter.cancelDiscovery();
                    break;
                case 2:
                    bluetoothAdapter.cancelDiscovery();
                    break;
                case 3:
                    bluetoothManager.disconnect();
                    break;
            }
        }
    };
    /**
     * Logs discovery start and finish, and on each found device records its name when it matches
     * the key prefix rule.
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only ACTION_FOUND carries a device extra; for the start and finish actions this is
            // null and is never dereferenced.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String canshu = "";
            switch (action) {
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    canshu = "正在扫描";
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    canshu = "扫描结束";
                    break;
                case BluetoothDevice.ACTION_FOUND:
                    String name = device.getName();
                    if (!StringUtil.isEmpty(name)) {
                        // Keeps only names beginning with "61" or "65", so a device named "61xxxx"
                        // is added while an unnamed device or one called "Headset" is dropped.
                        if (name.startsWith("61") || name.startsWith("65")) {
                            deviceNames.add(name);

                            // Found-device events return before the log line, so only discovery
                            // start and finish are logged.
                            return;
                        }
                    }
                    return;
                default:
                    return;
            }

            Log.d("bluetoothDevice", canshu);
        }
    };

    /**
     * Toggles the clear-password icon on text length; INVISIBLE rather than GONE keeps the icon's
     * space in the layout.
     */
    private BaseTextWatcher textWatcher = new BaseTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (passwordEditText.getText().length() > 0) {
                deletePwdImage.setVisibility(View.VISIBLE);
            } else {
                deletePwdImage.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Stores downloaded avatar bitmaps keyed by customer number.
     */
    LocalCacheUtils cacheUtils = new LocalCacheUtils();

    /**
     * 本地缓存头像地址并加载头像
     */
    private void saveHeadImageUrl(final UserInfoVo userInfoVo) {
        // The avatar URL is kept in preferences under "headimg" plus the customer number. A
        // download happens only when nothing was stored or the stored URL differs, so logging in
        // again with the same URL skips the download.
        if (!StringUtil.isEmpty(userInfoVo.getCUST_HEAD_URL())) {
            final String custNo = userInfoVo.getCUST_NO();
            if (StringUtil.isEmpty(custNo)) {
                return;
            }
            String str = SharedPreferenceUtil.getInfoFromShared("headimg" + custNo);
            if (StringUtil.isEmpty(str)) {
                SharedPreferenceUtil.setInfoToShared("headimg" + custNo, userInfoVo.getCUST_HEAD_URL());
                loadHeadImage(custNo);
            } else if (!str.equals(userInfoVo.getCUST_HEAD_URL())) {
                SharedPreferenceUtil.setInfoToShared("headimg" + custNo, userInfoVo.getCUST_HEAD_URL());
                loadHeadImage(custNo);
            }
        }
    }

    private void connectUkey(String UkeyId) {
        //创建蓝牙Key连接管理器
        bluetoothManager = new ConnectBluetoothManager((Activity) this);
        //传入蓝牙Key的名称
        bluetoothManager.connectUKey(UkeyId, null, null);
        //连接成功监听
        bluetoothManager.setConnectSucListener(new ConnectBluetoothManager.onConnectSucListener() {
            @Override
            public void onConnectSuccess() {
                ukeyLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.VISIBLE);
                connected = true;
                // Defaults to "N" when never stored; requestLogin sets it to "Y" on failure code
                // "111" and back to "N" on success.
                String memoryLoginNeedCheckCode = SharedPreferenceUtil.getInfoFromShared("ukeyLoginNeedCheckCode", "N");
                if ("Y".equals(memoryLoginNeedCheckCode)) {
                    checkCodeLayout.setVisibility(View.VISIBLE);
                    refreshCheckCode();
                } else {
                    checkCodeLayout.setVisibility(View.GONE);
                }
                // Schedules handler message 3, which disconnects the key 3000 ms after connecting;
                // the connected flag stays true, so the form remains usable.
                handler.sendEmptyMessageDelayed(3, 3000);
                Logs.d("lanyashebei", "连接成功");

            }
        });

    }


    /**
     * 获取客户号
     */
    private void loadUkeyInfo(final String ukeyId) {
        // Posts the chosen device name as UKEY_ID. On success it stores the customer and user
        // numbers and only then connects to the key. On failure it shows the server message and
        // does not connect.
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("UKEY_ID", ukeyId);
        // A fresh random seed is made per request and handed to both the response handler and the
        // post call.
        final String responseSeed = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("login/getCustUkeyInfo.do"), params, new APPResponseHandler(UserKeyInfoVo.class, responseSeed) {
            @Override
            public void onSuccess(final Object response) {
                UserKeyInfoVo userKeyInfoVo = (UserKeyInfoVo) response;
                custNo = userKeyInfoVo.getCUST_NO();
                userNo = userKeyInfoVo.getUSER_NO();
                connectUkey(ukeyId);
                Logs.d("ukeylogin", "获取客户号：" +custNo+"  获取用户号：" + userNo);
            }


            @Override
            public void onFailure(String errorCode, String errorMsg) {
                showErrorDialog(errorMsg);
            }
        }, responseSeed);

    }

    /**
     * Reads the stored relative URL, resolves it to an absolute resource URL and loads it with no
     * target view. Only a completed load is saved to the local cache; start, failure and cancel
     * are ignored.
     */
    private void loadHeadImage(final String custNo) {
        if (StringUtil.isEmpty(custNo)) {
            return;
        }
        String url = SharedPreferenceUtil.getInfoFromShared("headimg" + custNo);
        if (StringUtil.isEmpty(url)) {
            return;
        }

        url = ServiceUrlManager.getResourceAbsUrl(url);

        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }


            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                cacheUtils.saveBitmap(custNo, bitmap);

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });


    }

    private void initStatusBar() {
        StatusUtil.setStatusBarStyle(this, true, true);
    }

    @Override
    public boolean isInitImmersionBar() {
        return true;
    }

    private ImageView ukeyBgImage;

    /**
     * Any skin type other than "D" replaces the key screen's top background with the skin's
     * LoggingTop.png; onResume calls this on every return to the screen.
     */
    private void loadSkinBackground() {
        String skinType = SkinReader.getInstance().getSkinType();
        if (!skinType.equals("D")) {
            BitmapDrawable drawable = SkinReader.getInstance().loadSkinDrawable(activity, "LoggingTop.png");
            ukeyBgImage.setBackground(drawable);
        }
    }

    /**
     * 显示提示dialog
     */
    private void showUkeyHintDialog() {

        // Cannot be cancelled by back or outside taps, so confirming is the only way forward;
        // confirm opens the scan dialog before dismissing this hint.
        UkeyHintDialog mukeyHintDialog = UkeyHintDialog.newInstance();
        mukeyHintDialog.show(getSupportFragmentManager(), "ukeydialogfragment");
        mukeyHintDialog.setCancelable(false);
        mukeyHintDialog.setListener(new UkeyHintDialog.SureOnClickListener() {

            @Override
            public void onSure() {

                showScanDialog();
                mukeyHintDialog.dismiss();
            }
        });
    }

    private void showScanDialog() {
        // Discovery is started before the dialog is shown. When the dialog reports it has
        // finished, a non-empty name list leads to the device list and an empty one to the
        // no-device dialog.
        startDeviceScan();
        ScanDeviceDialog mScanDeviceDialog = ScanDeviceDialog.newInstance();
        mScanDeviceDialog.show(getSupportFragmentManager(), "mScanDeviceDialog");
        mScanDeviceDialog.setCancelable(false);
        mScanDeviceDialog.setListener(new ScanDeviceDialog.onScanFinishListener() {
            @Override
            public void onScanFinish() {
                mScanDeviceDialog.dismiss();
                if (deviceNames != null) {
                    if (deviceNames.size() > 0) {
                        showDeviceListDialog();
                    } else {
                        showNoDeviceDialog();
                    }
                } else {
                    showNoDeviceDialog();
                }
            }
        });
    }

    private void showNoDeviceDialog() {
        // Refresh dismisses this dialog and runs showScanDialog again, so the user can retry
        // scanning as many times as needed.
        final NoDeviceItemDialog mDeviceItemDialog = NoDeviceItemDialog.newInstance();
        mDeviceItemDialog.show(getSupportFragmentManager(), "deviceItemDialog");
        mDeviceItemDialog.setCancelable(false);
        mDeviceItemDialog.setRefreshListener(new NoDeviceItemDialog.onRrfreshListener() {
            @Override
            public void onRefresh() {
                mDeviceItemDialog.dismiss();
                showScanDialog();
            }
        });
    }

    private void showDeviceListDialog() {
        // Passes the names collected so far under "deviceList". A non-empty selection starts
        // loadUkeyInfo, while an empty one only shows a toast.
        Bundle args = new Bundle();
        DeviceListDialog mDeviceListDialog = new DeviceListDialog();
        args.putStringArrayList("deviceList", (ArrayList<String>) deviceNames);
        mDeviceListDialog.setArguments(args);
        mDeviceListDialog.show(getSupportFragmentManager(), "deviceListDialog");
        mDeviceListDialog.setCancelable(false);
        mDeviceListDialog.setListener(new DeviceListDialog.onGotoLoginDateListener() {
            @Override
            public void onDeviceSelected(String deviceNo) {
                if (!StringUtil.isEmpty(deviceNo)) {
                    loadUkeyInfo(deviceNo);
                } else {
                    ToastTools.showLong(getApplicationContext(), "设备号为空");
                }

            }
        });
    }

    /**
     * Both location permissions are checked before Bluetooth discovery is started.
     */
    private static final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * With permission granted it registers the receiver, starts discovery and queues the cancel
     * after ten seconds. Without it, a request is made with code 3 tagged by this activity's
     * hashCode, and onPermissonResultEvent repeats the same three steps on success.
     */
    private void startDeviceScan() {
        //检测定位权限
        if (PermissionActivity.hasPermissions(this, locationPermissions)) {
            registerBluetoothReceiver();
            handler.sendEmptyMessage(1);
            handler.sendEmptyMessageDelayed(2, 10000);
        } else {
            PermissionActivity.requestPermissionForActivity(this, false, 3, locationPermissions, getString(R.string.permissions_access_fine_location), hashCode());
        }
    }

    /**
     * 忘记密码H5
     */
    private void gotoForgetPassword() {
        // Routes to the shared web view with the forgot-password page resolved against the
        // resource base URL.
        ARouter.getInstance().build("/h5/WebViewActivity").withString("URL", ServiceUrlManager.getResourceAbsUrl("/page/client.html#page/fgtPsd/P99.html")).navigation();
    }

    /**
     * 常见问题
     */
    private void gotoCommonProblem() {
        ARouter.getInstance().build("/h5/WebViewActivity").withString("URL", ServiceUrlManager.getResourceAbsUrl("/page/client.html#page/01/07/P0107.html")).navigation();
    }


    /**
     * Buckets the current hour: before 11 is morning, 11 to 12 is noon, 13 to 17 is afternoon, and
     * 18 to 23 is evening. For example, 12:30 gives hour 12 and the noon greeting. The last branch
     * covers every remaining hour, so the text is never left empty.
     */
    private void setGreeting() {
        String mGreeting = "";
        Date date = new Date();
        if (date.getHours() < 11) {
            mGreeting = "上午好,";
        } else if (date.getHours() < 13) {
            mGreeting = "中午好,";
        } else if (date.getHours() < 18) {
            mGreeting = "下午好,";
        } else if (date.getHours() < 24) {
            mGreeting = "晚上好,";
        }
        greetingText.setText(mGreeting);
    }

    /**
     * Subscribes to found-device, discovery-started and discovery-finished broadcasts; it is
     * called at the start of every granted scan.
     */
    private void registerBluetoothReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        registerReceiver(bluetoothReceiver, filter);
    }

    public void showEnableBluetoothDialog(final BluetoothAdapter adapter) {
        // "Open" calls enable on the adapter and closes the dialog without starting a scan, so the
        // user taps login again once Bluetooth is on.
        enableDialog = new IosSureCancleDialog(this, "温馨提示", "蓝牙未打开，连接ukey需要打开蓝牙，是否打开", "打开", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.enable();
                enableDialog.dismiss();
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                enableDialog.dismiss();
            }
        }, 0);
        if (!enableDialog.isShowing()) {
            enableDialog.show();
        }

    }


    @Override
    protected boolean validateInput() {
        String password = passwordEditText.getInputText().toString().trim();
        String checkCode = checkCodeEditText.getText().toString().trim();
        // The password must be at least 6 characters. The image code is required only while its
        // row is visible. On failure the error dialog is shown and false is returned.
        if (passwordEditText.length() > 5) {
            // The row is visible after the key connects with the stored flag at "Y" or after a
            // "111" failure, and only then does an empty image code block submission.
            if (checkCodeLayout.getVisibility() == View.VISIBLE
                    && StringUtil.isEmpty(checkCode)) {
                showErrorDialog(activity.getString(R.string.login_ckc_cannot_empty));
            } else {
                return true;
            }
        } else {
            showErrorDialog(activity.getString(R.string.login_pwd_min_six));
        }

        return false;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_ukey_login;
    }

    @Override
    protected void initAction() {
        checkCodeImage.setOnClickListener(this);
        pwdLoginText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        commonProblemText.setOnClickListener(this);
        deletePwdImage.setOnClickListener(this);
        passwordEditText.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initData() {
        // Resets the discovered-name list so each new screen instance starts without earlier
        // results.
        setGreeting();
        deviceNames.clear();
    }

    @Override
    protected void initGui() {
        greetingText = (TextView) findViewById(R.id.login_greeting);
        passwordEditText = (YTSafeEditText) findViewById(R.id.login_pwd_et);
        pwdLoginText = (TextView) findViewById(R.id.pwd_login);
        backImage = (ImageView) findViewById(R.id.login_top_bar_iv_back);
        loginButton = (Button) findViewById(R.id.login_btn);
        forgetPwdText = (TextView) findViewById(R.id.login_tv_forget_passwd);
        commonProblemText = (TextView) findViewById(R.id.common_problem);
        passwordLayout = (LinearLayout) findViewById(R.id.ll_password);
        ukeyLayout = (LinearLayout) findViewById(R.id.ll_ukey);
        deletePwdImage = (ImageView) findViewById(R.id.login_iv_delete_password);
        checkCodeLayout = (LinearLayout) findViewById(R.id.llayoutCheckCode);
        checkCodeEditText = (EditText) findViewById(R.id.login_photo_et);
        checkCodeImage = (ImageView) findViewById(R.id.login_iv_get_code);
        ukeyBgImage = (ImageView) findViewById(R.id.ukey_login_bg);
        initStatusBar();
        LoginActivityManager.getInstance().addActivity(this);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches on view id; the login button branch holds all of the key-connection logic.
        if (id == R.id.pwd_login) {//登录方式
            startActivity(new Intent(this, LoginActivity.class));
        } else if (id == R.id.login_top_bar_iv_back) {//返回
            finish();
        } else if (id == R.id.login_btn) {//登录
            // Only the login button is guarded against rapid repeat taps.
            if (FastDoubleClickUtil.isFastDoubleClick()) {
                return;
            }
            // When the key is already connected, the tap goes to the base class's attemptLogin.
            // Otherwise, a null adapter means no Bluetooth, so nothing happens; a disabled adapter
            // gets the enable prompt; and an enabled one starts the hint-scan-select chain.
            if (connected) {
                attemptLogin();
            } else {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter != null) {
                    if (!bluetoothAdapter.isEnabled()) {
                        showEnableBluetoothDialog(bluetoothAdapter);
                    } else {
                        showUkeyHintDialog();
                    }
                }

            }
        } else if (id == R.id.login_tv_forget_passwd) {//忘记密码
            gotoForgetPassword();
        } else if (id == R.id.common_problem) {
            //常见问题
            gotoCommonProblem();
        } else if (id == R.id.login_iv_delete_password) {//刪除登录密码
            // Clears both the visible text and the secure field's own stored input, since
            // validation and the request read getInputText.
            passwordEditText.setText(null);
            passwordEditText.clearInputText();
        } else if (id == R.id.login_iv_get_code) {//验证码
            refreshCheckCode();
        }
    }

    @Override
    protected void onPause() {
        // Clearing on every pause means the password must be re-entered whenever the screen
        // returns to the foreground.
        super.onPause();
        //清空密码
        passwordEditText.clearInputText();
    }

    public void showErrorDialog(final String tipString) {
        // Builds a new single-button dialog on each call, and its button dismisses whichever
        // dialog tipDialog currently points to.
        tipDialog = new IosSureCancleDialog(activity, "温馨提示",
                tipString,
                "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                    }
                },
                2);
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }

    }


    @Override
    protected void requestLogin() {

        final String password = this.passwordEditText.getInputText().toString().trim();
        final String checkCode = checkCodeEditText.getText().toString().trim();
        this.showLoading(null);
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("CUST_LGN_NAME", custNo);
        params.put("USER_ID", userNo);
        params.put("LOGIN_USER_PWD", PasswordEncryptor.encryptPassword(password));
        params.put("CHNL_TYPE", YTBaseApplication.getInstance().getConfig().getBizChannel());
        // String concatenation makes this value always a String, so a null MAC is sent as the text
        // "null".
        params.put("LGN_MAC", GetMacUtil.getMacAddress() + "");
        params.put("LGN_OS", Build.VERSION.SDK_INT);
        params.put("LGN_CLIENT_TYPE", "A");
        params.put("LGN_CLIENT_VER", AndroidUtil.getAppVersion(this));
        if (!StringUtil.isBlank(checkCode)) {
            params.put("IMAGE_CODE", checkCode);
        }
        params.put("INCORP_ORG", "");
        params.put("INCORP_NO", YTBaseApplication.getInstance().getConfig().getInCorpNo());
        params.put("CHNL_TYPE", YTBaseApplication.getInstance().getConfig().getBizChannel());// 业务种类
        params.put("LGN_CLIENT_ID", UserManager.getDeviceUuid(this));
        // The device model's bytes are Base64-encoded with the DEFAULT flag, which appends a line
        // break to the encoded text.
        params.put("DEVICE_NAME", Base64.encodeToString(Build.MODEL.getBytes(), Base64.DEFAULT));
        Location location = LocationCache.getLastKnownLocation();
        if (location != null) {
            params.put("LGN_CITY", location.getCity());
            params.put("LGN_X_LINE", location.getLatitude());
            params.put("LGN_Y_LINE", location.getLongitude());
        }

        final String responseSeed = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("loginEm/custMobileLoginByPwd.do"), params, new APPResponseHandler(UserInfoVo.class, responseSeed) {

            // On success it clears the persisted image-code flag, stores first-login, account and
            // customer identifiers, starts an analytics session, saves a masked name and the user
            // object, runs the post-login expansion steps, and finally caches the avatar.
            @Override
            public void onSuccess(final Object response) {
                Logs.d(tag, "获取值 Client onSuccess");
                // 登录成功：
                UserInfoVo vo = (UserInfoVo) response;
                //登录成功将uKeyLoginNeedCheckCode相应标志位设为N
                SharedPreferenceUtil.setInfoToShared("ukeyLoginNeedCheckCode", "N");
                LoginModeManager.getInstance().fetchUserMatter();
                SharedPreferenceUtil.setInfoToShared("isFirstLogin", vo.getFIRST_LGN_FLAG());
                dismissLoading();
                //记录上次登录输入的用户名
                SharedPreferenceUtil.setInfoToShared("name_memory_acc", custNo);
                //记录上次登录输入的custNo
                SharedPreferenceUtil.setInfoToShared("custno_memory_acc", userNo);//客户号
                SharedPreferenceUtil.setInfoToShared("user_cus_no", vo.getCUST_NO());//客户号，头像按它缓存
                //记录前台行为权限所需要的sessionid和userId
                AnalyticsConfig.SESSION_ID = BehaviorConstans.sessionId = AnalyticsConfig.START_ID + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
                AnalyticsConfig.USER_ID = BehaviorConstans.userId = vo.getCUST_NO();
                //保存脱敏后的用户姓名，仅显示最后一个字

                String custName = vo.getCUST_USER_NAME();
                // Every character except the last becomes "*". A three-character name turns into
                // two asterisks plus its final character, a one-character name is stored
                // unchanged, and an empty name stores nothing.
                if (!StringUtil.isEmpty(custName)) {
                    StringBuilder mask = new StringBuilder();
                    for (int i = 0; i < custName.length(); i++) {
                        String masked = i < custName.length() - 1 ? "*" : custName.substring(custName.length() - 1);
                        mask.append(masked);
                    }
                    SharedPreferenceUtil.setInfoToShared("user_name_show", mask.toString());
                }

                UserManager.getInstance().setUserInfo(vo);

                LoginModeManager.getInstance().setCredentialUpdated(false);

                LoginExpansionManager.getInstance().initFlagsFromUser();
                LoginExpansionManager.getInstance().handlePostLogin(activity);
                LoginExpansionManager.getInstance().buildLoginParams(activity, "99");
                if (!StringUtil.isEmpty(vo.getTIPS_MSG())) {

                    SharedPreferenceUtil.setInfoToShared("tips_msg", vo.getTIPS_MSG());
                }
                saveHeadImageUrl(vo);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

                Logs.d("LoginActivitty", "获取值 errorCode: " + errorCode + "  errorMsg:" + errorMsg);
                UserManager.getInstance().setLoggedIn(false);

                //清除原来的密码框
                passwordEditText.clearInputText();
                passwordEditText.setText("");
                // The isEmpty check first keeps a null error code away from equals.
                if (!StringUtil.isEmpty(errorCode) && errorCode.equals("111")) {

                    checkCodeLayout.setVisibility(View.VISIBLE);
                    refreshCheckCode();
                    SharedPreferenceUtil.setInfoToShared("ukeyLoginNeedCheckCode", "Y");

                } else if (!StringUtil.isEmpty(errorCode) && errorCode.equals("222")) {
                    SharedPreferenceUtil.setInfoToShared(getGestureKey(), false);
                    SharedPreferenceUtil.setInfoToShared(getFingerprintKey(), false);
                    LoginModeManager.getInstance().refreshFromPrefs();
                }
                // Any visible image-code row gets a fresh image and an emptied input, because an
                // image code is consumed by each attempt.
                if (checkCodeLayout.getVisibility() == View.VISIBLE) {
                    refreshCheckCode();
                    checkCodeEditText.setText(null);
                }
                // The "security.sercret.empty" code is only logged; every other failure shows the
                // server message in a dialog.
                if ("security.sercret.empty".equals(errorCode)) {
                    Logs.d("密钥", "" + errorMsg);
                } else {
                    showErrorDialog(errorMsg);
                }
                dismissLoading();
            }

        }, responseSeed);
    }


    public void refreshCheckCode() {
        // Substitutes the app channel into the chnlId placeholder of the image-code URL. Both
        // callbacks dismiss the loading indicator; success sets the bitmap as the image background
        // and failure clears it.
        APPRestClient.downloadCheckCode(ServiceUrlManager.getServiceAbsUrl("common/imageCode.do?chnlId=@chnlId").replace("@chnlId", YTBaseApplication.getInstance().getConfig().getAppChannel()),
                new APPRestClient.CheckCodeDownLoadCallback() {

                    @Override
                    public void onFailure(String errorCode, int statusCode, String errorMsg) {
                        dismissLoading();
                        checkCodeImage.setBackgroundDrawable(null);
                    }

                    @Override
                    public void onSuccess(String paramString, Bitmap paramBitmap) {
                        dismissLoading();
                        BitmapDrawable bmpDraw = new BitmapDrawable(paramBitmap);
                        checkCodeImage.setBackgroundDrawable(bmpDraw);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSkinBackground();
    }



    /**
     * EventBus subscriber that acts only on events carrying this activity's hashCode and request
     * code 3, so results of other permission requests are ignored. On success it starts the same
     * timed discovery as startDeviceScan; a denial does nothing.
     */
    @Subscribe
    public void onPermissonResultEvent(PermissonResultEvent event) {
        if (event.mHashcode == hashCode()) {
            if (event.mResutCode == PermissionActivity.RESULT_CODE_PERMISSIONS_SUCC
                    && event.mRequsetCode == 3) {
                registerBluetoothReceiver();
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessageDelayed(2, 10000);
            }

        }
    }

}
