/*
 * Builds the user's own tab. The header shows the user and enterprise names, the last login, and
 * the counts of pending items, messages and accounts. Below it are the avatar, a list of "EM04"
 * dynamic menus, shortcut buttons, a logout dialog and a customer-service call. onResume drives a
 * refresh: it applies the skin, fills the header from the cached UserInfoVo, sends a customer-info
 * request, and rebuilds the menu list. The request's result updates that cached UserInfoVo and
 * reloads the avatar. The host must be a MainActivity that implements
 * SearchBarAlphaChangeListener. callPhone and onPermissonResultEvent share the servicePhone number
 * and the fragment's hashCode as the request tag.
 */
package com.brinevik.mobile.biz.launcher.app.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.biz.launcher.adapter.layoutManager.RecycleScrollView;
import com.brinevik.mobile.biz.launcher.adapter.menu.DynamicMenuListViewAdapter;
import com.brinevik.mobile.biz.launcher.app.AboutActivity;
import com.brinevik.mobile.biz.launcher.app.base.MenuFragment;
import com.brinevik.mobile.biz.launcher.entity.CustInfoVo;
import com.brinevik.mobile.biz.launcher.listener.SearchBarAlphaChangeListener;
import com.brinevik.mobile.biz.launcher.listener.TabChangeListener;
import com.brinevik.mobile.biz.login.view.CircleImageView;
import com.brinevik.mobile.ytui.widget.NonScrollListView;
import com.brinevik.mobile.biz.login.app.BaseLoginActivity;
import com.brinevik.mobile.biz.login.entity.UserMatterVo;
import com.brinevik.mobile.biz.login.entity.user.MatterVo;
import com.brinevik.mobile.biz.login.entity.user.UserInfoVo;
import com.brinevik.mobile.biz.login.utils.LocalCacheUtils;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.common.config.PluginResultEvent;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;
import com.brinevik.mobile.common.function.menu.sqlite.DynamicMenuDao;
import com.brinevik.mobile.common.skin.SkinReader;
import com.brinevik.mobile.component.logging.Logs;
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
import com.brinevik.mobile.ytui.widget.PhoneCallTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import torvonor.iosdialog.widget.IosSureCancleDialog;

public class MyFragment extends MenuFragment implements View.OnClickListener{

    private LinearLayout contentLayout;
    private TextView userNameText,custRoleText,enterpriseNameText,waitNumText,msgNumText,accountNumText;
    private TextView lastLoginText,accountText,messageText,pendingText;
    private ImageView settingsIcon, logoutImage;
    private LinearLayout pendingLayout,serviceMsgLayout,accountLayout;
    private SearchBarAlphaChangeListener searchBarListener;
    private MainActivity mainActivity;
    private TextView custServiceText;
    /**
     * The same array is used both to check the phone permission and to request it.
     */
    private static final String[] callPhonePermissions = new String[]{Manifest.permission.CALL_PHONE};
    /**
     * Set only when callPhone has to ask for permission; onPermissonResultEvent reads it to dial
     * after the permission is granted.
     */
    private String servicePhone;
    private CircleImageView headImage;

    private IosSureCancleDialog logoutDialog;
    private NonScrollListView menuListView;
    /**
     * Backing list for the menu ListView. The item click listener indexes it by adapter position,
     * so it must hold exactly the items given to the adapter.
     */
    private List<DynamicMenuVo> menuList = new ArrayList<>();

    /**
     * Filled from the first pending entry in refreshMatterNum.
     */
    private String pendingEventId;
    private String msgEventUrl;
    /**
     * Bitmap cache keyed by customer number. loadHeadImageCache writes to it and loadUserAvatar
     * reads it when the user has no head URL.
     */
    LocalCacheUtils localCache = new LocalCacheUtils();


    /**
     * Stores the server's head URL in shared preferences under "headimg" plus the customer number
     * before calling loadHeadImageCache, because that method reads the URL back from there. It
     * then shows the same image through Glide. Without a stored customer number nothing happens.
     */
    private void loadCustHeadImage(CustInfoVo info) {
        String cusNo = SharedPreferenceUtil.getInfoFromShared("user_cus_no");
        if (StringUtil.isEmpty(cusNo)) {
            return;
        }
        SharedPreferenceUtil.setInfoToShared("headimg" + cusNo, info.getCUST_HEAD_URL());
        loadHeadImageCache(cusNo);
        String imgUrl = ServiceUrlManager.getResourceAbsUrl(info.getCUST_HEAD_URL());

        // The image is loaded at 100x100 and center-cropped, with no fade. It is not written to
        // Glide's disk cache, so any load the memory cache cannot serve goes back to the network.
        RequestOptions options = new RequestOptions().override(100, 100).skipMemoryCache(false).diskCacheStrategy
                (DiskCacheStrategy.NONE).centerCrop().dontAnimate();
        Glide.with(activity).load(imgUrl).apply(options).into(headImage);
    }

    /**
     * 加载头像
     */
    private void loadUserAvatar(final UserInfoVo loginInfo) {
        // Avatar fallback order: the user's head URL through Glide, with the default portrait as
        // placeholder and on error; without a URL, a bitmap saved earlier in localCache; otherwise
        // a null URI is passed to ImageLoader. An empty customer number leaves the image
        // unchanged.
        String cusNo = loginInfo.getCUST_NO();
        if (StringUtil.isEmpty(cusNo)) {
            return;
        }
        // The cache check is done up front but only matters in the branch where the user has no
        // head URL.
        boolean hasCache=localCache.hasCachedBitmap(cusNo);
        if (!StringUtil.isEmpty(loginInfo.getCUST_HEAD_URL())) {
            String imageUrl = ServiceUrlManager.getResourceAbsUrl(loginInfo.getCUST_HEAD_URL());
            RequestOptions options = new RequestOptions().override(100, 100).skipMemoryCache(false).diskCacheStrategy
                    (DiskCacheStrategy.NONE).centerCrop().dontAnimate().placeholder(R.drawable.login_head_portrait).error(R.drawable.login_head_portrait);
            Glide.with(activity).load(imageUrl).apply(options).into(headImage);

        } else {
            if (hasCache){
                Bitmap bitmap= localCache.loadBitmap(cusNo);
                headImage.setImageBitmap(bitmap);
                return;
            }
            ImageLoader.getInstance().displayImage(null, headImage);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_my;
    }

    @SuppressLint("NewApi")
    @Override
    public void initView() {
        super.initView();
        contentLayout = (LinearLayout) findViewById(R.id.contentLay);
        RecycleScrollView scrollView = (RecycleScrollView) findViewById(R.id.ptsvRoot);
        // The scroll view's title is a new View that is never added to the layout, and the
        // listener below ignores both callbacks. No visible title on this screen is tied to the
        // scroll.
        View titleView = new View(activity);
        scrollView.setTitleView(titleView);
        scrollView.setHeadView(contentLayout);
        scrollView.setScrollStateListener(new RecycleScrollView.ScrollStateListener() {

            @Override
            public void onExpandStateChanged(boolean isTop) {
            }

            @Override
            public void onTitleAlphaChanged(float openPercent) {
            }
        });

        enterpriseNameText = (TextView) findViewById(R.id.tv_enterpiese_name);
        userNameText = (TextView) findViewById(R.id.tvUserName);
        lastLoginText = (TextView) findViewById(R.id.tvLastLoginTime);
        custRoleText = (TextView) findViewById(R.id.tv_cust_role);
        waitNumText = (TextView) findViewById(R.id.tx_wait_num);
        msgNumText = (TextView) findViewById(R.id.tx_msg);
        menuListView =(NonScrollListView) findViewById(R.id.my_lv_dynamic_menu);
        // Keeps the embedded list from taking focus inside the scroll view.
        menuListView.setFocusable(false);
        accountNumText = (TextView) findViewById(R.id.tx_my_account);
        logoutImage = (ImageView) findViewById(R.id.logout_Img);
        //皮肤控件
        pendingText = (TextView) findViewById(R.id.txt_pending);
        accountText= (TextView) findViewById(R.id.txt_account);
        messageText = (TextView) findViewById(R.id.txt_message);
        headImage = (CircleImageView) findViewById(R.id.my_iv_head_portrait);
        custServiceText = (TextView)findViewById(R.id.call_custservice);

        //点击控件
        pendingLayout = (LinearLayout) findViewById(R.id.ll_pending);
        accountLayout = (LinearLayout)findViewById(R.id.ll_my_account);
        serviceMsgLayout = (LinearLayout) findViewById(R.id.ll_service_msg);

        settingsIcon = (ImageView) findViewById(R.id.my_settings_icon);



        // These three layouts and the settings icon are hooked up here. The service text, logout
        // image and avatar get their listeners in initAction, so both methods must run before
        // clicks reach onClick.
        pendingLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        serviceMsgLayout.setOnClickListener(this);

        settingsIcon.setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is cast to MainActivity without a check, so any other host fails here. It must
        // also implement SearchBarAlphaChangeListener, or a RuntimeException is thrown.
        mainActivity = (MainActivity) activity;
        if (activity instanceof SearchBarAlphaChangeListener) {
            searchBarListener = (SearchBarAlphaChangeListener) activity;
        } else {
            throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding a fragment does not call onResume, so when the tab becomes visible
        // again the counts and login mode are refreshed here. When it is hidden, the main title
        // bar is shown again.
        if (!hidden) {
            refreshMatterNum();
            mainActivity.refreshLoginMode();
        } else {
            mainActivity.showTitleBar();
        }
    }

    /**
     * 应用内置皮肤
     */
    private void applySkin() {
            // Any skin type other than "D" takes its three images from the skin files and its text
            // colors from shared preferences. Both stored colors must be strings that
            // Color.parseColor accepts, such as "#RRGGBB", or it throws.
            if(!SkinReader.getInstance().getSkinType().equals("D")){
                BitmapDrawable topbg = SkinReader.getInstance().loadSkinDrawable(activity, "Mine.png");
                BitmapDrawable logout = SkinReader.getInstance().loadSkinDrawable(activity, "LoginOut.png");
                BitmapDrawable setting =SkinReader.getInstance().loadSkinDrawable(activity, "Setting.png");
                //动态获取字体颜色并设置
                String littleCpColor=SharedPreferenceUtil.getInfoFromShared("MY_CP_COLIR");
                String littleNumColor=SharedPreferenceUtil.getInfoFromShared("MY_NUM_COLIR");
                int cpColor=Color.parseColor(littleCpColor);
                int numColor=Color.parseColor(littleNumColor);

                contentLayout.setBackground(topbg);
                logoutImage.setBackground(logout);
                settingsIcon.setBackground(setting);
                enterpriseNameText.setTextColor(cpColor);
                userNameText.setTextColor(cpColor);
                lastLoginText.setTextColor(cpColor);
                pendingText.setTextColor(cpColor);
                accountText.setTextColor(cpColor);
                messageText.setTextColor(cpColor);
                waitNumText.setTextColor(numColor);
                accountNumText.setTextColor(numColor);
                msgNumText.setTextColor(numColor);

            }else{
                // The default branch sets every control the skinned branch touches, so switching
                // back to skin "D" between resumes replaces all of the earlier skinned values.
                contentLayout.setBackground(getResources().getDrawable(R.drawable.new_my_top_bg));
                logoutImage.setBackground(getResources().getDrawable(R.drawable.logout_img));
                settingsIcon.setBackground(getResources().getDrawable(R.drawable.my_settings_icon));
                //默认字体颜色
                enterpriseNameText.setTextColor((int)getResources().getColor(R.color.title_color));
                userNameText.setTextColor((int)getResources().getColor(R.color.title_color));
                lastLoginText.setTextColor((int)getResources().getColor(R.color.logintime_color));
                pendingText.setTextColor((int)getResources().getColor(R.color.title_color));
                accountText.setTextColor((int)getResources().getColor(R.color.title_color));
                messageText.setTextColor((int)getResources().getColor(R.color.title_color));
                waitNumText.setTextColor((int)getResources().getColor(R.color.myfragment_text_color));
                accountNumText.setTextColor((int)getResources().getColor(R.color.myfragment_text_color));
                msgNumText.setTextColor((int)getResources().getColor(R.color.myfragment_text_color));

            }

    }
    /**
     * 加载头像图片
     */
    private void loadHeadImageCache(final String cusNo){
        // Downloads the head image whose URL was stored for this customer, without blocking. Only
        // a finished load writes to localCache, keyed by customer number. A failed or cancelled
        // load is ignored, and any bitmap saved earlier stays.
        if (StringUtil.isEmpty(cusNo)) return;
        String imgUrl = SharedPreferenceUtil.getInfoFromShared("headimg" + cusNo);
        if (StringUtil.isEmpty(imgUrl)) return;
        final  String imgUrlCache = ServiceUrlManager.getResourceAbsUrl(imgUrl);
        ImageLoader.getInstance().loadImage(imgUrlCache, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                // This stored bitmap is what loadUserAvatar shows when the user info has no head
                // URL.
                localCache.saveBitmap(cusNo, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }
    /**
     * 显示用户信息
     */
    private void showUserInfo() {
        // Fills the header only from the in-memory UserInfoVo; with no user info, every view keeps
        // its previous text.
        Logs.d("MyFragment", "=======setUserAndLastLoginTime======");
        UserInfoVo userInfos = UserManager.getInstance().getUserInfo();
        if (userInfos != null) {
            // Name fallback: the nickname first, then the customer user name, then a fixed
            // greeting.
            if(!StringUtil.isEmpty(userInfos.getUSER_NICKNAME())){
                userNameText.setText(userInfos.getUSER_NICKNAME());
            }else if(!StringUtil.isEmpty(userInfos.getCUST_USER_NAME())){
                userNameText.setText(userInfos.getCUST_USER_NAME());
            }else{
                userNameText.setText("尊敬的客户：");
            }
            // The "none" placeholder appears only when both the date and the time are empty;
            // otherwise both parts are joined with two spaces.
            if(StringUtil.isEmpty(userInfos.getLAST_LGN_DATE()) && StringUtil.isEmpty(userInfos.getLAST_LGN_TIME())){
                lastLoginText.setText("上次登录：暂无");
            }else{
                lastLoginText.setText(String.format("上次登录：" + userInfos.getLAST_LGN_DATE() + "  " + userInfos.getLAST_LGN_TIME()));
            }
            // The account count, enterprise name and role each fall back to "--" when empty.
            if(!StringUtil.isEmpty(userInfos.getACCT_NUM())){
                accountNumText.setText(userInfos.getACCT_NUM());
            }else{
                accountNumText.setText("--");
            }
            if (!StringUtil.isEmpty(userInfos.getCUST_NAME())) {
                enterpriseNameText.setText( userInfos.getCUST_NAME());
            } else {
                enterpriseNameText.setText("--");
            }
            if (!StringUtil.isEmpty(userInfos.getCUST_USER_ROLE())) {
                custRoleText.setText(userInfos.getCUST_USER_ROLE());
            } else {
                custRoleText.setText("--");
            }
            //加载头像
            loadUserAvatar(userInfos);
        }

    }



    @Override
    public void initData() {
        super.initData();
    }



    @Override
    public void onResume() {
        // Cached user info is shown at once, before requestCustInfo answers. handleCustInfo only
        // updates the UserInfoVo and the avatar, so new names from the server appear on the next
        // showUserInfo call.
        super.onResume();
        applySkin();
        refreshMatterNum();
        showUserInfo();
        requestCustInfo();
        loadMenuList();
        mainActivity.refreshLoginMode();
    }

    @Override
    public void initAction() {
        super.initAction();
        // Completes the click wiring begun in initView; these three views also go to onClick.
        custServiceText.setOnClickListener(this);
        logoutImage.setOnClickListener(this);
        headImage.setOnClickListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contentLayout != null) contentLayout.setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View v) {
        // Each check is a separate if rather than else-if, but every view id matches at most one
        // branch. The avatar and the settings icon open the same web page.
        int id =v.getId();
        if(R.id.call_custservice==id){
            callPhone("95367");
        }
        if(id==R.id.logout_Img){
            showLogoutDialog();

        }
        if(id == R.id.my_iv_head_portrait || id == R.id.my_settings_icon){
            ARouter.getInstance().build("/h5/WebViewActivity").withString("URL", ServiceUrlManager.getResourceAbsUrl("/page/client.html#page/01/01/P0101.html")).navigation();
        }
        if(id == R.id.ll_pending){
           openDynamicMenu("0101");
        }
        if(id == R.id.ll_my_account){
            openDynamicMenu("0201");

        }
        if(id == R.id.ll_service_msg){
            ARouter.getInstance().build("/h5/WebViewActivity").withString("URL", ServiceUrlManager.getResourceAbsUrl("page/client.html#page/01/03/P0103.html")).navigation();
        }


    }
    /**
     * 打开动态菜单
     */
    private void openDynamicMenu(String menuId) {
        // Looks up the menu in the local menu table by id. Before opening it, the entry is changed
        // to require login and to use type "H", whatever is stored, so the id must exist in that
        // table.
        DynamicMenuDao dao = new DynamicMenuDao();
        DynamicMenuVo menuVo = dao.queryMenuById(menuId);
        menuVo.setIsNeedLogin("Y");
        menuVo.setMenuUseType("H");
        openMenu(menuVo);
    }
    /**
     * 刷新待办、消息数量
     */
    private void refreshMatterNum() {
        // Only the first entry of each list is read: its TOTAL_NUM is shown as given, and its
        // event id or URL is kept. When the user has a matter record, both lists must be
        // non-empty. Without one, the counts keep their previous text.
        UserMatterVo matterVo = UserManager.getInstance().getUserMatter();
        if (matterVo != null ) {
            List<MatterVo> waitList = matterVo.getWaitList();
            List<MatterVo> msgList = matterVo.getMsgList();
            String waitNum = waitList.get(0).getTOTAL_NUM();
            String msgNum = msgList.get(0).getTOTAL_NUM();
            pendingEventId = waitList.get(0).getEVENT_ID();
            msgEventUrl = msgList.get(0).getEVENT_URL();
            waitNumText.setText(waitNum);
            msgNumText.setText(msgNum);
        }
    }


    private void loadMenuList() {
        // Rebuilds the list from scratch on each call. It clears menuList, replaces the inherited
        // menuItems with the "EM04" query, copies those into menuList, and sets a new adapter that
        // uses the inherited icon map.
        menuList.clear();
        // 查询指定Class_id[EM04]的动态菜单
        DynamicMenuDao dao = new DynamicMenuDao();
        menuItems = dao.queryMenusBySubClass("EM04");
        DynamicMenuListViewAdapter adapter = new DynamicMenuListViewAdapter(activity);
        if (menuItems != null && !menuItems.isEmpty()) {
            for (int n = 0; n < menuItems.size(); n++) {
                menuList.add(menuItems.get(n));
            }
        }
        adapter.setItems(menuList);
        adapter.setIconResMap(iconResMap);
        menuListView.setAdapter(adapter);
        // 注册监听器
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click does nothing while the base class's menuHandler is null. Menu "0910"
                // opens AboutActivity directly, and every other id goes through openMenu.
                if (menuList != null && menuList.size() > 0) {

                    DynamicMenuVo menuVo = menuList.get(position);
                    if (menuHandler != null) {
                        switch (menuVo.getMenuId()) {
                            case "0910"://关于我们
                                startActivity(new Intent(activity, AboutActivity.class));
                                break;
                            default:
                                openMenu(menuVo);
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * 退出登陆弹框
     */
    private void showLogoutDialog() {
        // A new dialog is built on each call. Confirming logs the user out, switches the host to
        // tab 0 when it is a TabChangeListener, starts the login screen, and then dismisses the
        // dialog.
        logoutDialog = new IosSureCancleDialog(activity, "温馨提示", "确定要退出登录吗？", "确定", new View.OnClickListener() {
            public void onClick(View v) {
                UserManager.getInstance().logout(activity);
                if (activity instanceof TabChangeListener) {
                    ((TabChangeListener) activity).onTabChanged(0);
                }
                Intent intent = BaseLoginActivity.resolveLoginIntent(activity);
                startActivity(intent);
                logoutDialog.dismiss();
            }
        }, "取消", new View.OnClickListener() {
            public void onClick(View v) {
                logoutDialog.dismiss();
            }
        }, 0);
        if (!logoutDialog.isShowing()) {
            logoutDialog.show();
        }
    }
    @Override
    public void onEvent(Object eventObj) {
        super.onEvent(eventObj);
        // Customer info is fetched again only for a PluginResultEvent whose data is exactly
        // "Update"; the empty check runs before equals so that null data is skipped.
        if (eventObj instanceof PluginResultEvent) {
            String data = ((PluginResultEvent) eventObj).getData();
            if (!StringUtil.isEmpty(data) && data.equals("Update")) {
                requestCustInfo();
            }
        }
    }
    public void requestCustInfo() {
        // The same random request id goes both to the response handler and to post, which ties the
        // reply to this request. On failure only a log line is written, and the displayed data
        // stays as it was.
        YTRequestParams requestParams = new YTBaseRequestParams(0);
        requestParams.put("INCORP_NO", YTBaseApplication.getInstance().getConfig().getInCorpNo());
        requestParams.put("CHNL_TYPE", YTBaseApplication.getInstance().getConfig().getBizChannel());
        requestParams.put("CLIENT_OS", "A");
        requestParams.put("CLIENT_VER", AndroidUtil.getAppVersion(YTBaseApplication.getInstance()));
        String requestId = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("install/queryCustInformation.do"), requestParams, new APPResponseHandler<CustInfoVo>(CustInfoVo.class, requestId) {

            @Override
            public void onFinish() {
                super.onFinish();

            }

            @Override
            public void onSuccess(CustInfoVo respData) {
                handleCustInfo(respData);
            }

            @Override
            public void onFailure(String retCode, String retMsg) {
                Logs.d("MyFragment", "requestUserInfo onFailure" + retMsg);
            }
        }, requestId);

    }

    /**
     * Server values update the cached UserInfoVo only when they are non-empty. LGN_NAME is stored
     * as the nickname, so showUserInfo prefers it from then on. The avatar reloads whenever a head
     * URL comes back, even if there is no cached user info.
     */
    private void handleCustInfo(CustInfoVo info) {

        UserInfoVo userinfo = UserManager.getInstance().getUserInfo();
        if (userinfo != null && !StringUtil.isEmpty(info.getCUST_USER_NAME())) {
          userinfo.setCUST_USER_NAME(info.getCUST_USER_NAME());
        }
        if (userinfo != null && !StringUtil.isEmpty(info.getLGN_NAME())) {
            userinfo.setUSER_NICKNAME(info.getLGN_NAME());
        }
        if (!StringUtil.isEmpty(info.getCUST_HEAD_URL())) {
            loadCustHeadImage(info);
        }
    }

    /**
     * A null number returns at once. With the permission already held, the call dialog opens
     * immediately and the fragment unregisters from EventBus. Otherwise the number is saved and
     * permission is requested with this fragment's hashCode as the tag that onPermissonResultEvent
     * checks.
     */
    public void callPhone(String cusServicePhone) {
        if (cusServicePhone == null) return;
        if(PermissionActivity.hasPermissions(activity,callPhonePermissions)){
            PhoneCallTool.showCallDialog(activity,cusServicePhone);
            EventBus.getDefault().unregister(this);
        }else{
            // 保存号码，权限授予后在回调中使用
            servicePhone = cusServicePhone;
            PermissionActivity.requestPermissionForActivity(activity, true, 3, callPhonePermissions, activity.getString(R.string.permissions_call_phone), MyFragment.this.hashCode());
        }

    }
    /**
     * 权限申请回调
     */
    @Subscribe
    public void onPermissonResultEvent(PermissonResultEvent event) {
        // Only this fragment's own request is handled, and only code 2433 dials the number saved
        // by callPhone; the fragment then stops listening.
        if (event.mHashcode != MyFragment.this.hashCode()) {
            // Events from other requesters are ignored and the subscription stays active.
            return;
        }
        // A denied request shows no dialog but still reaches the unregister below.
        if (event.mResutCode == PermissionActivity.RESULT_CODE_PERMISSIONS_SUCC) {
            PhoneCallTool.showCallDialog(activity,servicePhone);
        }
        EventBus.getDefault().unregister(this);
    }
}
