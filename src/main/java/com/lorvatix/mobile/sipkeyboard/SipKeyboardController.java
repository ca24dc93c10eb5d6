/*
 * Runs an on-screen keyboard in its own application window. Key definitions from
 * KeyboardLayoutLoader are sized to the screen and wrapped in KeyView objects, which are grouped
 * by layout group into cached KeyboardView instances placed inside rootLayout. The KeyboardView
 * reports touches back through the KeyListener callbacks, which give sound, haptic and
 * accessibility feedback and show a preview bubble in a second, non-touchable window; they then
 * insert text, delete, clear, switch layouts or close the keyboard. Text reaches the
 * KeyboardCallback listener only after the max-length and regex checks and, when input recording
 * is on, after SipInputSession accepts it. show() and hide() hand the window change to the main
 * thread through UiHandler when they are called from another thread.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.LocaleList;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.sipedit.SipAccessibilityHelper;
import com.lorvatix.mobile.sipedit.SipViewUtils;
import com.lorvatix.mobile.sipkeyboard.layout.KeyDefinition;
import com.lorvatix.mobile.sipkeyboard.layout.KeyboardLayoutLoader;
import com.lorvatix.mobile.sipkeyboard.images.DrawableLoader;
import com.lorvatix.mobile.sipkeyboard.model.CharKey2;
import com.lorvatix.mobile.sipkeyboard.model.ControlKey;
import com.lorvatix.mobile.sipkeyboard.model.Key2;
import com.lorvatix.mobile.sipkeyboard.model.KeyActionType;
import com.lorvatix.mobile.sipkeyboard.model.KeyIds;
import com.lorvatix.mobile.sipkeyboard.model.KeyView;
import com.lorvatix.mobile.sipkeyboard.model.InputTimeSource;
import com.lorvatix.mobile.sipkeyboard.view.BubbleView;
import com.lorvatix.mobile.sipkeyboard.view.KeyListener;
import com.lorvatix.mobile.sipkeyboard.view.KeyboardTopBarView;
import com.lorvatix.mobile.sipkeyboard.view.KeyboardView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class SipKeyboardController extends SipInputSession
        implements KeyListener {
    static int defaultCount = 8;
    /**
     * Announcement texts keyed 0 to 5, filled in the static block; getMessage reads zhMessages
     * when the system locale is Chinese or unknown, and enMessages otherwise.
     */
    private final static SparseArray<String> zhMessages = new SparseArray<String>();
    private final static SparseArray<String> enMessages = new SparseArray<String>();
    private RelativeLayout popupContainer;
    private BubbleView previewPopup;
    /**
     * Key views indexed as [definition row][definition]. An entry stays null when its definition
     * row is null or its definition is invisible, so every loop over this array skips nulls.
     * findKeyRow matches a row to a layout group by its first element only.
     */
    private KeyView[][] keyRows;
    /**
     * Cache of built keyboard views, searched by layout group in switchKeyboardView. The first
     * entry is the one createKeyboardView builds, and show() always returns to it.
     */
    private ArrayList<KeyboardView> keyboardViews;
    /**
     * setDisorderType, setInputText, setTextStyle, setInputValue and setKeyboardEnabled
     * dereference this without a null check, so they need a successful createKeyboardView first.
     */
    private KeyboardView currentKeyboardView;    // keyRows的一个视图
    private KeyboardTopBarView topBar;
    private final AccessibilityManager accessibilityManager;
    /**
     * May be null; each callback site checks it before calling.
     */
    KeyboardCallback listener;
    /**
     * Tracks whether the last setKeyboardVisible call showed or hid the keyboard, so repeated show
     * or hide requests are ignored.
     */
    boolean keyboardShown;
    KeyboardSettings settings = new KeyboardSettings();
    private final InputTimeSource inputTimeSource;
    /**
     * Receives message 1 from show() and message 2 from hide() when those are called off the main
     * thread.
     */
    private UiHandler uiHandler;
    private Context context;
    /**
     * 用来盖在整个键盘控件上的x，y，width，height均和总高度相同的LinearLayout。
     * 使之可以捕获所有的touch事件，从而阻止所有的touch事件到达现界面根view带来的副作用。
     */
    LinearLayout rootLayout;
    /**
     * Pixels kept below the keyboard view. It is used as its bottom margin, in the popup window
     * height and in getTotalHeight.
     */
    int bottomSpacing = 0;

    /**
     * 键盘初始化方法体
     *
     * @param context
     */
    public SipKeyboardController(Context context) {
        // The steps run in order: the bridge must exist before buildKeys, because each KeyView
        // receives it. buildKeys fills keyRows, createKeyboardView reads them, and refreshLayout
        // then places the view in rootLayout. If the loader returns no layouts, keyRows stays null
        // and no keyboard view is created.
        this.context = context;
        this.accessibilityManager = (AccessibilityManager) context.getSystemService(
                Context.ACCESSIBILITY_SERVICE);
        inputTimeSource = new KeyboardInputBridge(this);
        // Bound to the main looper, so window changes posted from other threads run on the UI
        // thread.
        uiHandler = new UiHandler(this, Looper.getMainLooper());
        this.rootLayout = new LinearLayout(this.context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // Shown until refreshLayout replaces it with the current layout's background colour.
        rootLayout.setBackgroundColor(Color.GRAY);
        // 让所有的触摸事件不传递下去,让界面关注的事件不会被键盘的触摸事件而影响
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        buildKeys(settings.getKeyboardType(), settings.getDisplayMode());
        createKeyboardView(settings.getDisplayMode());
        refreshLayout();
    }

    /**
     * Sends the layout id and the isLandscape flag to every non-null key view in all rows. Each
     * KeyView receives the call whatever its own layout is.
     */
    private void setKeysState(int layoutid, Boolean isLandscape) {
        for (int i = 0; i < keyRows.length; i++) {
            KeyView[] rows = keyRows[i];
            if (rows == null) {
                continue;
            }
            for (int j = 0; j < rows.length; j++) {
                KeyView row = rows[j];
                if (row == null) {
                    continue;
                }
                row.setDisordered(layoutid, isLandscape);
            }
        }
    }

    /**
     * Builds the event only when both system accessibility and the keyboard setting are on. The
     * class and package names identify the event's source to the accessibility service.
     */
    private void announceForAccessibility(int eventType, String text) {
        if (isAccessibilityEnabled()) {
            AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
            event.setEnabled(isAccessibilityEnabled());
            event.setClassName(this.getClass().getName());
            event.setPackageName(this.context.getPackageName());
            event.getText().add(text);
            accessibilityManager.sendAccessibilityEvent(event);
        }
    }

    /**
     * Replaces keyRows with a fresh set of key views for the given type and mode. A null layout
     * result leaves the previous keyRows unchanged.
     */
    private void buildKeys(final SIPKeyboardType layoutType, final DisplayMode displayMode) {
        KeyDefinition[][] layouts = KeyboardLayoutLoader.getInstance(this.context, layoutType, displayMode).getLayouts();
        if (layouts == null) {
            return;
        }
        this.keyRows = new KeyView[layouts.length][];
        for (int i = 0; i < layouts.length; i++) {
            KeyDefinition[] definitions = layouts[i];
            if (definitions == null) {
                continue;
            }
            this.keyRows[i] = new KeyView[definitions.length];
            for (int j = 0; j < definitions.length; j++) {
                KeyDefinition definition = definitions[j];
                if (!definition.isVisible()) {
                    continue;
                }
                // Height-to-width ratio of the definition's bounds. For example, bounds 1080 wide
                // and 720 high give 0.667, so a portrait screen 1080 wide yields a 1080 by 720
                // layout.
                double xHeightRatio = definition.getBounds().getHeight() / definition.getBounds().getWidth();
                // The screen size is read again for every definition, so it follows the current
                // configuration at build time.
                int[] screenSize = {SipViewUtils.getScreenWidth(context), SipViewUtils.getScreenHeight(context)};
                int[] layoutSize = new int[2];
                layoutSize[1] = 0;
                layoutSize[0] = screenSize[0];
                // In portrait the layout height scales with the screen width. In landscape it is
                // two fifths of the screen height: a height of 1080 gives (1080 << 1) / 5 = 432.
                if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    layoutSize[1] = (int) (screenSize[0] * xHeightRatio);
                } else {
                    layoutSize[1] = (screenSize[1] << 1) / 5;
                }
                // The definition must be sized before the KeyView is built from it.
                definition.applySize(this.context, layoutSize[0], layoutSize[1]);
                this.keyRows[i][j] = new KeyView(definition, layoutType, inputTimeSource);
            }
        }
    }

    /**
     * Shows the preview bubble above a character key. The bubble view and its container window are
     * created on first use and reused; the container is dropped again when setKeyboardVisible
     * runs.
     */
    private void showPopup(CharKey2 charKey) {
        if (previewPopup == null) {
            previewPopup = new BubbleView(this.context);
        }
        KeyView keyView = currentKeyboardView.getCurrentLayout();
        previewPopup.update(charKey, keyView.getText(charKey), this.settings.getDisplayMode());
        // The container is a separate bottom-aligned window tall enough for the keyboard, one
        // bubble height and the bottom spacing, so the bubble can extend above the keyboard.
        // FLAG_NOT_TOUCHABLE lets touches pass through to the keyboard window, and FLAG_SECURE
        // keeps its content out of screenshots.
        if (this.popupContainer == null) {
            this.popupContainer = new RelativeLayout(this.context);
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            RelativeLayout relativeLayout = this.popupContainer;
            int bubbleHeight = this.previewPopup.getBubbleHeight();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = getKeyboardHeight() + bubbleHeight + bottomSpacing;
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_SECURE;
            layoutParams.format = PixelFormat.TRANSPARENT;
            windowManager.addView(relativeLayout, layoutParams);
            // The bubble is added only once per container. setKeyboardVisible calls removeAllViews
            // before discarding a container, so the bubble can be added to the next one.
            this.popupContainer.addView(this.previewPopup);
        }
        RelativeLayout.LayoutParams mLayoutParam = new RelativeLayout.LayoutParams(previewPopup.getBubbleWidth(),
                this.previewPopup.getBubbleHeight());
        mLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The map is indexed by the bubble alignment minus 1, so it must be at least 1 and
        // inside the map. For a key at x 100 and 60 wide with a bubble 120 wide: case 1 gives 100,
        // case 2 centres it at 70, and case 3 aligns right edges at 40. Any other value leaves the
        // margin at 0.
        switch (KeySwitchMaps.positionMap[charKey.getBubbleAlignment() - 1]) {
            case 1:
                mLayoutParam.leftMargin = (int) charKey.getX();
                break;
            case 2:
                mLayoutParam.leftMargin = (int) charKey.getX()
                        - (this.previewPopup.getBubbleWidth() - (int) charKey.getWidth()) / 2;
                break;
            case 3:
                mLayoutParam.leftMargin = (int) charKey.getX()
                        - (this.previewPopup.getBubbleWidth() - (int) charKey.getWidth());
                break;
            default:
                break;
        }
        // Aligns the bubble's bottom edge with the key's bottom edge, in container coordinates.
        // The container starts one bubble height above the keyboard, and the top bar sits above
        // the keys. Example: key y 200, key height 80, bubble height 150 and top bar 40 give 200 -
        // 70 + 150 + 40 = 320. The bubble then spans 320 to 470, and the key spans 150 + 40 + 200
        // = 390 to 470.
        mLayoutParam.topMargin = (int) charKey.getY()
                - (this.previewPopup.getBubbleHeight() - (int) charKey.getHeight());
        mLayoutParam.topMargin += this.previewPopup.getBubbleHeight();
        if (this.topBar != null) {
            mLayoutParam.topMargin += this.topBar.getDesignatedHeight();
        }
        this.previewPopup.setLayoutParams(mLayoutParam);
        this.previewPopup.setVisibility(View.VISIBLE);
        // hidePopup only sets alpha to 0, so the alpha must be restored on every show.
        this.previewPopup.setAlpha(1.0F);
    }

    /**
     * Applies the checks in order: the max-length limit from getInputCount, then the regex. For
     * example, with max length 6 and 6 inputs counted, nothing is inserted. Without recording, the
     * listener's canInput decides. With recording, addInput runs before the listener check, so
     * input is recorded even when no listener is set. The success announcement follows onTextInput
     * in both paths.
     */
    private void tryInsertText(String text, long inputTime) {
        if (getInputCount() >= settings.getMaxLength()) {
            return;
        }
        if (!isTextAllowed(text)) {
            return;
        }
        if (!settings.isInputRecorded()) {
            if (listener != null && listener.canInput(text)) {
                listener.onTextInput(text);
                announceText(getMessage(2));
            }
            return;
        }
        if (!addInput(inputTime) || listener == null) {
            return;
        }
        listener.onTextInput(text);
        announceText(getMessage(2));
    }

    /**
     * The map is indexed by the enum ordinal. Each case passes a true or false flag for letters,
     * symbols and numbers to setKeysState; any other mapped value changes nothing.
     */
    private void applyDisorder(DisorderType disorderType) {
        switch (KeySwitchMaps.disorderTypeMap[disorderType.ordinal()]) {
            case 1:
                setKeysState(KeyActionType.LETTER, true);
                setKeysState(KeyActionType.SYMBOL, true);
                setKeysState(KeyActionType.NUMBER, true);
                break;
            case 2:
                setKeysState(KeyActionType.LETTER, false);
                setKeysState(KeyActionType.SYMBOL, false);
                setKeysState(KeyActionType.NUMBER, true);
                break;
            case 3:
                setKeysState(KeyActionType.LETTER, true);
                setKeysState(KeyActionType.SYMBOL, false);
                setKeysState(KeyActionType.NUMBER, false);
                break;
            case 4:
                setKeysState(KeyActionType.LETTER, false);
                setKeysState(KeyActionType.SYMBOL, false);
                setKeysState(KeyActionType.NUMBER, false);
                break;
            default:
        }
    }

    /**
     * Rebuilds the view cache with one view for the layout group of the first key of the first
     * row. On empty keyRows it returns before touching the cache. If that first key is null, the
     * cache ends up empty and currentKeyboardView keeps its previous value.
     */
    private void createKeyboardView(DisplayMode displayMode) {
        if (keyRows == null || keyRows.length <= 0 ||
                keyRows[0] == null || keyRows[0].length <= 0) {
            return;
        }
        keyboardViews = new ArrayList<KeyboardView>();
        KeyboardView keyboardView = newKeyboardView(displayMode);
        if (keyRows[0][0] == null) {
            return;
        }
        keyboardView.setLayouts(findKeyRow(keyRows[0][0].getLayoutGroup()));
        currentKeyboardView = keyboardView;
        keyboardViews.add(keyboardView);
        currentKeyboardView.setKeyListener(this);
    }

    private KeyboardView newKeyboardView(DisplayMode isLandscape) {
        KeyboardView view = new KeyboardView(this.context, isLandscape);
        // The window-insets listener is attached only on API 29 and later.
        if (Build.VERSION.SDK_INT >= 29) {
            view.setOnApplyWindowInsetsListener(new InsetsListener(this, view));
        }
        return view;
    }

    /**
     * TYPE_ANNOUNCEMENT exists only from API 16, so announcements are skipped on older systems.
     */
    private void announceText(String text) {
        if (Build.VERSION.SDK_INT >= 16) {
            announceForAccessibility(AccessibilityEvent.TYPE_ANNOUNCEMENT, text);
        }
    }

    /**
     * Does nothing when the requested state equals keyboardShown. Otherwise both windows are
     * removed first, so a show always re-adds rootLayout fresh. The popup container is discarded
     * and rebuilt by the next showPopup. keyboardShown and the announcement are updated even when
     * rootLayout is null.
     */
    private void setKeyboardVisible(boolean show) {
        if (keyboardShown && show) {
            return;
        }
        if (!keyboardShown && !show) {
            return;
        }
        if (this.rootLayout != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (this.rootLayout.getParent() != null) {
                windowManager.removeViewImmediate(this.rootLayout);
            }
            if (popupContainer != null) {
                if (popupContainer.getParent() != null) {
                    windowManager.removeViewImmediate(popupContainer);
                    popupContainer.removeAllViews();
                    popupContainer = null;
                }
            }
            if (show) {
                LinearLayout linearLayout = this.rootLayout;
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                // FLAG_NOT_FOCUSABLE keeps input focus in the app's window. FLAG_NOT_TOUCH_MODAL
                // lets touches outside the keyboard reach the windows behind it, and
                // FLAG_WATCH_OUTSIDE_TOUCH still reports those outside touches.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_SECURE
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                layoutParams.format = PixelFormat.RGBA_8888;
                windowManager.addView(linearLayout, layoutParams);
                // Runs after addView so the current view and top bar are in the window as it
                // appears.
                refreshLayout();
                if (this.listener != null) {
                    this.listener.onKeyboardShown();
                }
            } else if (this.listener != null) {
                this.listener.onKeyboardHidden();
            }
        }
        keyboardShown = show;
        announceText(show ? getMessage(0) :
                getMessage(1));
    }

    /**
     * An empty regex permits every text. Otherwise the whole text must match: with regex [0-9],
     * "5" passes while "a" and " " are rejected. An invalid regex rejects all input rather than
     * throwing.
     */
    private boolean isTextAllowed(String text) {
        String regex = settings.getInputRegex();
        try {
            return TextUtils.isEmpty(regex) || Pattern.matches(regex, text);
        } catch (PatternSyntaxException e) {
            return false;
        }
    }

    /**
     * Returns the first row whose first key view belongs to the given layout group, or null when
     * keyRows is null or no row matches.
     */
    private KeyView[] findKeyRow(int keyId) {
        if (keyRows == null) {
            return null;
        }
        for (int index = 0; index < this.keyRows.length; index++) {
            KeyView[] rowViews = keyRows[index];
            if (rowViews != null && rowViews.length > 0
                    && rowViews[0] != null
                    && rowViews[0].getLayoutGroup() == keyId) {
                return rowViews;
            }
        }
        return null;
    }

    /**
     * Keys 0 to 5 are shown, hidden, input, delete, clear and switch; any other key returns null.
     */
    private String getMessage(int key) {
        SparseArray<String> array = getLanguageIndex() == 0 ? zhMessages : enMessages;
        return array.get(key);
    }

    /**
     * Non-character keys are ignored. A character key sends the text shown in the current layout,
     * with the key's own input time, to tryInsertText.
     */
    private void announceKeyPress(Key2 key) {
        if (!(key instanceof CharKey2)) {
            return;
        }
        KeyView keyView = currentKeyboardView.getCurrentLayout();
        tryInsertText(keyView.getText((CharKey2) key), ((CharKey2) key).getInputTime());
    }

    /**
     * No bubble on full-screen devices, in landscape (width greater than height), for control
     * keys, or when the current layout disables popups. Press, move and release all use this same
     * decision, so each cleanup matches its setup.
     */
    private boolean shouldShowPopup(Key2 key) {
        if (SipViewUtils.isFullScreenDevice(this.context)) {
            return false;
        }
        return currentKeyboardView.getCurrentLayout().isPopupEnabled()
                && SipViewUtils.getScreenWidth(this.context)
                <= SipViewUtils.getScreenHeight(this.context)
                && !(key instanceof ControlKey);
    }

    /**
     * Character keys speak the text shown in the current layout. Other keys use their descriptions
     * array indexed by language (0 for Chinese, 1 otherwise), and fall back to an empty string
     * when the entry is missing.
     */
    private String getKeyText(Key2 key) {
        if (key == null || currentKeyboardView == null) {
            return "";
        }
        if (key instanceof CharKey2) {
            return currentKeyboardView
                    .getCurrentLayout().getText((CharKey2) key);
        }
        int languageIndex = getLanguageIndex();
        String[] localizedKeys = key.getDescriptions();
        if (localizedKeys == null || localizedKeys.length <= languageIndex) {
            return "";
        }
        return localizedKeys[languageIndex];
    }

    /**
     * Finds a key view whose layout id is the key's target. The inner break only ends that row, so
     * when several rows contain a match, the last such row's first match wins. With no match it
     * returns without switching.
     */
    private void switchKeyboardView(Key2 key) {
        int toKeyId = key.getTargetLayoutId();
        KeyView keyToFind = null;

        // 键盘布局切换,键获取要切换到的键盘布局
        for (int index = 0; index < this.keyRows.length; index++) {
            KeyView[] rowViews = this.keyRows[index];
            if (rowViews == null) {
                continue;
            }
            for (int k = 0; k < rowViews.length; k++) {
                KeyView candidate = rowViews[k];
                if (candidate != null &&
                        candidate.getLayoutId() == toKeyId) {
                    keyToFind = candidate;
                    break;
                }
            }
        }
        if (keyToFind == null) {
            return;
        }
        // Shift and caps lock carry the current layout's state over to the target. Other switches
        // re-apply the configured disorder when the target asks for it.
        if (key.getType() == KeyActionType.SHIFT || key.getType() == KeyActionType.CAPS_LOCK) {
            keyToFind.copyStateFrom(currentKeyboardView.getCurrentLayout());
        } else if (keyToFind.isDisorderOnSwitch()) {
            applyDisorder(settings.getDisorderType());
        }
        boolean isFound = false;
        for (int index = 0; index < keyboardViews.size(); index++) {
            KeyboardView kbView = keyboardViews.get(index);
            // A cached view of the target's layout group is reused; otherwise a new one is built
            // and cached.
            if (kbView.getCurrentLayout().getLayoutGroup() != keyToFind.getLayoutGroup()) {
                continue;
            }
            currentKeyboardView = kbView;
            // refreshLayout puts the cached view into rootLayout before selectLayout picks the
            // target layout inside it.
            refreshLayout();
            kbView.selectLayout(toKeyId);
            isFound = true;
            break;
        }
        // No cached view covers the target's group, so one is built from that group's row, cached
        // and given this controller as its key listener.
        if (!isFound) {
            KeyboardView kbView = newKeyboardView(settings.getDisplayMode());
            kbView.setLayouts(findKeyRow(keyToFind.getLayoutGroup()));
            currentKeyboardView = kbView;
            refreshLayout();
            keyboardViews.add(kbView);
            currentKeyboardView.setKeyListener(this);
            kbView.selectLayout(toKeyId);
        }
        announceText(getMessage(5));
    }

    /**
     * Height comes from the current layout, and bottomSpacing becomes the bottom margin.
     */
    private LinearLayout.LayoutParams createKeyboardParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getKeyboardViewHeight());
        layoutParams.bottomMargin = this.bottomSpacing;
        return layoutParams;
    }

    private LinearLayout.LayoutParams createTopBarParams() {
        if (this.topBar == null) {
            return null;
        }
        return new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                this.topBar.getDesignatedHeight());
    }

    /**
     * Only fades the bubble; it stays in its container with VISIBLE status until the container is
     * removed.
     */
    private void hidePopup() {
        if (previewPopup != null) {
            previewPopup.setAlpha(0.0F);
        }
    }

    /**
     * Mirrors tryInsertText. Without recording, every delete goes to the listener. With recording,
     * there must be at least one counted input and deleteInput must succeed before the listener is
     * told and the announcement is made.
     */
    private void handleDelete() {
        if (!settings.isInputRecorded()) {
            if (this.listener != null) {
                listener.onDelete();
                announceText(getMessage(3));
            }
            return;
        }
        if (getInputCount() <= 0) {
            return;
        }
        if (!deleteInput()) {
            return;
        }
        if (listener != null) {
            listener.onDelete();
            announceText(getMessage(3));
        }
    }

    /**
     * Reads the first system locale (API 24 and later) or the legacy locale field. It returns 0
     * for any language starting with "zh" or when no locale is found, and 1 otherwise; for
     * example, "en" gives 1.
     */
    private int getLanguageIndex() {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList localeList = this.context.getResources().getConfiguration().getLocales();
            if (!localeList.isEmpty()) {
                locale = localeList.get(0);
            }
        } else {
            locale = this.context.getResources().getConfiguration().locale;
        }
        return locale == null || locale.getLanguage().startsWith("zh") ? 0 : 1;
    }

    private void playClickSound() {
        AudioManager audioManager = (AudioManager) this.context
                .getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        // Plays the standard keypress effect at volume 0.3; nothing plays when no AudioManager is
        // available.
        audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 0.3F);
    }

    /**
     * Clears rootLayout and re-adds the top bar first, then the keyboard view, so the top bar sits
     * above it. The parent checks skip a view that is still attached elsewhere, since addView
     * would throw for it.
     */
    private void refreshLayout() {
        rootLayout.removeAllViews();
        if (currentKeyboardView != null) {
            rootLayout.setBackgroundColor(currentKeyboardView.getCurrentLayout().getBackgroundColor());
        }

        if (topBar != null && topBar.getParent() == null) {
            LinearLayout.LayoutParams layoutParams = createTopBarParams();
            rootLayout.addView(topBar, layoutParams);
        }
        if (currentKeyboardView != null && currentKeyboardView.getParent() == null) {
            LinearLayout.LayoutParams settings = createKeyboardParams();
            rootLayout.addView(currentKeyboardView, settings);
        }
    }

    private static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Sums the top bar height and the current layout height, for example 40 + 600 = 640. It
     * returns 0 when there is no keyboard view, even if a top bar exists.
     */
    private int getKeyboardHeight() {
        int ret = 0;
        if (topBar != null) {
            ret += topBar.getDesignatedHeight();
        }
        if (currentKeyboardView == null) {
            return 0;
        }
        ret += (int) currentKeyboardView.getCurrentLayout().getHeight();
        return ret;
    }

    /**
     * Stores the type, applies it to all key views at once and redraws.
     */
    public final void setDisorderType(DisorderType type) {
        settings.setDisorderType(type);
        applyDisorder(type);
        currentKeyboardView.refresh();
    }

    /**
     * Rebuilds keys, the view cache, the top bar mode and the layout only when the mode changes. A
     * new mode discards every cached keyboard view.
     */
    public final void setDisplayMode(DisplayMode isLandscape) {
        if (isLandscape != settings.getDisplayMode()) {
            settings.setDisplayMode(isLandscape);
            buildKeys(settings.getKeyboardType(), isLandscape);
            createKeyboardView(isLandscape);
            if (topBar != null) {
                topBar.applyDisplayMode(isLandscape);
            }
            refreshLayout();
        }
        settings.setDisplayMode(isLandscape);
    }

    /**
     * Like setDisplayMode: keys and views are rebuilt only when the type differs from the stored
     * one.
     */
    public final void setKeyboardType(SIPKeyboardType type) {
        if (type != settings.getKeyboardType()) {
            settings.setKeyboardType(type);
            buildKeys(type, settings.getDisplayMode());
            createKeyboardView(settings.getDisplayMode());
            refreshLayout();
        }
        settings.setKeyboardType(type);
    }

    /**
     * Gives click sound and haptic feedback first, then a hover-enter announcement with the key's
     * spoken text. When previews are on, it shows either the bubble or the key's pressed state.
     */
    @Override
    public final void onKeyPressed(Key2 key) {
        if (settings.isSoundEnabled()) {
            playClickSound();
        }
        if (settings.isVibrationEnabled()) {
            currentKeyboardView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
        if (currentKeyboardView != null && currentKeyboardView.isAccessibilityActive()) {
            announceForAccessibility(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER,
                    getKeyText(key));
        }
        if (currentKeyboardView == null || !settings.isKeyPreviewEnabled()) {
            return;
        }
        KeyView keyView = currentKeyboardView.getCurrentLayout();
        if (shouldShowPopup(key)) {
            showPopup((CharKey2) key);
        } else {
            keyView.setPressed(key, true);
            currentKeyboardView.refresh();
        }
    }

    /**
     * Ignored when the finger stays on the same key. Otherwise it announces leaving the old key
     * and entering the new one. The bubble is hidden before the new key's preview, and the old key
     * is un-pressed after the new one is pressed, then one redraw covers both.
     */
    @Override
    public final void onKeyMoved(Key2 oriKey, Key2 newKey) {
        if (currentKeyboardView != null && newKey != oriKey
                && currentKeyboardView.isAccessibilityActive()) {
            announceForAccessibility(AccessibilityEvent.TYPE_VIEW_HOVER_EXIT,
                    getKeyText(oriKey));
            announceForAccessibility(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER,
                    getKeyText(newKey));
        }
        if (currentKeyboardView == null || newKey == oriKey
                || !settings.isKeyPreviewEnabled()) {
            return;
        }
        KeyView keyView = currentKeyboardView.getCurrentLayout();
        hidePopup();
        if (shouldShowPopup(newKey)) {
            showPopup((CharKey2) newKey);
        } else {
            keyView.setPressed(newKey, true);
        }
        keyView.setPressed(oriKey, false);
        currentKeyboardView.refresh();
    }

    /**
     * @param listener 键盘回调的方法
     */
    public final void setListener(KeyboardCallback listener) {
        this.listener = listener;
    }

    /**
     * The helper's bar (its done button for screen readers) becomes the top bar.
     */
    public final void setAccessibilityHelper(SipAccessibilityHelper helper) {
        setTopBar(helper.getTopBar());
    }

    /**
     * refreshLayout places the bar above the keyboard. Passing null removes the bar, because
     * refreshLayout clears rootLayout first.
     */
    public final void setTopBar(KeyboardTopBarView keyboardTopBarView) {
        this.topBar = keyboardTopBarView;
        refreshLayout();
    }

    /**
     * Null or empty text is ignored. The highlight range is stored only when both bounds are
     * given, and every key view gets the text as CUSTOM_TEXT content.
     */
    public final void setInputText(String text, Integer text2Start, Integer text2End) {
        if (text == null) {
            return;
        }
        if (text.length() == 0) {
            return;
        }
        settings.setCustomText(text);
        if (text2Start != null && text2End != null) {
            settings.setCustomTextRange(new int[]{text2Start, text2End});
        }
        for (int index = 0; index < keyRows.length; index++) {
            KeyView[] rowViews = keyRows[index];
            if (rowViews == null) {
                continue;
            }
            for (int j = 0; j < rowViews.length; j++) {
                KeyView row = rowViews[j];
                if (row == null) {
                    continue;
                }
                row.setKeyContent(KeyActionType.CUSTOM_TEXT,
                        Color.TRANSPARENT,
                        text,
                        text2Start, text2End,
                        0,
                        null);
            }
        }
        currentKeyboardView.refresh();
    }

    /**
     * Same flow as setInputText, but the text is stored as styled text and every key view also
     * gets the bold value and typeface as STYLED_TEXT content.
     */
    public final void setTextStyle(String text, Integer text2Start, Integer text2End, int bold, Typeface typeface) {
        if (text == null) {
            return;
        }
        if (text.length() == 0) {
            return;
        }
        settings.setStyledText(text);
        if (text2Start != null && text2End != null) {
            settings.setStyledTextRange(new int[]{text2Start, text2End});
        }
        for (int index = 0; index < keyRows.length; index++) {
            KeyView[] rowViews = keyRows[index];
            if (rowViews == null) {
                continue;
            }
            for (int j = 0; j < rowViews.length; j++) {
                KeyView row = rowViews[j];
                if (row == null) {
                    continue;
                }
                row.setKeyContent(KeyActionType.STYLED_TEXT,
                        Color.TRANSPARENT,
                        text,
                        text2Start, text2End,
                        bold, typeface);
            }
        }
        currentKeyboardView.refresh();
    }

    public final void setKeyboardEnabled(boolean enabled) {
        currentKeyboardView.setInteractive(enabled);
    }

    /**
     * Releases run in order: accessibility exit, then preview cleanup, then the key's action. The
     * preview cleanup uses the same shouldShowPopup decision that the press used.
     */
    @Override
    public final void onKeyReleased(Key2 key) {
        if (currentKeyboardView != null && currentKeyboardView.isAccessibilityActive()) {
            announceForAccessibility(AccessibilityEvent.TYPE_VIEW_HOVER_EXIT,
                    getKeyText(key));
        }
        if (currentKeyboardView == null) {
            return;
        }
        KeyView keyView = currentKeyboardView.getCurrentLayout();
        if (settings.isKeyPreviewEnabled()) {
            if (shouldShowPopup(key)) {
                hidePopup();
            } else {
                keyView.setPressed(key, false);
                currentKeyboardView.refresh();
            }
        }
        if (key == null) {
            return;
        }
        // The map is indexed by the key type minus 1. Case 5 breaks out to the space insertion
        // below.
        switch (KeySwitchMaps.actionMap[key.getType() - 1]) {
            // Cases 1 to 3 insert the key's text. Case 4 inserts it and then switches layout.
            case 1:
            case 2:
            case 3:
                announceKeyPress(key);
                return;
            case 4:
                announceKeyPress(key);
                switchKeyboardView(key);
                return;
            case 5:
                break;
            case 6:
                handleDelete();
                return;
            case 7:
            case 8:
            case 9:
                switchKeyboardView(key);
                return;
            // Clearing needs a listener: reset() runs only when one is set, before onClear.
            case 10:
                if (listener != null) {
                    reset();
                    listener.onClear();
                    announceText(getMessage(4));
                    return;
                }
                return;
            // The keyboard is hidden before onDone is reported.
            case 11:
                hide();
                if (listener == null) {
                    return;
                }
                listener.onDone();
                return;
            default:
                return;
        }
        // 当前布局允许空格时输入一个空格
        if (currentKeyboardView.getCurrentLayout().isSpaceEnabled()) {
            // The space's input time comes from the current layout, not from a key.
            tryInsertText(" ", currentKeyboardView.getCurrentLayout().getSpaceInputTime());
        }
    }

    /**
     * With a null value every key view gets a single space as CUSTOM_IMAGE content. Otherwise the
     * image name is stored and preloaded for the current display mode; this repeats for each
     * non-null key view.
     */
    public final void setInputValue(String str) {
        for (int index = 0; index < keyRows.length; index++) {
            KeyView[] rowViews = keyRows[index];
            if (rowViews == null) {
                continue;
            }
            for (int j = 0; j < rowViews.length; j++) {
                KeyView row = rowViews[j];
                if (row == null) {
                    continue;
                }
                if (str == null) {
                    row.setKeyContent(KeyActionType.CUSTOM_IMAGE,
                            Color.TRANSPARENT, " ", null, null,
                            0,
                            null);
                } else {
                    row.setKeyContent(KeyActionType.CUSTOM_IMAGE,
                            Color.TRANSPARENT, null, null, null,
                            0,
                            null);
                    settings.setCustomImage(str);
                    DrawableLoader.preload(str, settings.getDisplayMode());
                }
            }
        }
        currentKeyboardView.refresh();
    }

    /**
     * Only key views in the lower- or upper-case letter groups are changed; the setting is stored
     * for all of them.
     */
    public final void setNumericKeysEnabled(boolean enabled) {
        for (int index = 0; index < keyRows.length; index++) {
            KeyView[] rowViews = keyRows[index];
            if (rowViews == null) {
                continue;
            }
            for (int j = 0; j < rowViews.length; j++) {
                KeyView row = rowViews[j];
                if (row == null) {
                    continue;
                }
                if ((row.getLayoutGroup() == KeyIds.LETTERS_LOWER
                        || row.getLayoutGroup() == KeyIds.LETTERS_UPPER)) {
                    row.setNumericKeysEnabled(enabled);
                }
            }
        }
        settings.setNumericKeysEnabled(Boolean.valueOf(enabled));
    }

    /**
     * Only stored in settings. The announcement language in this class comes from the system
     * locale.
     */
    public final void setLanguage(int language) {
        settings.setLanguage(language);
    }

    /**
     * Clears the pressed state and hides the bubble without inserting anything.
     */
    @Override
    public final void onKeyCancelled(Key2 key2) {
        if (currentKeyboardView == null) {
            return;
        }
        KeyView keyView = currentKeyboardView.getCurrentLayout();
        keyView.setPressed(key2, false);
        currentKeyboardView.refresh();
        hidePopup();
    }

    /**
     * Only the delete key repeats. Each repeat plays the click sound (no haptic feedback) and
     * deletes once.
     */
    @Override
    public final void onKeyRepeated(Key2 key) {
        if (key == null) {
            return;
        }
        if (key.getType() == KeyActionType.DELETE) {
            if (settings.isSoundEnabled()) {
                playClickSound();
            }
            handleDelete();
        }
    }

    /**
     * Both the system accessibility state and the keyboard's own setting must be on.
     */
    public final boolean isAccessibilityEnabled() {
        return SipViewUtils.isAccessibilityEnabled(this.accessibilityManager) &&
                settings.isAccessibilityEnabled();
    }

    /**
     * Re-applies the disorder setting on every show. It resets to the first cached view and its
     * default layout before attaching the window.
     */
    public final void show() {
        applyDisorder(settings.getDisorderType());
        if (keyboardViews != null && keyboardViews.size() > 0) {
            currentKeyboardView = keyboardViews.get(0);
            currentKeyboardView.selectDefaultLayout();
            refreshLayout();
        }
        // Attaches directly on the main thread; otherwise it posts message 1 to UiHandler.
        if (isMainThread()) {
            setKeyboardVisible(true);
        } else {
            uiHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Hides directly on the main thread; otherwise it posts message 2 to UiHandler.
     */
    public final void hide() {
        if (isMainThread()) {
            setKeyboardVisible(false);
        } else {
            uiHandler.sendEmptyMessage(2);
        }
    }

    public final boolean isKeyboardShown() {
        return keyboardShown;
    }

    /**
     * 顶栏、键盘与底部间距的总高度
     *
     * @return 总高度，键盘控件不存在时为0
     */
    public final int getTotalHeight() {
        // For example, 640 from getKeyboardHeight plus a bottom spacing of 0 gives 640.
        int myHeight = getKeyboardHeight();
        if (myHeight == 0) return 0;
        return myHeight + bottomSpacing;
    }

    /**
     * @return 键盘控件的高度
     */
    public final int getKeyboardViewHeight() {
        if (currentKeyboardView != null) {
            return (int) currentKeyboardView.getCurrentLayout().getHeight();
        } else {
            return 0;
        }
    }

    /**
     * Returns the live settings object, not a copy. Changing the type or display mode through it
     * skips the rebuild done by this class's setters.
     */
    public final KeyboardSettings getSettings() {
        return settings;
    }

    /**
     * Detaches both windows without changing keyboardShown or clearing popupContainer, unlike
     * setKeyboardVisible.
     */
    public final void removeViews() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 从WindowManager中移除键盘
        if (rootLayout != null && rootLayout.getParent() != null) {
            windowManager.removeViewImmediate(rootLayout);
        }
        // 从WindowManager中移除按键气泡
        if (popupContainer != null) {
            if (popupContainer.getParent() != null) {
                windowManager.removeViewImmediate(popupContainer);
            }
        }
    }

    static {
        // Chinese messages
        zhMessages.put(0, "安全键盘已显示, 建议佩戴耳机输入");
        // Keys match the getMessage calls: 0 on show, 1 on hide, 2 after input, 3 after delete, 4
        // after clear, 5 after a layout switch.
        zhMessages.put(1, "安全键盘已隐藏");
        zhMessages.put(2, "输入成功");
        zhMessages.put(3, "删除成功");
        zhMessages.put(4, "输入内容已清空");
        zhMessages.put(5, "切换键盘成功");
        // English messages
        enMessages.put(0,
                "Security keyboard is displayed, please wear headphone to input");
        // Same keys as the Chinese table, read when the system locale is not Chinese.
        enMessages.put(1, "Security keyboard is dismissed");
        enMessages.put(2, "Input successfully");
        enMessages.put(3, "Delete successfully");
        enMessages.put(4, "Clear successfully");
        enMessages.put(5, "Switch keyboard successfully");
    }
}
