/*
 * Static helpers for cache files: they open asset, read and write streams through the project's
 * safe-IO stream classes, hash content with MD5 and delete directory trees. The stream openers log
 * any failure, or swallow it silently in cacheFileInputStream, and return null. The hash helpers
 * return null on any error, so callers check for null instead of catching.
 */
package com.brinevik.mobile.h5core.h5cache.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.SafeCloseUtils;
import com.brinevik.mobile.security.codec.HexUtil;
import com.brinevik.safe.io.AssetFileInputStream;
import com.brinevik.safe.io.SecurityFileInputStream;
import com.brinevik.safe.io.SecurityFileOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class H5CacheFileTool {

	public static InputStream assetsCacheFileInputStream(Context context, String filePath){
		try{
			return new AssetFileInputStream(context, filePath);
		}catch (Exception e){
			Logs.e("Exception", e.getMessage() , e);
		}
		return null;
	}

	/**
	 * A failed open gives a null stream, so fileStreamMd5 throws and the catch turns that into a
	 * null result; the stream is passed to SafeCloseUtils.close in every case.
	 */
	public static String cacheAssetFileMd5(Context context, String cacheFilePath){
		if(TextUtils.isEmpty(cacheFilePath)){
			return null;
		}
		InputStream in = null;
		try{
			in = assetsCacheFileInputStream(context, cacheFilePath);
			return fileStreamMd5(in);
		}catch (Exception e){
			Logs.e("Exception", e.getMessage() , e);
		}finally {
			SafeCloseUtils.close(in);
		}
		return null;
	}

	/**
	 * 获取文件输入流
     */
	public static InputStream cacheFileInputStream(File cacheFile){
		try{
			return new SecurityFileInputStream(cacheFile.getAbsolutePath());
		}catch (Exception e){

		}
		return null;
	}

	/**
	 * 获取文件的md5
     */
	public static String cacheFileMd5(File cacheFile){
		if(cacheFile == null || !cacheFile.exists() || !cacheFile.isFile()){
			return null;
		}
		InputStream in = null;
		try{
			in = cacheFileInputStream(cacheFile);
			return fileStreamMd5(in);
		}catch (Exception e){
			Logs.e("Exception", e.getMessage() , e);
		}finally {
			SafeCloseUtils.close(in);
		}
		return null;
	}

	/**
	 * 获取文件输出流
     */
	public static OutputStream cacheFileOutputStream(File cacheFile){
		try{
			return new SecurityFileOutputStream(cacheFile.getAbsolutePath());
		}catch (Exception e){
			Logs.e("Exception", e.getMessage() , e);
		}
		return null;
	}

	/**
	 * Reads 10 KB chunks until read returns 0 or -1, then returns HexUtil.encode of the 16-byte
	 * digest; the stream stays open for the caller to close.
	 */
	public static String fileStreamMd5(InputStream in)throws IOException, NoSuchAlgorithmException{

		MessageDigest messageDigest = MessageDigest.getInstance("MD5");

		byte[] buffer = new byte[10 * 1024];
		int length;

		while ((length = in.read(buffer)) > 0) {
			messageDigest.update(buffer, 0, length);
		}

		String value = HexUtil.encode(messageDigest.digest());
		messageDigest.reset();

		return value;
	}

	/**
	 * Deletes depth-first and returns false at the first entry that can't be deleted, leaving the
	 * rest in place; a missing path or a plain file returns true and nothing is deleted.
	 */
	public static boolean deleteDirectory (String dirPath){

		File file = new File(dirPath);

		if(file.exists() && file.isDirectory()){

			for(File childFile : file.listFiles()){
				if (childFile.exists() ){
					if(childFile.isFile()){
						boolean result = childFile.delete();
						if(!result){
							return false;
						}
					}else{
						if(!deleteDirectory(childFile.getAbsolutePath())){
							return false;
						}
					}
				}
			}
			return file.delete();
		}
		return true;
	}
}
