/*
 * Settings screen for test parameters. It fills its fields from the application's current
 * ConfigProvider and lets the user edit them by typing, clearing, or picking from preset address
 * lists. On confirm it writes everything through TestConfigMgr and also pushes each value to the
 * network, H5 cache, gateway and analytics components. The toggle listeners only update flag
 * fields, so nothing is persisted until confirm, and reset reloads the provider's values over any
 * unsaved edits. initData and initAction both depend on the views that initGui binds.
 */
package com.brinevik.mobile.biz.testconfig.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.secidea.helper.NativeHelper;
import com.brinevik.mobile.biz.testconfig.R;
import com.brinevik.mobile.component.analytics.YTAnalytics;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.app.config.ConfigProvider;
import com.brinevik.mobile.framework.event.YTCallbackEvent;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.h5core.h5container.YTWebViewManage;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;
import com.brinevik.mobile.ytui.widget.topbar.TopBarManage;
import com.brinevik.mobile.ytui.widget.togglebutton.ToggleButtonSmart;

/**
 * 测试参数设置页面
 */
@Route(path = "/testconfig/TestConfigSetActivity")
public class TestConfigSetActivity extends YTBaseActivity implements View.OnClickListener {

    /**
     * Chooses which field a scan result fills, using the same codes as the picker (1 service, 2
     * resource, 3 collect); at its initial value of 0 the result is shown in a dialog instead.
     */
    private int pickerTarget = 0;
    private TextView versionText;
    /**
     * Refers to the same view as cryptoRadioGroup; loadConfig hides it.
     */
    private View cryptoOptionsView;
    private RadioGroup cryptoRadioGroup;
    RadioButton radioEncryptV1;
    RadioButton radioEncryptV2;
    RadioButton radioEncryptOther;
    /**
     * The most recently created picker dialog, which AddressPickListener dismisses after a pick.
     */
    AlertDialog addrPickerDialog;
    EditText serviceUrlInput;
    EditText resourceUrlInput;
    EditText collectUrlInput;

    /**
     * Clear icons; each one empties its matching input in onClick without touching the store.
     */
    private ImageView imageServiceClear;
    private ImageView imageResourceClear;
    private ImageView imageCollectClear;
    private ImageView imageAppChannelClear;
    private ImageView imageBizChannelClear;
    private ImageView imageIncorpNoClear;
    /**
     * Shown only while the gateway is enabled.
     */
    LinearLayout gatewayChannelLayout;

    EditText appChannelInput;
    private EditText bizChannelInput;
    private EditText incorpNoInput;
    private Button confirmButton;
    private Button resetButton;
    /**
     * ToggleButtonSmart switches whose state is mirrored in the boolean flags below.
     */
    private ToggleButtonSmart cryptoToggle;
    private ToggleButtonSmart h5CacheToggle;
    private ToggleButtonSmart gatewayToggle;
    private ToggleButtonSmart analyticsToggle;


    /**
     * Loaded from the provider and then updated by CryptoTypeChangeListener to SM_V1, SM_V2 or
     * OTHER.
     */
    String cryptoType;
    //标记
    boolean useNullCrypto;
    /**
     * These switch flags, like useNullCrypto above, mirror their toggles and are what saveConfig
     * persists; useNullCrypto alone decides the stored crypto type.
     */
    boolean useH5Cache;
    boolean useGateway;
    boolean useAnalytics;

    static {
        // 注册本类的方法（原为本地方法，现均有 Java 实现）
        NativeHelper.a(TestConfigSetActivity.class, 9);
    }

    /**
     * 获取资源布局id
     *
     * @return 布局文件
     */
    @Override
    protected int getContentLayout() {
        return R.layout.activity_test_config_set;
    }

    /**
     * 加载配置，替换ui资源
     */
    @Override
    protected void initGui() {
        // The left top-bar button gets this activity as its listener, so its click goes to
        // onClick, which closes the screen.
        TopBarManage topBarManage = new TopBarManage(this, findViewById(R.id.topBar));
        topBarManage.initTopBarTitle("测试参数设置");
        topBarManage.setLeftButton("", true, this);

        versionText = (TextView) findViewById(R.id.tv_setting_version);
        versionText.setText("版本：" + AndroidUtil.getAppVersion(this));
        serviceUrlInput = (EditText) findViewById(R.id.et_setting_service_url);
        resourceUrlInput = (EditText) findViewById(R.id.et_setting_resource_url);
        collectUrlInput = (EditText) findViewById(R.id.et_setting_collect_url);
        imageServiceClear = (ImageView) findViewById(R.id.iv_setting_service_clear);
        imageResourceClear = (ImageView) findViewById(R.id.iv_setting_resource_clear);
        imageCollectClear = (ImageView) findViewById(R.id.iv_setting_collect_clear);
        imageAppChannelClear = (ImageView) findViewById(R.id.iv_setting_app_channel_clear);
        imageBizChannelClear = (ImageView) findViewById(R.id.iv_setting_biz_channel_clear);
        imageIncorpNoClear = (ImageView) findViewById(R.id.iv_setting_incorp_no_clear);

        cryptoToggle = (ToggleButtonSmart) findViewById(R.id.tb_setting_crypto);
        // Both fields point at the same radio-group view: one is kept as a plain View for
        // visibility changes and the other is typed for its listener.
        cryptoOptionsView = findViewById(R.id.rg_setting_encrypt);
        cryptoRadioGroup = (RadioGroup) findViewById(R.id.rg_setting_encrypt);
        radioEncryptV1 = (RadioButton) findViewById(R.id.rb_setting_encrypt_v1);
        radioEncryptV2 = (RadioButton) findViewById(R.id.rb_setting_encrypt_v2);
        radioEncryptOther = (RadioButton) findViewById(R.id.rb_setting_encrypt_other);
        h5CacheToggle = (ToggleButtonSmart) findViewById(R.id.tb_setting_h5cache);
        gatewayToggle = (ToggleButtonSmart) findViewById(R.id.tb_setting_gateway);
        gatewayChannelLayout = (LinearLayout) findViewById(R.id.ll_setting_gateway_channel);
        appChannelInput = (EditText) findViewById(R.id.et_setting_app_channel);
        bizChannelInput = (EditText) findViewById(R.id.et_setting_biz_channel);
        incorpNoInput = (EditText) findViewById(R.id.et_setting_incorp_no);
        analyticsToggle = (ToggleButtonSmart) findViewById(R.id.tb_setting_analytics);
        confirmButton = (Button) findViewById(R.id.btn_setting_confirm);
        resetButton = (Button) findViewById(R.id.btn_setting_reset);
    }

    /**
     * 加载数据
     */
    @Override
    protected void initData() {
        // Fills the form from the current provider; the reset button reuses the same method.
        loadConfig();
    }

    /**
     * 动作绑定
     */
    @Override
    protected void initAction() {
        // Each listener holds this activity and only rewrites a flag field, plus visibility in the
        // gateway case; values are saved only when confirm is pressed.
        h5CacheToggle.setOnToggleChanged(new H5CacheToggleListener(this));
        gatewayToggle.setOnToggleChanged(new GatewayToggleListener(this));
        cryptoToggle.setOnToggleChanged(new NullCryptoToggleListener(this));
        cryptoRadioGroup.setOnCheckedChangeListener(new CryptoTypeChangeListener(this));
        analyticsToggle.setOnToggleChanged(new AnalyticsToggleListener(this));

        imageServiceClear.setOnClickListener(this);
        imageResourceClear.setOnClickListener(this);
        imageCollectClear.setOnClickListener(this);
        imageAppChannelClear.setOnClickListener(this);
        imageBizChannelClear.setOnClickListener(this);
        imageIncorpNoClear.setOnClickListener(this);
        // The picker buttons are looked up here rather than kept in fields, since only their
        // clicks are used.
        findViewById(R.id.btn_setting_service_pick).setOnClickListener(this);
        findViewById(R.id.btn_setting_resource_pick).setOnClickListener(this);
        findViewById(R.id.btn_setting_collect_pick).setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    /**
     * 完成配置动作:配置采用ToastTools显示
     */
    private void saveConfig() {
        // The URLs are trimmed, so an address typed with surrounding spaces is stored and applied
        // without them; the channel fields below are saved untrimmed.
        String serviceUrl = serviceUrlInput.getText().toString().trim();
        String resourceUrl = resourceUrlInput.getText().toString().trim();
        String collectUrl = collectUrlInput.getText().toString().trim();

        // Each value is written to the store and then handed to the running component, so the
        // stored setting and the live one match after confirm.
        TestConfigMgr.getInstance().setServiceUrl(serviceUrl);
        TestConfigMgr.getInstance().setResourceUrl(resourceUrl);
        TestConfigMgr.getInstance().setCollectUrl(collectUrl);

        //设置路由访问

        ServiceUrlManager.setServiceBaseUrl(serviceUrl);
        ServiceUrlManager.setResourceBaseUrl(resourceUrl);
        ServiceUrlManager.setCollectBaseUrl(collectUrl);

        //H5增量缓存
        TestConfigMgr.getInstance().setUseH5Cache(useH5Cache);
        YTWebViewManage.h5CacheSwitch(useH5Cache);

        //加密类型
        String encrypType = useNullCrypto ? "NULL" : "SM_V2";
        // Toggle on gives NULL and toggle off gives SM_V2; no other value is stored from this
        // page.
        TestConfigMgr.getInstance().setUseCryptoType(encrypType);

        //启用网关
        TestConfigMgr.getInstance().setUseGateway(useGateway);
        // The gateway state is saved whether it is on or off, and the channel and institution
        // fields below are saved either way.
        APPRestClient.setGatewaySwitchStatus(useGateway);

        //其他配置
        TestConfigMgr.getInstance().setAppChannel(appChannelInput.getText().toString());
        TestConfigMgr.getInstance().setBizChannel(bizChannelInput.getText().toString());
        TestConfigMgr.getInstance().setIncorpNo(incorpNoInput.getText().toString());

        //是否使用分析
        TestConfigMgr.getInstance().setUseAnalytics(useAnalytics);
        YTAnalytics.useAnalyticsSwith(useAnalytics);

        //标记配置已经初始化
        TestConfigMgr.getInstance().markInitConfig();
        // With the init flag now set, TestConfigService returns a provider instead of null; the
        // toast echoes the service and resource URLs, each in brackets and separated by a bar.
        ToastTools.showShort(this, "[" + serviceUrl + "] | [" + resourceUrl + "]");
    }


    /**
     * 显示地址列表
     *
     * @param addrList addrList 显示列表
     * @param title    标题
     * @param target   目标位置:1服务2资源3采集
     */
    private void a(String[] addrList, String title, int target) {
        // A new list and adapter are built on each call, so the picker always shows the array that
        // was passed in.
        ListView listView = new ListView(this);
        listView.setAdapter(new AddrPickerListAdapter(this, new AddressPickListener(this, addrList, target), addrList));
        // The dialog is kept in a field because AddressPickListener dismisses it after a pick;
        // opening another picker replaces that reference.
        addrPickerDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(listView)
                .setNegativeButton("取消", new AddressPickerCancelListener(this))
                .create();
        addrPickerDialog.show();
    }


    /**
     * 按钮动作
     *
     * @param view 按钮视图
     */
    @Override
    public void onClick(View view) {
        // One handler serves every clickable view and dispatches on the view id; an id that
        // matches no branch does nothing.
        int id = view.getId();
        // btnTopLeft is the top-bar left button that was given this listener in initGui.
        if (id == R.id.btnTopLeft) {
            finish();
        } else if (id == R.id.iv_setting_service_clear) {
            serviceUrlInput.setText("");
        } else if (id == R.id.iv_setting_resource_clear) {
            resourceUrlInput.setText("");
        } else if (id == R.id.iv_setting_collect_clear) {
            collectUrlInput.setText("");
        } else if (id == R.id.iv_setting_app_channel_clear) {
            appChannelInput.setText("");
        } else if (id == R.id.iv_setting_biz_channel_clear) {
            bizChannelInput.setText("");
        } else if (id == R.id.iv_setting_incorp_no_clear) {
            incorpNoInput.setText("");
        } else if (id == R.id.btn_setting_service_pick) {
            // Picker codes 1, 2 and 3 tell AddressPickListener which URL field to fill; each
            // picker reads its list from a string-array resource.
            a(getResources().getStringArray(R.array.testconfig_service_urls), "服务地址", 1);
        } else if (id == R.id.btn_setting_resource_pick) {
            a(getResources().getStringArray(R.array.testconfig_resource_urls), "资源地址", 2);
        } else if (id == R.id.btn_setting_collect_pick) {
            a(getResources().getStringArray(R.array.testconfig_collect_urls), "采集地址", 3);
        } else if (id == R.id.btn_setting_confirm) {
            saveConfig();
        } else if (id == R.id.btn_setting_reset) {
            // 放弃未保存的修改，重新显示当前配置
            loadConfig();
        }
    }

    /**
     * 加载配置信息
     */
    private void loadConfig() {
        // Reads from whatever provider the application currently supplies rather than from
        // TestConfigMgr directly, and the provider must be non-null here.
        ConfigProvider configProvider = YTBaseApplication.getInstance().getConfig();
        serviceUrlInput.setText(configProvider.getServiceBaseUrl());
        resourceUrlInput.setText(configProvider.getResourceBaseUrl());
        collectUrlInput.setText(configProvider.getCollectBaseUrl());

        // 是否使用增量更新功能
        useH5Cache = configProvider.isUseH5Cache();
        // Each flag is assigned directly next to its toggle, so the flag matches the screen even
        // if setting a toggle fires no callback.
        if (useH5Cache) {
            h5CacheToggle.setToggleOn();
        } else {
            h5CacheToggle.setToggleOff();
        }

        // 加密类型
        cryptoType = configProvider.getUseCryptoType();
        // Only the exact string NULL counts; an empty, null or other type such as SM_V1 leaves the
        // null-crypto toggle off.
        if ("NULL".equals(cryptoType)) {
            useNullCrypto = true;
        } else {
            useNullCrypto = false;
        }

        if (useNullCrypto) {
            cryptoToggle.setToggleOn();
        } else {
            cryptoToggle.setToggleOff();
        }
        // The radio group is hidden on every load, so only the toggle is offered.
        cryptoOptionsView.setVisibility(View.GONE);

        // The channel block follows the gateway flag, the same way GatewayToggleListener handles
        // it.
        useGateway = configProvider.isUseGateway();
        if (useGateway) {
            gatewayToggle.setToggleOn();
            gatewayChannelLayout.setVisibility(View.VISIBLE);
        } else {
            gatewayToggle.setToggleOff();
            gatewayChannelLayout.setVisibility(View.GONE);
        }
        // The channel fields are filled even when the gateway is off and their block is hidden.
        appChannelInput.setText(configProvider.getAppChannel());
        bizChannelInput.setText(configProvider.getBizChannel());
        incorpNoInput.setText(configProvider.getInCorpNo());

        //是否使用分析
        useAnalytics = configProvider.isUseAnalytics();
        if (useAnalytics) {
            analyticsToggle.setToggleOn();
        } else {
            analyticsToggle.setToggleOff();
        }

    }

    /**
     * 扫码事件通知
     *
     * @param callbackEvent 回调事件
     */
    public void scanResult(YTCallbackEvent callbackEvent) {
        // Only events whose type is the barcode capture path are handled, and both null and other
        // events are ignored; the data then goes to the field chosen by pickerTarget.
        if (callbackEvent != null && "/barcode/CaptureActivity".equals(callbackEvent.type)) {
            a(callbackEvent.data, pickerTarget);
        }
    }

    /**
     * 扫码结果设置
     *
     * @param result 扫码结果
     * @param target 目标对象
     */
    private void a(String result, int target) {
        // 目标位置:1服务2资源3采集；其他只显示结果
        if (1 == target) {
            serviceUrlInput.setText(result);
        } else if (2 == target) {
            resourceUrlInput.setText(result);
        } else if (3 == target) {
            collectUrlInput.setText(result);
        } else {
            // Any code outside 1 to 3, including the initial pickerTarget of 0, shows the raw text
            // in a dialog whose OK button only closes it.
            new AlertDialog.Builder(this).setTitle("扫码结果").setMessage(result)
                    .setPositiveButton("确定", new ScanResultOkListener(this)).show();
        }
    }

    /**
     * Records the H5 cache switch, which takes effect only when saveConfig runs.
     */
    static class H5CacheToggleListener implements ToggleButtonSmart.OnToggleChanged {
        final TestConfigSetActivity activity;
    
        H5CacheToggleListener(TestConfigSetActivity testconfigsetactivity)
        {
            activity = testconfigsetactivity;
        }

        @Override
        public void onToggle(boolean on)
        {
            activity.useH5Cache = on;
        }
    }

    /**
     * Records the gateway flag and also shows or hides the channel block.
     */
    static class GatewayToggleListener implements ToggleButtonSmart.OnToggleChanged {
        final TestConfigSetActivity activity;
    
        GatewayToggleListener(TestConfigSetActivity testconfigsetactivity)
        {
            activity = testconfigsetactivity;
        }

        @Override
        public void onToggle(boolean on)
        {
            activity.useGateway = on;
            if(activity.useGateway){
                activity.gatewayChannelLayout.setVisibility(View.VISIBLE);
                // Turning the gateway on reloads the saved app channel into its field and replaces
                // any unsaved text typed there; turning it off leaves the text as it is.
                activity.appChannelInput.setText(TestConfigMgr.getInstance().getAppChannel());
            } else {
                activity.gatewayChannelLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On means the NULL crypto type is saved on confirm, and off means SM_V2.
     */
    static class NullCryptoToggleListener implements ToggleButtonSmart.OnToggleChanged {
        final TestConfigSetActivity activity;

        NullCryptoToggleListener(TestConfigSetActivity testconfigsetactivity)
        {
            activity = testconfigsetactivity;
        }

        @Override
        public void onToggle(boolean on)
        {
            activity.useNullCrypto = on;
        }
    }

    /**
     * Tracks the radio-group choice as a crypto type name.
     */
    static class CryptoTypeChangeListener implements android.widget.RadioGroup.OnCheckedChangeListener {
        final TestConfigSetActivity activity;
    
        CryptoTypeChangeListener(TestConfigSetActivity testconfigsetactivity)
        {
            activity = testconfigsetactivity;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            // Each branch re-checks the matching button and records its type name; an id that
            // matches none, such as -1 when the group is cleared, leaves cryptoType unchanged.
            if(checkedId == R.id.rb_setting_encrypt_v1)
            {
                activity.radioEncryptV1.setChecked(true);
                activity.cryptoType = "SM_V1";
            } else
            if(checkedId == R.id.rb_setting_encrypt_v2)
            {
                activity.radioEncryptV2.setChecked(true);
                activity.cryptoType = "SM_V2";
            } else
            if(checkedId == R.id.rb_setting_encrypt_other)
            {
                activity.radioEncryptOther.setChecked(true);
                activity.cryptoType = "OTHER";
            }
        }
    }

    /**
     * Records the analytics switch for saveConfig.
     */
    static class AnalyticsToggleListener implements ToggleButtonSmart.OnToggleChanged {
        final TestConfigSetActivity activity;

        AnalyticsToggleListener(TestConfigSetActivity testconfigsetactivity)
        {
            activity = testconfigsetactivity;
        }

        @Override
        public void onToggle(boolean on)
        {
            activity.useAnalytics = on;
        }
    }

    /**
     * Carries the picker's array and target code so that a row index can be turned back into an
     * address and placed in the right field.
     */
    static class AddressPickListener implements AddrListClickListener {
        final TestConfigSetActivity activity;
        final String[] addresses;
        final int target;

        AddressPickListener(TestConfigSetActivity owner, String[] addressList, int pickTarget)
        {
            activity = owner;
            addresses = addressList;
            target = pickTarget;
        }

        @Override
        public void onAddressPicked(int position)
        {
            EditText et;
            // The position comes from an adapter built on the same array, so it is in range.
            String s = addresses[position];
            // 目标位置:1服务2资源3采集
            if(1 == target) {
                et = activity.serviceUrlInput;
                et.setText(s);
            } else if (2 == target){
                et = activity.resourceUrlInput;
                et.setText(s);
            } else if (3 == target){
                et = activity.collectUrlInput;
                et.setText(s);
            }

            // The dialog closes even when the target is outside 1 to 3 and no field has changed.
            activity.addrPickerDialog.dismiss();
        }
    }

    /**
     * Closes the picker without changing any field.
     */
    static class AddressPickerCancelListener
        implements android.content.DialogInterface.OnClickListener
    {

        final TestConfigSetActivity activity;

        AddressPickerCancelListener(TestConfigSetActivity testconfigsetactivity)
        {
            activity = testconfigsetactivity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
        }
    }

    /**
     * OK handler for the scan-result dialog; it does nothing itself, and the dialog closes on the
     * button press by default.
     */
    static class ScanResultOkListener
        implements android.content.DialogInterface.OnClickListener
    {

        final TestConfigSetActivity activity;

        ScanResultOkListener(TestConfigSetActivity testconfigsetactivity)
        {
            activity = testconfigsetactivity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
        }
    }
}
