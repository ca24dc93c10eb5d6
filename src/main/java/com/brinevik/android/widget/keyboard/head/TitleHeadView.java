/*
 * Inflates the default head layout and wires its button to hide the given keyboard with the OK
 * state, so a tap counts as completing input rather than cancelling. The view is built once in the
 * constructor and getView returns it as is; setTitle writes straight into the layout's title text
 * view.
 */
package com.brinevik.android.widget.keyboard.head;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinevik.android.widget.keyboard.R;
import com.brinevik.android.widget.keyboard.YTSafeKeyboard;
import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;

/**
 * 默认标题头：标题文字与"完成"按钮，点击完成以 OK 状态隐藏键盘
 */
public class TitleHeadView implements IKeyboardHeadView {
    private final View view;
    private final TextView titleView;

    public TitleHeadView(Context context, final YTSafeKeyboard keyboard) {
        // Inflated against a throwaway parent so the layout's fixed title height is kept.
        view = LayoutInflater.from(context).inflate(R.layout.keyboard_default_head,
                new FrameLayout(context), false);
        titleView = (TextView) view.findViewById(R.id.tvHeadTitle);
        // This button, despite its id, hides the keyboard with OK, the state that marks completed
        // input.
        view.findViewById(R.id.btnHeadCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboard.hideKeyboard(KeyboardHideState.OK);
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public View getView() {
        return view;
    }
}
