/*
 * Shows a dialog stretched to the full display width that dismisses itself on any click routed to
 * it, then tells an optional listener whether the confirm or cancel button was pressed. It also
 * holds a clickable span that draws link text in a resource colour with no underline.
 */
package com.brinevik.mobile.biz.launcher.app.agreement;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.brinevik.mobile.biz.launcher.R;

public class AgreementDialog extends Dialog implements View.OnClickListener {


    /**
     * Optional; while null, clicks still dismiss the dialog but nobody is notified.
     */
    private IAgreementOnClickListener listener;

    public void setListener(IAgreementOnClickListener listener) {
        this.listener = listener;
    }

    public interface IAgreementOnClickListener {
        void onConfirm();
        void onCancel();
    }


    @Override
    public void onClick(View view) {
       // Dismissal comes before the callback, so the listener runs with the dialog already
       // closing. Ids other than the two buttons only dismiss.
       dismiss();
        if (listener != null) {
            if (view.getId() == R.id.dialog_btn_confirm) {
                listener.onConfirm();
            } else if (view.getId() == R.id.dialog_btn_cancel) {
                listener.onCancel();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Takes the default display's width, and setAttributes then applies the changed width to
        // the window.
        p.width = display.getWidth();
        getWindow().setAttributes(p);

    }

    protected AgreementDialog(Context context){
        super(context);
    }

    class TextViewURLSpan extends ClickableSpan {

        AgreementDialog dialog;
        @Override
        public void onClick(View view) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The colour is read through the owning dialog's context, so the dialog field must be
            // set before the span is drawn.
            ds.setColor(dialog.getContext().getResources().getColor(R.color.agreement_link_color));
            ds.setUnderlineText(false);
        }

    }


}
