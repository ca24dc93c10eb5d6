/*
 * Text field that replaces the system soft keyboard with a YTSafeKeyboard configured from XML
 * attributes and shows what that keyboard types. Each constructor reads the attributes, creates
 * the keyboard with this view attached, and registers itself as its input and state listener. It
 * then binds focus and touch handlers that hide the system input method and show the safe
 * keyboard. The keyboard keeps the real input; afterKeyInput only receives it for display, masked
 * with asterisks when encryption is on. On show and hide it scrolls the window's decor view up and
 * back so the field stays above the keyboard, and passes both events on to an optional
 * EditTextKeyboardListener.
 */
package com.brinevik.android.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brinevik.android.widget.keyboard.assist.IPasswordChecker;
import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;
import com.brinevik.android.widget.keyboard.assist.KeyboardType;
import com.brinevik.android.widget.keyboard.util.ScreenUtils2;
import com.brinevik.android.widget.keyboard.listener.EditTextKeyboardListener;
import com.brinevik.android.widget.keyboard.listener.KeyboardInputListener;
import com.brinevik.android.widget.keyboard.listener.KeyboardStateListener;

/**
 * 加密键盘输入框<br>
 * 通过布局xml中的自定义属性配置安全键盘：<br>
 * keyboardType 设置安全键盘的类型<br>
 * isModal 是否为模态键盘<br>
 * isEncrypt 输入内容是否加密显示，true时以*显示<br>
 * isKeyRandom 键盘按键是否随机<br>
 * isKeyHighlight 是否对键盘按键开启高亮显示<br>
 * isCleanInput 显示键盘时清空控件内容<br>
 * maxInputLen 设置控件输入长度最大值<br>
 * keyPressTip 设置按键提示方式<br>
 */
public class YTSafeEditText extends EditText implements KeyboardInputListener, KeyboardStateListener {
	private YTSafeKeyboard keyboard;
	private KeyboardType keyboardType; // 键盘类型
	private boolean isModal; // 是否为模态键盘
	private boolean isEncrypt; // 是否对输入进行加密显示,true时以*显示
	@Deprecated
	private boolean isShowEnlargeView; // 是否显示按键弹出视图
	private boolean isKeyRandom; // 键盘按键是否随机
	private boolean isCleanInput; // 显示键盘时清空输入内容
	private EditTextKeyboardListener keyboardListener; // 键盘监听
	/**
	 * Holds the text last displayed, which is the mask when encryption is on, not the real input.
	 */
	private String inputText;
	private int maxInputLen; // 最大输入长度
	private int keyPressTip; // 按键提示方式
	@Deprecated
	private boolean isKeyHighlight; // 是否对键盘按键开启高亮显示
	private Window window;

	private View decorView;
	private boolean isScrollEnabled = true; // 显示键盘时是否滚动窗口以露出输入框
	/**
	 * Pixels the decor view was scrolled up on the last show, kept so hide can scroll back by
	 * exactly that amount; zero when no shift is in place.
	 */
	private int scrollOffset = 0;

	public YTSafeEditText(Context context) {
		this(context, null);
	}

	public YTSafeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttributes(context, attrs);
	}

	public YTSafeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFromAttributes(context, attrs);
	}

	private void bindTouchListeners() {

		setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (v == YTSafeEditText.this && hasFocus) {
					// 隐藏系统输入法
					InputMethodManager imm = (InputMethodManager) getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(YTSafeEditText.this
							.getWindowToken(), 0);
					if (!keyboard.isShowing()) {
						keyboard.show();
					}
				}
			}
		});
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 隐藏系统输入法
					InputMethodManager imm = (InputMethodManager) getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(YTSafeEditText.this
							.getWindowToken(), 0);
					// Gaining focus may already show the keyboard through the focus listener;
					// show() is still called because the focus listener does not fire when the
					// view already had focus.
					YTSafeEditText.this.requestFocus();
					keyboard.show();
				}
				// Returning true consumes every touch event, so EditText's own handling, such as
				// cursor placement and the system keyboard, never runs.
				return true;
			}
		});
	}

	private void initFromAttributes(Context context, AttributeSet attrs) {
		// With null attrs the styled attributes fall back to their defaults, so the keyboard is
		// always created and the listeners are always bound.
		{
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.SafeEditText);
			// 根据当前的键盘类型判断
			keyboardType = KeyboardType.CHARACTER;
			// Values 0 to 5 map to the listed types; any other value leaves the CHARACTER default
			// set above.
			switch (a.getInt(R.styleable.SafeEditText_keyboardType, 0)) {
			case 0:
				keyboardType = KeyboardType.CHARACTER;
				break;
			case 1:
				keyboardType = KeyboardType.LETTER_NUMBER;
				break;
			case 2:
				keyboardType = KeyboardType.NUMBER;
				break;
			case 3:
				keyboardType = KeyboardType.MONEY;
				break;
			case 4:
				keyboardType = KeyboardType.IDCARD;
				break;
			case 5:
				keyboardType = KeyboardType.TEL;
				break;
			}
			isModal = a.getBoolean(R.styleable.SafeEditText_isModal, false);
			isEncrypt = a.getBoolean(R.styleable.SafeEditText_isEncrypt, true);
			isShowEnlargeView = a.getBoolean(
					R.styleable.SafeEditText_isShowEnlargeView, false);
			isKeyRandom = a
					.getBoolean(R.styleable.SafeEditText_isKeyRandom, true);
			isCleanInput = a.getBoolean(R.styleable.SafeEditText_isCleanInput,
					false);
			keyPressTip = a.getInt(R.styleable.SafeEditText_keyPressTip, 0);
			isKeyHighlight = a.getBoolean(
					R.styleable.SafeEditText_isKeyHighlight, true);
			// Defaults when an attribute is absent: not modal, masked, random keys on, no
			// clearing, tip mode 0, and a limit of 18.
			maxInputLen = a.getInt(R.styleable.SafeEditText_maxInputLen, 18);
			// 读取xml参数完毕
			a.recycle();

			// The keyboard receives this view and the length limit here; isCleanInput stays with
			// this class and is applied in onShowKeyboard.
			keyboard = new YTSafeKeyboard(getContext(), keyboardType, isModal,
					isEncrypt, isShowEnlargeView, isKeyRandom, keyPressTip,
					maxInputLen, this);
			keyboard.setKeyboardInputListener(this);
			keyboard.setKeyboardStateListener(this);

			// 绑定触碰事件
			bindTouchListeners();
		}
	}

	/**
	 * With encryption on, the text is ignored and only the length matters: length 3 shows "***".
	 * Otherwise s is shown as it is.
	 */
	private void showMaskedText(String s, int length) {
		// 加密显示时，内容以*代替
		if (isEncrypt) {
			s = "";
			for (int i = 0; i < length; i++) {
				s += "*";
			}
		}
		inputText = s;
		setText(inputText);
		// 设置光标 到结尾
		Selection.setSelection(getText(), getText().length());
	}

	private void syncKeyboardInputText(String s, int length) {
		// 与安全键盘同步输入数据
		keyboard.setInputText(s, length);
	}

	/**
	 * The keyboard calls this after each key with its current text and length. Only the display
	 * changes, because the keyboard already holds the value.
	 */
	@Override
	public void afterKeyInput(YTSafeKeyboard v, String s, int length) {
		showMaskedText(s, length);
	}

	/**
	 * 清空输入框的文字
	 */
	public void clearInputText() {
		// The keyboard buffer is cleared first, so the real input and the displayed text both
		// become empty.
		keyboard.clearInputText();
		setText("");
	}

	/**
	 * 安全键盘输入的真实值
	 *
	 * @return 输入框的真实值
	 */
	public String getInputText() {
		// Reads the keyboard's value, not getText(), which holds asterisks when encryption is on.
		return keyboard.getInputText();
	}

	/**
	 * 获取安全键盘的高度
	 *
	 * @return 键盘高度
	 */
	public float getKeyboardHeight() {
		return keyboard.getKeyboardHeight();
	}

	/**
	 * 安全键盘输入的值
	 *
	 * @return 输入框的真实值
	 */
	@Deprecated
	public String getRealText() {
		return getInputText();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The Activity is looked up through any context wrappers around it.
		Activity activity = findActivity(getContext());
		// If no Activity is found, the view's root view is scrolled instead.
		window = activity != null ? activity.getWindow() : null;
		decorView = window != null ? window.getDecorView() : getRootView();
	}

	private static Activity findActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	@Override
	protected void onDetachedFromWindow() {
		// References are dropped so the detached view does not keep the window reachable.
		decorView = null;
		window = null;
		super.onDetachedFromWindow();
	}

	@Override
	public void onHideKeyboard(YTSafeKeyboard v, KeyboardHideState s) {
		// Scrolls back by the amount saved in onShowKeyboard and resets it, so a repeated hide
		// does not shift the window again.
		if (isScrollEnabled && scrollOffset != 0) {
			decorView.scrollBy(0, -scrollOffset);
			scrollOffset = 0;
		}

		if (keyboardListener != null) {
			keyboardListener.onHideKeyboard(this, s);
		}
	}

	@Override
	public void onShowKeyboard(YTSafeKeyboard v) {
		if (isScrollEnabled) {
			// 键盘遮挡输入框时，将窗口上移
			int[] location = new int[2];
			getLocationInWindow(location);
			// Space left below the field once the keyboard is up. For example, screen height 1920,
			// field top 1500, field height 100 and keyboard height 600 give 1920 - 1600 - 600 =
			// -280, so the decor view scrolls up 280 pixels.
			int topY = ScreenUtils2.getScreenHeight(getContext()) - (location[1] + getHeight())
					- (int) keyboard.getKeyboardHeight();
			if (topY < 0) {
				scrollOffset = -topY;
				decorView.scrollBy(0, scrollOffset);
			}
		}

		// Clearing happens on every show, after scrolling and before the listener is told of the
		// show.
		if (isCleanInput) {
			clearInputText();
		}
		if (keyboardListener != null) {
			keyboardListener.onShowKeyboard(this);
		}
	}

	/**
	 * 使用验证器执行密码验证，需要实现验证接口：{@link IPasswordChecker}
	 *
	 * @param checker 密码验证器
	 * @return 验证结果
	 */
	public boolean passwordVerify(IPasswordChecker checker) {
		return keyboard.passwordVerify(checker);
	}

	/**
	 * 选择是否允许输入符号
	 *
	 * @param enableSign 是否使能
	 */
	public void setEnableInputSign(boolean enableSign) {
		keyboard.setEnableInputSign(enableSign);
	}

	/**
	 * 设置键盘控件文本
	 *
	 * @param clearNum 输入内容的长度
	 * @param text     设置文本内容
	 */
	public void setInputText(String text, int clearNum) {
		// The keyboard is updated before the display so both agree; clearNum is the length used
		// for masking.
		syncKeyboardInputText(text, clearNum);
		showMaskedText(text, clearNum);
	}

	/**
	 * 设置按键提示方式
	 *
	 * @param tips 按键提示方式
	 */
	public void setKeyPressTip(int tips) {
		keyboard.setKeyPressTip(tips);
	}

	/**
	 * 控件键盘监听事件
	 *
	 * @param listener 监听事件
	 */
	public void setKeyboardStateListener(EditTextKeyboardListener listener) {
		keyboardListener = listener;
	}

	/**
	 * 设置字号大小
	 *
	 * @param scale 字号档位
	 */
	public void setScale(int scale) {
		keyboard.setScale(scale);
	}

	public void setScrollEnable(boolean enable) {
		// Turning this off while the window is shifted leaves the shift in place, because
		// onHideKeyboard scrolls back only when this is enabled.
		isScrollEnabled = enable;
	}
}
