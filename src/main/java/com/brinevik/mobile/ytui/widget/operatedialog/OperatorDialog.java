/*
 * Shows a list of items in a full-width dialog pinned to the bottom of the given activity and
 * reports which item the user tapped. The constructor only stores the activity, list and listener.
 * showDialog builds the view, the adapter and the Dialog, so it must run before any click arrives,
 * because the item handler and the cancel button both dismiss the dialog field it creates. A
 * cancel listener set with setDialogancelListener takes effect only if it is set before
 * showDialog.
 */
package com.brinevik.mobile.ytui.widget.operatedialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.brinevik.mobile.ui.R;

import java.util.List;

/**
 * 菜单操作选择器
 */
public class OperatorDialog<T extends OperatorVo> implements AdapterView.OnItemClickListener {
    /** 用于显示对话框的activity */
    private Activity activity;
    /**
     * Created anew on each showDialog call; both click handlers dismiss whichever instance was
     * created last.
     */
    private Dialog dialog;
    private List<T> items;
    private DialogInterface.OnCancelListener cancelListener;
    /** 选择器 数据监听器 */
    private OperatorListener<T> listener;

    /**
     * 菜单操作选择器 构造方法。
     *
     * @param activity 调用此方法的activity
     * @param itemList 可供选择的项目列表
     * @param listener 选择监听器
     */
    public OperatorDialog(Activity activity, List<T> itemList, OperatorListener<T> listener) {
        this.activity = activity;
        this.items = itemList;
        this.listener = listener;
    }

    /**
     * 选择器选择了某个选项
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses before notifying, so a listener that opens another screen does so with this
        // dialog already closing. The position indexes items directly because the adapter was
        // built on that same list.
        dialog.dismiss();
        T operator = this.items.get(position);
        // With a null listener, a tap only closes the dialog.
        if (listener != null) {
            listener.onSelectOperator(operator);
        }
    }

    /** 设置对话框被取消时的监听器 */
    public void setDialogancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * 显示Dialog
     */
    public void showDialog() {
        // Inflated without a parent; the layout params are supplied to setContentView instead.
        View view = activity.getLayoutInflater().inflate(R.layout.operator_dialog, null);
        final ListView listView = (ListView) view.findViewById(R.id.listView);
        // Each row shows the item's toString() in the tvOperatorName text view of the row layout.
        ArrayAdapter<T> adapter =
                new ArrayAdapter<T>(activity, R.layout.operator_dialog_item, R.id.tvOperatorName, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        Button cancle = (Button) view.findViewById(R.id.button_cancle_three);
        // The cancel button calls listener.onCancel and does not reach cancelListener, because
        // dismiss does not fire the dialog's OnCancelListener.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        dialog = new Dialog(activity, R.style.TranslucentNoFrameDialogStyle);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, param);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.bottom_show_dialog_anim_style);
        // Stretches the window to full screen width and anchors it to the bottom, applying the
        // attributes through onWindowAttributesChanged.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        // Touching outside cancels the dialog, which reaches cancelListener rather than
        // listener.onCancel.
        dialog.setCanceledOnTouchOutside(true);
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        dialog.show();
    }

    /**
     * 操作选择器的选择监听器
     */
    public interface OperatorListener<Q extends OperatorVo> {
        /**
         * 用户选择了某个选项
         *
         * @param operator 选择的选项
         */
        void onSelectOperator(final Q operator);

        /**
         * Called only from the cancel button, not when the dialog is cancelled by an outside touch
         * or the back key.
         */
        void onCancel();
    }
}
