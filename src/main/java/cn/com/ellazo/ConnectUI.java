/*
 * Dialog subclass whose protected constructor passes a null context to Dialog.
 */
package cn.com.ellazo;

import android.app.Dialog;

public class ConnectUI extends Dialog {
	private static ConnectUI instance;

	protected ConnectUI() {
		super(null);
	}
}
