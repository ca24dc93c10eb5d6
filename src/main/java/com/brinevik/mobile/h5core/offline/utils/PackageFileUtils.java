/*
 * Static helpers for package files: MD5 hex digests of an asset or cached file, recursive
 * directory deletion, and reading a whole file as text. Assets and files are opened through
 * StreamWrap, so what is hashed or read depends on StreamWrap's current mode. The hashing and
 * reading helpers log their failures and return null.
 */
package com.brinevik.mobile.h5core.offline.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.SafeCloseUtils;
import com.brinevik.mobile.security.codec.HexUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PackageFileUtils {

	/**
	 * 获取assets包下某文件的MD5
	 *
	 * @param assetsName assets包下的文件名
	 */
	public static String assetFileMd5(Context ctx, String assetsName) {
		if(TextUtils.isEmpty(assetsName)) return null;
		InputStream is = null;
		try {
			is = StreamWrap.assetsInputStream(ctx, assetsName);
			// When StreamWrap cannot open the asset it returns null, so fileStreamMd5 fails on
			// read. The catch logs that failure and the method returns null.
			return fileStreamMd5(is);
		} catch (Exception e) {
			Logs.e("Exception", e.getMessage(), e);
		}finally {
			SafeCloseUtils.close(is);
		}
		return null;
	}

	/**
	 * 获取缓存文件MD5
	 */
	public static String cacheFileMd5(File file) {
		if(file == null || !file.exists() || !file.isFile()) return null;
		InputStream is = null;
		try {
			is = StreamWrap.fileInputStream(file);
			return fileStreamMd5(is);
		} catch (Exception e) {
			Logs.e("Exception", e.getMessage(), e);
		} finally {
			SafeCloseUtils.close(is);
		}
		return null;
	}
	/**
	 * Deletes children depth first and stops at the first one that can't be removed, returning
	 * false and leaving the rest in place. A path that doesn't exist or isn't a directory counts
	 * as success.
	 */
	public static boolean deleteDirectory(File directory) {
		if (directory.exists() && directory.isDirectory()) {
			File[] files = directory.listFiles();
			for (File file : files) {
				if (!file.exists()) {
					continue;
				}
				if (file.isFile()) {
					if (!file.delete()) {
						return false;
					}
				} else {
					if (!deleteDirectory(file)) {
						return false;
					}
				}
			}
			return directory.delete();
		}
		return true;
	}

	/**
	 * Reads in 10 KB chunks until read returns 0 or -1. The caller keeps ownership of the stream
	 * and must close it.
	 */
	public static String fileStreamMd5(InputStream is) throws IOException, NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] buf = new byte[10240];
		int len;
		while ((len = is.read(buf)) > 0) {
			md.update(buf, 0, len);
		}
		byte[] b = md.digest();
		String str = HexUtil.encode(b);
		md.reset();
		return str;
	}

	/**
	 * Returns the file's bytes as text in the platform default charset, or null after logging a
	 * FileNotFoundException or IOException.
	 */
	public static String getFileContent(File file) {
		InputStream in = null;
		try {
			in = StreamWrap.fileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			return new String(out.toByteArray());
		} catch (FileNotFoundException e) {
			Logs.e("Exception", e.getMessage(), e);
		} catch (IOException e) {
			Logs.e("Exception", e.getMessage(), e);
		} finally {
			SafeCloseUtils.close(in);
		}
		return null;
	}
}
