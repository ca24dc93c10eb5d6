/*
 * Builds an RSA public key from a hex modulus and encrypts with it through one static Cipher that
 * all calls share. parsePublicKey splices the modulus between a fixed hex prefix and suffix,
 * converts the string through hexToBytes and hexDigitValue, and passes the bytes to KeyFactory as
 * an X.509 spec. rsaEncrypt reinitializes the shared cipher with the given key on each call.
 * padBlock separately lays 16 data bytes into a 128-byte block behind a fixed header and filler.
 */
package cn.com.selvarel;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class RsaHelper {
	private static Cipher rsaCipher;
	
	static {
		try {
			rsaCipher = Cipher.getInstance("RSA");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Accepts 0-9, a-f and A-F, e.g. 'c' gives 12; anything else throws IllegalArgumentException.
	 */
	private static int hexDigitValue(char hexChar) {
		if ((hexChar >= 48) && (hexChar <= 57)) {
			return hexChar - '0';
		}

		if ((hexChar >= 'a') && (hexChar <= 'f')) {
			return hexChar - 'a' + 10;
		}

		if ((hexChar >= 'A') && (hexChar <= 'F')) {
			return hexChar - 'A' + 10;
		} else {
			throw new IllegalArgumentException("parameter \"" + hexChar+ "\"is not hex number!");
		}
	}
	
	public static PublicKey parsePublicKey(String modulusHex)
			throws NoSuchAlgorithmException, InvalidKeySpecException {
		String keyHex = "30819F300D06092A864886F70D010101050003818D0030818902818100"
				+ modulusHex + "0203010001";
		
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(hexToBytes(keyHex));
		return KeyFactory.getInstance("RSA").generatePublic(keySpec);
	}
	
	public static byte[] rsaEncrypt(PublicKey key, byte[] data) {
		byte[] result = null;
		try {
			rsaCipher.init(Cipher.ENCRYPT_MODE, key);
			result = rsaCipher.doFinal(data);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		// Null when the key, block size or padding is rejected.
		return result;
	}
	
	public static byte[] padBlock(byte[] data) {
	      int blockSize = 0x80;
	      byte[] block = new byte[blockSize];
	      int pos = 0;
	      block[pos] = ((byte)pos);
	      int next = 1;
	      block[next] = ((byte)2);
	      pos = 2;
	      // Layout: byte 0 is 0, byte 1 is 2, bytes 2-110 are 0xFF, byte 111 is 0, and bytes
	      // 112-127 take the first 16 of data, which must hold at least 16.
	      while(pos < 111) {
	         int following = pos + 1;
	         block[pos] = ((byte)-1);
	         pos = following;
	      }
	      
	      next = pos + 1;
	      block[pos] = ((byte)0);
	      System.arraycopy(data, 0, block, next, 16);
	      return block;
	   }
	
	private static byte[] hexToBytes(String hex) {
		if (hex == null) {
			throw new IllegalArgumentException("binary string is null");
		}

		char[] chars = hex.toCharArray();
		int charCount = chars.length;
		byte[] result = new byte[charCount / 2];
		int outIndex = 0;
		int charIndex = 0;
		// Each output byte takes two characters, e.g. "1F" gives 31; an odd length reads past the
		// end of chars for the last low digit and throws.
		while (charIndex < chars.length) {
			int high = hexDigitValue(chars[charIndex++]);
			int low = hexDigitValue(chars[charIndex]);
			result[outIndex] = ((byte) (high << 4 | low));
			charIndex++;
			outIndex++;
		}
		
		return result;
	}
}
