/*
 * Deletes the file whose path comes in the broadcast's "file" extra, if that file exists.
 */
package com.brinevik.mobile.ytui.widget.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String filePath = intent.getStringExtra("file");
		File file = new File(filePath);
		if(file.exists()){
			file.delete();
		}
	}
}
