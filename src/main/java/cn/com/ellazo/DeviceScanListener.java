/*
 * Picks the first newly seen device whose name contains GlobalState.deviceNameFilter, stops
 * scanning and connects to its address, which is stored in GlobalState.certAlias. The shared
 * BleSession in WDKeyManager.session is created when absent, initialised with the app context and
 * given the manager's bleCallback before connect. Failures report connect state 0. A scan that
 * ends empty restarts after a pause.
 */
package cn.com.ellazo;

import android.bluetooth.BluetoothDevice;
import android.os.SystemClock;

import java.util.List;

import com.sdk.ble.core.BleSession;
import com.sdk.ble.util.LogUtil;

/**
 * 蓝牙扫描监听器实现类
 * 
 * @ClassName : DeviceScanListener
 * 
 */
final class DeviceScanListener implements ScanListener
{
	final WDKeyManager keyManager;

	/**
	 * 构造函数
	 * 
	 * @param outer
	 *            WDKeyManager的引用
	 */
	DeviceScanListener(WDKeyManager outer)
	{
		keyManager = outer;
	}

	/**
	 * 扫描失败，通知连接状态
	 */
	@Override
	public final void onScanFailed()
	{
		LogUtil.debug();
		WDKeyManager.updateConnectState(keyManager, 0);
		return;
	}

	/**
	 * 扫描过程中发现新设备，进行设备名称过滤，设备去重
	 * 
	 * @param device
	 *            BluetoothDevice 描述一个远程设备
	 */
	@Override
	public final void onDeviceFound(BluetoothDevice device)
	{
		new StringBuilder("WDConstant.DEVICE_SN").append(GlobalState.deviceNameFilter);
		LogUtil.debug();
		if ((device.getName() != null) && (device.getName().contains(GlobalState.deviceNameFilter)))
		{
			new StringBuilder("finddevice--------------------------\n").append(device.getName());
			LogUtil.debug();
			// contains relies on BluetoothDevice equality, which compares addresses, so each
			// address is handled once until onScanStarted clears the list.
			if (!this.keyManager.devices.contains(device))
			{
				this.keyManager.devices.add(device);
				this.keyManager.scanner.setScanning(false);
				this.keyManager.scanner.markNotScanning();
				GlobalState.certAlias = device.getAddress();
				if (WDKeyManager.session == null)
				{
					WDKeyManager.session = new BleSession();
				}
				if (WDKeyManager.session.initialize(WDKeyManager.appContext))
				{
					WDKeyManager.session.setConnectionCallback(this.keyManager.bleCallback);
					new StringBuilder("connect--------------------------\n").append(GlobalState.certAlias);
					LogUtil.info();
					if (WDKeyManager.session.connect(GlobalState.certAlias))
					{
						// Once connect starts, the outcome arrives later through bleCallback; only
						// an init or connect failure falls through to state 0.
						return;
					}
				}
				LogUtil.debug();
				GlobalState.connected = false;
				WDKeyManager.updateConnectState(this.keyManager, 0);
			}
		}
		return;
	}

	/**
	 * 扫描结束，如果没有发现设备，则继续扫描
	 * 
	 * @param devices
	 *            已扫描到的设备列表
	 */
	@Override
	public final void onScanStopped(List devices)
	{
		if (devices.size() <= 0)
		{
			// Blocks the calling thread for one second, then starts a 10000 ms scan, so scanning
			// repeats while scans come back empty.
			SystemClock.sleep(1000L);
			this.keyManager.scanner.setScanning(true, 10000L);
			new StringBuilder("onScanFinished devices.size():").append(devices.size());
			LogUtil.debug();
		}
		return;
	}

	/**
	 * 开始扫描，清空已扫描到的设备列表
	 */
	@Override
	public final void onScanStarted()
	{
		this.keyManager.devices.clear();
	}
}
