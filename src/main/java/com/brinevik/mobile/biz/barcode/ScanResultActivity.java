/*
 * Shows the "SCAN_RESULT" string extra in an editable text field under a top bar titled with the
 * scan result, whose left button closes the page.
 */
package com.brinevik.mobile.biz.barcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brinevik.mobile.ytui.widget.topbar.TopBarManage;

public class ScanResultActivity extends Activity {

	String scanResult;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_result);
		
        View layoutTopBar = (View) findViewById(R.id.topBar);
        // The top bar is only set up when the layout contains it.
        if (null != layoutTopBar) {
        	TopBarManage topManager = new TopBarManage(ScanResultActivity.this, layoutTopBar);
            topManager.initTopBarTitle("扫描结果");
            topManager.setLeftButton("", true, new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				ScanResultActivity.this.finish();
    			}
    		});
		}

        if (getIntent() != null) {
			scanResult = getIntent().getStringExtra("SCAN_RESULT");
		}
        
		EditText et_barcodescan_result = (EditText) this.findViewById(R.id.et_barcodescan_result);
		// A missing extra shows a placeholder message instead of an empty field.
		et_barcodescan_result.setText(scanResult == null ? "扫描结果为空！": scanResult);
	}
}
