/*
 * Logs Bluetooth link and adapter events and enables notifications after GATT discovery. The
 * standard ACL, connection-state and adapter-state actions only build a description string and end
 * with LogUtil.info(). The custom services-discovered action enables notifications on
 * WDKeyManager's service and characteristic once discovery reports success. Any other action
 * returns silently.
 */
package cn.com.ellazo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sdk.ble.core.BleSession;
import com.sdk.ble.util.LogUtil;

final class BluetoothEventReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context ctx, Intent intent)
	{
		String action = intent.getAction();
		BluetoothDevice bl = null;
		if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)){
			bl = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			new StringBuilder(" - onReceive: now connected to ").append(bl.getAddress());
		}else if(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)){
             bl = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			new StringBuilder(" - onReceive: ").append(bl.getAddress()).append(" is disconnected");
		}else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)){
			bl = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			new StringBuilder(" - onReceive: disconnect with ").append(bl.getAddress());
		}else if(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)){
			// Absent extras read as 255, which is not one of the platform's state values.
			int currConn = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 255);
			int prevConn = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE, 255);
			bl = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			new StringBuilder(" - onReceive: currConn is ").append(currConn).append(", prevConn is ").append(prevConn)
					.append(", on ").append(bl.getAddress());
		}else if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			int currState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 255);
			int prevState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, 255);
			new StringBuilder(" - onReceive: currState is ").append(currState).append(", prevState is ")
					.append(prevState);
		}else{
			if("com.watchdata.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)){
				// The result is read from an extra whose key is the action string itself; if
				// absent it reads 255, which is not GATT_SUCCESS (0).
				int ret = intent.getIntExtra(action, 255);
				if(ret==BluetoothGatt.GATT_SUCCESS){
					BluetoothGatt gatt = BleSession.getGatt();
					// The GATT object comes from BleSession's static accessor, not from the
					// intent.
					BleSession.enableNotification(gatt, WDKeyManager.serviceUuid, WDKeyManager.characteristicUuid);
				}
			}
			// Returning here skips the LogUtil.info() that ends the other branches.
			return;
		}
		LogUtil.info();
	}
}
