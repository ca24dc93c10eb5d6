package com.brinevik.mobile.biz.testconfig.app;

import android.app.AlertDialog;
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
import com.brinevik.mobile.component.analytics.YTAnalytics;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.app.config.ConfigProvider;
import com.brinevik.mobile.framework.event.YTCallbackEvent;
import com.brinevik.mobile.h5core.h5container.YTWebViewManage;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;
import com.brinevik.mobile.ytui.widget.togglebutton.ToggleButtonSmart;

/**
 * 测试参数设置页面
 */
@Route(path = "/testconfig/TestConfigSetActivity")
public class TestConfigSetActivity extends YTBaseActivity implements View.OnClickListener {

    private int pickerTarget = 0;
    private TextView versionText;
    private View cryptoOptionsView;
    private RadioGroup cryptoRadioGroup;
    RadioButton radioEncryptV1;
    RadioButton radioEncryptV2;
    RadioButton radioEncryptOther;
    AlertDialog addrPickerDialog;
    EditText serviceUrlInput;
    EditText resourceUrlInput;
    EditText collectUrlInput;

    private ImageView imageServiceClear;
    private ImageView imageResourceClear;
    private ImageView imageCollectClear;
    private ImageView imageAppChannelClear;
    private ImageView imageBizChannelClear;
    private ImageView imageIncorpNoClear;
    LinearLayout gatewayChannelLayout;

    EditText appChannelInput;
    private EditText bizChannelInput;
    private EditText incorpNoInput;
    private Button confirmButton;
    private Button resetButton;
    private ToggleButtonSmart cryptoToggle;
    private ToggleButtonSmart h5CacheToggle;
    private ToggleButtonSmart gatewayToggle;
    private ToggleButtonSmart analyticsToggle;


    String cryptoType;
    //标记
    boolean useNullCrypto;
    boolean useH5Cache;
    boolean useGateway;
    boolean useAnalytics;

    static {
        // 注册本类的本地方法
        NativeHelper.a(TestConfigSetActivity.class, 9);
    }

    /**
     * 获取资源布局id
     *
     * @return 布局文件
     */
    @Override
    protected native int getContentLayout();

    /**
     * 加载配置，替换ui资源
     */
    @Override
    protected native void initGui();

    /**
     * 加载数据
     */
    @Override
    protected native void initData();

    /**
     * 动作绑定
     */
    @Override
    protected native void initAction();

    /**
     * 完成配置动作:配置采用ToastTools显示
     */
    private void saveConfig() {
        // URLs are trimmed before they are stored. The channel and incorp fields further down are
        // stored exactly as typed.
        String serviceUrl = serviceUrlInput.getText().toString().trim();
        String resourceUrl = resourceUrlInput.getText().toString().trim();
        String collectUrl = collectUrlInput.getText().toString().trim();

        // Each URL is persisted here and then pushed to ServiceUrlManager below, so it applies to
        // the running app as well as later launches.
        TestConfigMgr.getInstance().setServiceUrl(serviceUrl);
        TestConfigMgr.getInstance().setResourceUrl(resourceUrl);
        TestConfigMgr.getInstance().setCollectUrl(collectUrl);

        //设置路由访问

        ServiceUrlManager.setServiceBaseUrl(serviceUrl);
        ServiceUrlManager.setResourceBaseUrl(resourceUrl);
        ServiceUrlManager.setCollectBaseUrl(collectUrl);

        //H5增量缓存
        TestConfigMgr.getInstance().setUseH5Cache(useH5Cache);
        // The cache switch is applied to the web view manager right away, as well as being stored.
        YTWebViewManage.h5CacheSwitch(useH5Cache);

        //加密类型
        String encrypType = useNullCrypto ? "NULL" : "SM_V2";
        // Only two values are ever written here: "NULL" when the null-crypto toggle is on,
        // otherwise "SM_V2".
        TestConfigMgr.getInstance().setUseCryptoType(encrypType);

        //启用网关
        TestConfigMgr.getInstance().setUseGateway(useGateway);
        // The gateway switch also goes to the REST client immediately.
        APPRestClient.setGatewaySwitchStatus(useGateway);

        //其他配置
        TestConfigMgr.getInstance().setAppChannel(appChannelInput.getText().toString());
        TestConfigMgr.getInstance().setBizChannel(bizChannelInput.getText().toString());
        TestConfigMgr.getInstance().setIncorpNo(incorpNoInput.getText().toString());

        //是否使用分析
        YTAnalytics.useAnalyticsSwith(useAnalytics);

        //标记配置已经初始化
        TestConfigMgr.getInstance().markInitConfig();
        // The toast shows the service and resource URLs only.
        ToastTools.showShort(this, "[" + serviceUrl + "] | [" + resourceUrl + "]");
    }


    /**
     * 显示地址列表
     *
     * @param addrList addrList 显示列表
     * @param title    标题
     * @param target   目标位置:1服务2资源3采集
     */
    private native void a(String[] addrList, String title, int target);


    /**
     * 按钮动作
     *
     * @param view 按钮视图
     */
    @Override
    public native void onClick(View view);

    /**
     * 加载配置信息
     */
    private void loadConfig() {
        // Fills the form from the application's active config provider, not directly from
        // TestConfigMgr.
        ConfigProvider configProvider = YTBaseApplication.getInstance().getConfig();
        serviceUrlInput.setText(configProvider.getServiceBaseUrl());
        resourceUrlInput.setText(configProvider.getResourceBaseUrl());
        collectUrlInput.setText(configProvider.getCollectBaseUrl());

        // 是否使用增量更新功能
        useH5Cache = configProvider.isUseH5Cache();
        if (useH5Cache) {
            h5CacheToggle.setToggleOn();
        } else {
            h5CacheToggle.setToggleOff();
        }

        // 加密类型
        cryptoType = configProvider.getUseCryptoType();
        // Any stored type other than "NULL", including an empty one, leaves the null-crypto toggle
        // off.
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
        // The crypto options panel always starts hidden, whatever type was loaded.
        cryptoOptionsView.setVisibility(View.GONE);

        useGateway = configProvider.isUseGateway();
        // The channel inputs are visible only while the gateway is on.
        if (useGateway) {
            gatewayToggle.setToggleOn();
            gatewayChannelLayout.setVisibility(View.VISIBLE);
        } else {
            gatewayToggle.setToggleOff();
            gatewayChannelLayout.setVisibility(View.GONE);
        }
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
    public native void scanResult(YTCallbackEvent callbackEvent);

    /**
     * 扫码结果设置
     *
     * @param result 扫码结果
     * @param target 目标对象
     */
    private native void a(String result, int target);
}
