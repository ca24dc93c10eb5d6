/*
 * Demo screen that takes a "message" string from the launching intent and shows it as three QR
 * code images: plain, with a logo drawable in the centre, and with a text label in the centre. It
 * also shows a fixed EAN-13 barcode. showBarcodes writes into the view fields that initGui binds,
 * so those fields must be set before it runs.
 */
package com.brinevik.mobile.demo.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.zxing.utils.BarcodeCreateUtil;
import com.brinevik.mobile.demo.R;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;
import com.brinevik.mobile.ytui.widget.topbar.TopBarManage;

public class CreateBarcodeActivity extends YTBaseActivity {
	private TopBarManage topBar;

	private ImageView qrCodeImage;
	private ImageView barcode13Image;
	private ImageView logoBarcodeImage;
	private ImageView textBarcodeImage;

	private TextView barcode13Text;
	private String message;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_demo_show_barcode;
	}

	@Override
	protected void initGui() {
		barcode13Image = (ImageView) findViewById(R.id.show_barcode_13);
		barcode13Text = (TextView) findViewById(R.id.show_barcode_13_txt);

		logoBarcodeImage = (ImageView) findViewById(R.id.show_barcode_logo);

		textBarcodeImage = (ImageView) findViewById(R.id.show_barcode_txt);

		qrCodeImage = (ImageView) findViewById(R.id.show_barcode_image);

		View topBarView = findViewById(R.id.topBar);
		// The top bar is optional; if the layout has none, topBar stays null and no back button is
		// wired.
		if (topBarView != null) {
			topBar = new TopBarManage(this, topBarView);
			topBar.initTopBarTitle("\u4e8c\u7ef4\u7801");
			topBar.setLeftButton("", true, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	@Override
	protected void initData() {
		// This one value feeds every QR code that showBarcodes generates.
		message = getIntent().getExtras().getString("message");
		showBarcodes();
	}

	@Override
	protected void initAction() {

	}



	private void showBarcodes() {
		// One WriterException handler covers every image, so a failure stops the later images from
		// being set while earlier ones stay shown.
		try {
			// EAN-13条形码
			barcode13Image.setImageBitmap(BarcodeCreateUtil.createBarcode("6953238321598", 600, 100, BarcodeFormat.EAN_13));
			// These are the same digits encoded just above; change both together.
			barcode13Text.setText("6953238321598");

			// 带LOGO的二维码
			logoBarcodeImage.setImageBitmap(BarcodeCreateUtil.createBarcodeWithLogo(
					BitmapFactory.decodeResource(this.getResources(), R.drawable.qrcode_logo), message, 300, 300));

			// 带文字的二维码
			Bitmap centerBitmap = createCenterTextBitmap("示例公司");
			// The bitmap is null for empty text or a failed inflate, and then the text QR image is
			// left unset.
			if (centerBitmap != null) {
				textBarcodeImage.setImageBitmap(BarcodeCreateUtil.createBarcodeWithLogo(centerBitmap, message, 300, 300));
			}

			// 原生二维码
			qrCodeImage.setImageBitmap(BarcodeCreateUtil.createQRcode(message, 300, 300));
		} catch (WriterException e) {
			Logs.e("Exception", e.getMessage(), e);
		}
	}

	/**
	 * 二维码的中间文字实体
	 *
	 * @param name 中间显示的文字
	 * @return 文字视图的位图，文字为空或出错时返回 null
	 */
	private Bitmap createCenterTextBitmap(String name) {
		if ("".equals(name)) {
			return null;
		}
		try {
			LayoutInflater inflater = LayoutInflater.from(this);
			View groupView = inflater.inflate(R.layout.activity_demo_barcode_center, null);
			TextView text = (TextView) groupView.findViewById(R.id.barcode_text);
			text.setText(name);
			// An UNSPECIFIED spec lets the detached view measure to its content's size. Layout
			// then gives it that size at the origin, so the drawing cache has nonzero dimensions.
			int size = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			groupView.measure(size, size);
			groupView.layout(0, 0, groupView.getMeasuredWidth(), groupView.getMeasuredHeight());
			groupView.buildDrawingCache();
			return groupView.getDrawingCache();
		} catch (Exception e) {
			Logs.e("Exception", e.getMessage(), e);
			return null;
		}
	}
}
