/*
 * Extracts a zip stream into a directory in two layouts. unzip recreates each entry under its
 * relative path, creating parent folders and skipping any entry whose canonical path falls outside
 * the target. unzipCommonPackage writes every file flat into the target, named by the MD5 of its
 * separator-prefixed entry name, and ignores directory entries. Both write through
 * StreamWrap.fileOutputStream and return false on IOException.
 */
package com.brinevik.mobile.h5core.offline.utils;

import com.brinevik.mobile.security.codec.Md5Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PackageUnzip {

	public static boolean unzip(InputStream inputStream, String path) {
		if (inputStream == null){
			return false;
		}
		ZipInputStream zipInputStream = new ZipInputStream(inputStream);
		try {
			ZipEntry zipEntry = zipInputStream.getNextEntry();
			byte[] buffer = new byte[1024 * 10];
			while (zipEntry != null) {
				if (!zipEntry.isDirectory()) {
					String fileName = zipEntry.getName();
					File file = new File(path + File.separator + fileName);
					// Both file and directory entries go through this check; for example, an entry
					// named ../x resolves above path and is skipped.
					if (!isInsideDirectory(file, path)) {
						zipEntry = zipInputStream.getNextEntry();
						continue;
					}
					// An existing file is deleted before it is rewritten; missing parent
					// directories are created only when the file is new.
					if(file.exists()){
						file.delete();
					}else if(!file.getParentFile().exists()){
						file.getParentFile().mkdirs();
					}

					OutputStream output = StreamWrap.fileOutputStream(file);
					try {
						int len;
						// ZipInputStream.read returns -1 at the end of the current entry, so this
						// loop copies exactly one entry.
						while ((len = zipInputStream.read(buffer)) > 0) {
							output.write(buffer, 0, len);
						}
						output.flush();
					} finally {
						output.close();//关闭流
					}
				}else{
					String fileName = zipEntry.getName();
					File file = new File(path + File.separator + fileName);
					if (!isInsideDirectory(file, path)) {
						zipEntry = zipInputStream.getNextEntry();
						continue;
					}
					if(!file.exists()){
						file.mkdirs();
					}
				}
				zipEntry = zipInputStream.getNextEntry();
			}
			// Closing the ZipInputStream also closes the caller's inputStream.
			zipInputStream.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			closeQuietly(zipInputStream);
			return false;
		}
	}

	private static void closeQuietly(ZipInputStream stream) {
		try {
			stream.close();
		} catch (IOException ignored) {
		}
	}

	// Rejects entries whose names lead outside the target directory
	private static boolean isInsideDirectory(File file, String path) throws IOException {
		// The trailing separator keeps a sibling such as /data/pkg2 from matching the base
		// /data/pkg.
		String base = new File(path).getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	
	//拆离移动公共业务包
	public static boolean unzipCommonPackage(InputStream inputStream, String path) {
		if (inputStream == null){
			return false;
		}
		try {
			ZipInputStream zipInputStream = new ZipInputStream(inputStream);
			ZipEntry zipEntry = zipInputStream.getNextEntry();
			byte[] buffer = new byte[1024 * 10];
			while (zipEntry != null) {
				if (!zipEntry.isDirectory()) {
					String name = zipEntry.getName();
					name = File.separator + name;
					// For example, entry a/b.js is hashed as /a/b.js where the separator is '/',
					// so the stored name comes from the prefixed path.
					String md5Name = Md5Util.encode(name);
					// Hashed names put entries from all folders side by side, and a repeated entry
					// name overwrites the earlier file.
					File file = new File(path + File.separator + md5Name);
					if(file.exists()){
						file.delete();
					}else if(!file.getParentFile().exists()){
						file.getParentFile().mkdirs();
					}
					
					OutputStream output = StreamWrap.fileOutputStream(file);
					int len;
					while ((len = zipInputStream.read(buffer)) > 0) {
						output.write(buffer, 0, len);
					}
					
					output.flush();
					output.close();//关闭流
				}
				zipEntry = zipInputStream.getNextEntry();
			}
			zipInputStream.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
}
