/*
 * Shows a version update prompt in a dialog fragment, with a version label, a description, a
 * confirm button and a close icon. The three-argument constructor stores the dialog type, version
 * and description. onCreateView inflates the layout and finds the views, onViewCreated fills them
 * in and wires the clicks, and onStart sets the window dim and turns off cancelling on outside
 * touches. Confirming calls the registered listener, if one is set, and then dismisses.
 */
package com.brinevik.mobile.biz.launcher.widge;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.mobile.biz.launcher.R;

public class DownloadViewdialog extends DialogFragment implements View.OnClickListener {
    private ImageView closeView;
    private TextView versionText;
    private TextView descriptionText;
    private Button sureButton;
    /**
     * Cached in onStart so onDestroy can dismiss it and drop the reference.
     */
    private Dialog dialog;
    /**
     * A value of 1 hides the close icon; any other value shows it.
     */
    private int dialogType;
    private onSureUpdataListener updateListener;
    private String version;
    private String description;

    /**
     * With this constructor dialogType stays 0, so the close icon is shown, and version and
     * description stay null.
     */
    public  DownloadViewdialog(){

    }


    /**
     * The values are kept only in fields and are read back in onViewCreated.
     */
    @SuppressLint("ValidFragment")
    public DownloadViewdialog(int dialogType,String version,String description) {
        this.dialogType = dialogType;
        this.version=version;
        this.description=description;
    }
    public interface onSureUpdataListener {
        public void onSureUpdate();
    }

    public void setUpdateListener(onSureUpdataListener listener) {
        this.updateListener = listener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.version_close) {
            dismiss();
        } else if (id == R.id.sure_updata) {
            // The listener is notified before the dismiss; with no listener, confirming just
            // closes the dialog.
            if (updateListener != null) {
                updateListener.onSureUpdate();
            }
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A fully transparent window background lets the inflated layout's own shape show instead
        // of the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = inflater.inflate(R.layout.download_dialog, container, false);
        closeView = view.findViewById(R.id.version_close);
        versionText = view.findViewById(R.id.main_txt_version);
        descriptionText = view.findViewById(R.id.version_description);
        sureButton = view.findViewById(R.id.sure_updata);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Darkens the content behind the dialog at half strength.
        params.dimAmount = 0.5f;
        window.setAttributes(params);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeView.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        // For example, a version of "2.1.0" is shown as "V2.1.0".
        versionText.setText("V"+version);
        // '#' works as a line separator, so "Fixes#New UI" is shown on two lines; a null
        // description shows empty text.
        String des=description == null ? "" : description.replace("#","\n");
        descriptionText.setText(des);
        if (dialogType==1){
            closeView.setVisibility(View.GONE);
        }else {
            closeView.setVisibility(View.VISIBLE);
        }

    }
}
