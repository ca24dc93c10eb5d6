package com.brinevik.android.widget.keyboard;

public final class R {

	public static final class attr {
		
		/**
         * 当前安全键盘的类型
         */
		public static final int keyboardType = 2130903228;
		
		/**
		 * 最大输入长度
		 */
		public static final int maxInputLen = 2130903256;
		
		/**
		 * 是否为模态键盘
		 */
		public static final int isModal = 2130903222;
		
		/**
		 * 是否对输入内容加密显示，true时输入内容以*显示
		 */
		public static final int isEncrypt = 2130903218;
		
		/**
		 * 是否开启键盘按键随机
		 */
		public static final int isKeyRandom = 2130903220;
		
		/**
		 * 按键提示
		 */
		public static final int keyPressTip = 2130903227;
		
		/**
		 * 显示键盘时清空输入内容
		 */
		public static final int isCleanInput = 2130903217;
		
		/**
		 * 是否对键盘按键开启高亮显示(该控制字段已废弃)
		 */
		public static final int isKeyHighlight = 2130903219;
		
		/**
		 * 是否显示按键弹出视图(该控制字段已废弃)
		 */
		public static final int isShowEnlargeView = 2130903223;
	}

	public static final class color {
		/**
		 * 按键文字颜色
		 */
		public static final int keyboard_key_text_color = 2131034218;
		
		/**
		 * 键盘标题字体颜色
		 */
		public static final int keyboard_title_text_color = 2131034223;

		/**
		 * 键盘标题按钮颜色
		 */
		public static final int keyboard_title_btn_color = 2131034222;
		
		/**
		 * 按键放大视图的文字颜色
		 */
		public static final int keyboard_enlarge_text_color = 2131034217;
		
		/**
		 * 键盘背景颜色
		 */
		public static final int keyboard_panel_background_color = 2131034221;
		
		/**
		 * 键盘按钮的颜色
		 */
		public static final int keyboard_value_key_background_color = 2131034224;

		public static final int keyboard_opera_text_color = 2131034219;
		public static final int keyboard_operator_key_background_color = 2131034220;
	}
	
	public static final class anim {
		public static final int keyboard_bottom_in = 2130771997;
		public static final int keyboard_bottom_out = 2130771998;
		public static final int keyboard_sign_bottom_in = 2130771999;
		public static final int keyboard_sign_bottom_out = 2130772000;
		public static final int keyboard_sign_top_in = 2130772001;
		public static final int keyboard_sign_top_out = 2130772002;
	}
	
	public static final class drawable {
		public static final int key_qwerty_enlarge = 2131165429;
		//按键的drawable
		public static final int keyboard_char_key_background_normal = 2131165434;
		public static final int keyboard_char_key_background_selector = 2131165436;
		public static final int keyboard_char_operator_key_background_normal = 2131165437;
		public static final int keyboard_num_key_background_normal = 2131165441;
		public static final int keyboard_num_key_background_selector = 2131165443;
		public static final int keyboard_num_operator_key_background_normal = 2131165444;
		public static final int keyboard_abc_delete_key_background_layer = 2131165430;
		public static final int keyboard_caps_lock_key_background_layer = 2131165431;
		public static final int keyboard_caps_lock_key_icon_normal = 2131165432;
		public static final int keyboard_caps_lock_key_icon_pressed = 2131165433;
		public static final int keyboard_char_key_background_pressed = 2131165435;		
		public static final int keyboard_delete_key_icon_normal = 2131165438;
		public static final int keyboard_delete_key_icon_pressed = 2131165439;
		public static final int keyboard_num_delete_key_background_layer = 2131165440;
		public static final int keyboard_num_key_background_pressed = 2131165442;
		
	}
	
	public static final class dimen {
		public static final int keyboard_enlarge_text_size = 2131101769;
		public static final int keyboard_char_button_margin_hor = 2131101763;
		public static final int keyboard_char_button_margin_ver = 2131101764;
		public static final int keyboard_char_button_shape_corners_radius = 2131101765;
		public static final int keyboard_char_key_text_size = 2131101766;
		public static final int keyboard_dial_key_text_size = 2131101767;
		public static final int keyboard_dial_tip_text_size = 2131101768;
		public static final int keyboard_num_button_margin_hor = 2131101770;
		public static final int keyboard_num_button_margin_ver = 2131101771;
		public static final int keyboard_num_button_shape_corners_radius = 2131101772;
		public static final int keyboard_num_change_abc_text_size = 2131101773;
		public static final int keyboard_num_key_text_size = 2131101774;
		public static final int keyboard_opera_text_size = 2131101775;
		public static final int keyboard_panel_content_height = 2131101776;
		public static final int keyboard_panel_title_height = 2131101777;
		public static final int keyboard_sym_key_text_size = 2131101778;
	}
	
	public static final class string {
		public static final int char_123 = 2131623974;
		public static final int char_124 = 2131623975;
		public static final int char_125 = 2131623976;
		public static final int char_126 = 2131623977;
		public static final int char_163 = 2131623978;
		public static final int char_165 = 2131623979;
		public static final int char_33 = 2131623980;
		public static final int char_34 = 2131623981;
		public static final int char_35 = 2131623982;
		public static final int char_36 = 2131623983;
		public static final int char_37 = 2131623984;
		public static final int char_38 = 2131623985;
		public static final int char_39 = 2131623986;
		public static final int char_40 = 2131623987;
		public static final int char_41 = 2131623988;
		public static final int char_42 = 2131623989;
		public static final int char_43 = 2131623990;
		public static final int char_44 = 2131623991;
		public static final int char_45 = 2131623992;
		public static final int char_46 = 2131623993;
		public static final int char_47 = 2131623994;
		public static final int char_58 = 2131623995;
		public static final int char_59 = 2131623996;
		public static final int char_60 = 2131623997;
		public static final int char_61 = 2131623998;
		public static final int char_62 = 2131623999;
		public static final int char_63 = 2131624000;
		public static final int char_64 = 2131624001;
		public static final int char_8364 = 2131624002;
		public static final int char_91 = 2131624003;
		public static final int char_92 = 2131624004;
		public static final int char_93 = 2131624005;
		public static final int char_94 = 2131624006;
		public static final int char_95 = 2131624007;
		public static final int char_96 = 2131624008;
		public static final int dpi = 2131624045;
		public static final int keyboard_title_done = 2131624081;
		public static final int keyboard_title_name = 2131624082;
		public static final int space_name = 2131624213;
	}
	
	public static final class style {
		/**
		 * theme的style的id
		 */
		public static final int KeyboardTheme = 2131689658;
		
		/**
		 * 键盘出现的动画样式
		 */
		public static final int keyboard_show_anim = 2131689857;
		
		public static final int KeyboardKey = 2131689649;
		public static final int KeyboardKey_DialItem = 2131689650;
		public static final int KeyboardKey_OperatorKey = 2131689651;
		public static final int KeyboardKey_OperatorKey_Char = 2131689652;
		public static final int KeyboardKey_OperatorKey_Num = 2131689653;
		public static final int KeyboardKey_ValueKey = 2131689654;
		public static final int KeyboardKey_ValueKey_NumKey = 2131689656;
		public static final int KeyboardKey_ValueKey_CharKey = 2131689655;
		public static final int KeyboardKey_ValueKey_SymKey = 2131689657;
		public static final int DialBoardNumBtn = 2131689643;
		public static final int DialBoardNumTxt = 2131689644;
	}
	
	public static final class id {
		/**
		 * 键盘面板的LinearLayout
		 */
		public static final int llayout_keyboard_panel = 2131231093;
		
		/**
		 * 键盘面板的取消按钮
		 */
		public static final int btnHeadCancel = 2131230808;
		
		/**
		 * 键盘面板的标题
		 */
		public static final int tvHeadTitle = 2131231410;
		
		/**
		 * 键盘面板的标题所在的帧布局
		 */
		public static final int flayout_keyboard_title = 2131230935;
		
		/**
		 * 键盘面板的内容部分的帧布局
		 */
		public static final int flayout_keyboard_content = 2131230934;
		
		public static final int character = 2131230835;
		
		public static final int letter_number = 2131231040;
		public static final int number = 2131231200;
		public static final int none = 2131231192;
		public static final int preview = 2131231213;
		public static final int sound = 2131231343;
		public static final int tel = 2131231381;
		public static final int vibrate = 2131231508;
		public static final int idcard = 2131230977;
		public static final int money = 2131231165;
		public static final int highlight = 2131230945;
	}
	
	public static final class layout {
		/**
		 * 键盘视图界面
		 */
		public static final int keyboard_panel = 2131361932;
		
		public static final int keyboard_number = 2131361931;
		public static final int keyboard_default_head = 2131361928;
		public static final int keyboard_dial = 2131361929;
		public static final int keyboard_abc = 2131361927;
		public static final int keyboard_letter_number = 2131361930;
		public static final int keyboard_sign = 2131361933;
	}

	public static final class styleable {
		public static final int SafeEditText_isCleanInput = 0;
		public static final int SafeEditText_isEncrypt = 1;
		public static final int SafeEditText_isKeyHighlight = 2;
		public static final int SafeEditText_isKeyRandom = 3;
		public static final int SafeEditText_isModal = 4;
		public static final int SafeEditText_isShowEnlargeView = 5;
		public static final int SafeEditText_keyPressTip = 6;
		public static final int SafeEditText_keyboardType = 7;
		public static final int SafeEditText_maxInputLen = 8;
		public static final int[] SafeEditText = new int[]{2130903217, 2130903218, 2130903219, 2130903220,
				2130903222, 2130903223, 2130903227, 2130903228, 2130903256};
	}
}
