/*
 * Progress dialog for a download, driven by setProgress(), which may be called from any thread
 * because it posts its work to the main looper. A value of 0 shows the dialog, values up to 99
 * show it if hidden and update the bar and percent text, and 100 or more fills the bar and
 * dismisses it. Showing and dismissing are skipped while the owning activity is finishing.
 */
package com.brinevik.mobile.ytui.widget.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinevik.mobile.ui.R;

import java.net.HttpURLConnection;

public class DownloadDialog extends Dialog {

	private ProgressBar progressBar ;
	private TextView titleText ;
	private Activity activity ;
    /**
     * %d takes the percent and %% prints a literal percent sign, so 42 yields 42%.
     */
    private String progressFormat = "下载中（%d%%）";

    private HttpURLConnection connection ;
	
	/**
	 * The context must be an Activity; it is cast here so that isFinishing() can be checked before
	 * showing or dismissing.
	 */
	public DownloadDialog(Context context) {
		this(context, R.style.YTBaseDialogStyle);
        activity = (Activity) context;
	}

	public DownloadDialog(Context context, int theme) {
		super(context, theme);
        activity = (Activity) context;
	}

	public DownloadDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
        activity = (Activity) context;
	}

	/**
	 * Left empty so cancel() calls, such as the back key on a cancelable dialog, leave the dialog
	 * open; it closes only through dismiss().
	 */
	@Override
	public void cancel() {
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.download_dialog);

        progressBar = (ProgressBar) findViewById(R.id.download_dialog_pbar);
        titleText = (TextView) findViewById(R.id.download_dialog_txt_title);
	}

    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    /**
     * Negative values fall into the last branch and are shown as they are.
     */
    public void setProgress(final int progress){

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(progress == 0){
                    DownloadDialog.this.show();
                    if(progressBar != null) {
                        progressBar.setProgress(progress);
                        titleText.setText(String.format(progressFormat, 0));
                    }
                } else if (progress >= 100){
                    if(progressBar != null) {
                        progressBar.setProgress(100);    // 直接设置为完成状态
                        titleText.setText(String.format(progressFormat,  100));
                    }
                    if(isShowing() && !activity.isFinishing()){
                        DownloadDialog.this.dismiss();
                    }
                } else {
                    if(!isShowing() && !activity.isFinishing()){
                        DownloadDialog.this.show();
                    }
                    if(progressBar != null) {
                        progressBar.setProgress(progress);
                        titleText.setText(String.format(progressFormat, progress));
                    }
                }
            }
        });
    }
	@Override
	public void show() {
		if(!isShowing() && !activity.isFinishing()){
			super.show();
			// The views are looked up again after each real show, so setProgress() has them even
			// if the dialog was never shown before.
			progressBar = (ProgressBar) findViewById(R.id.download_dialog_pbar);
			titleText = (TextView) findViewById(R.id.download_dialog_txt_title);
		}
	}

}
