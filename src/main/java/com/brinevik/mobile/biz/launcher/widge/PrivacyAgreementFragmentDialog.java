/*
 * Shows a privacy-agreement notice in a dialog fragment, with agree and cancel buttons and
 * tappable highlighted passages in the body text. newInstance creates the fragment and attaches an
 * arguments Bundle. onCreateView inflates the layout and finds the views, onViewCreated sets the
 * title and wires the buttons, and onStart sets up the window and builds the styled body. Agree
 * and each passage report to the OnDialogFragmentClickListener, which is called without a null
 * check, so setClickListener must be called before any tap. Cancel opens a second confirmation
 * dialog whose exit path ends the app.
 */
package com.brinevik.mobile.biz.launcher.widge;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.biz.launcher.listener.OnDialogFragmentClickListener;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;

import torvonor.iosdialog.widget.IosSureCancleDialog;

public class PrivacyAgreementFragmentDialog extends DialogFragment implements View.OnClickListener
{
    private TextView titleText;
    private TextView contentText;
    private Button agreeButton;
    private Button cancelButton;
    private OnDialogFragmentClickListener clickListener;
    private Dialog dialog;
    /**
     * The Bundle is attached through setArguments on a no-argument instance, so the fragment
     * framework keeps it.
     */
    public static PrivacyAgreementFragmentDialog newInstance(Bundle args)
    {
        PrivacyAgreementFragmentDialog fragmentDialog = new PrivacyAgreementFragmentDialog();
        fragmentDialog.setArguments(args);
        return fragmentDialog;
    }

    /**
     * A transparent highlight colour keeps a tapped link from leaving a coloured selection box;
     * each span's onClick calls this first.
     */
    private void clearHighlight(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    public void setClickListener(OnDialogFragmentClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Agree only calls onConfirm and does not dismiss this dialog, so closing it is left to
        // the listener.
        if (id == R.id.btn_agree)
            clickListener.onConfirm();

        if (id == R.id.btn_cancel){
            // A new confirmation dialog is built on each cancel tap. Its first button ("返回") only
            // dismisses that dialog; the second ("退出") exits the app.
            exitDialog = new IosSureCancleDialog(getActivity(), "温馨提示",
                    "若不同意隐私协议则无法使用\n手机银行APP", "返回",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitDialog.dismiss();
                        }
                    },
                    "退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The WEB_SESSION entry is removed before the activity stack is cleared and
                    // System.exit(0) ends the process.
                    SharedPreferenceUtil.removeData("WEB_SESSION");
                    YTBaseApplication.getInstance().clearActivityStack();
                    System.exit(0);
                }
            },
                    0);
            // Checks the instance that was just built on this tap.
            if (!exitDialog.isShowing()) {
                exitDialog.show();
            }

        }
    }
    /**
     * A field rather than a local, so the anonymous "返回" listener can reach the dialog it
     * dismisses.
     */
    private IosSureCancleDialog exitDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // A transparent window background lets the layout's own shape replace the default dialog
        // frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = inflater.inflate(R.layout.privacy_agreement_dialog_fragment, container, false);
        titleText = view.findViewById(R.id.dialog_fragment_tv_title);

        contentText = view.findViewById(R.id.dialog_fragment_tv_content);
        agreeButton = view.findViewById(R.id.btn_agree);
        cancelButton = view.findViewById(R.id.btn_cancel);
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cached so onDestroy can dismiss it.
        dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.5f;
        window.setAttributes(params);

        // Built in onStart, so the body is set again each time the fragment starts. The spans
        // below use fixed character offsets into this string, so any change to the text means
        // recounting the ranges 32–56, 59–79 and 142–147.
        String content = "尊敬的用户：\n\n  为了给您提供更加安全、优质的服务，我行制定了《示例金融服务公司电子银行（企业）客户服务协议》 和 《示例金融服务公司电子银行用户隐私政策》的各项条款。\n" +
                "  请您仔细阅读本隐私政策，确保对其内容及相应法律后果已全部知晓并充分理解。如需帮助， 请拨打我行客户服务电话 90000 进行咨询。\n\n";
        SpannableString spannableString = new SpannableString(content);
        // Turns off the default link underline and reports taps as onDismissClick.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                clearHighlight(widget);
                clickListener.onDismissClick();
            }
        };
        // Each clickable range also gets a matching ForegroundColorSpan, because ClickableSpan
        // alone would draw in the default link colour.
        spannableString.setSpan(clickableSpan1, 32, 56, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#C54D4D")), 32, 56, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpan2= new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                clearHighlight(widget);
                clickListener.onNeutralClick();
            }
        };
        // Taps in 59–79 call onNeutralClick, with the same colour and no underline.
        spannableString.setSpan(clickableSpan2, 59, 79, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#C54D4D")), 59, 79, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Unlike the first two spans, this one keeps ClickableSpan's default underline.
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                clearHighlight(widget);
                clickListener.onCancel();
            }
        };
        // Taps in 142–147 call onCancel.
        spannableString.setSpan(clickableSpan3, 142, 147, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#C54D4D")), 142, 147, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setText(spannableString);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title is set in code, so it replaces any text the layout gives this view.
        titleText.setText("温馨提示");

        agreeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
}
