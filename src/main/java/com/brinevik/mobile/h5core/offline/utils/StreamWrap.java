/*
 * Picks how offline package files and assets are opened: while streamEncrypt is true, which is the
 * default, each factory returns the com.brinevik.safe.io stream classes, otherwise the plain
 * platform streams. Each factory returns null instead of throwing when a stream can't be created.
 * setStreamEncrypt changes the mode for every later call in the process.
 */
package com.brinevik.mobile.h5core.offline.utils;

import android.content.Context;

import com.brinevik.safe.io.AssetFileInputStream;
import com.brinevik.safe.io.SecurityFileInputStream;
import com.brinevik.safe.io.SecurityFileOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamWrap {

	private static boolean streamEncrypt = true;

	public static InputStream assetsInputStream(Context ctx, String fileName) {
		try {
			return streamEncrypt ? new AssetFileInputStream(ctx, fileName) : ctx.getAssets().open(fileName);
		} catch (Exception e) {
			return null;
		}
	}

	public static InputStream fileInputStream(File file) {
		try {
			return streamEncrypt ? new SecurityFileInputStream(file.getAbsolutePath()) : new FileInputStream(file);
		} catch (Exception e) {
			return null;
		}
	}

	public static OutputStream fileOutputStream(File file) {
		try {
			return streamEncrypt ? new SecurityFileOutputStream(file.getAbsolutePath()) : new FileOutputStream(file);
		} catch (Exception e) {
			return null;
		}
	}

	public static void setStreamEncrypt(boolean encrypt) {
		streamEncrypt = encrypt;
	}


}
