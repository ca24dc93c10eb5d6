/*
 * Keeps an SQLite record, through the sqlcipher classes, of which version of each offline package
 * has been unpacked and which files it produced. PackageVersion holds one row per package number
 * with its version and type. PackageResource holds one row per extracted file with its path and
 * MD5. BasePackageLoader calls isLoadedPackage before unpacking, uses getResources and
 * deleteLoadedPackage to clear an outdated version, and calls updateLoadedPackage after a
 * successful extraction.
 */
package com.brinevik.mobile.h5core.offline.loader;

import android.content.ContentValues;

import com.brinevik.mobile.component.spstore.configdb.YTSQLiteOpenHelper;
import com.brinevik.mobile.h5core.offline.OfflineEngine;
import com.brinevik.mobile.h5core.offline.entity.OfflinePackageVo;
import com.brinevik.mobile.h5core.offline.entity.OfflineResourceVo;
import com.brinevik.mobile.h5core.offline.utils.OfflineLog;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class LoadedPackageRecord {

    /**
     * Created by the first constructor call and reused afterwards, so the database path and
     * context of that first engine apply to every later instance.
     */
    private static YTSQLiteOpenHelper dbHelper = null;

    public LoadedPackageRecord(final OfflineEngine engine) {
        // The database file lives beside the extracted common and business folders under
        // LoadedPackage.
        String dbFilePath = engine.getConfig().cacheDir + "/LoadedPackage/package-list";
        if (dbHelper == null) {
            dbHelper = new YTSQLiteOpenHelper(engine.getConfig().context, dbFilePath, 1, buildCreateSql());
        }
    }

    /**
     * Joins both CREATE TABLE statements with a semicolon into one string, which is handed to the
     * helper together with schema version 1.
     */
    private String buildCreateSql() {
        String createTableSql = "";

        final String packageTextSql = "CREATE TABLE PackageVersion(ID TEXT PRIMARY KEY,VERSION TEXT,TYPE TEXT)";
        createTableSql += packageTextSql;
        createTableSql += ";";

        final String resourceTextSql = "CREATE TABLE PackageResource(ID TEXT PRIMARY KEY,PACKAGE_ID TEXT,PATH TEXT,FILE_MD5 TEXT)";
        createTableSql += resourceTextSql;

        return createTableSql;
    }

    /**
     * Returns 0 when the stored row has the same number and version, -1 when the number is stored
     * with another version, -2 when no row exists, and -3 when the query throws. For stored
     * version 3 and requested version 4, the result is -1.
     */
    public int isLoadedPackage(final OfflinePackageVo packageVo) {
        int result = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();

            String sql = String.format("select * from %s where ID = ?", "PackageVersion");
            cursor = db.rawQuery(sql, new String[]{packageVo.getPackNo()});

            // ID is the primary key, so at most one row can match and only the first row is read.
            if (cursor.moveToFirst()) {
                int packageIdIndex = cursor.getColumnIndex("ID");
                int versionIndex = cursor.getColumnIndex("VERSION");
                int typeIndex = cursor.getColumnIndex("TYPE");

                String packageId = cursor.getString(packageIdIndex);
                String version = cursor.getString(versionIndex);
                String packType = cursor.getString(typeIndex);


                if (packageVo.getPackNo().equals(packageId) && packageVo.getPackVersion().equals(version)) {
                    result = 0;
                } else {//存在此离线包但版本已过期
                    result = -1;
                }
            } else {
                result = -2;
            }

        } catch (Exception e) {
            OfflineLog.e("OfflineLog", String.format("[load-package] isLoadedPackage，error:%s", e.getMessage()));
            result = -3;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Runs in one transaction: it writes the PackageVersion row for this number, then inserts one
     * PackageResource row per extracted file. If any step throws, setTransactionSuccessful is
     * skipped, so endTransaction rolls everything back and the error is only logged.
     */
    public void updateLoadedPackage(final OfflinePackageVo packageVo, final List<OfflineResourceVo> pathList) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        SQLiteStatement statement = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            String sql = String.format("select * from %s where ID = ?", "PackageVersion");
            cursor = db.rawQuery(sql, new String[]{packageVo.getPackNo()});

            ContentValues values;
            // An existing row is updated in place with the new version and type; when no row
            // exists, a new one is inserted.
            if (cursor.moveToFirst()) {
                int packageNameIndex = cursor.getColumnIndex("ID");
                int versionIndex = cursor.getColumnIndex("VERSION");
                int typeIndex = cursor.getColumnIndex("TYPE");

                String packageId = cursor.getString(packageNameIndex);
                String version = cursor.getString(versionIndex);
                String packType = cursor.getString(typeIndex);


                if (packageVo.getPackNo().equals(packageId)) {
                    values = new ContentValues();
                    values.put("VERSION", packageVo.getPackVersion());
                    values.put("TYPE", packageVo.getPackType());
                    db.update("PackageVersion", values, "ID = ?", new String[]{packageVo.getPackNo()});
                } else {
                    values = new ContentValues();
                    values.put("ID", packageVo.getPackNo());
                    values.put("VERSION", packageVo.getPackVersion());
                    values.put("TYPE", packageVo.getPackType());
                    db.insert("PackageVersion", null, values);
                }
            } else {
                values = new ContentValues();
                values.put("ID", packageVo.getPackNo());
                values.put("VERSION", packageVo.getPackVersion());
                values.put("TYPE", packageVo.getPackType());
                db.insert("PackageVersion", null, values);
            }

            String insertSql = String.format("INSERT INTO %s (%s, %s, %s) VALUES (?, ?, ?)",
                    "PackageResource", "PACKAGE_ID", "PATH", "FILE_MD5");
            // Compiled once and rebound for each file, with bindings cleared after each execute so
            // no value carries over to the next row.
            statement = db.compileStatement(insertSql);

            for (int i = 0; i < pathList.size(); i++) {
                OfflineResourceVo res = pathList.get(i);

                statement.bindString(1, res.getPackageId());
                statement.bindString(2, res.getPath());
                statement.bindString(3, res.getFileMd5());
                statement.execute();
                statement.clearBindings();
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            OfflineLog.e("OfflineLog", String.format("[load-package] updateLoadedPackage，error:%s", e.getMessage()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (statement != null) {
                statement.close();
            }
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Deletes the version row and all resource rows for the number in one transaction, so on error
     * neither delete is kept.
     */
    public void deleteLoadedPackage(final OfflinePackageVo packageVo) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            db.delete("PackageVersion", "ID = ?", new String[]{packageVo.getPackNo()});
            db.delete("PackageResource", "PACKAGE_ID = ?", new String[]{packageVo.getPackNo()});

            db.setTransactionSuccessful();
        } catch (Exception e) {
            //清空离线包版本信息失败
            OfflineLog.e("OfflineLog", String.format("[load-package] deleteLoadedPackage，error:%s", e.getMessage()));
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Reads every resource row for the pack number. An unknown number yields an empty list, and on
     * an error the rows read so far are returned.
     */
    public List<OfflineResourceVo> getResources(final OfflinePackageVo packageVo) {
        List<OfflineResourceVo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            String sql = String.format("select * from %s where PACKAGE_ID = ?", "PackageResource");
            cursor = db.rawQuery(sql, new String[]{packageVo.getPackNo()});

            if(cursor == null) return list;

            while (cursor.moveToNext()) {
                int indexPath = cursor.getColumnIndex("PATH");
                int indexMd5 = cursor.getColumnIndex("FILE_MD5");
                int indexPackId = cursor.getColumnIndex("PACKAGE_ID");

                String path = cursor.getString(indexPath);
                String md5 = cursor.getString(indexMd5);
                String packId = cursor.getString(indexPackId);

                list.add(new OfflineResourceVo(path, md5, packId));
            }
        } catch (Exception e) {
            OfflineLog.e("OfflineLog", String.format("[load-package] getListRestPath，错误原因:%s", e.getMessage()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
