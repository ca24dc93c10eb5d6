/*
 * Builds a bottom-anchored sheet of tappable text rows inside a Dialog, with a separate cancel
 * row. The constructor stores the context and its default display. build() inflates the layout,
 * keeps its views in fields, wires the cancel row and creates the Dialog. addSheetItem() only
 * queues items. show() clears the rows, turns the queued items into views and shows the dialog.
 * build() must run before show(), because show() uses contentLayout and dialog, which build()
 * assigns; the queued items persist, so each show() rebuilds the same rows.
 */
package torvonor.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import torvonor.iosdialog.R;

/**
 * 从屏幕底部弹出的actionsheet对话框
 */
public class ActionSheetDialog {
    private Context context;

    private Display display;
    private Dialog dialog;
    private LinearLayout contentLayout;
    private ScrollView scrollView;
    /**
     * When true, the last row gets the bottom background, and a one-item sheet uses the bottom
     * background instead of the standalone one.
     */
    private boolean hasCancel = false;
    private TextView titleView;
    private TextView cancelView;
    /**
     * Created on the first addSheetItem call; until then it is null, which addItemViews treats as
     * no items.
     */
    private List<SheetItem> items;

    public ActionSheetDialog(Context context) {
        this.context = context;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ActionSheetDialog build() {
        View v = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);

        //设置对话框充满全屏宽度
        v.setMinimumWidth(display.getWidth());

        //获取自定义dialog的控件
        scrollView = (ScrollView) v.findViewById(R.id.sLayout_content);
        contentLayout = (LinearLayout) v.findViewById(R.id.lLayout_content);
        titleView = (TextView) v.findViewById(R.id.txt_title);
        cancelView = (TextView) v.findViewById(R.id.txt_cancel);
        // The listener reads the dialog field when clicked, not here, so it is safe that dialog is
        // assigned only further down in build().
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        // Gravity left plus bottom with x and y at 0 pins the window to the bottom-left corner;
        // the minimum width of one display width makes the sheet span the screen.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);// 设置Dialog从窗体底部弹出
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取窗口属性
        lp.x = 0;// 设置x坐标
        lp.y = 0;// 设置y坐标
        dialogWindow.setAttributes(lp);

        return this;
    }

    /**
     * Returns this for chaining. A null color falls back to Blue when rows are built. The listener
     * is called on click without a null check.
     */
    public ActionSheetDialog addSheetItem(String item, SheetItemColor color,
                                          OnSheetItemClickListener listener) {
        if (items == null) {
            items = new ArrayList<SheetItem>();
        }
        items.add(new SheetItem(item, color, listener));
        return this;
    }

    /**
     * 设置条目布局
     */
    private void addItemViews() {
        // With no items, only the title and cancel row remain, because show() has already emptied
        // contentLayout.
        if (items == null || items.size() <= 0) {
            return;
        }

        int size = items.size();

        // 条目较多时限制高度为屏幕的一半
        if (size >= 7) {
            LayoutParams params = (LayoutParams) scrollView.getLayoutParams();
            params.height = display.getHeight() / 2;
            scrollView.setLayoutParams(params);
        }

        // 循环添加条目
        for (int i = 1; i <= size; i++) {
            SheetItem sheetItem = items.get(i - 1);
            final String strItem = sheetItem.name;
            SheetItemColor color = sheetItem.color;
            final OnSheetItemClickListener listener = sheetItem.listener;

            TextView sheetItemView = new TextView(context);
            sheetItemView.setText(strItem);
            sheetItemView.setTextSize(18);
            sheetItemView.setGravity(Gravity.CENTER);

            // 背景图片设置
            if (size == 1) {
                if (hasCancel) {
                    sheetItemView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                } else {
                    sheetItemView.setBackgroundResource(R.drawable.actionsheet_single_selector);
                }
            } else {
                if (hasCancel) {
                    if (i >= 1 && i < size) {
                        sheetItemView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                    } else {
                        sheetItemView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                    }
                } else {
                    if (i == 1) {
                        sheetItemView.setBackgroundResource(R.drawable.actionsheet_top_selector);
                    } else if (i < size) {
                        sheetItemView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                    } else {
                        sheetItemView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                    }
                }
            }

            // 字体颜色设置
            if (color == null) {
                sheetItemView.setTextColor(Color.parseColor(SheetItemColor.Blue
                        .getColor()));
            } else {
                sheetItemView.setTextColor(Color.parseColor(color.getColor()));
            }

            // 高度设置
            float scale = this.context.getResources().getDisplayMetrics().density;
            // Converts 45 dp to pixels with rounding: density 2.0 gives 90, and density 1.5 gives
            // 67.5 + 0.5, which is 68.
            int height = (int) (45 * scale + 0.5f);
            sheetItemView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));

            // 点选监听设置
            final int position = i;
            sheetItemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The caller's callback runs before the sheet is dismissed.
                    listener.onItemClick(position);
                    dialog.dismiss();
                }
            });

            contentLayout.addView(sheetItemView);
        }
    }

    public void show() {
        // Removing the old rows first keeps repeated show() calls from stacking duplicate rows.
        contentLayout.removeAllViews();
        this.addItemViews();
        dialog.show();
    }

    /**
     * Each constant holds a hex string that addItemViews passes to Color.parseColor.
     */
    public enum SheetItemColor {
        Blue("#2C7CE2"), Red("#FD4A2E");

        private String hexColor;

        private SheetItemColor(String hexColor) {
            this.hexColor = hexColor;
        }

        public String getColor() {
            return hexColor;
        }
    }

    /**
     * 监听器
     */
    public interface OnSheetItemClickListener {
        /**
         * itemPosition is 1-based, matching the order of addSheetItem calls.
         */
        void onItemClick(int itemPosition);
    }

    /**
     * 条目
     */
    public class SheetItem {
        /**
         * The fields are package-private so addItemViews can read them directly.
         */
        String name;
        OnSheetItemClickListener listener;
        SheetItemColor color;

        public SheetItem(String name, SheetItemColor color,
                         OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

}
