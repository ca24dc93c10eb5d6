/*
 * Drives a Bluetooth hardware key through a callback API. Most callback operations follow the same
 * steps: prepare a Looper, validate the caller's name string, check Bluetooth, and fetch the
 * singleton helpers built on WDKeyManager. They then connect through ConnectUIEx unless
 * GlobalState.connected is already set, initialize the card channel, and match the card serial
 * against the caller's string before doing their own work. Results go out through
 * OnSafeCallback.onResult as a numeric code plus a string or int, and some paths send progress
 * code 17 before the final result. Shared state lives in static GlobalState fields, among them the
 * connection flag, the stored device filter, flags, and the certificate fields that parseCert
 * fills and that getCertCN and getCertTime read after ReadCert. sign combines a key-directory
 * lookup, a PIN step and key use into a Base64 PKCS#7 result.
 */
package com.rennobex.device.key;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import cn.com.selvarel.RsaHelper;
import cn.com.selvarel.CryptoEngine;
import cn.com.ellazo.ConnectUIEx;
import cn.com.ellazo.WDKeyManager;
import cn.com.ellazo.CertFileManager;
import cn.com.ellazo.ByteUtils;
import cn.com.ellazo.GlobalState;
import cn.com.ellazo.ApduFileReader;
import cn.com.ellazo.CardChannel;
import cn.com.ellazo.CipherCommands;
import cn.com.ellazo.KeyTransfer;

import com.common.base.util.DebugLog;
import com.common.base.util.HexUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

import ocx.AESWithJCE;

/**
 * Helper references are refreshed on every operation, while connection and certificate data sit in
 * static GlobalState fields, so separate instances share that state.
 */
public class RennoBexBT_WQ implements IUKeyInterface {
	/**
	 * Set by each operation from WDKeyManager.getInstance; disConnect uses its non-null value to
	 * tell whether any operation ran on this instance.
	 */
	private WDKeyManager keyManager = null;
	/**
	 * Card command channel used for initialize, readCardInfo, readVersion and file reads; its
	 * fileSystem field is replaced with an ApduFileReader before binary reads.
	 */
	private CardChannel keyPi = null;
	/**
	 * Key-transfer helper whose writeKey produces the data that sign packages into PKCS#7.
	 */
	private KeyTransfer rsaHelper = null;
	/**
	 * Command helper used for key status in InitSign, PIN change in modifyPIN and the PIN step of
	 * sign.
	 */
	private CipherCommands pinHelper = null;
	/**
	 * Manages the local certificate cache folders that ReadCert reads, writes and deletes.
	 */
	private CertFileManager certFileManager = null;
	/**
	 * Key length found by sign's key-directory scan; it stays 0 until sign runs and keeps its
	 * value for later calls, though mode 0 reads in ReadCert do not use it.
	 */
	private int keyBits = 0;
	/**
	 * Result of the last WDKeyManager.checkBluetooth call; any nonzero value makes the operation
	 * stop with code 15.
	 */
	int openBtFlag = 1;

	/**
	 * Returns a certificate for keyUsage, preferring a cached copy and otherwise reading it from
	 * the card and caching it. Mode 0 picks the card file by keyUsage (1 reads 1024, 2 reads 256,
	 * other values give null), while any other mode reads file id keylen. Every non-null result
	 * has passed parseCert, which also refreshes the certificate fields in GlobalState.
	 */
	private byte[] ReadCert(int mode, int keylen, int keyUsage) {
		int readSize = 0;
		byte value[] = null;

		// Four bytes are read, but only the first two are used.
		int len = 4;
		keyPi.fileSystem = ApduFileReader.getInstance(keyPi.keyManager);
		value = keyPi.fileSystem
				.readBinary((short) 640, (short) 0x0000, len);

		if (value != null) {
			int temp;
			// Builds a little-endian 16-bit value. Bytes 0x34, 0x12 give 0x1234 (4660). The masks
			// strip the sign extension of Java's signed bytes.
			temp = value[1] << 8;
			temp &= 0xFF00;
			temp |= (value[0] & 0x00FF);
			GlobalState.pinRetries = temp;
		} else {
			// A failed read stores -1, and that value then becomes part of the cache folder key.
			GlobalState.pinRetries = -1;
		}
		int retry = GlobalState.pinRetries;
		// The cache folder is keyed by the last four hex digits of sharedKey together with the
		// retry value, so a changed retry value looks up a different folder.
		String key = ByteUtils.toHexString(GlobalState.sharedKey, GlobalState.sharedKey.length);
		String folder = key.substring(key.length() - 4);
		if (this.certFileManager.hasFile(folder, retry)) {
			String certName = "SIGNCERT" + keyUsage;
			// 从本地文件中读取证书
			String fname = this.certFileManager.buildPath(folder, retry)
					+ "/" + certName + ".bin";
			boolean exist = CertFileManager.fileExists(fname);
			if (exist) {
				value = this.certFileManager.readFile(fname);
				// A cached file that cannot be read or fails parseCert clears the folder, so the
				// card is read instead.
				if (value == null || !parseCert(value)) {
					this.certFileManager.deleteFiles(folder);
					value = null;
				}
			} else {
				value = null;
			}
			if (value != null)
				readSize = 1;
			else
				readSize = 0;
		} else {
			// When no folder exists for this suffix and retry value, deleteFiles clears the suffix
			// folder before the card read.
			this.certFileManager.deleteFiles(folder);
			value = null;
		}
		
		// readSize is 0 whenever the cache gave nothing, including when the cached file was
		// missing.
		if (readSize == 0) {
			// 从IC卡中读取证书
			if (mode == 0) {
				// In mode 0, a keyUsage other than 1 or 2 leaves value null and the method returns
				// null.
				if (keyUsage == 1)
					value = this.keyPi.readFileByIdOrType(1024, keyUsage);
				else if (keyUsage == 2)
					value = this.keyPi.readFileByIdOrType(256, keyUsage);
			} else {
				value = this.keyPi.readFileById(keylen);
			}
			if (value != null) {
				// A card certificate that parseCert rejects returns null without caching; a null
				// card read also returns null through the final line.
				if (parseCert(value)) {
					String certName = "SIGNCERT" + keyUsage;
					// The directory path is built from getDexDir, the retry number, filePrefix and
					// the folder suffix; mkdir creates only the last level of that path.
					if (!this.certFileManager.hasFile(folder, retry)) // 判断文件夹是否存在
					{
						String folderName = Integer.toString(retry); // 参数类型转换
						File path = new File(this.certFileManager.getDexDir()
								+ "/" + folderName
								+ CertFileManager.filePrefix + folder);
						if (!path.exists()) {
							path.mkdir(); // 创建目录
						}
					}
					String fname = this.certFileManager.buildPath(folder,
							retry)
							+ "/" + certName + ".bin";
					// Caches the card copy as SIGNCERT<keyUsage>.bin, so the next call with the
					// same folder and retry value skips the card read.
					this.certFileManager.writeFile(fname, value);
				} else {
					return null;
				}

			}

		}
		return value;
	}

	/**
	 * Pre-sign check that returns a callback code. It returns 0 when the card initializes,
	 * defaultPin is long enough and equals the card serial, getKeyStatus reports 1, and both
	 * pinValue and plainText are non-null. Init status 0xC008 gives 14; other init errors, a
	 * failed serial read or a mismatch give 2. A key status other than 1 gives 18, and short or
	 * null strings give 4.
	 */
	int InitSign(Context context, String defaultPin, String plainText,
			final String pinValue, final int keyindex) {
		final int initStatus = this.keyPi.initialize();
		if (initStatus != 0) {
			if (initStatus == 0xC008)
				return 14;
			else{
				return 2;
			}
		}
		
		if (defaultPin != null) {
			if (defaultPin != null
					&& defaultPin.length() < GlobalState.maxRetries) {
				return 4;
			}
			int retVal = 0;
			// readCardInfo and getKeyStatus write their status words into the same array.
			int secRet[] = new int[2];
			final byte[] value = this.keyPi.readCardInfo(secRet);
			if (value == null)
				return 2;
			String iuSerialNo = new String(value);
			if (!iuSerialNo.equals(defaultPin)) {
				return 2;
			}
			// The global tries counter is reset before the key status is queried.
			GlobalState.pinTries = 0;
			retVal = this.pinHelper.getKeyStatus(secRet);
			if (retVal != 1) {
				return 18;
			}
			if (pinValue != null) {
				if (plainText == null) {
					return 4;
				}
				return 0;
			}
		}

		// Reached when defaultPin or pinValue is null.
		return 4;
	}

	/**
	 * Checks an RSA signature over plainText with the JCA Signature API, hashing the text's bytes
	 * in the platform default charset. eAlgorithmType 5, 4 and 3 select SHA-256, SHA-1 and MD5.
	 * Returns 0 when verify succeeds and 1 otherwise. Exceptions are printed and execution
	 * continues.
	 */
	public int VerifyData(String plainText, PublicKey publicKey,
			byte[] signData, long slotId, byte eAlgorithmType) {
		boolean result = false;
		String algorithm = null;

		if (eAlgorithmType == 5) {
			algorithm = "SHA256WithRSA";
		} else if (eAlgorithmType == 4) {
			algorithm = "SHA1WithRSA";
		} else if (eAlgorithmType == 3) {
			algorithm = "MD5WithRSA";
		}

		Signature sig = null;
		try {
			sig = Signature.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		try {
			sig.initVerify(publicKey);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		try {
			sig.update(plainText.getBytes());
		} catch (SignatureException e) {
			e.printStackTrace();
			e.getMessage();

		}
		try {
			result = sig.verify(signData);
		} catch (SignatureException e) {
			e.printStackTrace();
			result = false;
		}

		if (result) {
			return 0;
		} else {
			return 1;
		}

	}

	/**
	 * Type 7 returns 0 at once. Otherwise the method parses SCert as X.509, runs
	 * RsaHelper.rsaEncrypt with the certificate's public key over Signdata, and computes
	 * CryptoEngine digests of oripkey with types 4 to 7. It returns 0 on every path that does not
	 * throw.
	 */
	public int VerifyData0(byte[] oripkey, byte[] SCert, byte[] Signdata,
			long m_devicetype, byte KeySymmPriAlg) {
		new RsaHelper();
		new CryptoEngine();

		if (KeySymmPriAlg == 7)
			return 0;

		ByteUtils.toHexString(SCert, SCert.length);

		DebugLog.log();

		// 读取证书,获取公钥
		CertificateFactory cf = null;
		try {
			cf = CertificateFactory.getInstance("X.509");
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(SCert);
		X509Certificate cert = null;
		try {
			cert = (X509Certificate) cf.generateCertificate(bais);
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		// cert is null when SCert does not parse, and this call then throws NullPointerException.
		PublicKey pkey = cert.getPublicKey();

		ByteUtils.toHexString(oripkey, oripkey.length);

		byte[] encryptedData = RsaHelper.rsaEncrypt(pkey, Signdata);

		ByteUtils.toHexString(Signdata, Signdata.length);

		byte[] hashResult1 = CryptoEngine.digestData(4, oripkey,
				oripkey.length);
		byte[] hashResult2 = CryptoEngine.digestData(5, oripkey,
				oripkey.length);
		byte[] hashResult3 = CryptoEngine.digestData(6, oripkey,
				oripkey.length);
		byte[] hashResult4 = CryptoEngine.digestData(7, oripkey,
				oripkey.length);

		ByteUtils.toHexString(hashResult1, hashResult1.length);
		ByteUtils.toHexString(hashResult2, hashResult2.length);
		ByteUtils.toHexString(hashResult3, hashResult3.length);
		ByteUtils.toHexString(hashResult4, hashResult4.length);
		ByteUtils.toHexString(encryptedData, encryptedData.length);

		DebugLog.log();
		DebugLog.log();
		DebugLog.log();
		DebugLog.log();
		DebugLog.log();
		DebugLog.log();
		DebugLog.log();

		return 0;
	}

	/**
	 * 通过蓝牙连接Key
	 * 
	 * @param context
	 *            蓝牙上下文
	 * @param deviceNameFilter
	 *            蓝牙名字过滤
	 * @param timeout
	 *            超时时间
	 * @param OnSafeCallback
	 *            回调函数
	 */
	@Override
	public void connect(Context context, String deviceNameFilter, int timeout,
			OnSafeCallback OnSafeCallback) {
		String result = null;
		int sdkVersion;
		// Looper.prepare throws a RuntimeException when the thread already has a Looper, and
		// swallowing it lets the same thread call again. Below API 13 the main-looper variant is
		// used instead.
		sdkVersion = Build.VERSION.SDK_INT;
		try {
			if (sdkVersion > 12) {
				Looper.prepare();
			} else {
				Looper.prepareMainLooper();
			}
		} catch (RuntimeException e) {

		}
		// The name is rejected with code 4 and value -1 when it is null or shorter than
		// GlobalState.maxRetries characters.
		if (deviceNameFilter == null
				|| deviceNameFilter.length() < GlobalState.maxRetries) {
			OnSafeCallback.onResult(4, -1);
			return;
		}
		this.keyManager = WDKeyManager.getInstance(context);
		// A nonzero Bluetooth check ends with code 15 before any helper is fetched.
		openBtFlag = WDKeyManager.checkBluetooth();
		if (openBtFlag != 0) {
			OnSafeCallback.onResult(15, -1);
			return;
		}
		// The callback is kept globally, replacing any callback from an earlier call.
		if (GlobalState.safeCallback != null)
			GlobalState.safeCallback = null;
		GlobalState.safeCallback = OnSafeCallback;
		// timeout is given in seconds, so 30 becomes 30000 ms; zero or a negative value keeps the
		// previous global value.
		if (timeout > 0)
			GlobalState.connectTimeoutMs = timeout * 1000;
		this.keyPi = CardChannel.getInstance(keyManager);
		this.pinHelper = CipherCommands.getInstance(keyManager);
		this.certFileManager = CertFileManager.getInstance(context);
		this.rsaHelper = KeyTransfer.getInstance(this.keyManager);
		// A new name not contained in the stored one drops the old session. With ABC123 stored,
		// the name ABC keeps it, while XYZ clears certAlias and releases the lock.
		if (GlobalState.deviceNameFilter != null
				&& GlobalState.deviceNameFilter.contains(deviceNameFilter) == false) {
			GlobalState.certAlias = null;
			WDKeyManager.releaseLock();
		}
		GlobalState.deviceNameFilter = deviceNameFilter;
		// connect casts context to Activity, so a non-Activity context throws ClassCastException;
		// an existing connection skips the UI and counts as ok.
		ConnectUIEx connUI = new ConnectUIEx(context);
		if (!GlobalState.connected) {

			connUI.setPin(deviceNameFilter);
			result = connUI.connect((Activity) context);
		} else {
			result = "ok";
		}
		// A null result calls isReady and reports code 2.
		if (result == null) {
			WDKeyManager.isReady();
			OnSafeCallback.onResult(2, -1);
		} else if (result.contains("ok")) {
			// ok is tested before error, so a result containing both counts as success; initialize
			// must still return 0 before (0, 0) is reported.
			final int initStatus = this.keyPi.initialize();
			if (initStatus == 0) {
				OnSafeCallback.onResult(0, 0);
			} else {
				OnSafeCallback.onResult(2, -1);
			}
		} else if (result.contains("error")) {
			OnSafeCallback.onResult(2, -1);
		} else {
			OnSafeCallback.onResult(2, -1);
		}
	}

	/**
	 * 获取IU-Key证书
	 * 
	 * @param context
	 *            蓝牙上下文
	 * @param defaultPin
	 *            蓝牙名字过滤
	 * @param keyType
	 *            秘钥类型
	 * @param OnSafeCallback
	 *            回调函数
	 */
	@Override
	public void getCert(Context context, String defaultPin, int keyType,
			OnSafeCallback OnSafeCallback) {
		String result = null;
		// Here validation runs before the Looper setup, unlike in connect; a short or null name
		// gives code 4.
		if (defaultPin == null
				|| defaultPin.length() < GlobalState.maxRetries) {
			OnSafeCallback.onResult(4, "NXY_INVALID_PARAMETER");
			return;
		}
		int sdkVersion;
		sdkVersion = Build.VERSION.SDK_INT;
		try {
			if (sdkVersion > 12) {
				Looper.prepare();
			} else {
				Looper.prepareMainLooper();
			}
		} catch (RuntimeException e) {

		}
		this.keyManager = WDKeyManager.getInstance(context);
		openBtFlag = WDKeyManager.checkBluetooth();
		if (openBtFlag != 0) {
			OnSafeCallback.onResult(15, "NXY_BLUETOOTH_DISABLE");
			return;
		}
		
		this.keyPi = CardChannel.getInstance(keyManager);
		this.pinHelper = CipherCommands.getInstance(keyManager);
		this.certFileManager = CertFileManager.getInstance(context);
		this.rsaHelper = KeyTransfer.getInstance(this.keyManager);

		// Same session-drop rule as connect: a name not contained in the stored filter clears
		// certAlias and releases the lock.
		if (GlobalState.deviceNameFilter != null
				&& GlobalState.deviceNameFilter.contains(defaultPin) == false) {
			GlobalState.certAlias = null;
			WDKeyManager.releaseLock();
		}
		GlobalState.deviceNameFilter = defaultPin;
		ConnectUIEx connUI = new ConnectUIEx(context);
		if (!GlobalState.connected) {
			connUI.setPin(defaultPin);
			result = connUI.connect((Activity) context);
		} else {
			result = "ok";
		}
		// A null result only calls isReady, then falls to the final code 2.
		if (result == null) {
			WDKeyManager.isReady();
		} else if (result.contains("ok")) {
			final int initStatus = this.keyPi.initialize();
			if (initStatus != 0) {
				// Init status 0xC008 maps to code 14, and any other nonzero status maps to 2.
				if (initStatus == 0xC008) // low voltage
					OnSafeCallback.onResult(14, "NXY_ENERGY_LOW");
				else
					OnSafeCallback.onResult(2, "NXY_NO_DEVICE");
				return;
			}

			if (defaultPin == null) {
				OnSafeCallback.onResult(4, "NXY_INVALID_PARAMETER");
				return;
			}

			int cardState[] = new int[2];
			// readCardInfo fills cardState with a status word. On a null read, status 0x6985 skips
			// the early return, but both routes end in code 2.
			final byte[] value = this.keyPi.readCardInfo(cardState);
			if (value == null) {
				if (cardState[0] != 0x6985
						&& (initStatus != 0xC008)) {
					OnSafeCallback.onResult(2, "NXY_NO_DEVICE");
					return;
				}
			} else {
				// The caller's string must equal the card serial exactly; a mismatch also ends in
				// code 2.
				String iuSerialNo = new String(value);
				// 比较defaultPin与IU-KEY之间的匹配信息
				if (iuSerialNo.equals(defaultPin)) {
					if (!GlobalState.connected) {
						OnSafeCallback.onResult(2, "NXY_NO_DEVICE");
					}
					// Mode 0 picks the card file by keyType, so keyBits has no effect here; a null
					// certificate gives code 8.
					byte[] cert = ReadCert(0, keyBits, keyType);
					if (cert == null) {
						OnSafeCallback.onResult(8, "NXY_NO_CERT");
						return;
					}
					// NO_WRAP gives a single-line Base64 string with no newlines.
					byte[] certBase64 = Base64.encode(cert, Base64.NO_WRAP);

					OnSafeCallback.onResult(0, new String(certBase64));
					return;
				}
			}
		} else {
			// For a non-ok result, POWEROFF maps to 14 and DEVICEBUSY to 3 unless the text also
			// contains SNERROR. For example, POWEROFF gives 14, while SNERROR POWEROFF gives 2.
			WDKeyManager.isReady();
			if (!result.contains("SNERROR")) {
				if (result.contains("POWEROFF")) {
					OnSafeCallback.onResult(14, "NXY_ENERGY_LOW");
					return;
				}
				if (result.contains("DEVICEBUSY")) {
					OnSafeCallback.onResult(3, "NXY_DEVICE_BUSY");
					return;
				}
			}
		}
		OnSafeCallback.onResult(2, "NXY_NO_DEVICE");
	}
 
	/**
	 * 获取IU-Key证书中使用者与颁发者的CN
	 * 
	 * @param context
	 *            蓝牙上下文
	 * @param defaultPin
	 *            蓝牙名字过滤
	 * @param keyType
	 *            秘钥类型
	 * @param OnSafeCallback
	 *            回调函数
	 */
	@Override
	public void getCertCN(Context context, String defaultPin, int keyType,
			OnSafeCallback OnSafeCallback) {
		String result = null;
		// Same prologue, connection and serial match as getCert; only the success value differs.
		if (defaultPin == null
				|| defaultPin.length() < GlobalState.maxRetries) {
			OnSafeCallback.onResult(4, "NXY_INVALID_PARAMETER");
			return;
		}
		int sdkVersion;
		sdkVersion = Build.VERSION.SDK_INT;
		try {
			if (sdkVersion > 12) {
				Looper.prepare();
			} else {
				Looper.prepareMainLooper();
			}
		} catch (RuntimeException e) {

		}
		this.keyManager = WDKeyManager.getInstance(context);
		openBtFlag = WDKeyManager.checkBluetooth();
		if (openBtFlag != 0) {

			OnSafeCallback.onResult(15, "NXY_BLUETOOTH_DISABLE");
			return;
		}
		this.keyPi = CardChannel.getInstance(keyManager);
		this.pinHelper = CipherCommands.getInstance(keyManager);
		this.certFileManager = CertFileManager.getInstance(context);
		this.rsaHelper = KeyTransfer.getInstance(this.keyManager);

		if (GlobalState.deviceNameFilter != null
				&& GlobalState.deviceNameFilter.contains(defaultPin) == false) {
			GlobalState.certAlias = null;
			WDKeyManager.releaseLock();
		}
		GlobalState.deviceNameFilter = defaultPin;
		ConnectUIEx connUI = new ConnectUIEx(context);
		if (!GlobalState.connected) {
			connUI.setPin(defaultPin);
			result = connUI.connect((Activity) context);
		} else {
			result = "ok";
		}
        if(result == null)
        {
        	WDKeyManager.isReady();
        }else if(result.contains("ok"))
        {
			final int initStatus = this.keyPi.initialize();
			if (initStatus != 0) {
				if (initStatus == 0xC008) // low voltage
					OnSafeCallback.onResult(14, "NXY_ENERGY_LOW");
				else
					OnSafeCallback.onResult(2, "NXY_NO_DEVICE");
				return;
			}

			if (defaultPin == null) {
				OnSafeCallback.onResult(4, "NXY_INVALID_PARAMETER");
				return;
			}

			int cardState[] = new int[2];
			final byte[] value = this.keyPi.readCardInfo(cardState);
			if (value == null) {
				if (cardState[0] != 0x6985
						&& (initStatus != 0xC008)) {
					OnSafeCallback.onResult(2, "NXY_NO_DEVICE");
					return;
				}
			} else {
				String iuSerialNo = new String(value);
				if (iuSerialNo.equals(defaultPin)) {
					if (!GlobalState.connected) {
						OnSafeCallback.onResult(2, "NXY_NO_DEVICE");
					}
					// ReadCert is called for its parseCert side effect, which stores the first RDN
					// values of subject and issuer in deviceId and sessionToken.
					byte[] cert = ReadCert(0, keyBits, keyType);
					if (cert == null) {
						OnSafeCallback.onResult(8, "NXY_NO_CERT");
						return;
					}
					// The value is the subject value, a hyphen, then the issuer value, e.g.
					// Alice-Root CA. When parseCert accepted the data through its date fallback,
					// these fields keep their earlier values.
					OnSafeCallback.onResult(0, GlobalState.deviceId+"-" + GlobalState.sessionToken);
					return;
				}
			}
		}
		else 
		{
			WDKeyManager.isReady();
	        if(!result.contains("SNERROR"))
	        {
		        if(result.contains("POWEROFF"))
		        {
		        	OnSafeCallback.onResult(14, "NXY_ENERGY_LOW");
		            return;
		        }
		        if(result.contains("DEVICEBUSY"))
		        {
		        	OnSafeCallback.onResult(3, "NXY_DEVICE_BUSY");
		            return;
		        }
	        }
		}
		OnSafeCallback.onResult(2, "NXY_NO_DEVICE");
	}

	/**
	 * 获取IU-Key证书的有效期
	 * 
	 * @param context
	 *            蓝牙上下文
	 * @param defaultPin
	 *            蓝牙名字过滤
	 * @param keyType
	 *            秘钥类型
	 * @param OnSafeCallback
	 *            回调函数
	 */
	@Override
	public void getCertTime(Context context, String defaultPin, int keyType,
			OnSafeCallback OnSafeCallback) {
		String result = null;
		if (defaultPin == null
				|| defaultPin.length() < GlobalState.maxRetries) {

			OnSafeCallback.onResult(4, "NXY_INVALID_PARAMETER");
			return;
		}
		int sdkVersion;
		sdkVersion = Build.VERSION.SDK_INT;
		try {
			if (sdkVersion > 12) {
				Looper.prepare();
			} else {
				Looper.prepareMainLooper();
			}
		} catch (RuntimeException e) {

		}
		this.keyManager = WDKeyManager.getInstance(context);
		openBtFlag = WDKeyManager.checkBluetooth();
		if (openBtFlag != 0) {
			OnSafeCallback.onResult(15, "NXY_BLUETOOTH_DISABLE");
			return;
		}
		this.keyPi = CardChannel.getInstance(keyManager);
		this.pinHelper = CipherCommands.getInstance(keyManager);
		this.certFileManager = CertFileManager.getInstance(context);
		this.rsaHelper = KeyTransfer.getInstance(this.keyManager);

		if (GlobalState.deviceNameFilter != null
				&& GlobalState.deviceNameFilter.contains(defaultPin) == false) {
			GlobalState.certAlias = null;
			WDKeyManager.releaseLock();
		}
		GlobalState.deviceNameFilter = defaultPin;
		ConnectUIEx connUI = new ConnectUIEx(context);
		if (!GlobalState.connected) {
			connUI.setPin(defaultPin);
			result = connUI.connect((Activity) context);
		} else {
			result = "ok";
		}
        if(result == null)
        {
        	WDKeyManager.isReady();
        }
        else if(result.contains("ok"))
		{
			final int initStatus = this.keyPi.initialize();
			if (initStatus != 0) {
				if (initStatus == 0xC008) // low voltage
					OnSafeCallback.onResult(14, "NXY_ENERGY_LOW");
				else
					OnSafeCallback.onResult(2, "NXY_NO_DEVICE");
				return;
			}

			if (defaultPin == null) {
				OnSafeCallback.onResult(4, "NXY_INVALID_PARAMETER");
				return;
			}

			int cardState[] = new int[2];
			final byte[] value = this.keyPi.readCardInfo(cardState);
			if (value == null) {
				if (cardState[0] != 0x6985
						&& (initStatus != 0xC008)) {
					OnSafeCallback.onResult(2, "NXY_NO_DEVICE");
					return;
				}
			} else {
				String iuSerialNo = new String(value);
				if (iuSerialNo.equals(defaultPin)) {
					if (!GlobalState.connected) {
						OnSafeCallback.onResult(2, "NXY_NO_DEVICE");
					}
					// Called for its parseCert side effect on endTime and startTime.
					byte[] cert = ReadCert(0, keyBits, keyType);
					if (cert == null) {
						OnSafeCallback.onResult(8, "NXY_NO_CERT");
						return;
					}
					// parseCert stores notBefore in endTime and notAfter in startTime, so the
					// result reads notBefore then notAfter, e.g. 2023-01-05:2026-01-04. A missing
					// date prints as null.
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");		
			        String startT=null;
			        String endT = null;
					if (GlobalState.endTime!=null)
					{
						startT=sdf.format(GlobalState.endTime);
					}
					if (GlobalState.startTime!=null)					
					{
						endT=sdf.format(GlobalState.startTime);
					}
					OnSafeCallback.onResult(0, startT + ":" + endT);
					return;
				}
			}
		}
		else 
		{
			WDKeyManager.isReady();
	        if(!result.contains("SNERROR"))
	        {
		        if(result.contains("POWEROFF"))
		        {
		        	OnSafeCallback.onResult(14, "NXY_ENERGY_LOW");
		            return;
		        }
		        if(result.contains("DEVICEBUSY"))
		        {
		        	OnSafeCallback.onResult(3, "NXY_DEVICE_BUSY");
		            return;
		        }
	        }
		}
		OnSafeCallback.onResult(2, "NXY_NO_DEVICE");
	}

	/**
	 * 获取IU-Key错误次数
	 * 
	 * @param context
	 *            蓝牙上下文
	 * @param bleDevName
	 *            蓝牙名字过滤
	 * @param OnSafeCallback
	 *            回调函数
	 */
	@Override
	public void getPinRetryTImes(Context context, String bleDevName,
			OnSafeCallback OnSafeCallback) {
		String result = null;
		int sdkVersion;
		sdkVersion = Build.VERSION.SDK_INT;
		try {
			if (sdkVersion > 12) {
				Looper.prepare();
			} else {
				Looper.prepareMainLooper();
			}
		} catch (RuntimeException e) {

		}
		// Validation comes after the Looper setup here; a short or null name gives code 4 with
		// value -1.
		if (bleDevName == null
				|| bleDevName.length() < GlobalState.maxRetries) {
			OnSafeCallback.onResult(4, -1);
			return;
		}
		this.keyManager = WDKeyManager.getInstance(context);
		openBtFlag = WDKeyManager.checkBluetooth();
		if (openBtFlag != 0) {
			OnSafeCallback.onResult(15, -1);
			return;
		}
		this.keyPi = CardChannel.getInstance(keyManager);
		this.pinHelper = CipherCommands.getInstance(keyManager);
		this.certFileManager = CertFileManager.getInstance(context);
		this.rsaHelper = KeyTransfer.getInstance(this.keyManager);

		if (GlobalState.deviceNameFilter != null
				&& GlobalState.deviceNameFilter.contains(bleDevName) == false) {
			GlobalState.certAlias = null;
			WDKeyManager.releaseLock();
		}
		GlobalState.deviceNameFilter = bleDevName;

		ConnectUIEx connUI = new ConnectUIEx(context);
		if (!GlobalState.connected) {
			connUI.setPin(bleDevName);
			result = connUI.connect((Activity) context);
		} else {
			result = "ok";
		}
        // null, error and any other non-ok text all report code 2 with -1; only ok goes on.
        if(result == null)
        {
			WDKeyManager.isReady();
			OnSafeCallback.onResult(2, -1);
			return;
    
        }else if(result.contains("ok"))
		{
			// 连接成功
		}
		else if(result.contains("error"))
		{
			OnSafeCallback.onResult(2, -1);
			return;
		}
		else 
		{
			OnSafeCallback.onResult(2, -1);
			return;
		}
		
		final int initStatus = this.keyPi.initialize();
		if (initStatus != 0) {
			if (initStatus == 0xC008)// low voltage
				OnSafeCallback.onResult(14, -1);
			else
				OnSafeCallback.onResult(2, -1);
			return;
		}
		// When readVersion returns 0, the method reports GlobalState.flags as an int; modifyPIN
		// and sign update flags from status words. Any other result gives code 2.
		final int version = this.keyPi.readVersion();
		if (version == 0) {
			OnSafeCallback.onResult(0, (int) GlobalState.flags);
			return;
		}
		OnSafeCallback.onResult(2, -1);
		return;
	}

	/**
	 * 获取IU-Key序列号
	 * 
	 * @param context
	 *            蓝牙上下文
	 * @param OnSafeCallback
	 *            回调函数
	 */	
	@Override
	public void getSn(Context context, OnSafeCallback OnSafeCallback) {
		int sdkVersion;
		sdkVersion = Build.VERSION.SDK_INT;
		try {
			if (sdkVersion > 12) {
				Looper.prepare();
			} else {
				Looper.prepareMainLooper();
			}
		} catch (RuntimeException e) {

		}
		this.keyManager = WDKeyManager.getInstance(context);
		openBtFlag = WDKeyManager.checkBluetooth();
		if (openBtFlag != 0) {
			OnSafeCallback.onResult(15, "NXY_BLUETOOTH_DISABLE");
			return;
		}
		this.keyPi = CardChannel.getInstance(keyManager);
		this.pinHelper = CipherCommands.getInstance(keyManager);
		this.certFileManager = CertFileManager.getInstance(context);
		this.rsaHelper = KeyTransfer.getInstance(this.keyManager);
		// getSn never connects; it needs a session opened by an earlier call, or else it calls
		// isReady and reports code 2.
		if (!GlobalState.connected) {
			WDKeyManager.isReady();
			OnSafeCallback.onResult(2, "NXY_NO_DEVICE");
			return;
		}

		if (GlobalState.connected) {
			final int initStatus = this.keyPi.initialize();
			if (initStatus != 0) {
				if (initStatus == 0xC008)// low voltage
					OnSafeCallback.onResult(14, "NXY_ENERGY_LOW");
				else
					OnSafeCallback.onResult(2, "NXY_NO_DEVICE");
				return;
			}

			// get card serial no.
			int cardState[] = new int[2];
			final byte[] value = this.keyPi.readCardInfo(cardState);

			// On a null read, status 0x6985 gives code 2; other statuses give 14 when initStatus
			// is 0xC008 and 2 otherwise.
			if (value == null) {
				if (cardState[0] == 0x6985)
				{
					OnSafeCallback.onResult(2, "NXY_NO_DEVICE");
				} else {
					if (initStatus == 0xC008) {
						OnSafeCallback.onResult(14, "NXY_ENERGY_LOW");
					} else {
						OnSafeCallback.onResult(2, "NXY_NO_DEVICE");
					}

				}
				return;
			} else {
				// The serial bytes are decoded with the platform default charset and returned as
				// the value.
				String sn = new String(value);
				DebugLog.logInfo();
				OnSafeCallback.onResult(0, sn);
				return;
			}
		}
		OnSafeCallback.onResult(2, "NXY_NO_DEVICE");
		return;
	}

	/**
	 * 修改IU-Key的PIN
	 * 
	 * @param context
	 *            蓝牙上下文
	 * @param OnSafeCallback
	 *            回调函数
	 */
	@Override
	public void modifyPIN(Context context, String deviceName, String key,
			String oldPin, String newPin, OnSafeCallback OnSafeCallback) {
		int ret = 0;
		String result = null;
		int sdkVersion;
		sdkVersion = Build.VERSION.SDK_INT;
		try {
			if (sdkVersion > 12) {
				Looper.prepare();
			} else {
				Looper.prepareMainLooper();
			}
		} catch (RuntimeException e) {

		}
		// With a key, both PINs arrive encrypted and are decrypted with AESWithJCE before any
		// check; without one they are used as given.
		if (key!=null)
		{
			oldPin =AESWithJCE.decrypt(key, oldPin);
			newPin =AESWithJCE.decrypt(key, newPin);
		}
		DebugLog.log();
		DebugLog.log();
		// These argument checks run before any Bluetooth or connection work: a short name gives 4,
		// null or out-of-range PINs give 21, and equal PINs give 23.
		if (deviceName == null
				|| deviceName.length() < GlobalState.maxRetries) {
			OnSafeCallback.onResult(4, "NXY_INVALID_PARAMETER");
			return;
		}
        if(oldPin==null||newPin==null)
        {
        	OnSafeCallback.onResult(21, "NXY_PIN_INVALID_LENGTH");
        	return;
        }
        else
        {
    		// A PIN must have 6 to 8 characters: 123456 passes, while 12345 and 123456789 fail.
    		if ((oldPin.length()<6)||(oldPin.length()>8))
    		{
            	OnSafeCallback.onResult(21, "NXY_PIN_INVALID_LENGTH");
            	return;
    		}
    		if ((newPin.length()<6)||(newPin.length()>8))
    		{
            	OnSafeCallback.onResult(21, "NXY_PIN_INVALID_LENGTH");
            	return;
    		}
    		if (newPin.equals(oldPin))
    		{
        	   OnSafeCallback.onResult(23, "NXY_PIN_SAME");
        	   return;
    		}
        }

		this.keyManager = WDKeyManager.getInstance(context);
		openBtFlag = WDKeyManager.checkBluetooth();
		if (openBtFlag != 0) {
			OnSafeCallback.onResult(15, "NXY_BLUETOOTH_DISABLE");
			return;
		}
		this.keyPi = CardChannel.getInstance(keyManager);
		this.pinHelper = CipherCommands.getInstance(keyManager);
		this.certFileManager = CertFileManager.getInstance(context);
		this.rsaHelper = KeyTransfer.getInstance(this.keyManager);
		if (GlobalState.deviceNameFilter != null
				&& GlobalState.deviceNameFilter.contains(deviceName) == false) {
			GlobalState.certAlias = null;
			WDKeyManager.releaseLock();
		}
		GlobalState.deviceNameFilter = deviceName;
		ConnectUIEx connUI = new ConnectUIEx(context);
		if (!GlobalState.connected) {
			connUI.setPin(deviceName);
			result = connUI.connect((Activity) context);
		} else {
			result = "ok";
		}
		if (result == null) {
			WDKeyManager.isReady();
		} else if (result.contains("ok")) {
			final int initStatus = this.keyPi.initialize();
			if (initStatus != 0) {
				if (initStatus == 0xC008) // low voltage
					OnSafeCallback.onResult(14, "NXY_ENERGY_LOW");
				else
					OnSafeCallback.onResult(2, "NXY_NO_DEVICE");
				return;
			}

			if (deviceName == null) {
				OnSafeCallback.onResult(4, "NXY_INVALID_PARAMETER");
				return;
			}

			int cardState[] = new int[2];
			final byte[] value = this.keyPi.readCardInfo(cardState);
			if (value == null) {
				if (cardState[0] != 0x6985) {
					if (initStatus == 0xC008) // low voltage
						OnSafeCallback.onResult(14, "NXY_ENERGY_LOW");
					else
						OnSafeCallback.onResult(2, "NXY_NO_DEVICE");
					return;
				}
			} else {
				String iuSerialNo = new String(value);
				if (iuSerialNo.equals(deviceName)) {
					if ((oldPin == null) || (newPin == null)) {
						OnSafeCallback.onResult(4, "NXY_INVALID_PARAMETER");
					}
					if (GlobalState.connected) {
						// flags 0 is reported as code 11 without sending anything to the card.
						if (GlobalState.flags == 0) {
							OnSafeCallback.onResult(11, "NXY_PIN_LOCK");
							return;
						}
						// If isStrongPassword rejects the new PIN, code 22 is reported before the
						// card is asked.
						if (CipherCommands.isStrongPassword(newPin.getBytes())) {
							// Code 17 is a progress call sent before authenticate, so on this path
							// the callback fires twice.
							OnSafeCallback.onResult(17, "NXY_PRESS_KEY");
							ret = pinHelper.authenticate(oldPin, newPin);
							// Success resets flags to 6.
							if (ret == 0) {
								GlobalState.flags = 0x06;
							
								OnSafeCallback.onResult(0, "NXY_SUCCESS");
								return;
							} else if ((ret >> 4) == 0x063C) {
								// Statuses 0x63C0 to 0x63CF match here. For 0x63C2, shifting right
								// by 4 gives 0x63C, flags becomes 2 and code 5 is sent; 0x63C0
								// gives flags 0 and code 11.
								GlobalState.flags = (byte) (ret & 0x000f);
								if (GlobalState.flags == 0) {
									OnSafeCallback.onResult(11, "NXY_PIN_LOCK");
								} else {
									OnSafeCallback.onResult(5, "NXY_PASSWORD_INVALID");
								}
								return;
							} else if ((ret == 0x63C0) || (ret == 0x6983)) {
								// 0x6983 reaches this branch and is reported as lock code 11.
								GlobalState.flags = 0;
								OnSafeCallback.onResult(11, "NXY_PIN_LOCK");
								return;
							} else if ((ret == 0x6201) || (ret == 0xD107)) {
								OnSafeCallback.onResult(7, "NXY_OPERATION_TIMEOUT");
								return;
							} else if (ret == 0x6202) {
								OnSafeCallback.onResult(6, "NXY_USER_CANCEL");
								return;
							} else if (ret == 0xC008) {
								
								OnSafeCallback.onResult(14, "NXY_ENERGY_LOW");
								return;
							} else {
								
								OnSafeCallback.onResult(13, "NXY_COMM_FAILED");
								return;
							}
						} else {
							
							OnSafeCallback.onResult(22, "NXY_PIN_TOO_SIMPLE");
							return;
						}
					}
				}
			}
		} else {
			// Same non-ok result mapping as getCert: POWEROFF gives 14 and DEVICEBUSY gives 3,
			// unless SNERROR is present.
			WDKeyManager.isReady();
			if (!result.contains("SNERROR")) {
				if (result.contains("POWEROFF")) {
					OnSafeCallback.onResult(14, "NXY_ENERGY_LOW");
					return;
				}
				if (result.contains("DEVICEBUSY")) {
					OnSafeCallback.onResult(3, "NXY_DEVICE_BUSY");
					return;
				}
			}
		}
		OnSafeCallback.onResult(2, "NXY_NO_DEVICE");
	}

	/**
	 * 释放IU-Key连接
	 */
	@Override
	public void disConnect() {
		int sdkVersion;
		sdkVersion = Build.VERSION.SDK_INT;
		try {
			if (sdkVersion > 12) {
				Looper.prepare();
			} else {
				Looper.prepareMainLooper();
			}
		} catch (RuntimeException e) {

		}
		// The lock is released only if some operation on this instance set keyManager; otherwise
		// the method just logs.
		if (this.keyManager != null)
			WDKeyManager.releaseLock();
		else {
			DebugLog.log();
		}
	}

	/**
	 * Writes data to filename at the external storage root, replacing any existing content because
	 * FileWriter opens without append; open and write errors are dropped.
	 */
	public void outputLog(String data, String filename)

	{
		FileWriter writer = null;
		try {
			writer = new FileWriter(Environment.getExternalStorageDirectory()
					.getPath() + "//" + filename);
		} catch (Exception Ex) {
			return;
		}
		try {
			writer.write(data);
			writer.flush();
		} catch (Exception Ex) {

		} finally {
			// close still runs after a write error; when the open failed, the earlier return skips
			// this block.
			try {
				writer.close();
			} catch (Exception Ex) {

			}
		}
	}

	/**
	 * Returns true when value parses as X.509, after storing its validity dates and the first RDN
	 * values of subject and issuer in GlobalState. A CertificateException leaves cert null, and
	 * the method returns false. Other exceptions reach the hex fallback, which accepts the data
	 * only if the dates found after a 1E17 marker surround the current date.
	 */
	public boolean parseCert(byte[] value) {
		X509Certificate cert = null;
		try {
			CertificateFactory cf = null;
			try {
				cf = CertificateFactory.getInstance("X.509");
			} catch (CertificateException e) {
				e.printStackTrace();
			}
			ByteArrayInputStream bais = new ByteArrayInputStream(value);
			try {
				cert = (X509Certificate) cf.generateCertificate(bais);
			} catch (CertificateException e) {
				e.printStackTrace();
			}
			if (cert != null) {
				// endTime receives notBefore and startTime receives notAfter; getCertTime reads
				// them in that order.
				GlobalState.endTime = cert.getNotBefore();
				GlobalState.startTime = cert.getNotAfter();
				GlobalState.deviceId = cert.getSubjectDN().getName();
				GlobalState.sessionToken = cert.getIssuerDN().getName();

				// Keeps the text before the first comma, then the text after its first equals
				// sign, so CN=Alice, O=Org becomes Alice. A DN with no comma is kept whole, e.g.
				// CN=Alice stays CN=Alice.
				if (GlobalState.deviceId.contains(",")) {
					GlobalState.deviceId = GlobalState.deviceId.substring(0,
							GlobalState.deviceId.indexOf(","));

					if (GlobalState.deviceId.contains("=")) {
						GlobalState.deviceId = GlobalState.deviceId.substring(
								GlobalState.deviceId.indexOf("=") + 1,
								GlobalState.deviceId.length());
					}
				}
				if (GlobalState.sessionToken.contains(",")) {
					GlobalState.sessionToken = GlobalState.sessionToken.substring(0,
							GlobalState.sessionToken.indexOf(","));

					if (GlobalState.sessionToken.contains("=")) {
						GlobalState.sessionToken = GlobalState.sessionToken.substring(
								GlobalState.sessionToken.indexOf("=") + 1,
								GlobalState.sessionToken.length());
					}
				}
				return true;
			}
		}catch (Exception e) {

			// Searches the hex text for 1E17 and takes 60 hex characters from there; if fewer
			// remain, substring throws out of this method.
			String hexString1 = ByteUtils.toHexString(value, value.length);
			if (hexString1.contains("1E17")) {
				// 按十六进制文本解析证书中的有效期
				String tmp_hexString = hexString1.substring(
						hexString1.indexOf("1E17"),
						hexString1.indexOf("1E17") + 60);

				// Each field is 4 hex characters, i.e. two bytes holding ASCII digits: hex 3235
				// decodes to 25, giving year 2025. The first date uses offsets 6 to 18 and the
				// second uses offsets 36 to 48; non-digit text makes parseInt throw.
				byte[] yearArray = HexUtil.hexToBytes(tmp_hexString.substring(6, 10));
				int year = Integer.parseInt(new String(yearArray));
				year = 2000 + year;

				// A date part outside its range returns false.
				if (year < 0 || year > 2500)
					return false;

				byte[] monthArray = HexUtil.hexToBytes(tmp_hexString.substring(10, 14));
				int month = Integer.parseInt(new String(monthArray));
				if (month < 0 || month > 12)
					return false;

				byte[] dayArray = HexUtil.hexToBytes(tmp_hexString.substring(14, 18));
				int day = Integer.parseInt(new String(dayArray));
				if (day < 0 || day > 31)
					return false;

				byte[] yearArray1 = HexUtil.hexToBytes(tmp_hexString.substring(36, 40));
				int year1 = Integer.parseInt(new String(yearArray1));
				year1 = 2000 + year1;
				if (year1 < 0 || year1 > 2500)
					return false;

				byte[] monthArray1 = HexUtil.hexToBytes(tmp_hexString.substring(40, 44));
				int month1 = Integer.parseInt(new String(monthArray1));
				if (month1 < 0 || month1 > 12)
					return false;

				byte[] dayArray1 = HexUtil
						.hexToBytes(tmp_hexString.substring(44, 48));
				int day1 = Integer.parseInt(new String(dayArray1));
				if (day1 < 0 || day1 > 31)
					return false;

				// The deprecated Date(int,int,int) constructor takes years since 1900 and
				// zero-based months, so 2025-03-07 becomes Date(125, 2, 7) at local midnight.
				year = year - 1900;
				month1 = month1 - 1;
				month = month - 1;
				year1 = year1 - 1900;

				Date formatTime = new Date(year, month, day);
				Date formatTime1 = new Date(year1, month1, day1);

				GlobalState.endTime = formatTime;
				GlobalState.startTime = formatTime1;

				Date now = new Date(System.currentTimeMillis());
				// Accepts the data only when now lies between the two midnights, so any time after
				// midnight on the second date is already rejected.
				if (now.before(formatTime) || now.after(formatTime1)) {
					return false;
				} else
					return true;

			} else {
				return false;

			}
		}

		return false;

	}

	/**
	 * 使用IU-Key私钥对信息进行签名
	 * 
	 * @param context
	 *            蓝牙上下文
	 * @param defaultPin
	 *            蓝牙名字过滤
	 * @param plainText
	 *            信息
	 * @param key
	 *            用于解密PIN的密钥
	 * @param pinValue
	 *            PIN
	 * @param keyindex
	 *            使用密钥类型
	 * @param pinAlgorithm
	 *            摘要算法
	 * @param OnSafeCallback
	 *            回调函数
	 */	
	@Override
	public void sign(Context context, String defaultPin, String plainText,
			String key, String pinValue, int keyindex, int pinAlgorithm,
			OnSafeCallback OnSafeCallback) {
		final String result;
		String decodeKey = null;
		if (defaultPin == null
				|| defaultPin.length() < GlobalState.maxRetries
					) {
			OnSafeCallback.onResult(
					4, "NXY_INVALID_PARAMETER");
			return;
		}
		int sdkVersion;
		sdkVersion = Build.VERSION.SDK_INT;
		try {
			if (sdkVersion > 12) {
				Looper.prepare();
			} else {
				Looper.prepareMainLooper();
			}
		} catch (RuntimeException e) {

		}
		// A non-null key means pinValue arrives encrypted; otherwise pinValue is the PIN itself.
		if (key!=null)
		{
			decodeKey=AESWithJCE.decrypt(key, pinValue);
		}
		else {
			decodeKey=pinValue;
		}
		
		DebugLog.log();

		// A null PIN or text, or a zero or negative keyindex or pinAlgorithm, gives code 4.
		if (decodeKey == null || plainText == null || keyindex <= 0
				|| pinAlgorithm <= 0 || OnSafeCallback == null) {
			if (OnSafeCallback != null) OnSafeCallback.onResult(4, "NXY_INVALID_PARAMETER");
			return;
		}
		// Same PIN length rule as modifyPIN: 6 to 8 characters, or else code 21.
		if ((decodeKey.length()<6)||(decodeKey.length()>8))
		{
        	OnSafeCallback.onResult(21, "NXY_PIN_INVALID_LENGTH");
        	return;
		}

		this.keyManager = WDKeyManager.getInstance(context);
		openBtFlag = WDKeyManager.checkBluetooth();
		if (openBtFlag != 0) {
			OnSafeCallback.onResult(15, "NXY_BLUETOOTH_DISABLE");
			return;
		}
		
		this.keyPi = CardChannel.getInstance(keyManager);
		this.pinHelper = CipherCommands.getInstance(keyManager);
		this.certFileManager = CertFileManager.getInstance(context);
		this.rsaHelper = KeyTransfer.getInstance(this.keyManager);

		if (GlobalState.deviceNameFilter != null
				&& GlobalState.deviceNameFilter.contains(defaultPin) == false) {
			GlobalState.certAlias = null;
			WDKeyManager.releaseLock();
		}
		GlobalState.deviceNameFilter = defaultPin;
		ConnectUIEx connUI = new ConnectUIEx(context);
		if (!GlobalState.connected) {
			
			connUI.setPin(defaultPin);
			result = connUI.connect((Activity) context);
		} else {
			result = "ok";
		}
        // For error or other non-ok text, sign releases the lock before reporting 2; a null result
        // only calls isReady.
        if(result == null)
        {
			WDKeyManager.isReady();
			OnSafeCallback.onResult(2, "NXY_NO_DEVICE");
			return;
    
        }else if(result.contains("ok"))
		{
			// connect success
		}
		else if(result.contains("error"))
		{
			WDKeyManager.releaseLock();
			OnSafeCallback.onResult(2, "NXY_NO_DEVICE");
			return;
		}
		else 
		{
			WDKeyManager.releaseLock();
			OnSafeCallback.onResult(2, "NXY_NO_DEVICE");
			return;
		}


		int state[] = new int[2];
		int ret;

		// InitSign re-initializes the card and repeats the serial match; a nonzero code is
		// forwarded with an empty string.
		ret = InitSign(context, defaultPin, plainText,
				decodeKey, keyindex);
		if (ret != 0) {
			OnSafeCallback.onResult(ret, "");
			return;
		}

		int slotNo;
		int certKeyAlg;
		// keyindex 2 selects a 256-bit key and certificate type 2; any other positive value
		// selects type 1, whose length is found in the scan below.
		if (keyindex == 2) {
			keyBits = 256;
			certKeyAlg = 2;
			slotNo = 7;
		} else {
			certKeyAlg = 1;
			slotNo = 0;
		}
		
		keyPi.fileSystem = ApduFileReader.getInstance(keyPi.keyManager);
		// Reads the key directory: 144 bytes holding 12 records of 12 bytes each.
		byte[] value = keyPi.fileSystem.readBinary(
				(short) 128, (short) 0x0000, 144);
		if (value != null) {
			int oid = 0;
			short bits = 0;
			int pos = 0;

			int keyId = -1;
			/* get key id */
			for (int i = 0; i < 12; i++) {
				// Record i starts at byte i*12. For i = 2, byte 24 is the tag that must be 0, byte
				// 25 the oid, byte 28 the key id, and bytes 34 and 35 the bit length.
				pos = i * 12;
				if (value[pos] != 0)
					continue;
				byte[] tmp = new byte[2];
				System.arraycopy(value, pos + 10, tmp, 0, 2);
				bits = HexUtil.toShort(tmp);
				oid = HexUtil.toInt(value, pos + 1, 1);
				if (certKeyAlg == 1) {
					// Type 1 writes keyIndex for each zero-tagged record it inspects and stops at
					// the first record with 1024 or 2048 bits.
					GlobalState.keyIndex = bits;
					if ((bits == 1024) || (bits == 2048)) {
						keyId = HexUtil.toInt(value, pos + 4, 1);
						break;
					}
				} else if (certKeyAlg == 2) {
					// Type 2 needs a 256-bit record with oid 2.
					if (bits == 256) {
						if (oid == 2) {
							GlobalState.keyIndex = 256;
							keyId = HexUtil.toInt(value, pos + 4, 1);
							break;
						}

					}
				}
			}/* end for */

			// When no record matches, keyId stays -1 and code 2 is reported.
			if (keyId != -1) {
				keyBits = GlobalState.keyIndex;
				if (keyBits == 256) {
					// For a 256-bit key, the first 68 bytes of file keyId + 1 go to
					// GlobalState.pendingData; a failed read reports code 8.
					byte[] sm2Param = new byte[68];
					byte[] raw = keyPi.fileSystem.readBinary(
							(short) (keyId + 1), (short) 0x0000, 68);
					if (raw == null) {
						sm2Param = null;
					} else {
						System.arraycopy(raw, 0, sm2Param, 0, 68);
					}
					GlobalState.pendingData = sm2Param;
					if (sm2Param == null) {
						OnSafeCallback.onResult(8, "NXY_NO_CERT");
						return;
					}

				}
			} else {
				OnSafeCallback.onResult(2, "NXY_NO_DEVICE");
				return;
			}

			// Mode 1 reads card file id keyBits (1024, 2048 or 256) and caches it as SIGNCERT1 or
			// SIGNCERT2.
			byte[] cert = ReadCert(1, keyBits, certKeyAlg);
			if (cert == null) {
				OnSafeCallback.onResult(8, "NXY_NO_CERT");
				return;
			}

			// Maps pinAlgorithm and key length to the slot used by writeKey and mapKeyType. With a
			// 1024-bit key, values 1 to 5 give 3, 2, 1, 8 and 9; with any other length they give
			// 6, 5, 4, 10 and 11. Value 6 always gives 7, so 2 with a 2048-bit key gives 5, and
			// other values report 4.
			if (pinAlgorithm == 2)
			{
				if (keyBits == 1024)
					slotNo = 2;
				else
					slotNo = 5;
			} else if (pinAlgorithm == 3)
			{
				if (keyBits == 1024)
					slotNo = 1;
				else
					slotNo = 4;

			} else if (pinAlgorithm == 1) {
				if (keyBits == 1024)
					slotNo = 3;
				else
					slotNo = 6;
			} else if (pinAlgorithm == 4) {
				if (keyBits == 1024)
					slotNo = 8;
				else
					slotNo = 10;
			} else if (pinAlgorithm == 5) {
				if (keyBits == 1024)
					slotNo = 9;
				else
					slotNo = 11;
			} else if (pinAlgorithm == 6) {
				slotNo = 7;
			} else {
				WDKeyManager.isReady();
				OnSafeCallback.onResult(4, "NXY_INVALID_PARAMETER");
				return;
			}
			
	          // flags 1 or 2 sends progress code 17 first, so the callback fires again with the
	          // final result.
	          if (GlobalState.flags == 2 || GlobalState.flags == 1)
	          {
	             Integer.toString(GlobalState.flags);
	             OnSafeCallback.onResult(17, "NXY_PRESS_KEY");
	          }
			/* when no pin tries. */
			if (GlobalState.flags == 0) {
				// A stored flags of 0 stops signing with code 11 before the PIN reaches the card.
				GlobalState.flags = 0;
				OnSafeCallback.onResult(11, "NXY_PIN_LOCK");
				return;
			}

			// generateSessionKey receives the plain PIN and the status array; a null result is
			// classified by state[0].
			final byte[] message = this.pinHelper
					.generateSessionKey(decodeKey, state);
			if (message == null) {
				if (state[0] == 0x6985) {
					OnSafeCallback.onResult(2, "NXY_NO_DEVICE");
					return;
				}

				if (state[0] == 0xC008)// low voltage
				{
					OnSafeCallback.onResult(14, "NXY_ENERGY_LOW");
					return;
				}

				// Any 0x63Cx status stores the low nibble in flags and reports code 5, whatever
				// the nibble.
				if ((state[0] >> 4) == 0x063C) {

					GlobalState.flags = (byte) (state[0] & 0x000F);
					
					OnSafeCallback.onResult(
							5, "NXY_PASSWORD_INVALID");
					return;
				} else if ((state[0] == 0x6202)) {
					OnSafeCallback.onResult(6, "NXY_USER_CANCEL");
					return;
				} else if (state[0] == 0x6201) {
					OnSafeCallback.onResult(
							7, "NXY_OPERATION_TIMEOUT");
					return;
				} else {
					OnSafeCallback.onResult(13, "NXY_COMM_FAILED");
					return;
				}
			}
			
			KeyTransfer keytf =null;
			// The caller's callback is wrapped in MyCallback and passed to writeKey.
			MyCallback callback=new MyCallback();
			callback.initcallback(OnSafeCallback);
			keytf= rsaHelper;		
			// writeKey is given the key id, key length, slot and plaintext bytes, returns data
			// that is packaged below with the certificate, and puts its status in state[0].
			byte[] data = keytf.writeKey(keyId, keyBits, slotNo,
					plainText.getBytes(), plainText.getBytes().length,
					state, callback);
			new StringBuilder("state[0]=").append(state[0])
					.append("g_retryTimes=").append(GlobalState.flags);
			DebugLog.log();

			// Status 0 resets flags to 6, and createPkcs7 combines the certificate, plaintext,
			// returned data and mapped slot type; the result is sent as single-line Base64.
			if (state[0] == 0) {
				byte bAuthLastNo=GlobalState.flags;
				GlobalState.flags = 0x06;

				byte[] psk7Data = WDKeyManager.createPkcs7(cert, cert.length,
						plainText.getBytes(), plainText.getBytes().length,
						data, data.length, KeyTransfer.mapKeyType(slotNo));

				OnSafeCallback.onResult(0, 
						Base64.encodeToString(psk7Data, Base64.NO_WRAP));
				return;
			} else if (state[0] == 0xC008)// low voltage
			{
				OnSafeCallback.onResult(14, "NXY_ENERGY_LOW");
				return;
			} else if ((state[0] >> 4) == 0x063C) {

				// The low nibble of a 0x63Cx status becomes flags; 0 reports lock code 11, and
				// anything else reports 5.
				GlobalState.flags = (byte) (state[0] & 0x000F);
				if (GlobalState.flags == 0) {
					OnSafeCallback.onResult(11, "NXY_PIN_LOCK");
				} else {
					OnSafeCallback.onResult(5, "NXY_PASSWORD_INVALID");
				}
				return;
			} else if ((state[0] == 0x9403) || (state[0] == 0x6988)
					|| (state[0] == 0x6984) || (state[0] == 0x6981)) {
				OnSafeCallback.onResult(4, "NXY_INVALID_PARAMETER");
				return;
			} else if ((state[0] == 0x6983) || (state[0] == 0x63C0)) {

				GlobalState.flags = 0;
				OnSafeCallback.onResult(11, "NXY_PIN_LOCK");
				return;
			} else if ((state[0] == 0x6201) || (state[0] == 0xD107)) {
				OnSafeCallback.onResult(7, "NXY_OPERATION_TIMEOUT");
				return;
			} else if ((state[0] == 0x6202) || (state[0] == 0xD102)) {
				OnSafeCallback.onResult(6, "NXY_USER_CANCEL");
				return;
			} else if (state[0] == 0xD109) {

				OnSafeCallback.onResult(4, "NXY_INVALID_PARAMETER");
				return;
			} else {
				OnSafeCallback.onResult(13, "NXY_COMM_FAILED");
				return;
			}
		} else {
			// A failed read of the key directory reports code 2.
			OnSafeCallback.onResult(2, "NXY_NO_DEVICE");
			return;
		}

	}

}
