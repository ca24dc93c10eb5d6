/*
 * Keeps certificate data as files in the directory returned by getDir("dex"), named from a mode
 * number, filePrefix and a certificate name. writeFile replaces a file's whole content, readFile
 * returns it or null, and deleteFiles removes each entry whose name holds "WDFile" plus the name.
 * The file and stream fields are reassigned by each call, so calls on the one instance share them.
 */
package cn.com.ellazo;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Singleton that stores and reads certificate files in the app's
 * private "dex" directory.
 */
public final class CertFileManager {
	public int chunkSize = 224;
	public Context context;
	File file;
	FileInputStream inputStream;
	public static String signCertFileName = "SIGNCERT";
	public static String exCertFileName = "EXCERT";
	public static String bigCertFileName = "BIGCERT";
	public static String filePrefix = "BOCWDFile";
	FileOutputStream outputStream;
	private static CertFileManager instance;

	private CertFileManager(Context ctx) {
		this.context = ctx;
	}

	public static CertFileManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new CertFileManager(ctx);
		}
		return instance;
	}

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

	public final String getDexDir() {
		Environment.getExternalStorageState().equals("mounted");
		// Context.getDir creates the directory when it is missing, so the returned path can be
		// written to.
		File dir = this.context.getDir("dex", 0);
		return dir.getAbsolutePath();
	}

	public final void writeFile(String filename, byte[] data) {
		if (data != null) {
			try {
				try {
					this.file = new File(filename);
					// An existing file is deleted and recreated, so the append-mode stream starts
					// on an empty file and it ends up holding exactly data; any exception is
					// swallowed.
					if (this.file.exists()) {
						this.file.delete();
					}
					this.file.createNewFile();
					this.outputStream = new FileOutputStream(this.file, true);
					this.outputStream.write(data);
				} finally {
					if (this.outputStream != null) {
						this.outputStream.close();
					}
				}
			} catch (Exception e) {
			}
		}
	}

	public final boolean hasFile(String certName, int mode) {
		String dir = this.getDexDir();
		return new File(String.valueOf(dir) + "/" + Integer.toString(mode) + filePrefix + certName).exists();
	}

	public final byte[] readFile(String filename) {
		this.file = new File(filename);
		if (!this.file.exists()) {
			return null;
		}
		long length = this.file.length();
		// Files shorter than 5 bytes count as absent, so a 4-byte file returns null like a missing
		// one.
		if (length < 5) {
			return null;
		}
		byte[] result = new byte[(int) length];
		try {
			this.inputStream = new FileInputStream(this.file);
			this.inputStream.read(result);
		} catch (IOException e) {
			// a failed read returns null
			return null;
		} finally {
			try {
				if (this.inputStream != null) {
					this.inputStream.close();
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	public final String buildPath(String certName, int mode) {
		String dir = this.getDexDir();
		// Example: mode 1 and certName SIGNCERT give <dexDir>/1BOCWDFileSIGNCERT, the same path
		// hasFile checks.
		return String.valueOf(dir) + "/" + Integer.toString(mode) + filePrefix + certName;
	}

	public final void deleteFiles(String certName) {
		String dir = this.getDexDir();
		File[] files = new File(dir).listFiles();
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			// The match ignores the mode prefix, so 1BOCWDFileSIGNCERT and 2BOCWDFileSIGNCERT both
			// go; a directory loses only its direct entries before its own delete.
			if (name.contains("WDFile" + certName)) {
				if (files[i].isDirectory()) {
					File[] inner = files[i].listFiles();
					for (int j = 0; j < inner.length; j++) {
						inner[j].delete();
					}
				}
				files[i].delete();
			}
		}
	}

}
