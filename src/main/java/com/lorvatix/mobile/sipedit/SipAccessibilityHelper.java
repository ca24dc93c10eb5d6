/*
 * Builds one done bar per field and lets the field switch it on and off. The bar's button hides
 * the field's keyboard. Enabling shows the bar and makes it report a 44dp height, while disabling
 * hides it and reports zero. The bar starts disabled, so a field outside accessibility mode gets
 * no extra keyboard height.
 */
package com.lorvatix.mobile.sipedit;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvatix.mobile.sipedit.internal.SipEditTextBase;
import com.lorvatix.mobile.sipkeyboard.DisplayMode;
import com.lorvatix.mobile.sipkeyboard.view.KeyboardTopBarView;

/**
 * Accessibility mode of a field: a top bar over the keyboard with a done button a screen reader
 * can reach. The bar takes no room while the mode is off.
 */
public class SipAccessibilityHelper {
    private final DoneBar bar;

    public SipAccessibilityHelper(Context context, final SipEditTextBase editText) {
        bar = new DoneBar(context);
        bar.done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.hideKeyboard();
            }
        });
        setEnabled(false);
    }

    public View getAccessibilityView() {
        return bar.done;
    }

    public KeyboardTopBarView getTopBar() {
        return bar;
    }

    public void setEnabled(boolean enabled) {
        bar.enabled = enabled;
        // GONE rather than INVISIBLE, so the hidden bar also gives up its layout space, matching
        // the zero height it then reports.
        bar.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setDoneButtonTitle(String title) {
        bar.done.setText(title);
        // The same string becomes the content description, so the screen reader speaks the new
        // title instead of the default one.
        bar.done.setContentDescription(title);
    }

    static final class DoneBar extends KeyboardTopBarView {
        final TextView done;
        boolean enabled;

        DoneBar(Context context) {
            super(context, null);
            done = new TextView(context);
            done.setText("完成");
            done.setGravity(Gravity.CENTER);
            // Makes the label itself a stop for the screen reader, not just text inside the bar.
            done.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The button sits at the right end of the bar and spans the bar's full height.
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            addView(done, lp);
            // Light colours apply from the start; only DARK picks black and white, and every other
            // mode gets the light colours.
            applyDisplayMode(DisplayMode.LIGHT);
        }

        @Override
        public int getDesignatedHeight() {
            // Reads the flag that setEnabled writes; 44dp is converted with the display density,
            // e.g. 132 px at density 3.0.
            return enabled ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                    getResources().getDisplayMetrics()) : 0;
        }

        @Override
        public void applyDisplayMode(DisplayMode displayMode) {
            boolean dark = displayMode == DisplayMode.DARK;
            setBackgroundColor(dark ? Color.BLACK : Color.rgb(0xDC, 0xE0, 0xE5));
            done.setTextColor(dark ? Color.WHITE : Color.rgb(0x1E, 0x6F, 0xD9));
        }
    }
}
