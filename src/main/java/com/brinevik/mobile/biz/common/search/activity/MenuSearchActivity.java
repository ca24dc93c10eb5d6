/*
 * Hosts a menu search screen with voice input: typed, spoken or history keywords go through
 * performSearch, which queries DynamicMenuManage and shows matches, while setViewState switches
 * between the history, prompt and result areas. Voice input needs the RECORD_AUDIO permission, so
 * the recognizer and the press-to-talk listener are created only after the permission is held or
 * granted. A final recognition result is searched like typed text and is also checked for a
 * transfer phrase; if it is one, a tappable result opens a transfer page. The screen ends with
 * setResult: RESULT_OK with the chosen menu item, 512 for a voice transfer, or 256 for a transfer
 * taken from history.
 */
package com.brinevik.mobile.biz.common.search.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brinevik.mobile.biz.common.search.R;
import com.brinevik.mobile.biz.common.search.adpter.MenuSearchHistoryAdapter;
import com.brinevik.mobile.biz.launcher.adapter.menu.MenuSearchAdapter;
import com.brinevik.mobile.common.function.menu.DynamicMenuManage;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.permission.PermissionActivity;
import com.brinevik.mobile.component.permission.PermissonResultEvent;
import com.brinevik.mobile.component.speech.voicerecognition.IRecogListener;
import com.brinevik.mobile.component.speech.voicerecognition.MiniRecognizer;
import com.brinevik.mobile.component.speech.voicerecognition.RecogResult;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.ytui.widget.dialog.YTAlertDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 首页菜单查询界面。<br>
 * 模块包含语音输入功能，转账首页提供语音转账功能。
 */
@Route(path = "/search/MenuSearchActivity")
public class MenuSearchActivity extends YTBaseActivity implements View.OnClickListener {
	/** 语音识别控件。 */
	MiniRecognizer voiceRecognizer;

	/** 搜索背景控件。 */
	private RelativeLayout searchBgLayout;
	/** 搜索输入框。 */
	private EditText searchEdit;
	/** 取消按钮。 */
	private TextView cancelText;
	/** 提示区域。 */
	private LinearLayout promptLayout;
	/** 搜索历史区域。 */
	private LinearLayout historyLayout;
	/** 搜索历史列表。 */
	private ListView historyListView;
	/** 清除搜索历史按钮。 */
	private Button clearHistoryButton;
	/** 菜单查询结果区域。 */
	private LinearLayout menuResultLayout;
	/** 菜单查询结果列表。 */
	private ListView resultListView;
	/** 语音识别结果区域。 */
	private LinearLayout recogResultLayout;
	/** 语音识别结果文本内容。 */
	private TextView recogResultText;
	/** 语音输入状态文本内容。 */
	private TextView voiceStateText;
	/** 语音提示文字。 */
	private TextView voiceTipText;
	/** 关闭按钮。 */
	private TextView closeText;
	/** 语音按钮区域。 */
	private LinearLayout voiceLayout;

	/** 菜单结果适配器。 */
	private MenuSearchAdapter resultAdapter;

	/** 历史适配器。 */
	private MenuSearchHistoryAdapter historyAdapter;

	private int touchDownX;// 按下坐标x
	private int touchDownY;// 按下坐标y
	/**
	 * Reset to false on every ACTION_DOWN and set by an upward drag, so ACTION_UP can choose
	 * between cancel and stop for that one press.
	 */
	private boolean cancelRequested = false;// 是否请求取消

	@Override
	protected int getContentLayout() {
		return R.layout.menu_search;
	}

	@Override
	protected void initGui() {
		searchBgLayout = findViewById(R.id.llayoutSearchBg);
		searchEdit = findViewById(R.id.etSearch);
		cancelText = findViewById(R.id.tvCancel);
		promptLayout = findViewById(R.id.llayoutPrompt);
		historyLayout = findViewById(R.id.llayoutHistory);
		historyListView = findViewById(R.id.lvHistoryKeyword);
		clearHistoryButton = findViewById(R.id.btnClearHistory);
		menuResultLayout = findViewById(R.id.llayoutMenuResult);
		resultListView = findViewById(R.id.lvSearchResult);
		recogResultLayout = findViewById(R.id.llayoutRecogResult);
		recogResultText = findViewById(R.id.tvRecogResult);
		voiceStateText = findViewById(R.id.tvVoiceInputState);
		voiceTipText = findViewById(R.id.tvVoiceTip);
		closeText = findViewById(R.id.tvClose);
		voiceLayout = findViewById(R.id.llayoutSearchVoice);
	}

	@Override
	protected void initAction() {
		searchEdit.setOnClickListener(this);
		// The search, go and done IME actions all run performSearch and consume the event; other
		// actions return false so the default handling still applies.
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH ||
						actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
					performSearch();
					return true;
				}
				return false;
			}
		});
		cancelText.setOnClickListener(this);
		closeText.setOnClickListener(this);
		historyListView.setOnItemClickListener(historyItemClickListener);
		clearHistoryButton.setOnClickListener(this);
		resultListView.setOnItemClickListener(resultItemClickListener);
	}

	@Override
	protected void initData() {
		// Called first so the recognizer can exist before any press on the voice area; without the
		// permission the voice area has no touch listener.
		requestRecordPermission();
		// 加载搜索历史
		List<String> history = DynamicMenuManage.getInstance(activity).getMenuIds();
		historyAdapter = new MenuSearchHistoryAdapter(activity);
		historyAdapter.setItems(history);
		historyListView.setAdapter(historyAdapter);
		// With a null or empty history no state is set, so the three areas keep the visibility the
		// layout gives them.
		if (history != null && history.size() > 0) {
			setViewState(1);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clicks on the input field are registered but ignored here; only cancel, close and
		// clear-history act.
		if (id == R.id.etSearch) {
			return;
		}
		if (id == R.id.tvCancel || id == R.id.tvClose) {// 关闭
			finish();
		} else if (id == R.id.btnClearHistory) {// 清除历史
			clearHistory();
		}
	}

	@Override
	protected void onDestroy() {
		// The recognizer is null until the permission is granted, hence the check; it is released
		// before super.onDestroy.
		if (voiceRecognizer != null) {
			voiceRecognizer.release();
		}
		super.onDestroy();
	}

	/**
	 * EventBus 接收权限响应结果事件
	 */
	@Subscribe
	public void onPermissonResultEvent(PermissonResultEvent event) {
		// Permission results are broadcast to every subscriber, so the hash code passed with the
		// request filters out results meant for other screens.
		if (event.mHashcode == this.hashCode()) {
			if (event.mResutCode == PermissionActivity.RESULT_CODE_PERMISSIONS_SUCC) {
				switch (event.mRequsetCode) {
					// Request code 2 is the code requestRecordPermission passes, so only the audio
					// permission reply creates the recognizer.
					case 2:
						initVoiceInput();
						break;
					default:
						break;
				}
			} else if (event.mResutCode == PermissionActivity.RESULT_CODE_PERMISSIONS_FAIL) {
				switch (event.mRequsetCode) {
					case 2:
						// On denial the dialog lets the user request again, which can repeat this
						// same path, or finish the screen.
						new YTAlertDialog(this)
								.setMessage("应用必需权限，否则将影响应用的运行")
								.setPositiveButton(R.string.permission_grant, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										requestRecordPermission();
									}
								})
								.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								})
								.show();
						break;
					default:
						break;
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Focus is requested before showSoftInput because the input method only shows for a view
		// that holds focus; onPause hides it again.
		searchEdit.setFocusable(true);  //设置输入框可聚集
		searchEdit.setFocusableInTouchMode(true);//设置触摸聚焦
		searchEdit.requestFocus();//请求焦点
		InputMethodManager inputManager = (InputMethodManager) searchEdit.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(searchEdit, 0);//调起软键盘
	}

	/** 请求录音权限。 */
	private void requestRecordPermission() {
		String[] permissions = {Manifest.permission.RECORD_AUDIO};
		// If the permission is already held, initVoiceInput runs at once; otherwise the reply
		// comes back later through onPermissonResultEvent with code 2.
		if (PermissionActivity.hasPermissions(this, permissions)) {
			// 已有权限
			initVoiceInput();
		} else {
			// 请求权限
			PermissionActivity.requestPermissionForActivity(this, true, 2, permissions,
					getString(R.string.permissions_read_phone_state_and_write_external), hashCode());
		}
	}

	/** 初始化语音输入。 */
	private void initVoiceInput() {
		// 初始化语音识别对象
		voiceRecognizer = new MiniRecognizer(activity, new IRecogListener() {
			@Override
			public void onAsrReady() {
				Logs.d("ming_zhao", "onAsrReady");
				voiceStateText.setText("请说话，我正在听...");
				voiceStateText.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAsrBegin() {
				Logs.d("ming_zhao", "onAsrBegin");
			}

			@Override
			public void onAsrEnd() {
				Logs.d("ming_zhao", "onAsrEnd");
				voiceStateText.setText("正在识别...");
			}

			@Override
			public void onAsrPartialResult(String[] results, RecogResult recogResult) {

			}

			@Override
			public void onAsrOnlineNluResult(String nluResult) {
			}

			@Override
			public void onAsrFinalResult(String[] results, RecogResult recogResult) {
				// Only the first candidate is used; it becomes the input text so performSearch
				// reads it just as if it had been typed.
				Logs.d("ming_zhao", "onAsrFinalResult:" + results[0]);
				String keyword = results[0];
				searchEdit.setText(keyword);
				performSearch();

				// 判断语音转账
				if (isTransferCommand(keyword)) {
					// 显示转账识别结果
					recogResultLayout.setVisibility(View.VISIBLE);
					recogResultText.setText(keyword);

					// Parsed now and captured by the click listener below; each final result
					// replaces the listener, so a tap always uses the latest phrase.
					final String[] nameAndMoney = parseTransferText(keyword);

					recogResultText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							String asrUrl = ServiceUrlManager
									.getResourceAbsUrl("/page/client.html#page/demo/home/01/demo_home_01.html");
							// The whole formatted string, page address included, is URL-encoded as
							// one value and returned in the url extra.
							intent.putExtra("url", URLEncoder.encode(String
									.format("%s&REC_NAME=%s&TRANS_AMT=%s&flag=A",
											asrUrl, nameAndMoney[0], nameAndMoney[1])));
							// 512 tells the caller the transfer came from voice; the history path
							// returns 256 with the same extra.
							setResult(512, intent);
							finish();
						}
					});
				} else {
					// 隐藏转账识别结果
					recogResultLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAsrFinish(RecogResult recogResult) {
				Logs.d("ming_zhao", "onAsrFinish");
				voiceStateText.setText("");
				voiceStateText.setVisibility(View.GONE);
			}

			@Override
			public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage,
					String originResult, RecogResult recogResult) {
				Logs.d("ming_zhao", "onAsrFinishError");
				voiceStateText.setText("");
				voiceStateText.setVisibility(View.GONE);
			}

			@Override
			public void onAsrLongFinish() {
			}

			@Override
			public void onAsrVolume(int volumePercent, int volume) {
			}

			@Override
			public void onAsrAudio(byte[] data, int offset, int length) {
			}

			@Override
			public void onAsrExit() {
				Logs.d("ming_zhao", "onAsrExit");
				voiceStateText.setText("");
				voiceStateText.setVisibility(View.GONE);
			}

			@Override
			public void onOfflineLoaded() {
			}

			@Override
			public void onOfflineUnLoaded() {
			}
		});

		// 长按事件
		voiceLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true at the end consumes ACTION_DOWN, which is what makes the view
				// receive the later MOVE and UP events of the same press.
				switch (event.getAction()) {
					// 长按录音
					case MotionEvent.ACTION_DOWN:
						// 按下时保存坐标
						touchDownX = (int) event.getX();
						touchDownY = (int) event.getY();
						// A new press always starts as not cancelled, whatever the last press did.
						cancelRequested = false;

						voiceLayout.setBackgroundResource(R.drawable.search_voice_bg_pressed);
						voiceTipText.setText("松开完成");

						// 开始录音
						voiceRecognizer.start(null);
						break;
					// 松开发送
					case MotionEvent.ACTION_UP:
						voiceLayout.setBackgroundResource(R.drawable.search_voice_bg_normal);
						voiceTipText.setText("按住说话");

						// A cancelled gesture cancels the recognizer on release. Otherwise
						// release stops recording so recognition can finish.
						if (cancelRequested) {
							// 取消录音
							voiceRecognizer.cancel();
							break;
						}

						// Stop ends recording but still lets recognition finish, which later
						// delivers onAsrFinalResult; cancel on the branch above drops the
						// recording.
						voiceRecognizer.stop();
						break;
					case MotionEvent.ACTION_MOVE:
						// The platform touch slop scaled for this screen is the distance a finger
						// may drift before it counts as a drag.
						int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
						int moveX = (int) event.getX();
						int moveY = (int) event.getY();

						// 上滑超过阈值时取消
						if (touchDownY - moveY > touchSlop) {
							// Screen y grows downward, so this is an upward drag: pressed at y 300
							// and moved to y 250 with a slop of 24 gives 50 > 24 and cancels; once
							// set it stays set for the rest of the press, even if the finger moves
							// back down.
							cancelRequested = true;
							voiceTipText.setText("取消");
						}
						break;
				}
				return true;
			}
		});
	}

	/**
	 * 列表显示状态。
	 *
	 * @param displayState 显示状态：1、显示搜索历史记录状态；2、显示提示状态；3、显示菜单列表查询结果状态。
	 */
	private void setViewState(int displayState) {
		// Each state shows exactly one of the three areas; a value other than 1, 2 or 3 leaves
		// every visibility unchanged.
		switch (displayState) {
			case 1:// displayState == 1 显示搜索历史记录状态
				promptLayout.setVisibility(View.GONE);
				historyLayout.setVisibility(View.VISIBLE);
				menuResultLayout.setVisibility(View.GONE);
				break;
			case 2:// displayState == 2 显示提示状态
				promptLayout.setVisibility(View.VISIBLE);
				historyLayout.setVisibility(View.GONE);
				menuResultLayout.setVisibility(View.GONE);
				break;
			case 3:// displayState == 3 显示菜单列表查询结果状态
				promptLayout.setVisibility(View.GONE);
				historyLayout.setVisibility(View.GONE);
				menuResultLayout.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * 判断是否语音转账。
	 *
	 * @param transferText 语音文本
	 * @return "是"为语音转账，"否"非语音转账
	 */
	private boolean isTransferCommand(String transferText) {
		// Matches three phrase shapes: starts with 给 or 向 and contains 转账, or starts with 转 and
		// contains 给; for example 向A转账50 matches, while 转账 alone does not, because it lacks 给.
		if ((transferText.startsWith("给") && transferText.contains("转账"))
				|| (transferText.startsWith("向") && transferText.contains("转账"))
				|| (transferText.startsWith("转") && transferText.contains("给"))) {
			return true;
		}
		return false;
	}

	/** 列表项点击事件。 */
	private AdapterView.OnItemClickListener resultItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item is cast to DynamicMenuVo and returned with RESULT_OK under the MenuVo
			// extra, so the caller receives the tapped menu and the screen closes.
			DynamicMenuVo item = (DynamicMenuVo) resultAdapter.getItem(position);
			Intent intent = new Intent();
			intent.putExtra("MenuVo", item);
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	/** 历史记录列表项点击事件。 */
	private AdapterView.OnItemClickListener historyItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A history entry goes through the same flow as a voice result: it is searched and
			// checked for a transfer phrase.
			final String item = (String) historyAdapter.getItem(position);
			searchEdit.setText(item);
			performSearch();

			// 判断语音转账
			if (isTransferCommand(item)) {
				// 显示转账识别结果
				recogResultLayout.setVisibility(View.VISIBLE);
				recogResultText.setText(item);

				final String[] nameAndMoney = parseTransferText(item);

				recogResultText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						String asrUrl = ServiceUrlManager
								.getResourceAbsUrl("/page/client.html#page/demo/home/01/demo_home_01.html");
						intent.putExtra("url", URLEncoder.encode(String
								.format("%s&REC_NAME=%s&TRANS_AMT=%s&flag=A",
										asrUrl, nameAndMoney[0], nameAndMoney[1])));
						// 256 marks a transfer started from history, unlike the 512 used on the
						// voice path.
						setResult(256, intent);
						finish();
					}
				});
			} else {
				// 隐藏转账识别结果
				recogResultLayout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 解析语音转账文本。
	 *
	 * @param transferText 语音转账文本
	 * @return name-姓名；money-转账金额
	 */
	private String[] parseTransferText(String transferText) {
		// Both parts start empty, so text that begins with none of the three prefixes returns two
		// empty strings.
		String name = "";
		String money = "";

		if (transferText.startsWith("给")) {
			// The name lies between the prefix and 转账, and the amount is what follows the two
			// characters of 转账: 给A转账100 gives name A and money 100.
			name = transferText.substring(transferText.indexOf("给") + 1, transferText.indexOf("转账"));
			money = transferText.substring(transferText.indexOf("转账") + 2, transferText.length());
		} else if (transferText.startsWith("向")) {
			name = transferText.substring(transferText.indexOf("向") + 1, transferText.indexOf("转账"));
			money = transferText.substring(transferText.indexOf("转账") + 2, transferText.length());
		} else if (transferText.startsWith("转")) {
			// Here the order is reversed: 转100给A takes money from index 1 up to 给 at index 4,
			// giving 100, and the name from index 5, giving A.
			money = transferText.substring(transferText.indexOf("转") + 1, transferText.indexOf("给"));
			name = transferText.substring(transferText.indexOf("给") + 1, transferText.length());
		}

		return new String[]{name, money};
	}

	/** 动态菜单搜索。 */
	private void performSearch() {
		hideKeyboard();
		// Trimmed text is searched, so a keyword made only of spaces is treated as empty.
		String searchKeyword = searchEdit.getText().toString().trim();

		// The keyboard is hidden even when there is nothing to search.
		if (StringUtil.isEmpty(searchKeyword)) {
			return;
		}

		// 记录搜索历史
		DynamicMenuManage.getInstance(activity).removeMenuById(searchKeyword);
		// 获取搜索结果列表
		List<DynamicMenuVo> listMenuVos = DynamicMenuManage.getInstance(activity).getSubMenus(searchKeyword);
		// With no matches the adapter is still bound, but to an empty list, and the result area is
		// hidden; the prompt and history areas keep their current visibility.
		if (listMenuVos == null || listMenuVos.size() == 0) {
			if (resultAdapter == null) {
				resultAdapter = new MenuSearchAdapter(activity);
			}

			List<DynamicMenuVo> list = new ArrayList<>();
			resultAdapter.setItems(list);
			resultListView.setAdapter(resultAdapter);
			// Only the result area is changed on this path, so setViewState is not called.
			menuResultLayout.setVisibility(View.GONE);
			return;
		}

		// 设置菜单查询结果到列表显示
		if (resultAdapter == null) {
			resultAdapter = new MenuSearchAdapter(activity);
		}
		// The keyword goes to the adapter together with the matches; the adapter is created once
		// and reused by later searches.
		resultAdapter.setData(listMenuVos, searchKeyword);// 设置查询关键字
		resultListView.setAdapter(resultAdapter);
		setViewState(3);
	}

	/** 清除搜索历史。 */
	private void clearHistory() {
		// The stored entries are reset first, then the list is bound to a new empty list, so the
		// screen shows the cleared history without reloading it.
		DynamicMenuManage.getInstance(activity).resetFavorites();

		if (historyAdapter == null) {
			historyAdapter = new MenuSearchHistoryAdapter(activity);
		}

		List<String> list = new ArrayList<>();
		historyAdapter.setItems(list);
		historyListView.setAdapter(historyAdapter);
		// State 1 keeps the history area shown, now with an empty list.
		setViewState(1);
	}

	/** 隐藏虚拟键盘。 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only while the input method is active; otherwise nothing is done.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		}
	}
}
