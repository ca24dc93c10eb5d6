/*
 * Holds the fixed settings of the safe keyboard, created only through the nested Builder because
 * the constructor is private. Builder setters store values and return the builder for chaining.
 * build() first fills a null or empty title and space name from library string resources and
 * applies the log setting process-wide, then copies each field into a new configuration. The
 * integer resource setters look up their strings at call time through the application context kept
 * by the builder.
 */
package com.brinevik.android.widget.keyboard;

import android.content.Context;
import android.text.TextUtils;

import com.secidea.helper.NativeHelper;
import com.brinevik.android.widget.keyboard.assist.KeyboardEncryptor;
import com.brinevik.android.widget.keyboard.util.KeyboardLogger;

/**
 * 设置安全键盘的参数信息
 */

public final class YTKeyboardConfiguration {
	/**
	 * Package-private with no getter, like the title and space image fields below; other classes
	 * in this package read them directly.
	 */
	final boolean isSpaceInputEnable;
	final boolean isScreenShotEnable;
	/**
	 * Stored as given; nothing limits it to the three QWERTY_KEY_SORT_TYPE constants.
	 */
	final int qwertyKeySortType;
	final boolean isShowTitle;
	final int titleLogo;
	final String titleName;
	final int spaceImage;
	final String spaceName;
	/**
	 * May be null, which is the builder default.
	 */
	final KeyboardEncryptor encryptor;

	static {
		// This runs once at class initialization, so it always precedes any call to
		// createDefault.
		NativeHelper.a(YTKeyboardConfiguration.class, 10);
	}
	
	public KeyboardEncryptor getEncryptor() {
		return encryptor;
	}
	
	public boolean isScreenShotEnable() { return isScreenShotEnable; }
	
	public int qwertyKeySortType() {
		return qwertyKeySortType;
	}

	public String getSpaceName() { return spaceName; }
	
	private YTKeyboardConfiguration(final Builder builder) {
		isSpaceInputEnable = builder.isSpaceInputEnable;
		isScreenShotEnable = builder.isScreenShotEnable;
		qwertyKeySortType = builder.qwertyKeySortType;
		isShowTitle = builder.isShowTitle;
		titleLogo = builder.titleLogo;
		titleName = builder.titleName;
		spaceImage = builder.spaceImage;
		spaceName = builder.spaceName;
		encryptor = builder.encryptor;
	}

	/**
	 * 创建安全键盘默认的设置信息
	 * 
	 * @param context 调用安全键盘的Activity的Context
	 * @return 安全键盘的配置信息
	 */
	public static YTKeyboardConfiguration createDefault(Context context) {
		// Builder defaults: spaces allowed, screenshots blocked, letters per the shuffle flag,
		// title shown with the library's title and space names, no encryptor, no logs.
		return new Builder(context).build();
	}

	public static class Builder {
		private boolean isSpaceInputEnable = true; // 是否允许输入空格
		private boolean isScreenShotEnable = false; // 截屏开关
		private int qwertyKeySortType = QWERTY_KEY_SORT_TYPE_NONE; // 字母键盘排列顺序
		private boolean isShowTitle = true; // 是否显示键盘标题
		private int titleLogo = 0; // 标题图标
		/**
		 * Left null until build, where a null or empty name becomes the library title string.
		 */
		private String titleName; // 标题名称
		private int spaceImage = 0;
		private String spaceName; // 空格按键名称
		private boolean writeLogs = false; // 是否打印日志
		
		private KeyboardEncryptor encryptor = null; // 控件输入数据加密器

		// 注意这是是否输入空格
		public Builder spaceInputEnable(boolean enable) {
			isSpaceInputEnable = enable;
			return this;
		}

		public Builder screenShotEnable(boolean enable) {
			isScreenShotEnable = enable;
			return this;
		}

		/**
		 * 设置 Qwerty 键盘字母排序
		 * 
		 * @param qwertyKeySortType
		 *            字母键盘的排列方式，
		 *            <p />
		 *            取值为：
		 *            {@link YTKeyboardConfiguration#QWERTY_KEY_SORT_TYPE_NONE}、
		 *            {@link YTKeyboardConfiguration#QWERTY_KEY_SORT_TYPE_RANDOM}、
		 *            {@link YTKeyboardConfiguration#QWERTY_KEY_SORT_TYPE_ORDER}
		 *            默认为：
		 *            {@link YTKeyboardConfiguration#QWERTY_KEY_SORT_TYPE_NONE
		 *            QWERTY_KEY_SORT_TYPE_NONE}
		 */
		public Builder qwertyKeySortType(int qwertyKeySortType) {
			this.qwertyKeySortType = qwertyKeySortType;
			return this;
		}

		public Builder showTitle(boolean flag) {
			isShowTitle = flag;
			return this;
		}

		@Deprecated
		public Builder titleNameResId(int titleNameId) {
			return titleName(titleNameId);
		}

		/**
		 * A resource id of zero or less is ignored and keeps any title set before. A valid id is
		 * looked up now, so a later titleName(String) call replaces it.
		 */
		public Builder titleName(int titleName) {
			if (titleName > 0) {
				this.titleName = context.getResources().getString(titleName);
			}
			return this;
		}

		public Builder spaceName(String spaceName) {
			this.spaceName = spaceName;
			return this;
		}

		/**
		 * Same rule as titleName(int): an id of zero or less leaves the current name, which build
		 * may then replace with the default space name.
		 */
		public Builder spaceName(int spaceName) {
			if (spaceName > 0) {
				this.spaceName = context.getResources()
						.getString(spaceName);
			}
			return this;
		}

		public Builder spaceImage(int image) {
			this.spaceImage = image;
			return this;
		}
		
		@Deprecated
		public Builder titleLogoResId(int titleLogoId) {
			return titleLogo(titleLogoId);
		}

		@Deprecated
		public Builder titleLogo(int titleLogo) {
			this.titleLogo = titleLogo;
			return this;
		}

		public Builder titleName(String titleName) {
			this.titleName = titleName;
			return this;
		}
		
		public Builder encryptor(KeyboardEncryptor encryptor){
			this.encryptor = encryptor;
			return this;
		}
		
		/**
		 * Only turns logging on; without this call build disables logs, and the flag itself is not
		 * copied into the configuration.
		 */
		public Builder writeLogs() {
			this.writeLogs = true;
			return this;
		}

		private Context context;

		/**
		 * The builder keeps the application context rather than the one passed in, so it holds no
		 * Activity; a null context throws here.
		 */
		public Builder(Context context) {
			this.context = context.getApplicationContext();
		}

		private void initEmptyFieldsWithDefaultValues() {

			if (TextUtils.isEmpty(titleName)) {
				titleName = context.getResources().getString(R.string.keyboard_title_name);
			}
			
			if (TextUtils.isEmpty(spaceName)) {
				spaceName = context.getResources().getString(R.string.space_name);
			}

			// KeyboardLogger state is global, so the most recent build decides logging for every
			// keyboard.
			if (writeLogs) {
				KeyboardLogger.setLogLevel(2);
			}else {
				KeyboardLogger.disableLogs();
			}
		}

		public YTKeyboardConfiguration build() {
			// Defaults must be filled before the constructor copies the fields, or an unset title
			// or space name would stay null.
			initEmptyFieldsWithDefaultValues();
			return new YTKeyboardConfiguration(this);
		}
		
	}

	/**
	 * Values accepted by qwertyKeySortType; NONE is the builder default.
	 */
	public static final int QWERTY_KEY_SORT_TYPE_NONE = 0;
	public static final int QWERTY_KEY_SORT_TYPE_ORDER = 1;
	public static final int QWERTY_KEY_SORT_TYPE_RANDOM = 2;

}
