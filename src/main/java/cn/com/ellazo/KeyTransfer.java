/*
 * Writes a key to the card in three phases. writeKey builds the key bytes, prefixing a computed
 * value when keyType is 256. uploadKeyData sends a header command with sizes and a MAC over a
 * digest of the key, then sends the key in 128-byte packets, and pollResult polls until the card
 * gives a final answer. All commands go through the static keyManager set by the first getInstance
 * call; the MAC key derives from GlobalState.sharedKey, which must already be set, and
 * GlobalState.pinTries equal to 1 gates the listener callbacks.
 */
package cn.com.ellazo;

import cn.com.selvarel.CbcMac;
import cn.com.selvarel.CryptoEngine;
import com.rennobex.device.key.OnOpenDeviceListener;

import java.util.Arrays;

public final class KeyTransfer
{
	/**
	 * uploadKeyData uses this helper to pass GlobalState.sharedKey through transform three times,
	 * producing the MAC key.
	 */
	public static CryptoEngine cipherHelper = new CryptoEngine();
	private static KeyTransfer sharedInstance = null;
	public static WDKeyManager keyManager;
	public static ApduFileReader keyStore;
	public byte[] sessionKey = null;
	public int maxChunkSize = 240;

	private static CipherCommands cipherCommands = null;
	
	public static byte[] transferBuffer = new byte[128];
	public static int[] statusHolder = new int[1];
		
	private KeyTransfer(WDKeyManager keyManager)
	{
		KeyTransfer.keyManager = keyManager;
	}

	/**
	 * Maps the purpose byte to the digest selector used in uploadKeyData: 1 and 4 give 5, 2 and 5
	 * give 4, 3 and 6 give 3, 7 gives 8, 8 and 10 give 6, 9 and 11 give 7, and any other value
	 * gives 4.
	 */
	public static int mapKeyType(int aidKeyType)
	{
		if (aidKeyType != 1)
		{
			if (aidKeyType == 4)
			{
				return 5;
			}
			else if (aidKeyType != 2)
			{
				if (aidKeyType == 5)
				{
					return 4;
				}
				else if (aidKeyType == 7)
				{
					return 8;
				}
				else if (aidKeyType != 8)
				{
					if (aidKeyType == 10)
					{
						return 6;
					}
					else if (aidKeyType != 9)
					{
						if (aidKeyType == 11)
						{
							return 7;
						}
						else if (aidKeyType != 3)
						{
							if (aidKeyType == 6)
							{
								return 3;
							}
							else
							{
								return 4;
							}
						}
						else
						{
							return 3;
						}
					}
					else
					{
						return 7;
					}
				}
				else
				{
					return 6;
				}
			}
			else
			{
				return 4;
			}
		}
		else
		{
			return 5;
		}
	}

	/**
	 * The static keyManager is set only on the first call; later arguments are ignored.
	 */
	public static KeyTransfer getInstance(WDKeyManager keyManager)
	{
		if (sharedInstance == null)
		{
			sharedInstance = new KeyTransfer(keyManager);
		}

		return sharedInstance;
	}

	/**
	 * Returns the card's final reply from pollResult, or null with the failing status word in
	 * statusCode[0]. Only keyLength bytes of key are used, and keyType is the purpose byte written
	 * at header[3].
	 */
	private static byte[] uploadKeyData(int keyMode, byte keyType, byte[] key, int keyLength, final int[] statusCode, OnOpenDeviceListener keyWrite)
	{
		byte[] apdu = new byte[512];
		byte[] header = new byte[512];
		byte[] commandResponse = new byte[512];
		int[] respLength = new int[2];
		byte[] initVec = new byte[16];
		byte[] zeroKey = new byte[8];
		byte[] mac = new byte[8];
		byte[] wifeHeader = new byte[5];
		wifeHeader[0] = (byte) 0x80;
		wifeHeader[1] = (byte) 0x2A;
		wifeHeader[2] = (byte) 0x9E;
		wifeHeader[3] = (byte) 0xEE;

		byte[] b = new byte[keyLength];
		System.arraycopy(key, 0, b, 0, keyLength);
		
		header[0] = 0x06;
		header[1] = (byte) 0x14;
		header[2] = (byte) (keyMode & 0xff);
		header[3] = (byte) (keyType & 0xff);

		for (int i = 0; i < 2; i++)
		{
			// Bytes 4-5 hold 180 big-endian (0x00, 0xB4); bytes 6-7 hold the packet count and
			// bytes 8-11 hold keyLength, both big-endian.
			header[4 + i] = (byte) ((180 >> (8 * (1 - i))) & 0xFF);
		}

		// The packet count rounds up: a 300-byte key gives 300 / 128 = 2 with remainder 44, so 3
		// packets.
		int packets = keyLength / 128;
		if (keyLength % 128 != 0)
		{
			packets++;
		}

		for (int i = 0; i < 2; i++)
		{
			header[6 + i] = (byte) ((packets >> (8 * (1 - i))) & 0xFF);
		}

		for (int i = 0; i < 4; i++)
		{
			header[8 + i] = (byte) ((keyLength >> (8 * (3 - i))) & 0xFF);
		}

		// The MAC key chains three transform calls, so GlobalState.sharedKey must be set before
		// this point or the call throws NullPointerException.
		byte[] temp = cipherHelper.transform(GlobalState.sharedKey, GlobalState.sharedKey.length);
		temp = cipherHelper.transform(temp, temp.length);
		temp = cipherHelper.transform(temp, temp.length);

		Arrays.fill(zeroKey, (byte) 0);

		int algo = mapKeyType(keyType);
		byte[] hash = null;
		
		// Selector 8 uses keyManager.computeHash instead of CryptoEngine.digestData.
		if (algo == 8)
		{
			hash = keyManager.computeHash(b, b.length);
		}
		else
		{
			hash = CryptoEngine.digestData(algo, b, b.length);
		}
		
		try
		{
			CbcMac.cbcMac(initVec, hash, hash.length, mac, temp);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		System.arraycopy(mac, 0, header, 12, 8);
		header[20] = 0x01;
		header[21] = 0x00;
		header[1] = 0x14;

		System.arraycopy(wifeHeader, 0, apdu, 0, wifeHeader.length);
		// header.length - 490 is 22 bytes (header[0] to header[21]), so Lc is 22 and 5 + 22 = 27
		// bytes are sent.
		System.arraycopy(header, 0, apdu, wifeHeader.length, header.length - 490);

		apdu[4] = (byte) (header.length - 490);
		int status = keyManager.exchangeApdu(apdu, wifeHeader.length + header.length - 490, commandResponse, respLength, CardChannel.TIMEOUT_MEDIUM);
		
		// Every failing status stores statusCode[0] and returns null; only the listener code
		// differs, and only when pinTries is 1: 0x6202 gives 4, 0xC008 gives 14, 0x6201 gives 7,
		// 0x63C1 to 0x63CF give 5, 0x6983 and 0x63C0 give 11, any other status gives 13, and
		// success gives 3.
		if (status != 0x9000)
		{
			if (status == 0x6202)
			{
				if (GlobalState.pinTries == 1 && keyWrite != null)
				{
					keyWrite.onOpen(4);
				}
			}
			else if (status == 0xC008)
			{
				if (GlobalState.pinTries == 1 && keyWrite != null)
				{
					keyWrite.onOpen(14);
				}
			}
			else if (status == 0x6201)
			{
				if (GlobalState.pinTries == 1)
				{
					if (keyWrite != null)
					{
						keyWrite.onOpen(7);
					}
					statusCode[0] = status;
					return null;
				}
			}
			else if (status >> 4 == 0x63C && status != 0x63C0)
			{
				if (GlobalState.pinTries == 1)
				{
					// This branch is reached for 0x63C1 to 0x63CF because status >> 4 == 0x63C;
					// e.g. 0x63C2 stores its low nibble 2 in GlobalState.flags.
					GlobalState.flags = (byte) (status & 0xf);
					if (keyWrite != null)
					{
						keyWrite.onOpen(5);
					}
				}
			}
			else if (status == 0x6983 || status == 0x63C0)
			{
				if (GlobalState.pinTries == 1)
				{
					GlobalState.flags = 0;
					if (keyWrite != null)
					{
						keyWrite.onOpen(11);
					}
				}
			}
			else
			{
				if (GlobalState.pinTries == 1 && keyWrite != null)
				{
					keyWrite.onOpen(13);
				}
			}
			
			statusCode[0] = status;
			return null;
		}
		else
		{
			if (GlobalState.pinTries == 1 && keyWrite != null)
			{
				keyWrite.onOpen(3);
			}
			
		}

		byte[] wifeHdr = new byte[5];
		wifeHdr[0] = (byte) 0x80;
		wifeHdr[1] = (byte) 0x2A;
		wifeHdr[2] = (byte) 0x9E;
		wifeHdr[3] = (byte) 0xEE;

		byte[] wire = new byte[512];
		byte[] wireContent = new byte[512];
		byte[] responseBuffer = new byte[512];
		int[] respBufLen = new int[2];

		// Keys over 128 bytes go in packets of 128 data bytes; the last packet carries the
		// remainder, or a full 128 bytes when the length divides evenly.
		if (keyLength > 128)
		{
			int remain = keyLength % 128;
			int packetNum = keyLength / 128;

			if (remain != 0)
			{
				packetNum += 1;
			}

			for (int i = 0; i < packetNum; i++)
			{
				// Each packet body is a 0x08 tag, a length byte equal to the data length plus 2,
				// two bytes of the 1-based packet number from ByteUtils.toBytes in swapped order,
				// and then the data.
				wireContent[0] = (byte) 0x08;

				if (i != packetNum - 1)
				{
					wireContent[1] = ByteUtils.toBytes(130)[0];
					byte[] temp2 = ByteUtils.toBytes((short) (i + 1));
					wireContent[2] = temp2[1];
					wireContent[3] = temp2[0];

					System.arraycopy(b, i * 128, wireContent, 4, 128);
					System.arraycopy(wifeHdr, 0, wire, 0, 5);

					// apdu header data
					System.arraycopy(wireContent, 0, wire, 5, 128 + 4);
					// Full packets carry Lc 132 (4 + 128), and 5 + 132 = 137 bytes are sent.
					wire[4] = ByteUtils.toBytes(132)[0];

					status = keyManager.exchangeApdu(wire, 137, responseBuffer, respBufLen, CardChannel.TIMEOUT_MEDIUM);

					if (status != 0x9000)
					{
						statusCode[0] = status;
						return null;
					}
				}
				else
				{
					int toSend = 0;
					if (remain != 0)
					{
						// For a 300-byte key the last packet has remain 44 and toSend 46; it
						// copies 44 bytes from offset 256, sets Lc to 48 and sends 53 bytes.
						toSend = remain + 2;
					}
					else
					{
						toSend = 128 + 2;
					}

					wireContent[1] = ByteUtils.toBytes(toSend)[0];
					byte[] temp2 = ByteUtils.toBytes((short) (i + 1));
					wireContent[2] = temp2[1];
					wireContent[3] = temp2[0];

					int realLength = toSend - 2;
					System.arraycopy(b, i * 128, wireContent, 4, realLength);

					System.arraycopy(wifeHdr, 0, wire, 0, 5);
					System.arraycopy(wireContent, 0, wire, 5, realLength + 4);
					wire[4] = ByteUtils.toBytes(toSend + 2)[0];

					status = keyManager.exchangeApdu(wire, toSend + 2 + 5, responseBuffer, respBufLen, CardChannel.TIMEOUT_MEDIUM);

					if (status != 0x9000)
					{
						statusCode[0] = status;
						return null;
					}
				}
			}
		}
		else
		{
			// A key of at most 128 bytes goes in one packet numbered 0x0001; a 32-byte key gives
			// length byte 34, Lc 36 and 41 bytes sent.
			wireContent[0] = (byte) 0x08;
			wireContent[1] = (byte) (keyLength + 2);
			wireContent[2] = 0;
			wireContent[3] = 1;

			System.arraycopy(b, 0, wireContent, 4, keyLength);
			System.arraycopy(wifeHdr, 0, wire, 0, 5);
			System.arraycopy(wireContent, 0, wire, 5, keyLength + 4);
			wire[4] = (byte) (keyLength + 4);			
			status = keyManager.exchangeApdu(wire, keyLength + 4 + 5, responseBuffer, respBufLen, CardChannel.TIMEOUT_MEDIUM);

			if (status != 0x9000)
			{
				statusCode[0] = status;
				return null;
			}
		}
		
		if (keyWrite != null)
		{
			keyWrite.onOpen(1);
		}
		
		return pollResult(statusCode);
	}

	/**
	 * keyType only selects the 256 branch; keyPurpose is what reaches uploadKeyData as the purpose
	 * byte. b leaves 100 spare bytes for the prefix, so a za longer than 100 bytes would make the
	 * copy throw.
	 */
	public static byte[] writeKey(int keyMode, int keyType, int keyPurpose, byte[] key, int keyLength, final int[] statusCode, OnOpenDeviceListener keyWrite)
	{
		boolean writeRaw = false;
		byte[] b = new byte[keyLength + 100];

		if (keyType == 256)
		{
			byte[] xp = new byte[32];
			byte[] yp = new byte[32];
			byte userid[] = new byte[] { '1', '2', '3', '4', '5', '6', '7', '8', '1', '2', '3', '4', '5', '6', '7', '8' };

			// Without GlobalState.pendingData, statusCode[0] becomes 1 and null is returned before
			// any card command is sent.
			if (GlobalState.pendingData == null)
			{
				statusCode[0] = 0x01;
				return null;
			}

			// The two 32-byte values come from offsets 2 and 36 of pendingData and feed computeZa
			// with a fixed 16-byte ASCII user id; za goes before the key, and keyLength grows by
			// its length.
			System.arraycopy(GlobalState.pendingData, 2, xp, 0, 32);
			System.arraycopy(GlobalState.pendingData, 36, yp, 0, 32);

			byte[] za = keyManager.computeZa(xp, yp, userid);
			System.arraycopy(za, 0, b, 0, za.length);
			System.arraycopy(key, 0, b, za.length, keyLength);
			writeRaw = true;
			keyLength += za.length;
		}

		if (!writeRaw)
		{
			System.arraycopy(key, 0, b, 0, keyLength);
		}

		return uploadKeyData(keyMode, (byte) keyPurpose, b, keyLength, statusCode, keyWrite);
	}

	/**
	 * Sends the 8-byte command 80 2A 9E EE 03 09 01 00 every 500 ms; 0x9000 sets statusCode[0] to
	 * 0 and returns a copy of the reply at its reported length. Polling continues for as long as
	 * the card answers 0xD100 or 0xB008; any other status stays in statusCode[0], and null is
	 * returned.
	 */
	private static byte[] pollResult(final int[] statusCode)
	{
		byte[] wifeHeader = new byte[8];
		wifeHeader[0] = (byte) 0x80;
		wifeHeader[1] = (byte) 0x2A;
		wifeHeader[2] = (byte) 0x9E;
		wifeHeader[3] = (byte) 0xEE;
		wifeHeader[4] = (byte) 0x03;
		wifeHeader[5] = (byte) 0x09;
		wifeHeader[6] = (byte) 0x01;

		byte[] respBuf = new byte[256];
		int[] respBufLen = new int[2];
		int status = 0;

		while (true)
		{
			try
			{
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
				// An interrupted sleep only prints the trace, and the poll is sent right away.
				e.printStackTrace();
			}

			status = keyManager.exchangeApdu(wifeHeader, wifeHeader.length, respBuf, respBufLen, CardChannel.TIMEOUT_MEDIUM);

			if (status == 0x9000)
			{
				statusCode[0] = 0;
				byte[] finalResponse = new byte[respBufLen[0]];
				System.arraycopy(respBuf, 0, finalResponse, 0, respBufLen[0]);

				return finalResponse;
			}
			else
			{
				statusCode[0] = status;
				if (status == 0xD100 || status == 0xB008)
				{
					continue;
				}

				break;
			}
		}

		return null;
	}
}
