/*
 * Wraps the platform's DESede cipher for three single-shot operations, all with PKCS5 padding: ECB
 * encrypt, CBC encrypt and ECB decrypt. Each method first normalizes keyData to 24 bytes, then
 * builds a SecretKey and a fresh Cipher per call, so calls share no state.
 */
package cn.com.selvarel;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class TripleDesCipher {

	public static byte[] encryptEcb(byte[] keyData, byte[] plainData)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// Keys of 24 or more bytes use only their first 24; keys of 16 to 23 bytes use the first
		// 16 then repeat bytes 0-7; fewer than 16 throws from arraycopy.
		byte[] keyBytes = new byte[24];

		// a short key is expanded to K1 K2 K1
		if (keyData.length < 24) {
			System.arraycopy(keyData, 0, keyBytes, 0, 16);
			System.arraycopy(keyData, 0, keyBytes, 16, 8);
		} else {
			System.arraycopy(keyData, 0, keyBytes, 0, 24);
		}

		DESedeKeySpec keySpec = new DESedeKeySpec(keyBytes);
		SecretKey key = SecretKeyFactory.getInstance("desede").generateSecret(
				keySpec);
		Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
		// Mode 1 is Cipher.ENCRYPT_MODE; PKCS5 padding always adds 1 to 8 bytes, so 256 bytes in
		// gives 264 out.
		cipher.init(1, key);
		return cipher.doFinal(plainData);
	}

	public static byte[] encryptCbc(byte[] keyData, byte[] ivData,
			byte[] encryptData) throws InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		byte[] keyBytes = new byte[24];
		byte[] iv = new byte[8];
		if (keyData.length < 24) {
			System.arraycopy(keyData, 0, keyBytes, 0, 16);
			System.arraycopy(keyData, 0, keyBytes, 16, 8);
		} else {
			System.arraycopy(keyData, 0, keyBytes, 0, keyBytes.length);
		}

		// Only the first 8 bytes of ivData form the IV; an ivData shorter than 8 throws.
		System.arraycopy(ivData, 0, iv, 0, iv.length);

		DESedeKeySpec keySpec = new DESedeKeySpec(keyBytes);
		SecretKey key = SecretKeyFactory.getInstance("desede").generateSecret(keySpec);
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		cipher.init(1, key, new IvParameterSpec(iv));
		return cipher.doFinal(encryptData);
	}

	public static byte[] decryptEcb(byte[] keyData, byte[] cipherData)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		byte[] keyBytes = new byte[24];
		if (keyData.length < 24) {
			System.arraycopy(keyData, 0, keyBytes, 0, 16);
			System.arraycopy(keyData, 0, keyBytes, 16, 8);
		} else {
			System.arraycopy(keyData, 0, keyBytes, 0, keyBytes.length);
		}

		DESedeKeySpec keySpec = new DESedeKeySpec(keyBytes);
		SecretKey key = SecretKeyFactory.getInstance("desede").generateSecret(keySpec);
		Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
		// Mode 2 is Cipher.DECRYPT_MODE; doFinal strips the PKCS5 padding and throws
		// BadPaddingException when the final block's padding does not check out.
		cipher.init(2, key);
		return cipher.doFinal(cipherData);
	}

}
