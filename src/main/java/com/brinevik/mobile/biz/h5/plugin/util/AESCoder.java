package com.brinevik.mobile.biz.h5.plugin.util;

import android.util.Base64;

import com.secidea.helper.NativeHelper;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCoder {

	static {
		// Runs once when the class is initialized; the methods below have Java bodies.
		NativeHelper.a(AESCoder.class, 54);
	}

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	/** Converts bytes to a string. */
	public static String a(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/** Converts a string to bytes. */
	public static byte[] a(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}

	/** The key text's UTF-8 bytes (16, 24 or 32 of them) as an AES key. */
	private static SecretKeySpec key(String key) {
		return new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
	}

	/** Encrypts content with the given key: a random IV, then the cipher text, as one string. */
	public static String a(String content, String key) throws Exception {
		if (content == null) {
			throw new IllegalArgumentException("content is null");
		}
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key(key), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
		byte[] out = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, out, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
		return a(out);
	}

	/** Decrypts content with the given key. */
	public static String b(String content, String key) throws Exception {
		if (content == null) {
			throw new IllegalArgumentException("content is null");
		}
		byte[] data = a(content);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key(key), new IvParameterSpec(data, 0, IV_LENGTH));
		return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
	}
}
