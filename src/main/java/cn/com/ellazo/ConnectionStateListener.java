/*
 * Maps BLE callback states to WDKeyManager connect states: state 8 becomes 1 after a 50 ms pause,
 * state 0 becomes 2, and other states are ignored.
 */
package cn.com.ellazo;

import com.sdk.ble.core.ConnectionCallback;
import com.sdk.ble.util.LogUtil;

public final class ConnectionStateListener implements ConnectionCallback
{
	final WDKeyManager keyManager;

	public ConnectionStateListener(WDKeyManager outer)
	{
		keyManager = outer;
	}

	@Override
	public final void onStateChanged(int state)
	{
		if (state == 8)
		{
			try
			{
				Thread.sleep(50L);
			}
			catch (InterruptedException e1)
			{
				e1.printStackTrace();
			}
			WDKeyManager.updateConnectState(keyManager, 1);
		}
		if (state == 0)
		{
			LogUtil.debug();
			WDKeyManager.updateConnectState(keyManager, 2);
		}
	}
}
