/*
 * Input view that takes key input away from the system soft keyboard and feeds it from a
 * SipKeyboardController. Typed characters are shown either plainly or as bullet masks, while the
 * controller holds the entered count and produces the cipher results. The constructors run init,
 * which creates the controller, registers the keyboard callback and the click, touch and focus
 * listeners, and turns off the soft keyboard; the initialized flag keeps getText from masking
 * before that finishes. The static helpers take the view as an argument and update its text and
 * cursor. Most setters forward to the controller or its settings, so none of them may run before
 * init.
 */
package com.lorvatix.mobile.sipedit.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvatix.mobile.logging.FileLogger;
import com.lorvatix.mobile.logging.LogFacade;
import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.sipedit.AmountKeyboard;
import com.lorvatix.mobile.sipedit.IdentityKeyboard;
import com.lorvatix.mobile.sipedit.NumberKeyboard;
import com.lorvatix.mobile.sipedit.QwertKeyboard;
import com.lorvatix.mobile.sipedit.SipAccessibilityHelper;
import com.lorvatix.mobile.sipedit.SipEditTextDelegator;
import com.lorvatix.mobile.sipedit.SipViewUtils;
import com.lorvatix.mobile.sipkeyboard.DisorderType;
import com.lorvatix.mobile.sipkeyboard.DisplayMode;
import com.lorvatix.mobile.sipkeyboard.SIPKeyboardType;
import com.lorvatix.mobile.sipkeyboard.SipResult;
import com.lorvatix.mobile.sipkeyboard.SipKeyboardController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 输入框
 *
 */
public class SipEditTextBase extends EditText {

    /**
     * Construction context, used for system services and for finding the Activity whose window
     * gets or loses the secure flag.
     */
    @NonNull
    private Context context;
    @NonNull
    protected Handler handler;
    /**
     * Created in init. Most methods below dereference it without a null check.
     */
    @NonNull
    protected SipKeyboardController keyboard;
    /**
     * Layout chosen by setSipKeyboardType; AmountSipEditText casts it to AmountKeyboard.
     */
    @Nullable
    protected InputFilter2 keyboardLayout;

    /**
     * Optional listener told about text-length changes from onTextChanged.
     */
    @Nullable
    SipEditTextDelegator delegator;
    @NonNull
    private boolean secureMode;
    SipAccessibilityHelper accessibilityHelper;
    /**
     * Assigned in the constructors after init returns, so it is still null while init runs.
     */
    final AccessibilityManager accessibilityManager;

    /**
     * Set at the end of init. getText checks it so that calls made before then, when keyboard may
     * not exist, return the plain text.
     */
    private volatile boolean initialized = false;

    /**
     * Reused buffer that getText returns in masked mode. Each call overwrites it, so an earlier
     * result held by a caller changes too.
     */
    private SpannableStringBuilder maskBuffer = new SpannableStringBuilder();

    @SuppressWarnings("MethodWithMultipleReturnPoints")
    private void disableSoftInput() {
        // From API 21 the public setter is called directly. Below that it is looked up by
        // reflection, and any failure is only logged, so the soft keyboard may still open on
        // focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setShowSoftInputOnFocus(false);
        } else {
            try {
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(SipEditTextBase.this, false);
            } catch (Exception e) {
                LogFacade.logError(SipEditTextBase.class, e.getLocalizedMessage());
            }

        }
    }

    private void moveCursor(int pos) {
        // Clamps the position to 0..text length. For example, pos 9 with 4 characters gives 4, and
        // pos -2 gives 0. A failing setSelection is logged instead of thrown.
        pos = Math.min(Math.max(pos, 0), getText().length());
        try {
            setSelection(pos);
        } catch (IndexOutOfBoundsException exception) {
            LogFacade.logErrorFormatted(SipEditTextBase.class, "setSelection %d failed: %s", pos, exception.getLocalizedMessage());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {
        // Every new view installs the same FileLogger instance as the process-wide logger.
        LogFacade.setLogger(FileLogger.getInstance(context));

        this.context = context;
        // Runs the delayed messages posted by onKeyInput and openKeyboard on the main thread.
        handler = new EditorHandler(this, Looper.getMainLooper());
        secureMode = SipViewUtils.isSecureMode(context);

        // The controller must exist before the listener, the accessibility helper and the settings
        // calls that follow.
        createKeyboard();
        // 监听键盘事件
        keyboard.setListener(new EditorKeyboardCallback(this, (byte) 0));
        initAccessibility();
        // 禁止长按复制粘贴
        setLongClickable(false);
        setOnClickListener(new ShowKeyboardClickListener(this, (byte) 0));
        setOnTouchListener(new EditorTouchListener(this, (byte) 0));
        setOnFocusChangeListener(new EditFocusListener(this, (byte) 0));
        disableSoftInput();
        initialized = true;
        // setAccessibilityDelegate needs API 14, so older versions get no AccessibilityGate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setAccessibilityDelegate(new AccessibilityGate(this));
        }
    }

    /**
     * 将全部已输入内容显示为掩码
     */
    static void maskAllInput(SipEditTextBase view) {
        // Replaces the text with one bullet per entered character, taking the controller's count
        // in encrypt mode, then puts the cursor at the end. For example, three entered characters
        // become three bullets.
        view.setText(repeatMask(view.getDisplayLength(), "\u2022"));
        view.moveCursor(view.getDisplayLength());
    }

    static void placeCursor(SipEditTextBase view, int pos) {
        view.moveCursor(pos);
    }

    /**
     * 处理键盘输入的字符
     */
    static void onKeyInput(SipEditTextBase view, String input) {
        if (view.accessibilityHelper != null) {
            View focusView = view.accessibilityHelper.getAccessibilityView();
            // Clears the helper view's accessibility focus before the text changes, but only when
            // a screen reader is active and the keyboard's accessibility setting is on. On API 16
            // to 20 it clears focus without first checking isAccessibilityFocused.
            if (SipViewUtils.isAccessibilityEnabled(view.accessibilityManager)
                    && view.keyboard.getSettings().isAccessibilityEnabled() && focusView != null
                    && Build.VERSION.SDK_INT >= 16
                    && (Build.VERSION.SDK_INT < 21 || focusView.isAccessibilityFocused())) {
                focusView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
            }
        }
        // In encrypt mode the input itself is not added to the text; appendMask rebuilds the text
        // from the controller's count. When the last character is hidden a bullet is shown,
        // otherwise the plain character is shown and a message is posted one second later.
        if (view.keyboard.getSettings().isEncryptMode()) {
            if (!view.keyboard.getSettings().isLastCharacterShown()) {
                view.appendMask("\u2022");
                return;
            }
            view.appendMask(input);
            // 稍后将最后一位明文替换为掩码
            view.handler.sendMessageDelayed(Message.obtain(view.handler, 2), 1000L);
            return;
        }
        // In plain mode the input is appended, except on the decimal keyboard, where a lone 0 is
        // replaced by any input other than a dot. Examples: 0 plus 5 gives 5, 0 plus . gives 0.,
        // and 12 plus 3 gives 123. setText passes through the length filter, so text over the
        // limit is cut.
        view.setText(view.keyboard.getSettings().getKeyboardType() == SIPKeyboardType.NUMBER_DECIMAL_KEYBOARD
                && view.getDisplayLength() == 1
                && view.getText().toString().equals("0") && !input.equals(".") ? String.format(input)
                : String.format("%s%s", view.getText().toString(), input));
        view.moveCursor(view.getDisplayLength());
    }

    private void appendMask(String digit) {
        // Shows getDisplayLength() - 1 bullets followed by digit, so the count must already
        // include the new character; a zero count shows nothing. For example, count 4 and digit 7
        // give three bullets and then 7.
        if (getDisplayLength() <= 0) {
            return;
        }
        String masked = repeatMask(getDisplayLength() - 1, "\u2022");
        String content = String.format("%s%s", masked, digit);
        setText(content);
        // 光标设置到最后
        moveCursor(getDisplayLength());
    }

    /**
     * Returns an empty string when count is zero or negative.
     */
    static String repeatMask(int count, String mask) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < count; i++) {
            buffer.append(mask);
        }
        return buffer.toString();
    }

    private void createKeyboard() {
        keyboard = new SipKeyboardController(context);
    }

    /**
     * 版本号字符串
     *
     * @return 版本
     */
    public static String getVersion() {
        return "v7.6.2.1";
    }

    public void setKeyAnimation(boolean keyAnimation) {
        keyboard.getSettings().setKeyAnimation(keyAnimation);
    }

    public void setLastCharacterShown(boolean lastCharacterShown) {
        keyboard.getSettings().setLastCharacterShown(lastCharacterShown);
    }

    private void initAccessibility() {
        // Built with this view and handed to the controller. setAccessibilityEnabled and
        // setTopBarDoneButtonTitle reach it later through this field.
        accessibilityHelper = new SipAccessibilityHelper(getContext(), this);
        if (keyboard != null) {
            keyboard.setAccessibilityHelper(accessibilityHelper);
        }
    }

    /**
     * 强制收起手机原生键盘
     */
    @SuppressWarnings("MethodWithMultipleReturnPoints")
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns quietly when the input method service is unavailable.
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * 显示安全键盘
     */
    final void openKeyboard() {
        // Returns early when the keyboard is already shown, so repeated taps do not repeat the
        // focus and cursor steps. Otherwise, after showing the keyboard, it posts message 1 half a
        // second later.
        if (keyboard.isKeyboardShown()) {
            return;
        }
        // 获取焦点
        requestFocus();
        // 显示光标
        setCursorVisible(true);
        hideSoftInput();

        moveCursor(getDisplayLength());

        // 显示键盘
        keyboard.show();
        // 隐藏光标
        setCursorVisible(false);

        handler.sendMessageDelayed(Message.obtain(handler, 1), 500);
    }

    final int getDisplayLength() {
        // In encrypt mode the count comes from the controller, because the real input is held
        // there rather than in the text.
        if (keyboard.getSettings().isEncryptMode()) {
            return keyboard.getInputCount();
        } else {
            return getText().length();
        }
    }

    /**
     * 设置按键文字及样式，文字为空时不做处理
     */
    public void setKeyText(String text, Integer color, Integer size, int style, Typeface typeface) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        keyboard.setTextStyle(text, color, size, style, typeface);
    }

    /**
     * 不支持添加 TextWatcher，调用无效
     *
     * @param watcher 被忽略
     */
    @Override
    @Deprecated
    public void addTextChangedListener(TextWatcher watcher) {
        // NoOp
    }

    /**
     * 清除密码输入框。
     */
    public void clear() {
        // Clears both the shown text and the controller's input so the two stay in step.
        setText("");
        keyboard.reset();
    }

    /**
     * 增加安全标记
     * 在绑定上下文是一个Activity或经过一层解包至Activity时尝试添加
     */
    protected final void addSecureFlag() {
        // Only one ContextWrapper level is unwrapped; deeper wrapped contexts leave the window
        // unchanged. FLAG_SECURE keeps the window's content out of screenshots and off non-secure
        // displays.
        Activity activity = null;
        if (this.context instanceof Activity) {
            activity = (Activity) this.context;
        } else if (this.context instanceof ContextWrapper
                && ((ContextWrapper) this.context).getBaseContext() instanceof Activity) {
            activity = (Activity) ((ContextWrapper) this.context).getBaseContext();
        }
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * 去除安全标记
     * 在绑定上下文是一个Activity或经过一层解包至Activity时尝试去除
     */
    protected final void clearSecureFlag() {
        // Uses the same lookup as addSecureFlag, so it clears the flag on the same window that
        // method would have set.
        Activity activity = null;
        if (this.context instanceof Activity) {
            activity = (Activity) this.context;
        } else if (this.context instanceof ContextWrapper
                && ((ContextWrapper) this.context).getBaseContext() instanceof Activity) {
            activity = (Activity) ((ContextWrapper) this.context).getBaseContext();
        }
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * 判断键盘是否正在显示
     */
    @SuppressWarnings("WeakerAccess")
    public boolean isKeyboardShowing() {
        return keyboard.isKeyboardShown();
    }

    /**
     * 显示软键盘
     */
    public void showKeyboard() {
        openKeyboard();
    }

    public int[] getCipherAttributes() {
        return keyboard.getBounds();
    }

    /**
     * 获取密文，输入长度小于最小长度时抛出异常，否则返回密文
     *
     * @throws CodeException 输入长度不足
     */
    public String getDigestData() throws CodeException {
        // Throws when fewer characters than the minimum have been entered; with minimum 6 and 4
        // entered, the CodeException is raised. Unlike getEncryptData, it does not check encrypt
        // mode.
        if (keyboard.getInputCount() < keyboard.getSettings().getPasswordMinLength()) {
            throw new CodeException(537071617, SipViewUtils.getErrorMessage(537071617, keyboard.getSettings().getErrorLanguage()));
        }
        return keyboard.getCipherText();
    }

    public DisorderType getDisorderType() {
        return keyboard.getSettings().getDisorderType();
    }

    public DisplayMode getDisplayMode() {
        return keyboard.getSettings().getDisplayMode();
    }

    /**
     * Get the encrypted data result.
     *
     * @throws CodeException 输入长度不足
     */
    public SipResult getEncryptData() throws CodeException {
        // Outside encrypt mode it returns null before the length check, so plain-mode callers get
        // null rather than an exception.
        if (!keyboard.getSettings().isEncryptMode()) {
            return null;
        }
        if (keyboard.getInputCount() < keyboard.getSettings().getPasswordMinLength()) {
            throw new CodeException(537071617, SipViewUtils.getErrorMessage(537071617, keyboard.getSettings().getErrorLanguage()));
        }
        return keyboard.getResult(keyboard.getSettings().getCipherType());
    }

    public int getErrorLanguage() {
        return keyboard.getSettings().getErrorLanguage();
    }

    public int getInputLength() {
        // Counts the shown text, not the controller count used by getDisplayLength.
        return getText().length();
    }

    public String getInputRegex() {
        return keyboard.getSettings().getInputRegex();
    }

    public int getKeyAreaHeight() {
        return keyboard.getKeyboardViewHeight();
    }

    public int getKeyboardHeight() {
        return keyboard.getTotalHeight();
    }

    public List<String> getKeywords() {
        return keyboard.getSettings().getKeywords();
    }

    public int getPasswordMaxLength() {
        return keyboard.getSettings().getPasswordMaxLength();
    }

    public int getPasswordMinLength() {
        return keyboard.getSettings().getPasswordMinLength();
    }

    public String getServerRandom() {
        return keyboard.getSettings().getServerRandom();
    }

    @Nullable
    public SipEditTextDelegator getSipDelegator() {
        return delegator;
    }

    public SIPKeyboardType getSipKeyboardType() {
        return keyboard.getSettings().getKeyboardType();
    }

    /**
     * Masks plain text
     */
    @Override
    public Editable getText() {
        // Returns the real text before init, in plain mode, or when the last character is hidden.
        // Only when encrypt mode shows the last character does it return one bullet per character,
        // so callers of getText never see that plain character. For example, two bullets followed
        // by 7 read back as three bullets.
        if (!initialized) {
            return super.getText();
        }
        if (!keyboard.getSettings().isEncryptMode()) {
            return super.getText();
        }
        if (!keyboard.getSettings().isLastCharacterShown()) {
            return super.getText();
        }
        int length = super.getText().length();
        maskBuffer.clear();
        maskBuffer.append(repeatMask(length, "\u2022"));
        return maskBuffer;
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        if (keyboard.isKeyboardShown()) {
            keyboard.hide();
        }
    }

    @Override
    public boolean isSuggestionsEnabled() {
        return false;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The system keyboard is asked to hide each time an input connection is created, in
        // addition to disableSoftInput.
        hideSoftInput();
        return super.onCreateInputConnection(outAttrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Lets the controller remove its views when this field leaves the window.
        keyboard.removeViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open secure keyboard and consumes the key; otherwise default handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyboard.isKeyboardShown()) {
                hideKeyboard();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // D-pad center opens the keyboard, and default key handling still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            showKeyboard();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // Restored text and controller input are both wiped, so entered input does not survive a
        // state restore.
        clear();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (delegator != null) {
            // In encrypt mode a change that keeps the length, such as swapping a character for a
            // mask, is not reported; the delegator hears only about length changes.
            if (lengthAfter == lengthBefore && keyboard.getSettings().isEncryptMode()) {
                return;
            }
            delegator.onTextLengthChanged(lengthBefore, lengthAfter);
        }
    }

    /**
     * 设置无障碍模式
     */
    public void setAccessibilityEnabled(boolean accessibilityEnabled) {
        keyboard.getSettings().setAccessibilityEnabled(accessibilityEnabled);
        keyboard.setKeyboardEnabled(accessibilityEnabled);
        if (accessibilityHelper != null) {
            accessibilityHelper.setEnabled(accessibilityEnabled);
        }
    }

    public void setBackKeyText(String backKeyText) {
        setKeyText(backKeyText, null, null, 0, null);
    }

    public void setDisorderType(DisorderType disorderType) {
        keyboard.setDisorderType(disorderType);
    }

    public void setDisplayMode(DisplayMode displayMode) {
        keyboard.setDisplayMode(displayMode);
    }

    public void setDoneKeyText(String doneKeyText) {
        // Empty text is ignored, keeping the current done-key text.
        if (TextUtils.isEmpty(doneKeyText)) {
            return;
        }
        keyboard.setInputText(doneKeyText, null, null);
    }

    public void setErrorLanguage(int errorLanguage) {
        keyboard.setLanguage(errorLanguage);
    }

    @Deprecated
    public void setFinishKeyText(String finishKeyText) {
        setDoneKeyText(finishKeyText);
    }

    public void setHasButtonClickSound(boolean hasButtonClickSound) {
        keyboard.getSettings().setHasButtonClickSound(hasButtonClickSound);
    }

    public void setInputRegex(String inputRegex) {
        // Existing input is cleared first, so text typed under the old pattern does not stay in
        // the field.
        if (getInputLength() > 0) {
            clear();
        }
        keyboard.getSettings().setInputRegex(inputRegex);
    }

    public void setKeyFeedback(boolean keyFeedback) {
        keyboard.getSettings().setKeyFeedback(keyFeedback);
    }

    public void setKeywords(List<String> keywords) {
        List<String> keywordList;
        // Null becomes an empty list and null entries are dropped before the list reaches the
        // settings and the controller. For example, [a, null, b] becomes [a, b].
        if (keywords == null) {
            keywordList = Collections.emptyList();
        } else {
            keywordList = new ArrayList<>();
            for (String keyword : keywords) {
                if (keyword != null) {
                    keywordList.add(keyword);
                }
            }
        }
        keyboard.getSettings().setKeywords(keywordList);
        keyboard.setKeys(keywordList);
    }

    public void setOutsideDisappear(boolean outsideDisappear) {
        keyboard.getSettings().setOutsideDisappear(outsideDisappear);
    }

    public void setPasswordMaxLength(int passwordMaxLength) {
        // Negative values become 0. Input longer than the new limit is cleared outright rather
        // than cut, and the new LengthFilter replaces any filters already set on the view.
        if (passwordMaxLength < 0) {
            passwordMaxLength = 0;
        }
        if (getInputLength() > passwordMaxLength) {
            clear();
        }
        keyboard.getSettings().setPasswordMaxLength(passwordMaxLength);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordMaxLength)});
    }

    public void setPasswordMinLength(int passwordMinLength) {
        // Negative values become 0.
        if (passwordMinLength < 0) {
            passwordMinLength = 0;
        }
        keyboard.getSettings().setPasswordMinLength(passwordMinLength);
    }

    public void setServerRandom(String serverRandom) {
        // Null is stored and forwarded as an empty string.
        if (serverRandom == null) {
            serverRandom = "";
        }
        keyboard.getSettings().setServerRandom(serverRandom);
        keyboard.addText(serverRandom);
    }

    public void setShowBubble(boolean showBubble) {
        keyboard.setNumericKeysEnabled(showBubble);
    }

    public void setSipDelegator(@Nullable SipEditTextDelegator delegator) {
        this.delegator = delegator;
    }

    public void setSipKeyboardType(SIPKeyboardType type) {
        // Null defaults to the QWERT keyboard. The layout is chosen from the type read back from
        // the settings after the controller applies it, not from the argument.
        if (type == null) {
            type = SIPKeyboardType.QWERT_KEYBOARD;
        }

        keyboard.setKeyboardType(type);

        switch (getSipKeyboardType()) {
            case QWERT_KEYBOARD:
                keyboardLayout = new QwertKeyboard();
                break;
            case NUMBER_KEYBOARD:
                keyboardLayout = new NumberKeyboard();
                break;
            case NUMBER_DECIMAL_KEYBOARD:
                keyboardLayout = new AmountKeyboard(0, 2);
                break;
            case IDENTITY_KEYBOARD:
                keyboardLayout = new IdentityKeyboard();
                break;
            default:
                keyboardLayout = new QwertKeyboard();
                break;
        }
    }

    public void setSpaceKeyIcon(String disabledIcon) {
        //设置空格键图片
        keyboard.setInputValue(disabledIcon);
    }

    /**
     * 设置键盘顶部「完成」按钮的文字
     */
    public void setTopBarDoneButtonTitle(String title) {
        // Does nothing when no accessibility helper exists.
        if (accessibilityHelper != null) {
            accessibilityHelper.setDoneButtonTitle(title);
        }
    }

    /**
     * 构造函数
     */
    public SipEditTextBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // init runs before accessibilityManager is assigned, so nothing called from init can use
        // that field.
        init(context);
        accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    public SipEditTextBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

}
