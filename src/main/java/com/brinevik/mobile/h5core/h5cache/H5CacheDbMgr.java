/*
 * Stores offline-cache bookkeeping in a SQLCipher database opened through YTSQLiteOpenHelper, with
 * three tables: a key/value config table holding the offline version, a per-block version/status
 * table, and a resource table mapping each URL to its file checksum and owning block. Readers turn
 * cursor rows into value objects and fall back to an empty collection, null or an empty string
 * when a query fails. Writers replace rows inside transactions. Every public method catches
 * exceptions and only logs them through H5CacheLog, so callers see failure only through those
 * fallbacks or boolean results.
 */
package com.brinevik.mobile.h5core.h5cache;

import android.content.ContentValues;
import android.content.Context;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.spstore.configdb.YTSQLiteOpenHelper;
import com.brinevik.mobile.h5core.h5cache.bean.H5CacheResourceVo;
import com.brinevik.mobile.h5core.h5cache.bean.H5CacheVersionVo;
import com.brinevik.mobile.h5core.h5cache.utils.H5CacheLog;
import com.brinevik.mobile.security.codec.Md5Util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>数据库管理工具类</p>
 */
public class H5CacheDbMgr {

    /**
     * One helper per instance. Every method asks it for the writable database, reads included.
     */
    private YTSQLiteOpenHelper dbHelper;

    public H5CacheDbMgr(Context context) {
        // Opens YTPLH5Cache.db at schema version 1, handing the helper the combined CREATE
        // statements built below.
        dbHelper = new YTSQLiteOpenHelper(context, "YTPLH5Cache.db", 1, buildSchemaSql());
    }

    private String buildSchemaSql() {

        String sqlSchema = "";

        // TABLE: TH5CacheConfig
        String createConfigTab = "CREATE TABLE TH5CacheConfig(KEY TEXT PRIMARY KEY,VALUE TEXT)";
        // Statements are joined with semicolons into one string, and the last one gets no trailing
        // separator.
        sqlSchema += createConfigTab + ";";

        // TABLE: TH5CacheVersion
        String createBlockTab = "CREATE TABLE TH5CacheVersion(BLOCK_ID INTEGER PRIMARY KEY,VERSION TEXT,STATUS INTEGER)";
        sqlSchema += createBlockTab + ";";

        // TABLE: TH5CacheResource
        String createResource = "CREATE TABLE TH5CacheResource(URL TEXT PRIMARY KEY,FILE_MD5 TEXT,IN_BLOCK_ID INTEGER)";
        sqlSchema += createResource;

        return sqlSchema;
    }

    /**
     * 清空缓存信息
     */
    public boolean clean() {

        boolean result = true;
        SQLiteDatabase db = null;

        try {
            //清空TH5CacheVersion/TH5CacheResource表信息
            db = dbHelper.getWritableDatabase();
            // Both tables are emptied in one transaction, so either both deletes take effect or
            // neither does. The config table, including the offline version, is left untouched.
            db.beginTransaction();
            db.delete("TH5CacheVersion", null, null);
            db.delete("TH5CacheResource", null, null);
            db.setTransactionSuccessful();

        } catch (Exception e) {
            H5CacheLog.e("H5CacheLog", String.format("[dbmgr] 清空缓存文件失败，错误原因:%s", e.getMessage()));
            result = false;
        } finally {
            if (db != null) {
                // endTransaction commits only if setTransactionSuccessful was reached. After an
                // exception it rolls back, and the method returns false.
                db.endTransaction();
            }
        }

        return result;
    }

    // 查询所有缓存资源
    public Queue<H5CacheResourceVo> findAllResources() {

        // Filled in table scan order. If the query fails, the queue is returned empty or partly
        // filled, and the error is only logged.
        Queue<H5CacheResourceVo> queues = new LinkedList<H5CacheResourceVo>();

        Cursor cursor = null;

        try {
            cursor = dbHelper.getWritableDatabase().rawQuery(String.format("select * from %s", "TH5CacheResource"), null);
            if (cursor == null) return queues;
            while (cursor.moveToNext()) {
                String url = cursor.getString(cursor.getColumnIndex("URL"));
                String file_md5 = cursor.getString(cursor.getColumnIndex("FILE_MD5"));
                int blockId = cursor.getInt(cursor.getColumnIndex("IN_BLOCK_ID"));

                H5CacheResourceVo vo = new H5CacheResourceVo(url, file_md5, blockId);
                queues.add(vo);
            }

        } catch (Exception e) {
            H5CacheLog.e("H5CacheLog", String.format("[dbmgr] 获取全部缓存信息失败，错误原因:%s", e.getMessage()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return queues;
    }

    /**
     * 查询本地缓存的版本信息
     */
    public List<H5CacheVersionVo> findLocalVersion() {

        List<H5CacheVersionVo> list = new ArrayList<H5CacheVersionVo>();

        Cursor cursor = null;

        try {
            // Ordered by BLOCK_ID ascending, so callers get blocks in id order, e.g. 1, 2, 5
            // regardless of insert order.
            cursor = dbHelper.getWritableDatabase().rawQuery(String.format("select * from %s order by BLOCK_ID ASC", "TH5CacheVersion"), null);
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                int blockId = cursor.getInt(cursor.getColumnIndex("BLOCK_ID"));
                String version = cursor.getString(cursor.getColumnIndex("VERSION"));
                int status = cursor.getInt(cursor.getColumnIndex("STATUS"));

                H5CacheVersionVo vo = new H5CacheVersionVo(blockId, version, status);

                list.add(vo);
            }
        } catch (Exception e) {
            H5CacheLog.e("H5CacheLog", String.format("[dbmgr] 查找本地缓存版本信息失败，错误原因：%s", e.getMessage()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;

    }

    // 根据 URL/PATH 查询
    public H5CacheResourceVo findResources(String url) {

        H5CacheResourceVo vo = null;
        Cursor cursor = null;

        try {
            cursor = dbHelper.getWritableDatabase().rawQuery(String.format("select * from %s where URL = ?", "TH5CacheResource"), new String[]{url});
            // URL is the primary key, so at most one row matches. null is returned when none does
            // or when the query fails.
            if (cursor != null && cursor.moveToNext()) {
                String _url = cursor.getString(cursor.getColumnIndex("URL"));
                String file_md5 = cursor.getString(cursor.getColumnIndex("FILE_MD5"));
                int _blockId = cursor.getInt(cursor.getColumnIndex("IN_BLOCK_ID"));
                vo = new H5CacheResourceVo(_url, file_md5, _blockId);
            }
        } catch (Exception e) {
            H5CacheLog.e("H5CacheLog", String.format("[dbmgr] 查找缓存文件失败，错误原因:%s", e.getMessage()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return vo;
    }


    /**
     * 取得离线版本号
     *
     * @return 离线包版本号
     */
    public String getOfflineVersion() {
        // An empty string is returned when no row exists, when the stored value is not JSON or
        // lacks VALUE, or when the query fails.
        String version = "";
        Cursor cursor = null;
        try {
            // Rows are keyed by the Md5Util.encode result of the fixed name, not by the name
            // itself, so setOfflineVersion must use the same encoding to reach this row.
            cursor = dbHelper.getWritableDatabase().rawQuery(String.format("select * from %s where KEY = ?", "TH5CacheConfig"), new String[]{Md5Util.encode("H5CACHE_OFFLINE_VERSION")});
            if (cursor.moveToFirst()) {
                String offlineVersion = cursor.getString(cursor.getColumnIndex("VALUE"));
                try {
                    JSONObject versionJson = new JSONObject(offlineVersion);
                    // The column holds a JSON object written by setOfflineVersion, and only its
                    // VALUE member is the version.
                    version = versionJson.getString("VALUE");
                } catch (JSONException e) {
                    Logs.e("Exception", e.getMessage(), e);
                }
            }

        } catch (Exception e) {
            H5CacheLog.e("H5CacheLog", String.format("[dbmgr] 获取当前离线包版本失败，错误原因：%s", e.getMessage()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return version;
    }


    /**
     * 设置离线版本号
     *
     * @param version 当前版本号
     */
    public void setOfflineVersion(String version) {
        Cursor cursor = null;
        try {
            JSONObject jsonVersion = new JSONObject();
            // Inside the JSON the key is kept as the plain name, while the row key used below is
            // the encoded form.
            jsonVersion.put("KEY", "H5CACHE_OFFLINE_VERSION");
            jsonVersion.put("VALUE", version);

            SQLiteDatabase mDbase = dbHelper.getWritableDatabase();
            String table = "TH5CacheConfig";

            String sql = "";
            cursor = mDbase.rawQuery(String.format("select * from %s where KEY = ?", table), new String[]{Md5Util.encode("H5CACHE_OFFLINE_VERSION")});
            // A hand-written upsert: an existing row is updated in place, otherwise a new one is
            // inserted. The lookup and the write do not share a transaction.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                sql = String.format("update %s set VALUE = ? where KEY = ?", table);
                mDbase.execSQL(sql, new Object[]{jsonVersion.toString(), Md5Util.encode("H5CACHE_OFFLINE_VERSION")});
            } else {
                sql = String.format("insert into %s(KEY, VALUE) values(?, ?)", table);
                mDbase.execSQL(sql, new Object[]{Md5Util.encode("H5CACHE_OFFLINE_VERSION"), jsonVersion.toString()});
            }
        } catch (Exception e) {
            H5CacheLog.e("H5CacheLog", String.format("[dbmgr] 设置当前离线包版本失败，错误原因：%s", e.getMessage()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 更新blockID下资源列表
     */
    public boolean updateLocalResource(int blockID, List<H5CacheResourceVo> resources) {

        SQLiteDatabase db = null;

        SQLiteStatement stmt = null;

        try {
            db = dbHelper.getWritableDatabase();

            db.beginTransaction();

            // 1.删除旧的数据
            db.delete("TH5CacheResource",
                    "IN_BLOCK_ID=?",
                    new String[]{blockID + ""});

            // 2. INSERT 语句
            String insertAll = String.format("INSERT INTO %s (URL, FILE_MD5, IN_BLOCK_ID) VALUES (?, ?, ?)",
                    "TH5CacheResource");

            // Compiled once and rebound for each row. clearBindings resets the parameters before
            // the next item.
            stmt = db.compileStatement(insertAll);

            int index = 0;
            while (index < resources.size()) {
                H5CacheResourceVo resVo = resources.get(index);
                // Because URL is the primary key, an item whose URL already exists under another
                // block makes execute throw. That rolls back the delete as well and returns false.
                stmt.bindString(1, resVo.getUrl());
                stmt.bindString(2, resVo.getFileMd5());
                stmt.bindLong(3, resVo.getInBlockId());

                H5CacheLog.d("H5CacheLog", String.format("[update-database 更新数据 %s--%s", resVo.getUrl(), resVo.getFileMd5()));

                stmt.execute();
                stmt.clearBindings();
                index ++;
            }

            db.setTransactionSuccessful();
            // The return inside try still runs finally, which commits the transaction and then
            // closes the statement.
            return true;

        } catch (Exception e) {
            H5CacheLog.e("H5CacheLog", String.format("[dbmgr] 更新本地缓存资源失败(blockid:%d)，错误原因:%s", blockID, e.getMessage()));
            return false;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * 更新数据库中block版本
     */
    public void updateLocalVersion(H5CacheVersionVo vo) {

        SQLiteDatabase db = null;

        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // 删除老数据
            db.delete("TH5CacheVersion", "BLOCK_ID=?", new String[]{vo.getBlockId() + ""});

            // 插入新数据
            ContentValues values = new ContentValues();
            values.put("BLOCK_ID", vo.getBlockId());
            values.put("VERSION", vo.getVersion());
            values.put("STATUS", vo.getStatus());

            db.insert("TH5CacheVersion", null, values);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            H5CacheLog.e("H5CacheLog", String.format("[dbmgr] 更新本地缓存版本失败(blockid:%d)，错误原因:%s", vo.getBlockId(), e.getMessage()));
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

}
