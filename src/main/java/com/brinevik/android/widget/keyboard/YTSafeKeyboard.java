/*
 * Shows a keyboard panel in a Dialog window at the bottom of the screen and collects the typed
 * input in an InputBuffer. The static init must store a configuration before any instance is
 * built: the constructor throws without one, and later code reads it while keys are pressed.
 * Construction picks a view type and buffer from the KeyboardType, applies the length limit,
 * inflates the layout, builds a panel through KeyboardFactory and sizes the window. Panel events
 * arrive at keyListener, which edits the buffer, switches panels or hides the dialog. Edits are
 * reported to the input listener, and showing and hiding to the state listener.
 */
package com.brinevik.android.widget.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.secidea.helper.NativeHelper;
import com.brinevik.android.widget.keyboard.assist.KeyPressEffect;
import com.brinevik.android.widget.keyboard.buffer.EncryptedInputBuffer;
import com.brinevik.android.widget.keyboard.buffer.InputBuffer;
import com.brinevik.android.widget.keyboard.buffer.TextInputBuffer;
import com.brinevik.android.widget.keyboard.assist.IPasswordChecker;
import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;
import com.brinevik.android.widget.keyboard.assist.KeyboardType;
import com.brinevik.android.widget.keyboard.assist.KeyboardViewType;
import com.brinevik.android.widget.keyboard.util.KeyboardLogger;
import com.brinevik.android.widget.keyboard.panel.BasePanel;
import com.brinevik.android.widget.keyboard.head.IKeyboardHeadView;
import com.brinevik.android.widget.keyboard.head.TitleHeadView;
import com.brinevik.android.widget.keyboard.listener.KeyboardInputListener;
import com.brinevik.android.widget.keyboard.listener.KeyboardStateListener;

/**
 * 安全键盘主类
 */
public class YTSafeKeyboard extends Dialog {
    public static final String TAG = "YTSafeKeyboard";

    /**
     * Length limit used by the shorter constructors, and the size every buffer is created with
     * before a(int) applies the real limit.
     */
    public static final int DEFUALT_MAX_LEN = 18;
    /**
     * Static, so every instance shares it, and it is read at each use (key input, window layout,
     * getInputText, panel setup); replacing it through init affects existing keyboards from their
     * next such use.
     */
    private static YTKeyboardConfiguration globalConfiguration;

    private Context context;
    private View panelView;
    private FrameLayout titleContainer;
    private FrameLayout contentContainer;
    /**
     * Window height in pixels. It is zero until the first addHeadView during construction sets it
     * to the base height, and after that it stays the base height times the chosen scale.
     */
    private float keyboardHeight;

    @Deprecated
    protected boolean legacyFlagA;
    @Deprecated
    protected boolean legacyFlagB;
    protected View           anchorView;    // 软键盘锚点View（与当前Dialog相关的View)
    protected boolean        modal;         // 键盘展示模式，true为模态，点击边缘可取消
    protected boolean        encrypt;       // 为true时输入回调不带文本
    protected boolean        shuffleKeys;   // 按键是否乱序
    protected boolean        enableInputSign; // 是否允许输入符号

    /**
     * Set from the constructor's maxLength argument and handed to each new panel as its key style;
     * setKeyEffect toggles single bits in it, while setKeyPressTip overwrites the whole value.
     */
    private int              maxLength;     // 按键提示方式（KeyPressEffect）
    protected KeyboardType   keyboardType;  // 键盘类型
    /**
     * Which panel is shown. It starts from keyboardType and is changed by panel switch actions, so
     * the two can differ.
     */
    protected KeyboardViewType viewType;

    /**
     * Created once in a(KeyboardType); panel rebuilds never replace it, so input survives panel
     * switches.
     */
    private InputBuffer inputBuffer;
    /**
     * The panel currently shown; each successful refreshKeyboard replaces it.
     */
    private BasePanel keyboardView;

    private IKeyboardHeadView headView;

    protected KeyboardInputListener inputListener;
    protected KeyboardStateListener stateListener;

    private BasePanel.PanelListener keyListener = new BasePanel.PanelListener() {
        @Override
        public void onSwitch(BasePanel.SwitchAction action) {
            // Switching changes only viewType and rebuilds the panel, leaving the buffer and its
            // text untouched; even an unlisted action still rebuilds.
            switch (action) {
                case CHANGE_ABC:
                    // Going back to letters keeps a LETTER_NUMBER keyboard on its own panel; every
                    // other type returns to the full ABC panel.
                    if (keyboardType == KeyboardType.LETTER_NUMBER) {
                        viewType = KeyboardViewType.LETTER_NUMBER;
                    } else {
                        viewType = KeyboardViewType.ABC_ALL;
                    }
                    break;
                case CHANGE_SIGN:
                    viewType = KeyboardViewType.SIGN_ABC;
                    break;
                case CHANGE_NUMBER:
                    viewType = KeyboardViewType.NUMBER_ABC;
                    break;
                default:
                    break;
            }
            refreshKeyboard();
        }

        @Override
        public void onAction(BasePanel.KeyAction action) {
            // DELETE and CLEAN edit the buffer and go on to the notification; OK hides with state
            // OK without notifying; any other action is ignored.
            if (action == BasePanel.KeyAction.DELETE) {
                inputBuffer.deleteLast();
            } else if (action == BasePanel.KeyAction.CLEAN) {
                inputBuffer.clear();
            } else if (action == BasePanel.KeyAction.OK) {
                hideKeyboard(KeyboardHideState.OK);
                return;
            } else {
                return;
            }
            notifyInputChanged();
        }

        @Override
        public void onText(String text) {
            // When the global configuration disables space input, a single space is dropped before
            // it reaches the buffer.
            if (!globalConfiguration.isSpaceInputEnable && " ".equals(text)) {
                return;
            }
            inputBuffer.append(text);
            // The notification follows every append, whether or not the buffer kept the character:
            // a digit past the integer limit is ignored by EncryptedInputBuffer, yet the listener
            // still gets the unchanged text and length.
            notifyInputChanged();
        }
    };

    /**
     * 安全键盘构建
     *
     * @param context              上下文
     * @param keyboardType         键盘类型
     * @param encrypt              为true时输入回调不带文本
     * @param inputMaxNum           字符串输入最大位数
     * @param anchorView           软键盘锚点View
     */
    public YTSafeKeyboard(Context context, KeyboardType keyboardType,
                          boolean encrypt, int inputMaxNum,
                          View anchorView) {
        // Defaults: non-modal, legacy flag off, shuffled keys, key style 0.
        this(context, keyboardType, false, encrypt,
            false, true, 0, inputMaxNum, anchorView);
    }

    public YTSafeKeyboard(Context context, KeyboardType keyboardType,
                          boolean encrypt, View anchorView) {
        // Same defaults as above, with DEFUALT_MAX_LEN as the length limit.
        this(context, keyboardType, false, encrypt,
            false, true, 0, DEFUALT_MAX_LEN, anchorView);
    }

    @Deprecated
    public YTSafeKeyboard(Context context, KeyboardType keyboardType,
                          boolean modal, boolean encrypt, boolean legacyFlagA, boolean shuffleKeys,
                          boolean legacyFlagB, int inputMaxNum, View anchorView) {
        // Delegates to the main constructor with key style 0.
        this(context, keyboardType, modal, encrypt, legacyFlagA, shuffleKeys, 0, inputMaxNum,
            anchorView);
    }

    /**
     * 安全键盘构建
     *
     * @param context              上下文
     * @param keyboardType         键盘类型
     * @param modal             模态，true时点击边缘可取消
     * @param encrypt           为true时输入回调不带文本
     * @param legacyFlagA       已废弃
     * @param shuffleKeys               按键是否乱序
     * @param maxLength               按键大小
     * @param inputMaxNum           字符串输入最大位数
     * @param anchorView           软键盘锚点View
     */
    public YTSafeKeyboard(Context context, KeyboardType keyboardType,
                          boolean modal, boolean encrypt,
                          boolean legacyFlagA, boolean shuffleKeys, int maxLength, int inputMaxNum,
                          View anchorView) {
        super(context, R.style.KeyboardTheme);
        // This must run before anything below reads the global configuration, which initViews and
        // applyWindowLayout both do.
        checkConfigured();
        this.context = context;
        this.keyboardType = keyboardType;
        this.modal = modal;
        this.encrypt = encrypt;
        this.legacyFlagA = legacyFlagA;
        this.shuffleKeys = shuffleKeys;
        this.maxLength = maxLength;
        this.enableInputSign = true;
        this.anchorView = anchorView;

        // Order matters here. a(KeyboardType) creates the buffer that a(int) then limits, and
        // initViews sets keyboardHeight through addHeadView before applyWindowLayout uses it for
        // the window height.
        a(keyboardType);
        a(inputMaxNum);
        initViews();
        applyWindowLayout();
    }

    /**
     * 设置展示模式
     *
     * @param modalShow true为模态；false为非模态
     */
    public void setModalMode(boolean modalShow) {
        this.modal = modalShow;
        // Reapplies the whole window layout, because the flags are recomputed from modal rather
        // than toggled.
        applyWindowLayout();
    }

    /**
     * 设置键盘缩放比例
     *
     * @param percentage 缩放比例
     */
    public void setScale(int percentage) {
        // The height is the library's panel height (content plus title when shown) scaled by
        // percentage/100; the panel itself stretches to the window.
        keyboardHeight = measureBaseHeight() * percentage / 100f;
        // Example: a 300 px base and percentage 80 give 240 px, which the window layout then
        // truncates to an int.
        applyWindowLayout();
    }

    /**
     * 弹出键盘
     */
    @Override
    public void show() {
        // Returning early keeps onShowKeyboard from firing twice for one visible keyboard.
        if (isShowing()) {
            return;
        }
        super.show();
        if (stateListener != null) {
            stateListener.onShowKeyboard(this);
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        hideKeyboard(KeyboardHideState.CANCEL);
    }

    /**
     * 关闭键盘
     */
    @Override
    public void dismiss() {
        // Dialog.cancel (back key, touch outside in modal mode) ends here too.
        hideKeyboard(KeyboardHideState.CANCEL);
    }

    /**
     * 获得输入内容的长度
     *
     * @return 输入长度
     */
    public int getInputLen() {
        // This counts the characters entered into the buffer, including a MONEY decimal point, not
        // the length of the text getInputText returns.
        return inputBuffer.getLength();
    }

    /**
     * 获取输入文本
     */
    public String getInputText() {
        // The buffer's output form (getText(false)), passed through the configured encryptor
        // when there is one.
        String text = inputBuffer.getText(false);
        // For MONEY, getText(false) already comes from the buffer's cipher, so the configured
        // encryptor is applied on top of that.
        if (globalConfiguration.encryptor != null) {
            return globalConfiguration.encryptor.encrypt(text);
        }
        return text;
    }

    /**
     * 清除输入文本
     */
    public void clearInputText() {
        // Unlike the CLEAN key, this does not call the input listener.
        inputBuffer.clear();
    }

    /**
     * 设置输入文本
     * @param text 输入文本
     * @param inputNum 输入位数（整数）
     */
    public void setInputText(String text, int inputNum) {
        // For MONEY, the buffer ignores the call unless text has exactly inputNum characters.
        inputBuffer.setText(text, inputNum);
    }

    /**
     * 设置输入文本
     * @param text 输入文本
     * @param inputNum 输入位数（整数）
     * @param floatNum 输入小数位数
     */
    public void setInputText(String text, int inputNum, int floatNum) {
        // inputNum integer digits, then the point and floatNum decimals when there are any.
        inputBuffer.setText(text, floatNum > 0 ? inputNum + 1 + floatNum : inputNum);
    }

    /**
     * 设置键盘按键是否高亮显示
     *
     * @param show true表示高亮显示
     */
    public void setKeyHighlight(boolean show) {
        setKeyEffect(KeyPressEffect.HIGHLIGHT, show);
    }

    /**
     * 设置按键提示
     *
     * @param alpha 提示强度
     */
    public void setKeyPressTip(int alpha) {
        // Replaces the whole key style, which clears any highlight or preview bits set earlier,
        // then rebuilds the panel.
        this.maxLength = alpha;
        refreshKeyboard();
    }

    /**
     * 设置是否显示界面上的放大按键预览
     *
     * @param show true表示显示，false表示隐藏
     */
    public void setShowEnlargeView(boolean show) {
        setKeyEffect(KeyPressEffect.PREVIEW, show);
    }

    /**
     * 设置键盘按键是否随机
     *
     * @param open true表示随机
     */
    public void setKeyRandom(boolean open) {
        // The new setting reaches the panel only through the rebuild below.
        this.shuffleKeys = open;
        refreshKeyboard();
    }

    /**
     * 设置键盘输入监听器
     *
     * @param listener 软键盘输入监听
     */
    public void setKeyboardInputListener(KeyboardInputListener listener) {
        this.inputListener = listener;
    }

    /**
     * 设置键盘状态监听器（显示/隐藏）
     *
     * @param listener 软键盘状态监听
     */
    public void setKeyboardStateListener(KeyboardStateListener listener) {
        this.stateListener = listener;
    }

    public static void init(YTKeyboardConfiguration configuration) {
        // Must be called before the first constructor; every instance shares the stored value.
        globalConfiguration = configuration;
    }

    public static YTKeyboardConfiguration getGlobalConfig() {
        return globalConfiguration;
    }

    public void addHeadView(IKeyboardHeadView headView) {
        // The ratio is taken before the head view changes, because the base height depends on it.
        // Example: base 300 at 240 px gives 0.8, and adding a 40 px title gives 340 × 0.8 = 272
        // px. During construction the height is still 0, so the ratio is 1.
        float scale = keyboardHeight > 0 ? keyboardHeight / measureBaseHeight() : 1f;
        this.headView = headView;
        // Only one head view is kept: the title area is emptied first, then the new view is added;
        // null leaves it empty.
        titleContainer.removeAllViews();
        if (headView != null) {
            titleContainer.addView(headView.getView());
        }
        keyboardHeight = measureBaseHeight() * scale;
        applyWindowLayout();
    }

    /**
     * 获取键盘高度
     *
     * @return 键盘高度
     */
    public float getKeyboardHeight() {
        return keyboardHeight;
    }

    /**
     * 设置是否允许输入符号，并刷新键盘
     */
    public void setEnableInputSign(boolean enableInputSign) {
        this.enableInputSign = enableInputSign;
        refreshKeyboard();
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void hideKeyboard(KeyboardHideState state) {
        // Only a visible keyboard is hidden, so onHideKeyboard fires once per hide.
        if (!isShowing()) {
            return;
        }
        // super.dismiss is called here because this class's own dismiss routes back into this
        // method.
        super.dismiss();
        if (stateListener != null) {
            stateListener.onHideKeyboard(this, state);
        }
    }

    /**
     * Sets the input length limit (for MONEY: the integer digits).
     */
    private void a(int length) {
        inputBuffer.setMaxInputLength(length);
    }

    /**
     * Chooses the panel for the keyboard type and a new buffer: MONEY keeps integer and decimal
     * parts apart, every other type is plain text.
     */
    private void a(KeyboardType type) {
        switch (type) {
            case LETTER_NUMBER:
                viewType = KeyboardViewType.LETTER_NUMBER;
                break;
            case NUMBER:
                viewType = KeyboardViewType.NUMBER;
                break;
            case MONEY:
                viewType = KeyboardViewType.MONEY;
                break;
            case IDCARD:
                viewType = KeyboardViewType.IDCARD;
                break;
            case TEL:
                viewType = KeyboardViewType.TEL;
                break;
            default:
                viewType = KeyboardViewType.ABC_ALL;
                break;
        }
        // The buffer starts at DEFUALT_MAX_LEN; the constructor's a(int) call sets the real limit
        // right after.
        inputBuffer = type == KeyboardType.MONEY
                ? new EncryptedInputBuffer(DEFUALT_MAX_LEN) : new TextInputBuffer(DEFUALT_MAX_LEN);
    }

    private void setKeyEffect(int effect, boolean on) {
        // Sets or clears one KeyPressEffect bit and leaves the others alone; turning HIGHLIGHT off
        // masks only that bit.
        maxLength = on ? (maxLength | effect) : (maxLength & ~effect);
        refreshKeyboard();
    }

    private float measureBaseHeight() {
        float height = context.getResources().getDimension(R.dimen.keyboard_panel_content_height);
        // The title height counts only while a head view is set.
        if (headView != null) {
            height += context.getResources().getDimension(R.dimen.keyboard_panel_title_height);
        }
        return height;
    }

    private void initViews() {
        // The content and title containers must exist before refreshKeyboard and addHeadView fill
        // them.
        panelView = LayoutInflater.from(context).inflate(R.layout.keyboard_panel, null);
        titleContainer = (FrameLayout) panelView.findViewById(R.id.flayout_keyboard_title);
        contentContainer = (FrameLayout) panelView.findViewById(R.id.flayout_keyboard_content);
        setContentView(panelView, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        getWindow().setWindowAnimations(R.style.keyboard_show_anim);
        // Builds the first panel, for the viewType chosen in the constructor.
        refreshKeyboard();
        if (globalConfiguration.isShowTitle) {
            TitleHeadView headView = new TitleHeadView(context, this);
            headView.setTitle(globalConfiguration.titleName);
            addHeadView(headView);
        } else {
            // Called even without a title, so that keyboardHeight is set from the content height.
            addHeadView(null);
        }
    }

    private void applyWindowLayout() {
        final WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The cast drops fractional pixels, so 272.6 becomes 272.
        wl.height = (int) keyboardHeight;
        // Flags are assigned rather than OR'd, so each call replaces the flags of the previous
        // mode.
        if (!modal) {
            // Non-modal: touches outside go to the windows behind, while ACTION_OUTSIDE is still
            // delivered so that onTouchEvent can hide the keyboard.
            wl.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        } else{
            // Modal: the screen behind is dimmed by 0.3, and a touch outside cancels the dialog.
            wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            wl.dimAmount = 0.3f;
            setCanceledOnTouchOutside(true);
        }
        if(!globalConfiguration.isScreenShotEnable) {
            // FLAG_SECURE keeps the window content out of screenshots and non-secure displays; it
            // is added after the mode flags so both branches get it.
            wl.flags |= WindowManager.LayoutParams.FLAG_SECURE;
        }
        getWindow().setAttributes(wl);
    }

    /**
     * 根据当前输入参数刷新键盘
     */
    private void refreshKeyboard() {
        // Every refresh makes a new builder and panel, so changes to shuffle, key style, sign
        // input or viewType appear only through this call.
        BasePanel.Builder builder = new BasePanel.Builder(context);
        builder.setShuffle(shuffleKeys);
        // maxLength carries the key press style (KeyPressEffect flags, the keyPressTip
        // attribute), so it is the panel's key style.
        builder.setKeyStyle(maxLength);
        builder.setEnableInputSign(enableInputSign);

        BasePanel panel = KeyboardFactory.createKeyboard(viewType, builder);
        // On failure the previous panel stays in place and keeps receiving events.
        if (panel == null) {
            KeyboardLogger.log(TAG, "指定键盘初始化失败");
            return;
        }
        keyboardView = panel;
        // Each new panel needs the listener, because keyListener is the only route from key
        // presses to the buffer.
        keyboardView.setListener(keyListener);

        // Removing first keeps exactly one panel in the content area.
        contentContainer.removeAllViews();
        contentContainer.addView(keyboardView.getRootView());
    }

    /**
     * 校验键盘配置是否初始化
     */
    private void checkConfigured() {
        if (globalConfiguration == null) {
            throw new IllegalStateException("安全键盘设置参数为空，请初始化参数设置");
        }
    }

    private void notifyInputChanged() {
        if (inputListener != null) {
            final String inputText;
            if (!encrypt) {
            // Here encrypt is false, so this is getText(false), the buffer's output form.
            inputText = inputBuffer.getText(encrypt);
            } else {
                // In encrypt mode the listener gets empty text but still the true input length.
                inputText = "";
            }
            inputListener.afterKeyInput(this, inputText, inputBuffer.getLength());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Non-modal: a touch outside the keyboard (reported through WATCH_OUTSIDE_TOUCH) hides
        // it. Modal keyboards are cancelled by the dialog itself.
        if (!modal && ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
            hideKeyboard(KeyboardHideState.CANCEL);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public boolean passwordVerify(IPasswordChecker passwordChecker) {
        // The checker gets the buffer's getText(false) form without the global encryptor that
        // getInputText applies; a null checker counts as a pass.
        String encryptedText = inputBuffer.getText(false);
        if (passwordChecker == null) {
            return true;
        }
        return passwordChecker.verify(encryptedText);
    }

    static {
        // Runs once at class load, before any instance is created.
        NativeHelper.a(YTSafeKeyboard.class, 15);
    }
}
