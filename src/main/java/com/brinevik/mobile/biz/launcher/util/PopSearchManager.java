/*
 * Opens a full-screen popup over the activity for searching menu entries, and switches it between
 * three panels: history, a no-match prompt and a result list. The constructor shows the popup,
 * then binds listeners, then loads data; this order matters because showPopup assigns every view
 * field that the later steps use. Each edit in the search box runs a lookup through
 * DynamicMenuManage. Matches fill the result list, no matches show the prompt, and empty text
 * shows the history. Tapping a result closes the popup, hands the menu to MenuClickManager and
 * hides the keyboard if it is showing, which is tracked through SoftKeyboardStateUtil.
 */
package com.brinevik.mobile.biz.launcher.util;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.biz.launcher.adapter.menu.MenuSearchAdapter;
import com.brinevik.mobile.biz.launcher.widge.FlowGroupView;
import com.brinevik.mobile.common.function.menu.DynamicMenuManage;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;
import com.brinevik.mobile.framework.app.activity.YTFragmentActivity;
import com.brinevik.mobile.framework.utils.StringUtil;

import java.util.List;

/**
 * 类名称 :    PopSearchManager
 * 包名 :     com.brinevik.mobile.biz.launcher.util
 */
public class PopSearchManager implements View.OnClickListener {
    private YTFragmentActivity activity;
    private FrameLayout searchBarLayout;
    private EditText searchEditText;
    private LinearLayout promptLayout, resultLayout;
    private ListView resultListView;
    private TextView noHistoryText;
    private ImageView clearHistoryView;
    private FlowGroupView historyFlowView;
    private RelativeLayout historyLayout;
    private PopupWindow popupWindow;
    private String keyword;
    private MenuSearchAdapter searchAdapter;
    /**
     * The three state codes are final fields with constant initializers, so they count as
     * compile-time constants and can serve as the case labels in showState.
     */
    private final int stateHistory = 1;
    private final int statePrompt = 2;
    private final int stateResult = 3;
    private DynamicMenuManage menuManage;
    /**
     * Holds the ids from menuManage.getMenuIds(); historyClickListener indexes it by chip
     * position, so it must stay in the same order as the chips added in loadHistory.
     */
    private List<String> historyList;
    /** 软键盘是否正在显示 */
    private boolean keyboardVisible = false;

    /**
     * showPopup must come first: bindListeners and initData dereference the view fields it
     * assigns, and they would throw NullPointerException if it had not run.
     */
    PopSearchManager(YTFragmentActivity activity, int contentLayout) {
        this.activity = activity;
        showPopup(contentLayout);
        bindListeners();
        initData();
    }

    private void bindListeners() {
        searchEditText.addTextChangedListener(textWatcher);
        clearHistoryView.setOnClickListener(this);
        searchBarLayout.setOnClickListener(this);
        promptLayout.setOnClickListener(this);
        resultListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Inflates the given content layout to act as the popup's anchor and as the parent for the
     * popup view's layout params, then shows the popup and looks up its child views.
     */
    private void showPopup(int contentLayout) {
        View viewContent = LayoutInflater.from(activity).inflate(contentLayout, null);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(inflater == null)return;

        // Passing viewContent with attachToRoot false only supplies layout params; the popup view
        // itself is not added to viewContent.
        View popupView = inflater.inflate(R.layout.home_popupwindow, (ViewGroup) viewContent, false);
        // A focusable popup lets the search EditText inside it receive keyboard input.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dialog_white_bg));
        // With clipping disabled, the full-screen popup is not forced inside the screen bounds.
        popupWindow.setClippingEnabled(false);
        // The dismiss listener is set before showAtLocation, so it covers every later dismissal.
        bindDismissListener();
        popupWindow.showAtLocation(viewContent, Gravity.TOP, 0, 0);

        // initView
        searchBarLayout = popupView.findViewById(R.id.top_search_bar);
        searchEditText = popupView.findViewById(R.id.tvSearchContent);
        clearHistoryView = popupView.findViewById(R.id.menu_history_clear);
        historyFlowView = popupView.findViewById(R.id.menu_history_flow);
        noHistoryText = popupView.findViewById(R.id.menu_history_none);
        historyLayout = popupView.findViewById(R.id.menu_history);
        promptLayout = popupView.findViewById(R.id.llayoutPrompt);
        resultLayout = popupView.findViewById(R.id.ll_result);
        resultListView = popupView.findViewById(R.id.lvSearchResult);

        // 延迟弹出键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 100 ms after the popup is shown. toggleSoftInput flips the current keyboard
                // state, so when the keyboard is hidden this call opens it for the search box.
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null)
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        },100);

        // 搜索界面不显示测试配置页面按钮
        popupView.findViewById(R.id.new_layout_top_iv_help).setVisibility(View.GONE);
        // The button is already hidden above, so this route only fires if something makes the view
        // visible again.
        popupView.findViewById(R.id.new_layout_top_iv_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到测试配置页面入口
                ARouter.getInstance()
                        .build("/testconfig/TestConfigSetActivity").navigation();
            }
        });
    }


    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the trimmed editor text rather than s and stores it in the keyword field,
            // which the result click handler uses later.
            keyword = searchEditText.getText().toString().trim();
            searchKeyword(keyword);
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = searchEditText.getText().toString().trim();
            // searchKeyword returns early on empty input, so this is the only path back to the
            // history panel; for example, typing two spaces trims to "" and shows the history.
            if(text.equals(""))showState(stateHistory);
        }
    };

    /**
     * Blank keywords do nothing. Otherwise the manager's matches decide the panel: null or an
     * empty list shows the prompt, and any match shows the result list. One adapter is created
     * lazily, then refilled and re-set on the list for every search.
     */
    private void searchKeyword(String keyword) {
        if(StringUtil.isEmpty(keyword)) {
            return;
        }
        int state = stateResult;
        List<DynamicMenuVo> results = menuManage.getSubMenus(keyword);
        if(results == null || results.size() == 0){
            state = statePrompt;
        }else{
            if(searchAdapter == null){
                searchAdapter = new MenuSearchAdapter(activity);
            }
            searchAdapter.setData(results, keyword);
            resultListView.setAdapter(searchAdapter);
        }
        showState(state);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position indexes the adapter data from the most recent search, which is the list
            // currently on screen.
            DynamicMenuVo menu = (DynamicMenuVo) searchAdapter.getItem(position);

            menuManage.removeMenuById(keyword);

            popupWindow.dismiss();

            new MenuClickManager(activity).onMenuClick(menu);
            popupWindow.dismiss();

            // 软键盘仍显示时将其收起
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is toggled only when keyboardVisible says it is showing, because
            // toggling while it is hidden would open it.
            if (imm != null && keyboardVisible) {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    };

    /**
     * menuManage must be assigned before loadHistory reads from it. Each call attaches a new
     * SoftKeyboardStateUtil instance, whose callbacks keep keyboardVisible current.
     */
    private void initData() {
        menuManage = DynamicMenuManage.getInstance(activity);
        loadHistory();
        showState(stateHistory);

        SoftKeyboardStateUtil.attachListener(activity, new SoftKeyboardStateUtil.OnSoftKeyBoardChangeListener() {
            @Override
            public void onKeyboardShown(int height) {
                keyboardVisible = true;
            }

            @Override
            public void onKeyboardHidden(int height) {
                keyboardVisible = false;
            }
        });
    }

    /**
     * History and prompt each show one of their two panels and then fall through to hide the
     * results. The result state hides both panels, shows the list and returns early. Any other
     * value leaves every panel unchanged.
     */
    private void showState(int state) {
        switch (state) {
            case stateHistory:
                promptLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(View.VISIBLE);
                break;

            case statePrompt:
                promptLayout.setVisibility(View.VISIBLE);
                historyLayout.setVisibility(View.GONE);
                break;

            case stateResult:
                promptLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                return;

            default:
                return;
        }

        resultLayout.setVisibility(View.GONE);
    }

    private void loadHistory() {
        historyList = menuManage.getMenuIds();
        // An empty id list shows the "no history" text and adds no chips.
        if(historyList.size() == 0){
            noHistoryText.setVisibility(View.VISIBLE);
            return;
        }

        noHistoryText.setVisibility(View.GONE);
        historyFlowView.addItems(historyList, historyClickListener);
    }

    private FlowGroupView.OnItemClickListener historyClickListener = new FlowGroupView.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // setText fires textWatcher, which runs the search for the chip's text. setSelection
            // then puts the cursor after the last character.
            String keyword = historyList.get(position);
            searchEditText.setText(keyword);
            searchEditText.setSelection(keyword.length());
        }
    };

    private void clearHistory() {
        // Resets the stored entries through the manager, removes the chips, shows the "no history"
        // text and returns the popup to the history panel.
        menuManage.resetFavorites();
        historyFlowView.clear();
        noHistoryText.setVisibility(View.VISIBLE);
        showState(stateHistory);
    }

    private void bindDismissListener() {
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal resets the activity window's alpha to fully opaque.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The clear-history icon wipes the history, while the ids of the search bar, prompt area
        // and history panel close the popup.
        if (v.getId() == R.id.menu_history_clear) {
            clearHistory();
        } else if (v.getId() == R.id.top_search_bar
                || v.getId() == R.id.llayoutPrompt
                || v.getId() == R.id.menu_history) {
            popupWindow.dismiss();
        }
    }
}
