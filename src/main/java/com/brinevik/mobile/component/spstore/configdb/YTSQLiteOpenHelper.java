package com.brinevik.mobile.component.spstore.configdb;

import android.content.Context;

import com.brinevik.mobile.component.logging.Logs;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * SQLCipher open helper for one database file (a name under the app's databases, or an absolute
 * path). A new database runs the ';'-separated create script.
 */
public class YTSQLiteOpenHelper extends SQLiteOpenHelper {

    private final String createSql;
    private final String password;

    public YTSQLiteOpenHelper(Context context, String name, int version, String createSql) {
        super(context, name, null, version);
        SQLiteDatabase.loadLibs(context);
        this.createSql = createSql;
        this.password = context.getPackageName();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (createSql == null) {
            return;
        }
        for (String sql : createSql.split(";")) {
            if (sql.trim().length() > 0) {
                db.execSQL(sql);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logs.d("YTSQLiteOpenHelper", "onUpgrade " + oldVersion + " -> " + newVersion);
    }

    public SQLiteDatabase getWritableDatabase() {
        return getWritableDatabase(password);
    }
}
