/*
 * Runs card commands for one user: isStrongPassword screens a password locally, while authenticate
 * and generateSessionKey turn the user id and password into 16-byte values through unwrapKey and
 * send them with keyManager.exchangeApdu. getKeyStatus sends a single status command. One shared
 * instance holds the keyManager and a response buffer that these methods reuse. authenticate
 * caches the card's reply to its first command in GlobalState.sharedKey, which KeyTransfer later
 * needs to derive its MAC key.
 */
package cn.com.ellazo;

import cn.com.selvarel.CryptoEngine;
import cn.com.selvarel.TripleDesCipher;

import java.util.Arrays;

public final class CipherCommands
{
	private static CipherCommands sharedInstance = null;
	private static CryptoEngine cipherHelper = null;

	public WDKeyManager keyManager;

	/**
	 * Shared reply buffer and length holder for authenticate and getKeyStatus; exchangeApdu fills
	 * responseBuffer and puts the reply length in responseLength[0], which authenticate uses to
	 * size sharedKey.
	 */
	byte[] responseBuffer = new byte[256];
	int[] responseLength = new int[2];

	private CipherCommands(WDKeyManager keyManager)
	{
		this.keyManager = keyManager;
	}

	/**
	 * The instance is built on the first call; later calls return it and ignore their keyManager
	 * argument.
	 */
	public static CipherCommands getInstance(WDKeyManager keyManager)
	{
		if (sharedInstance == null)
		{
			sharedInstance = new CipherCommands(keyManager);
		}
		return sharedInstance;
	}

	/**
	 * Accepts only non-empty passwords of ASCII digits and letters that do not step up by one,
	 * step down by one or repeat one byte throughout; e.g. "1234", "dcba" and "aaaa" return false
	 * while "1a2b" returns true. A null password throws NullPointerException at password.length.
	 */
	public static boolean isStrongPassword(final byte[] password)
	{
		byte[] b = new byte[password.length];
		int i = 0;
		boolean isNum = true;

		System.arraycopy(password, 0, b, 0, password.length);

		for (i = 0; i < password.length; i++)
		{
			// The ranges 48..57, 97..122 and 65..90 are '0'-'9', 'a'-'z' and 'A'-'Z'; any other
			// byte fails the password.
			if (((password[i] < 48) || (password[i] > 57)) && ((password[i] < 97) || (password[i] > 122))
					&& ((password[i] < 65) || (password[i] > 90)))
			{
				isNum = false;
				break;
			}
		}

		if (isNum == false || password.length == 0)
		{
			return false;
		}

		// Each run check ends with i equal to the length only when every neighbouring pair
		// matched, so a one-character password is rejected here because the loop never runs and i
		// stays 1.
		for (i = 1; i != password.length; i++)
		{
			if (b[i] != (b[i - 1] + 1))
			{
				break;
			}
		}

		if (i == password.length)
		{
			return false;
		}

		for (i = 1; i != password.length; i++)
		{
			if (b[i] != (b[i - 1] - 1))
			{
				break;
			}
		}

		if (i == password.length)
		{
			return false;
		}

		for (i = 1; i != password.length; i++)
		{
			if (b[i] != (b[i - 1]))
			{
				break;
			}
		}

		if (i == password.length)
		{
			return false;
		}

		return true;
	}

	/**
	 * Digests the input with selector 3 through CryptoEngine.digestData, encrypts that hash in ECB
	 * mode with TripleDesCipher under masterKey and returns the first 16 bytes; returns null if
	 * the digest is null or the encryption throws.
	 */
	private static byte[] unwrapKey(byte[] kek, int length)
	{
		byte[] masterKey = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
		byte[] ret = new byte[16];
		cipherHelper = CryptoEngine.getInstance();

		byte[] hash = CryptoEngine.digestData(3, kek, length);
		if (hash == null)
		{
			return null;
		}

		byte[] encryptTemp;
		try
		{
			encryptTemp = TripleDesCipher.encryptEcb(masterKey, hash);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		System.arraycopy(encryptTemp, 0, ret, 0, 16);

		return ret;
	}

	/**
	 * Returns 0 when the card accepts the credential; otherwise returns the first status word
	 * other than 0x9000 from any of its commands.
	 */
	public final int authenticate(String userId, String password)
	{
		cipherHelper = CryptoEngine.getInstance();

		// 0x84 0x24 <P1=00> <P2=02>
		byte randomBytes[] = new byte[16];
		byte[] randomKey = new byte[24];
		byte[] userIdHash = null;
		byte[] pinHash = null;
		byte[] apdu = new byte[125];
		String userIdHashHex = "";

		// userIdHash is the cipher key for every block below, and pinHash is mixed into the second
		// block.
		userIdHash = unwrapKey(userId.getBytes(), userId.getBytes().length);

		pinHash = unwrapKey(password.getBytes(), password.getBytes().length);

		// Builds an uppercase two-digit hex string of userIdHash; e.g. byte 0x0A gives "0A".
		for (byte b : userIdHash)
		{
			String hex = Integer.toHexString(b & 0xFF);
			if (hex.length() == 1)
			{
				hex = '0' + hex;
			}

			userIdHashHex += hex.toUpperCase();
		}

		com.support.sdk.core.SdkContext.prepare();

		// The shared key is fetched only while it is unset; the reply is copied at its reported
		// length and reused by later calls and by KeyTransfer.uploadKeyData.
		if (GlobalState.sharedKey == null)
		{
			int status;
			byte[] keyHandleCommand = new byte[5];
			keyHandleCommand[1] = 0x12;

			status = keyManager.exchangeApdu(keyHandleCommand, keyHandleCommand.length, responseBuffer, responseLength, CardChannel.TIMEOUT_SHORT);

			if (status != 0x9000)
			{
				return status;
			}

			GlobalState.sharedKey = new byte[responseLength[0]];
			System.arraycopy(responseBuffer, 0, GlobalState.sharedKey, 0, responseLength[0]);
		}

		// authenticate header
		apdu[0] = (byte) 0x84;
		apdu[1] = 0x24;
		apdu[2] = 0x00;
		apdu[3] = 0x02;
		// Lc 0x24 is 36 data bytes: two 16-byte cipher blocks plus the 4-byte MAC, so 5 + 36 = 41
		// bytes are sent below.
		apdu[4] = 0x24;

		// get random bytes
		Arrays.fill(responseBuffer, (byte) 0);

		int status;
		byte[] randomCommand = new byte[5];
		randomCommand[1] = (byte) 0x84;
		// The fifth byte, 0x10, asks for 16 bytes, which the copy below takes as randomBytes.
		randomCommand[4] = 0x10;

		status = keyManager.exchangeApdu(randomCommand, randomCommand.length, responseBuffer, responseLength, CardChannel.TIMEOUT_SHORT);

		if (status != 0x9000)
		{
			return status;
		}

		System.arraycopy(responseBuffer, 0, randomBytes, 0, 16);

		// data = enc(random) + enc(random xor pin hash) + 4-byte mac
		byte[] encryptedRandoms = WDKeyManager.apiClient.WDSM4Ciper(userIdHash, randomBytes, randomBytes.length, null, 0, 1);

		System.arraycopy(encryptedRandoms, 0, apdu, 5, 16);
		
		// pin hash xor da randoms
		for (int i = 0; i < 16; i++)
		{
			// Only the first 16 of the 24 bytes of randomKey are filled and enciphered.
			randomKey[i] = (byte) ((randomBytes[i] & 0xFF) ^ (pinHash[i] & 0xFF));
		}

		byte[] encryptedPinHash = WDKeyManager.apiClient.WDSM4Ciper(userIdHash, randomKey, 16, null, 0, 1);

		System.arraycopy(encryptedPinHash, 0, apdu, 21, 16);

		// Mode 3 runs over the first 37 bytes (header plus both blocks) with randomBytes as the
		// extra input; the first 4 output bytes become the MAC at offset 37.
		byte[] pinCal = WDKeyManager.apiClient.WDSM4Ciper(userIdHash, apdu, 37, randomBytes, 16, 3);
		System.arraycopy(pinCal, 0, apdu, 37, 4);

		status = keyManager.exchangeApdu(apdu, 41, responseBuffer, responseLength, CardChannel.TIMEOUT_LONG);
		if (status != 0x9000)
		{
			return status;
		}

		return 0;
	}

	/**
	 * Returns 1 on 0x9000 and leaves userStatus untouched; otherwise stores the status word in
	 * userStatus[0] and returns -1. (byte) -126 is 0x82 as P1.
	 */
	public final int getKeyStatus(final int[] userStatus)
	{
		byte[] atCommand = new byte[5];
		atCommand[1] = 0x20;
		atCommand[2] = (byte) -126;
		atCommand[3] = 0x02;

		int status = keyManager.exchangeApdu(atCommand, atCommand.length, responseBuffer, responseLength, CardChannel.TIMEOUT_SHORT);
		if (status != 0x9000)
		{
			userStatus[0] = status;
			return -1;
		}

		return 0x01;
	}

	/**
	 * Gets 16 random bytes from the card, enciphers them under the user id hash with mode 1, and
	 * sends that block in a command with header 00 20 00 02 10; the same block is returned as the
	 * session key. On a failing status word it stores the word in response[0] and returns null. It
	 * uses its own reply arrays rather than the shared ones.
	 */
	public final byte[] generateSessionKey(final String userId, final int[] response)
	{
		cipherHelper = CryptoEngine.getInstance();
		byte[] sessionKey = null;
		byte[] apdu = new byte[125];
		byte[] userIdHash = null;
		byte[] commandResponse = new byte[125];
		int[] respLength = new int[2];

		userIdHash = unwrapKey(userId.getBytes(), userId.getBytes().length);

		apdu[0] = 0x00;
		apdu[1] = 0x20;
		apdu[2] = 0x00;
		apdu[3] = 0x02;
		apdu[4] = 0x10;

		System.arraycopy(userIdHash, 0, apdu, 5, 16);

		byte[] randLength = new byte[5];
		randLength[1] = (byte) 0x84;
		randLength[4] = 0x10;

		int status = keyManager.exchangeApdu(randLength, randLength.length, commandResponse, respLength, CardChannel.TIMEOUT_SHORT);
		if (status != 0x9000)
		{
			response[0] = status;
			return null;
		}

		sessionKey = WDKeyManager.apiClient.WDSM4Ciper(userIdHash, commandResponse, 16, null, 0, 1);

		System.arraycopy(sessionKey, 0, apdu, 5, 16);
		// apdu.length - 104 is 125 - 104 = 21 bytes: the 5-byte header plus the 16-byte block.
		status = keyManager.exchangeApdu(apdu, apdu.length - 104, commandResponse, respLength, CardChannel.TIMEOUT_LONG);
		if (status != 0x9000)
		{
			response[0] = status;
			return null;
		}

		return sessionKey;
	}
}
