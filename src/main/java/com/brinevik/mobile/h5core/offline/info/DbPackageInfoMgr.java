/*
 * Keeps a local record of offline packages in one SQL table, reached through SQLCipher database
 * classes and a helper built once in the constructor. setPackages replaces the whole table inside
 * one transaction and clean empties it. The five find methods read rows back and rebuild
 * OfflinePackageVo objects column by column, using the same name constants that create and fill
 * the table. Every public method catches its own exceptions, logs them, and signals failure
 * through its return value (false, null or a possibly partial list) instead of throwing. Each call
 * fetches the database from the helper itself, so no call order is required beyond construction.
 */
package com.brinevik.mobile.h5core.offline.info;

import android.content.Context;

import com.brinevik.mobile.component.spstore.configdb.YTSQLiteOpenHelper;
import com.brinevik.mobile.h5core.offline.entity.OfflinePackageVo;
import com.brinevik.mobile.h5core.offline.utils.OfflineLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * 描述: 数据库版本的离线包信息
 */
public class DbPackageInfoMgr implements IPackageInfoMgr {
    /**
     * The only state the class holds; every method asks it for a database, so all reads and writes
     * share the file named below.
     */
    private YTSQLiteOpenHelper dbHelper;
    public static final String DATABASE_NAME = "YTH5Offline.db";
    /**
     * Passed to the helper with the create statement. No migration code appears here, so adding a
     * column means changing buildCreateTableSql, the insert in setPackages and every read loop
     * together.
     */
    public static final int VERSION = 1;
    /**
     * These names are used both to build the schema and inside the insert and select strings, so a
     * renamed constant no longer matches a table created with the old name.
     */
    public static final String OFL_PACK_TABLE = "TH5CacheVersion";
    /**
     * Primary key column; two packages with the same number make the plain INSERT in setPackages
     * fail and the whole replacement roll back.
     */
    public static final String OFL_PACK_NO = "OFL_PACK_NO";
    public static final String OFL_PACK_NAME = "OFL_PACK_NAME";
    public static final String OFL_PACK_TYPE = "OFL_PACK_TYPE";
    public static final String OFL_PACK_VERSION = "OFL_PACK_VERSION";
    public static final String VIRTUAL_HOST = "VIRTUAL_HOST";
    public static final String RES_MD5 = "RES_MD5";
    public static final String RES_URL = "RES_URL";
    public static final String PUBLISH_STRATEGY = "PUBLISH_STRATEGY";
    public static final String DOWNLOAD_STRATEGY = "DOWNLOAD_STRATEGY";
    public static final String INSTALL_STRATEGY = "INSTALL_STRATEGY";

    public DbPackageInfoMgr(Context context) {
        dbHelper = new YTSQLiteOpenHelper(context, DATABASE_NAME, VERSION, buildCreateTableSql());
    }

    /**
     * Appends one fragment per column, stores every column as TEXT, makes the first one the
     * primary key and closes the parenthesis on the last. The result is "CREATE TABLE
     * TH5CacheVersion(OFL_PACK_NO TEXT PRIMARY KEY,OFL_PACK_NAME TEXT,...,INSTALL_STRATEGY TEXT)",
     * with no IF NOT EXISTS clause.
     */
    private String buildCreateTableSql() {
        StringBuilder sqlBuilder = new StringBuilder("");
        sqlBuilder.append(String.format("CREATE TABLE %s(", OFL_PACK_TABLE));
        sqlBuilder.append(String.format("%s TEXT PRIMARY KEY,", OFL_PACK_NO));
        sqlBuilder.append(String.format("%s TEXT,", OFL_PACK_NAME));
        sqlBuilder.append(String.format("%s TEXT,", OFL_PACK_TYPE));
        sqlBuilder.append(String.format("%s TEXT,", OFL_PACK_VERSION));
        sqlBuilder.append(String.format("%s TEXT,", VIRTUAL_HOST));
        sqlBuilder.append(String.format("%s TEXT,", RES_MD5));
        sqlBuilder.append(String.format("%s TEXT,", RES_URL));
        sqlBuilder.append(String.format("%s TEXT,", PUBLISH_STRATEGY));
        sqlBuilder.append(String.format("%s TEXT,", DOWNLOAD_STRATEGY));
        sqlBuilder.append(String.format("%s TEXT)", INSTALL_STRATEGY));

        return sqlBuilder.toString();
    }

    /**
     * Replaces the stored list as a single unit: the delete and all inserts run in one
     * transaction, so the table ends up holding either the old rows or the new rows. Returns true
     * only after every row is inserted. An empty list leaves the table empty and still returns
     * true, while a null list throws inside the try and returns false with the old rows kept.
     */
    @Override
    public boolean setPackages(List<OfflinePackageVo> packages) {
        boolean success = false;
        SQLiteDatabase db = null;
        SQLiteStatement statement = null;
        try{
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // Clearing first removes packages missing from the new list; the delete is undone
            // along with the inserts if anything later fails.
            db.delete(OFL_PACK_TABLE, null, null);
            // This column order fixes the bind indexes below: index 1 is the pack number and index
            // 10 the install strategy.
            String sql = String.format("INSERT INTO %s (%s, %s, %s, %s, %s, %s, %s, %s, %s, %s) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    OFL_PACK_TABLE, OFL_PACK_NO, OFL_PACK_NAME, OFL_PACK_TYPE, OFL_PACK_VERSION, VIRTUAL_HOST, RES_MD5, RES_URL,
                    PUBLISH_STRATEGY, DOWNLOAD_STRATEGY, INSTALL_STRATEGY);
            // One compiled statement is reused for every row; clearBindings after each execute
            // resets the ten parameters before the next package is bound.
            statement = db.compileStatement(sql);
            for (int i=0; i<packages.size(); i++) {
                OfflinePackageVo packageVo = packages.get(i);
                statement.bindString(1, packageVo.getPackNo());
                statement.bindString(2, packageVo.getPackName());
                statement.bindString(3, packageVo.getPackType());
                statement.bindString(4, packageVo.getPackVersion());
                statement.bindString(5, packageVo.getVirtualHost());
                statement.bindString(6, packageVo.getResMd5());
                statement.bindString(7, packageVo.getResUrl());
                statement.bindString(8, packageVo.getPublishStrategy());
                statement.bindString(9, packageVo.getDownloadStrategy());
                statement.bindString(10, packageVo.getInstallStrategy());

                OfflineLog.d("OfflineLog", String.format("[dbmgr] 写入离线包 (编号: %s、版本: %s)", packageVo.getPackNo(), packageVo.getPackVersion()));
                // If this insert throws, for example on a second package with the same number,
                // control jumps to the catch without reaching setTransactionSuccessful.
                statement.execute();
                statement.clearBindings();
            }
            // Marks the transaction for commit, which happens at endTransaction in the finally
            // block; without this call endTransaction rolls everything back.
            db.setTransactionSuccessful();
            success = true;

            OfflineLog.d("OfflineLog", String.format("[dbmgr] 更新本地离线信息成功"));
        }catch(Exception e){
            OfflineLog.e("OfflineLog", String.format("[dbmgr] 更新本地离线信息失败，错误原因:%s", e.getMessage()));
        }finally{
            if(db != null){
                // Runs on success and failure alike, committing or rolling back. The null check
                // covers a failure in getWritableDatabase before any transaction began.
                db.endTransaction();
            }
            if (statement != null) {
                statement.close();
            }
        }
        return success;
    }

    /**
     * Empties the table in its own transaction and returns true once the delete completes. On an
     * exception it logs the message and returns false, and endTransaction then rolls the delete
     * back.
     */
    @Override
    public boolean clean() {
        boolean success = false;
        SQLiteDatabase db = null;
        try{
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            db.delete(OFL_PACK_TABLE, null, null);
            db.setTransactionSuccessful();
            success = true;
        }catch(Exception e){
            OfflineLog.e("OfflineLog", String.format("[dbmgr] 清空离线包信息失败，错误原因:%s", e.getMessage()));
        }finally{
            if(db != null){
                db.endTransaction();
            }
        }
        return success;
    }

    /**
     * Returns every stored row in cursor order, since the query has no ORDER BY. If a read fails
     * partway, the objects built before the failure are still returned, so a short list does not
     * by itself mean the table is short.
     */
    @Override
    public List<OfflinePackageVo> findAllPackages() {
        List<OfflinePackageVo> packages = new LinkedList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            String sql = String.format("select * from %s", OFL_PACK_TABLE);
            cursor = db.rawQuery(sql, null);
            if(cursor != null) {
                while (cursor.moveToNext()) {
                    // Each column is looked up by name rather than position, so the mapping does
                    // not depend on the column order select * yields.
                    String pack_no = cursor.getString(cursor.getColumnIndex(OFL_PACK_NO));
                    String pack_name = cursor.getString(cursor.getColumnIndex(OFL_PACK_NAME));
                    String pack_type = cursor.getString(cursor.getColumnIndex(OFL_PACK_TYPE));
                    String pack_version = cursor.getString(cursor.getColumnIndex(OFL_PACK_VERSION));
                    String virtual_host = cursor.getString(cursor.getColumnIndex(VIRTUAL_HOST));
                    String res_md5 = cursor.getString(cursor.getColumnIndex(RES_MD5));
                    String res_url = cursor.getString(cursor.getColumnIndex(RES_URL));
                    String publish_strategy = cursor.getString(cursor.getColumnIndex(PUBLISH_STRATEGY));
                    String download_strategy = cursor.getString(cursor.getColumnIndex(DOWNLOAD_STRATEGY));
                    String install_strategy = cursor.getString(cursor.getColumnIndex(INSTALL_STRATEGY));
                    OfflinePackageVo packageVo = new OfflinePackageVo();
                    packageVo.setPackNo(pack_no);
                    packageVo.setPackName(pack_name);
                    packageVo.setPackType(pack_type);
                    packageVo.setPackVersion(pack_version);
                    packageVo.setVirtualHost(virtual_host);
                    packageVo.setResMd5(res_md5);
                    packageVo.setResUrl(res_url);
                    packageVo.setPublishStrategy(publish_strategy);
                    packageVo.setDownloadStrategy(download_strategy);
                    packageVo.setInstallStrategy(install_strategy);
                    packages.add(packageVo);
                }
            }
        } catch (Exception e) {
            OfflineLog.e("OfflineLog", String.format("[dbmgr] 获取全部本地离线信息失败，错误原因:%s", e.getMessage()));
        } finally {
            if(cursor!=null) {
                // Closing the cursor is the only cleanup; the database object is not closed here.
                cursor.close();
            }
        }
        return packages;
    }

    /**
     * Uses the same row mapping as findAllPackages, limited to rows whose OFL_PACK_TYPE text
     * equals "0". The value is bound as a parameter and compared as text, so a row stored as "00"
     * does not match.
     */
    @Override
    public List<OfflinePackageVo> findCommonPackages() {
        List<OfflinePackageVo> packages = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            String sql = String.format("select * from %s where %s = ?", OFL_PACK_TABLE, OFL_PACK_TYPE);
            cursor = db.rawQuery(sql, new String[]{"0"});
            if(cursor != null) {
                while(cursor.moveToNext()) {
                    String pack_no = cursor.getString(cursor.getColumnIndex(OFL_PACK_NO));
                    String pack_name = cursor.getString(cursor.getColumnIndex(OFL_PACK_NAME));
                    String pack_type = cursor.getString(cursor.getColumnIndex(OFL_PACK_TYPE));
                    String pack_version = cursor.getString(cursor.getColumnIndex(OFL_PACK_VERSION));
                    String virtual_host = cursor.getString(cursor.getColumnIndex(VIRTUAL_HOST));
                    String res_md5 = cursor.getString(cursor.getColumnIndex(RES_MD5));
                    String res_url = cursor.getString(cursor.getColumnIndex(RES_URL));
                    String publish_strategy = cursor.getString(cursor.getColumnIndex(PUBLISH_STRATEGY));
                    String download_strategy = cursor.getString(cursor.getColumnIndex(DOWNLOAD_STRATEGY));
                    String install_strategy = cursor.getString(cursor.getColumnIndex(INSTALL_STRATEGY));
                    OfflinePackageVo packageVo = new OfflinePackageVo();
                    packageVo.setPackNo(pack_no);
                    packageVo.setPackName(pack_name);
                    packageVo.setPackType(pack_type);
                    packageVo.setPackVersion(pack_version);
                    packageVo.setVirtualHost(virtual_host);
                    packageVo.setResMd5(res_md5);
                    packageVo.setResUrl(res_url);
                    packageVo.setPublishStrategy(publish_strategy);
                    packageVo.setDownloadStrategy(download_strategy);
                    packageVo.setInstallStrategy(install_strategy);
                    packages.add(packageVo);
                }
            }
        } catch (Exception e) {
            // The package-number slot in this message is filled with an empty string because this
            // query is not for a single number.
            OfflineLog.e("OfflineLog", String.format("[dbmgr] 查找离线信息失败，离线包编号:%s, 错误原因:%s", "", e.getMessage()));
        } finally {
            if(cursor!=null) {
                cursor.close();
            }
        }
        return packages;
    }

    /**
     * Looks up one package by its number and returns null when no row matches or the query fails,
     * so callers must check for null. Only the first row is read; OFL_PACK_NO is the primary key,
     * so there is at most one.
     */
    @Override
    public OfflinePackageVo findPackageByBid(String bid) {
        OfflinePackageVo packageVo = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            String sql = String.format("select * from %s where %s = ?", OFL_PACK_TABLE, OFL_PACK_NO);
            cursor = db.rawQuery(sql, new String[]{bid});
            if(cursor != null) {
                if(cursor.moveToNext()) {
                    String pack_no = cursor.getString(cursor.getColumnIndex(OFL_PACK_NO));
                    String pack_name = cursor.getString(cursor.getColumnIndex(OFL_PACK_NAME));
                    String pack_type = cursor.getString(cursor.getColumnIndex(OFL_PACK_TYPE));
                    String pack_version = cursor.getString(cursor.getColumnIndex(OFL_PACK_VERSION));
                    String virtual_host = cursor.getString(cursor.getColumnIndex(VIRTUAL_HOST));
                    String res_md5 = cursor.getString(cursor.getColumnIndex(RES_MD5));
                    String res_url = cursor.getString(cursor.getColumnIndex(RES_URL));
                    String publish_strategy = cursor.getString(cursor.getColumnIndex(PUBLISH_STRATEGY));
                    String download_strategy = cursor.getString(cursor.getColumnIndex(DOWNLOAD_STRATEGY));
                    String install_strategy = cursor.getString(cursor.getColumnIndex(INSTALL_STRATEGY));
                    packageVo = new OfflinePackageVo();
                    packageVo.setPackNo(pack_no);
                    packageVo.setPackName(pack_name);
                    packageVo.setPackType(pack_type);
                    packageVo.setPackVersion(pack_version);
                    packageVo.setVirtualHost(virtual_host);
                    packageVo.setResMd5(res_md5);
                    packageVo.setResUrl(res_url);
                    packageVo.setPublishStrategy(publish_strategy);
                    packageVo.setDownloadStrategy(download_strategy);
                    packageVo.setInstallStrategy(install_strategy);
                }
            }
        } catch (Exception e) {
            OfflineLog.e("OfflineLog", String.format("[dbmgr] 查找离线信息失败，离线包编号:%s, 错误原因:%s", bid, e.getMessage()));
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return packageVo;
    }

    /**
     * Fetches the rows whose numbers appear in bids with a single IN query, and returns an empty
     * list for a null or empty bids without touching the database. Numbers with no stored row are
     * absent from the result. A number repeated in bids still yields its row once, and the order
     * follows the cursor rather than bids.
     */
    @Override
    public List<OfflinePackageVo> findPackagesByBids(List<String> bids) {
        List<OfflinePackageVo> packages = new ArrayList<>();
        if(bids == null || bids.size() <= 0)
            return packages;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String bidsStr = "";
        try {
            db = dbHelper.getWritableDatabase();
            // Builds one placeholder per id: for ["a","b","c"] this gives "?,?,?" and the query
            // "select * from TH5CacheVersion where OFL_PACK_NO in (?,?,?)".
            StringBuilder placeholders = new StringBuilder();
            for (int i=0; i<bids.size(); i++) {
                placeholders.append(i == 0 ? "?" : ",?");
            }
            String sql = String.format("select * from %s where %s in (%s)", OFL_PACK_TABLE, OFL_PACK_NO, placeholders);
            // 以逗号拼接离线包编号，最后一个不加逗号
            for (int i=0; i<bids.size(); i++) {
                // For the same three ids this yields "a,b,c". The text only feeds the error log,
                // which shows an empty string if the exception comes before this loop.
                if(i >= bids.size()-1) {
                    bidsStr += bids.get(i);
                } else {
                    bidsStr += bids.get(i) + ",";
                }
            }
            // Each id is bound as its own parameter. The joined string is kept outside the try
            // block so the error log can report it.
            cursor = db.rawQuery(sql, bids.toArray(new String[0]));
            if(cursor != null) {
                while(cursor.moveToNext()) {
                    String pack_no = cursor.getString(cursor.getColumnIndex(OFL_PACK_NO));
                    String pack_name = cursor.getString(cursor.getColumnIndex(OFL_PACK_NAME));
                    String pack_type = cursor.getString(cursor.getColumnIndex(OFL_PACK_TYPE));
                    String pack_version = cursor.getString(cursor.getColumnIndex(OFL_PACK_VERSION));
                    String virtual_host = cursor.getString(cursor.getColumnIndex(VIRTUAL_HOST));
                    String res_md5 = cursor.getString(cursor.getColumnIndex(RES_MD5));
                    String res_url = cursor.getString(cursor.getColumnIndex(RES_URL));
                    String publish_strategy = cursor.getString(cursor.getColumnIndex(PUBLISH_STRATEGY));
                    String download_strategy = cursor.getString(cursor.getColumnIndex(DOWNLOAD_STRATEGY));
                    String install_strategy = cursor.getString(cursor.getColumnIndex(INSTALL_STRATEGY));
                    OfflinePackageVo packageVo = new OfflinePackageVo();
                    packageVo.setPackNo(pack_no);
                    packageVo.setPackName(pack_name);
                    packageVo.setPackType(pack_type);
                    packageVo.setPackVersion(pack_version);
                    packageVo.setVirtualHost(virtual_host);
                    packageVo.setResMd5(res_md5);
                    packageVo.setResUrl(res_url);
                    packageVo.setPublishStrategy(publish_strategy);
                    packageVo.setDownloadStrategy(download_strategy);
                    packageVo.setInstallStrategy(install_strategy);
                    packages.add(packageVo);
                }
            }
        } catch (Exception e) {
            OfflineLog.e("OfflineLog", String.format("[dbmgr] 查找离线信息失败，离线包编号:%s, 错误原因:%s", bidsStr, e.getMessage()));
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return packages;
    }

    /**
     * Returns rows where OFL_PACK_TYPE and INSTALL_STRATEGY are both the text "1". On failure it
     * returns the rows built so far, like the other list queries.
     */
    @Override
    public List<OfflinePackageVo> findPreloadPackages() {
        List<OfflinePackageVo> packages = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            String sql = String.format("select * from %s where %s = ? and %s = ?", OFL_PACK_TABLE, OFL_PACK_TYPE, INSTALL_STRATEGY);
            cursor = db.rawQuery(sql, new String[]{"1", "1"});
            if(cursor != null) {
                while(cursor.moveToNext()) {
                    String pack_no = cursor.getString(cursor.getColumnIndex(OFL_PACK_NO));
                    String pack_name = cursor.getString(cursor.getColumnIndex(OFL_PACK_NAME));
                    String pack_type = cursor.getString(cursor.getColumnIndex(OFL_PACK_TYPE));
                    String pack_version = cursor.getString(cursor.getColumnIndex(OFL_PACK_VERSION));
                    String virtual_host = cursor.getString(cursor.getColumnIndex(VIRTUAL_HOST));
                    String res_md5 = cursor.getString(cursor.getColumnIndex(RES_MD5));
                    String res_url = cursor.getString(cursor.getColumnIndex(RES_URL));
                    String publish_strategy = cursor.getString(cursor.getColumnIndex(PUBLISH_STRATEGY));
                    String download_strategy = cursor.getString(cursor.getColumnIndex(DOWNLOAD_STRATEGY));
                    String install_strategy = cursor.getString(cursor.getColumnIndex(INSTALL_STRATEGY));
                    OfflinePackageVo packageVo = new OfflinePackageVo();
                    packageVo.setPackNo(pack_no);
                    packageVo.setPackName(pack_name);
                    packageVo.setPackType(pack_type);
                    packageVo.setPackVersion(pack_version);
                    packageVo.setVirtualHost(virtual_host);
                    packageVo.setResMd5(res_md5);
                    packageVo.setResUrl(res_url);
                    packageVo.setPublishStrategy(publish_strategy);
                    packageVo.setDownloadStrategy(download_strategy);
                    packageVo.setInstallStrategy(install_strategy);
                    packages.add(packageVo);
                }
            }
        } catch (Exception e) {
            OfflineLog.e("OfflineLog", String.format("[dbmgr] 查找离线信息失败，离线包编号:%s, 错误原因:%s", "", e.getMessage()));
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return packages;
    }
}
