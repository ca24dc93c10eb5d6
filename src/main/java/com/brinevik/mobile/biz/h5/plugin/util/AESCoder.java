package com.brinevik.mobile.biz.h5.plugin.util;

import com.secidea.helper.NativeHelper;

public class AESCoder {

	static {
		// Runs once when the class is initialized, before any of the native methods below can be
		// called.
		NativeHelper.a(AESCoder.class, 54);
	}

	/** Converts bytes to a string. */
	public static native String a(byte[] data);

	/** Converts a string to bytes. */
	public static native byte[] a(String text);

	/** Encrypts content with the given key. */
	public static native String a(String content, String key);

	/** Decrypts content with the given key. */
	public static native String b(String content, String key);
}
