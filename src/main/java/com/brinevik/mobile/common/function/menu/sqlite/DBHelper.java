/*
 * Process-wide singleton that opens the encrypted SQLCipher database described by a DBConfig. init
 * must be called exactly once: it loads the native libraries and builds the open helper. After
 * that, getWritableDatabase opens the file with the config's password. On first creation, onCreate
 * runs the config's initSql one statement at a time; onUpgrade only logs.
 */
package com.brinevik.mobile.common.function.menu.sqlite;

import android.content.Context;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DBHelper {

	private static DBHelper instance = null;
	private InnterSQLiteOpenHelper helper;
	private DBConfig config;

	protected DBHelper() {
		super();
	}
	 
	/**
	 * The instance is created lazily; the second null check inside the class lock stops two
	 * threads from each creating one.
	 */
	public static DBHelper getInstance(){
		if(instance == null){
			synchronized (DBHelper.class) {
				if(instance == null)
					instance = new DBHelper();
			} 
		}
		return instance;
	}

	private boolean isConfigured() {
		return this.config != null;
	}

	private void checkConfigured() {
		if (this.config == null) {
			throw new IllegalStateException("数据库配置未初始化");
		}
	}

	/**
	 * The method is synchronized, so of two racing calls only the first succeeds and the second
	 * throws because a config is already present.
	 */
	public synchronized void init(DBConfig config) {
		if (isConfigured()) {
			throw new IllegalArgumentException("数据库配置已经初始化");
		}
		if (config == null) {
			throw new IllegalArgumentException("设置数据库配置参数为空");
		}
		// The native libraries must be loaded before any SQLCipher database object is opened.
		SQLiteDatabase.loadLibs(config.context);
		this.helper = new InnterSQLiteOpenHelper(config.context,
				config.name, config.version, config.initSql);
		if (this.config == null) {
			this.config = config;
			
		}
	}

	class InnterSQLiteOpenHelper extends SQLiteOpenHelper {

		private String initSql = null;

		public InnterSQLiteOpenHelper(Context context, String name,
				int version, String initSql) {
			super(context, name, null, version);
			this.initSql = initSql;
		}

		private void runInitSql(SQLiteDatabase db) {
			// 执行初始化sql
			if (!StringUtil.isEmpty(this.initSql)) {
				execSqlScript(db,this.initSql);
			}
		}
		
		/**
		 * Statements are split on ';', so a literal containing ';' is cut apart. The first failing
		 * statement is logged and skips all the statements after it, while database creation still
		 * completes.
		 */
		private void execSqlScript(SQLiteDatabase db,String initSql) {
			try {
				String[] execSqlFile = initSql.split(";");
				for (int i = 0; i < execSqlFile.length; i++) {
					db.execSQL(execSqlFile[i]);
				}
			} catch (Exception e) {
				Logs.e("Exception", e.getMessage(), e);
			}
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Logs.d("DBHelper", "onCreate");
			runInitSql(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Logs.d("DBHelper", "onUpgrade");
		}

	}

	public void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Throws IllegalStateException if init has not run. The first call on a missing file creates
	 * it and triggers onCreate.
	 */
	public SQLiteDatabase getWritableDatabase() {
		checkConfigured();
		return this.helper.getWritableDatabase(this.config.password);
	}
}
