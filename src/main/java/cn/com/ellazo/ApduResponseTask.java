/*
 * Sends one APDU over the shared WDKeyManager session on a worker thread and publishes the outcome
 * through GlobalState. When GlobalState.defaultMode is 1 and the command is not one of the exempt
 * negotiation commands, the working key is decrypted from GlobalState.sessionKey with the
 * transformed GlobalState.sharedKey. SecureMessaging then wraps the command before transmit and
 * processes the reply in mode 1 afterwards. Reply bytes go to GlobalState.responseBuffer and the
 * trailing two bytes become exchangeResult. Every exit path sets exchangeState to 1.
 */
package cn.com.ellazo;

import java.util.Arrays;

import cn.com.selvarel.CryptoEngine;
import cn.com.selvarel.SecureMessaging;
import cn.com.selvarel.TripleDesCipher;
import com.sdk.ble.core.ResponseData;
import com.sdk.ble.util.LogUtil;

final class ApduResponseTask implements Runnable
{
	private byte[] apduBytes;
	final WDKeyManager keyManager;
	public ApduResponseTask(WDKeyManager outer,byte[] apdu)
	{
		keyManager = outer;
		apduBytes = apdu;
	}

	@Override
	public final void run()
	{
		int ret = 0;
		boolean isXianLu = true;
		ResponseData data = new ResponseData();
		byte[] sendBuffer = apduBytes;
		// Matching below works on the lowercase hex text of the whole command, so each
		// eight-character prefix compares the first four bytes.
		String instruction = ByteUtils.toHexString(sendBuffer, sendBuffer.length).toLowerCase();
		LogUtil.info();
		// key negotiation commands are sent without secure messaging
		if ((instruction.startsWith("80190000")) || (instruction.startsWith("00120000")) || (instruction.startsWith("00190000"))
				|| (instruction.startsWith("80ef0000")) || (instruction.startsWith("80ef0101")) || (instruction.startsWith("80ef0100"))
				|| (instruction.startsWith("80ef0200")) || (instruction.startsWith("80ef0201")))
		{
			isXianLu = false;
		}
		// contains looks anywhere in the hex text, so a pattern inside the data field also raises
		// the limit later passed to transmit; nothing in this method lowers it again.
		if ((instruction.contains("0020")) || (instruction.contains("842c")) || (instruction.contains("80ce"))
				|| (instruction.contains("80850003")) || (instruction.contains("00e4")) || (instruction.contains("804e"))
				|| (instruction.contains("802a9eee1d06")) || (instruction.contains("80c2")))
		{
			GlobalState.bufferLimit = 150000;
		}
		SecureMessaging security = new SecureMessaging();
		CryptoEngine cryptoEngine = new CryptoEngine();
		byte[] sessionKey = null;
		// The same array is passed to the outgoing wrap and to the mode-1 processing of the reply
		// in this exchange.
		int[] verificationCount = new int[2];
		int ssss;
		// ssss is 1 only in secure mode for a non-exempt command; it gates both key recovery and
		// wrapping.
		if (GlobalState.defaultMode == 1) {
			if(isXianLu) {
				ssss = 1;
			}else{
				ssss = 0;
			}
		}else{
			ssss = 0;
		}
		if(ssss>0) {
			if (null == GlobalState.sharedKey)
			{
				LogUtil.debug();
			}
			byte[] sharedSecret = (null == GlobalState.sharedKey) ? null : cryptoEngine.transform(GlobalState.sharedKey, GlobalState.sharedKey.length);
			if (null != sharedSecret) {
				try {
					// CardChannel.initialize stored the key 3DES-encrypted under this same
					// transformed shared key, so decrypting here yields the working key; any
					// failure leaves it null.
					sessionKey = TripleDesCipher.decryptEcb(sharedSecret, GlobalState.sessionKey);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.debug();
					sessionKey = null;
				}
			} else {
				LogUtil.debug();
			}
			if ((null == sessionKey))
			{
				LogUtil.debug();
			}
		}
		if((GlobalState.defaultMode == 1)&&(ssss>0))
		{
			byte[] wrapped;
			// Flag 2 is the path initialize sets for E02 cards and uses prepare plus process with
			// the recovered key; other flags use plain wrap.
			if (GlobalState.defaultFlag == 2)
			{
				security.prepare((byte)GlobalState.resultCode, sendBuffer);

				SecureMessaging.setSessionKey(sessionKey);
				wrapped = SecureMessaging.process(sendBuffer, sendBuffer.length, verificationCount, 0);
			}
			else
			{
				wrapped = SecureMessaging.wrap(sendBuffer, sendBuffer.length, verificationCount);
			}
			if (null != sessionKey)
			{
				// The plaintext key is zeroed as soon as the command is wrapped and is decrypted
				// again for the reply.
				Arrays.fill(sessionKey, (byte)0);
			}
			sendBuffer = wrapped;
			sessionKey = null;
		}
		if (null == WDKeyManager.session)
		{
			GlobalState.responseLength = 0;
			GlobalState.exchangeState = 1;
			GlobalState.exchangeResult = 2;
			return;
		}
		ret = WDKeyManager.session.transmit(sendBuffer, data, GlobalState.bufferLimit);
		if (ret == 0)
		{
			ret = WDKeyManager.checkResponse(data);
		}
		if (ret == 0)
		{
			if((GlobalState.defaultMode == 1)&&(ssss>0))
			{
				if (null == GlobalState.sharedKey)
				{
					LogUtil.debug();
				}
				byte[] sharedSecret = (null == GlobalState.sharedKey) ? null : cryptoEngine.transform(GlobalState.sharedKey, GlobalState.sharedKey.length);
				if (null != sharedSecret) {
					try {
						sessionKey = TripleDesCipher.decryptEcb(sharedSecret, GlobalState.sessionKey);
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.debug();
					}
				} else {
					LogUtil.debug();
				}
				if ((null == sessionKey))
				{
					LogUtil.debug();
				}
				byte[] temp = new byte[data.length];
				System.arraycopy(data.buffer, 0, temp, 0, data.length);
				SecureMessaging.setSessionKey(sessionKey);
				temp = SecureMessaging.process(temp, data.length, verificationCount, 1);
				System.arraycopy(temp, 0, data.buffer, 0, temp.length);

			}
			ByteUtils.toHexString(data.buffer, data.length).toLowerCase();
			LogUtil.info();
			System.arraycopy(data.buffer,0,GlobalState.responseBuffer,0,data.length);
			GlobalState.responseLength = data.length;
			GlobalState.exchangeState = 1;
			// Big-endian status word from the last two bytes: a reply ending 0x90 0x00 gives
			// 0x9000 (36864), and responseLength then excludes those two bytes, so data.length
			// must be at least 2.
			GlobalState.exchangeResult = ((data.buffer[(data.length - 2)] & 255) << 8 & 65280 | data.buffer[(data.length - 1)] & 255);
			GlobalState.responseLength = (data.length -2);
			return;
		}
		GlobalState.exchangeResult = ret;
		if (data.buffer != null)
		{
			System.arraycopy(data.buffer, 0, GlobalState.responseBuffer, 0, data.length);
			GlobalState.responseLength = 2;
		}
		else
		{
			GlobalState.responseLength = 0;
		}
		GlobalState.exchangeState = 1;
		data.buffer = null;
		// Only for 49153, 49154 and 49160 does the length of 2 survive; every other failure code
		// clears it to 0.
		if ((ret != 49153) && (ret != 49160))
		{
			if (ret == 49154)
			{
				GlobalState.exchangeResult = ret;
				return;
			}
			GlobalState.exchangeState = 1;
			GlobalState.exchangeResult = ret;
			GlobalState.responseLength = 0;
		}
	}

}
