/*
 * Stores and reads banner records in the TBanner table of the SQLCipher database reached through
 * DBHelper. saveBanners writes a whole list in one transaction, queryByCode reads back the rows
 * for one code, clearBanners empties the table and isEmpty counts its rows. Callers replace the
 * data by calling clearBanners and then saveBanners, which run as two separate transactions, so a
 * failed save leaves the table empty. Every method catches and logs exceptions instead of throwing
 * them, so a failure shows only as missing data.
 */
package com.brinevik.mobile.common.function.banner;

import android.content.ContentValues;

import com.brinevik.mobile.common.function.menu.sqlite.DBHelper;
import com.brinevik.mobile.component.logging.Logs;

import java.util.ArrayList;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Banner数据库操作
 */
public class BannerDao {

    private static final String TAG = "BannerDao";

    /**
     * 保存Banner到数据库
     */
    public void saveBanners(DynamicBannersList bannerList) {
        // A null list is ignored. A list whose inner data list is null still opens and commits an
        // empty transaction.
        if (bannerList == null) {
            return;
        }
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        try {
            db.beginTransaction();
            if (bannerList.getDataList() != null) {
                for (DynamicBannersVo banner : bannerList.getDataList()) {
                    db.insert("TBanner", null, toContentValues(banner));
                }
            }
            // Rows are committed only if this line is reached: an exception in any insert rolls
            // back every insert made by this call.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Maps each banner field to its column. The link comes from the JSON key BANNER_LINK_URL but
     * is stored in the BANNER_LINK column, and fromCursor must read back exactly these column
     * names.
     */
    private ContentValues toContentValues(DynamicBannersVo banner) {
        ContentValues values = new ContentValues();
        values.put("BANNER_ID", banner.getId());
        values.put("BANNER_NAME", banner.getName());
        values.put("BANNER_IMG", banner.getImageUrl());
        values.put("BANNER_LINK", banner.getLink());
		values.put("BANNER_JUMP_TYPE", banner.getJumpType());
        values.put("BANNER_SORT", banner.getSort());
        values.put("BANNER_CODE", banner.getCode());
        values.put("BANNER_IMG_DEFAULT", banner.getImage_url_default());
        values.put("MEDIA_TYPE", banner.getImage_type());
        return values;
    }

    /**
     * Rebuilds a banner from the cursor's current row by looking up each column by name. Sort and
     * the default-image flag are read as ints and all other fields as strings.
     */
    private DynamicBannersVo fromCursor(Cursor cursor) {
        DynamicBannersVo banner = new DynamicBannersVo();
        banner.setId(cursor.getString(cursor.getColumnIndex("BANNER_ID")));
        banner.setName(cursor.getString(cursor.getColumnIndex("BANNER_NAME")));
        banner.setImageUrl(cursor.getString(cursor.getColumnIndex("BANNER_IMG")));
        banner.setLink(cursor.getString(cursor.getColumnIndex("BANNER_LINK")));
		banner.setJumpType(cursor.getString(cursor.getColumnIndex("BANNER_JUMP_TYPE")));
        banner.setSort(cursor.getInt(cursor.getColumnIndex("BANNER_SORT")));
        banner.setCode(cursor.getString(cursor.getColumnIndex("BANNER_CODE")));
        banner.setImage_url_default(cursor.getInt(cursor.getColumnIndex("BANNER_IMG_DEFAULT")));
        banner.setImage_type(cursor.getString(cursor.getColumnIndex("MEDIA_TYPE")));
        return banner;
    }

    /**
     * 从数据库中加载Banner
     */
    public ArrayList<DynamicBannersVo> queryByCode(String bannerCode) {
        // Returns an empty list, never null, when nothing matches or the query throws, because the
        // list is created before any database call.
        Cursor cursor = null;
        ArrayList<DynamicBannersVo> banners = null;
        try {
            banners = new ArrayList<>();
            SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
            // 以参数绑定方式传入编码
            StringBuffer sqlSb = new StringBuffer()
                    .append(String.format("select * from %s where BANNER_CODE = ?",
                            "TBanner"));
            // String.valueOf turns a null code into the text "null", so a null argument matches
            // only rows whose code is that text, not rows holding SQL NULL.
            cursor = db.rawQuery(sqlSb.toString(), new String[]{String.valueOf(bannerCode)});
            if (cursor != null) {
                while(cursor.moveToNext()) {
                    DynamicBannersVo banner = fromCursor(cursor);
                    banners.add(banner);
                }
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        } finally {
            // Closes the cursor through DBHelper even when the query throws; the cursor may still
            // be null at this point.
            DBHelper.getInstance().closeCursor(cursor);
        }
        return banners;
    }

    /**
     * Deletes every row, whatever its code, inside one transaction.
     */
    public void clearBanners() {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        try {
            db.beginTransaction();
            db.delete("TBanner", null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // A failure is logged only at debug level, and the table stays as it was because
            // endTransaction without a success mark rolls back.
            Logs.d("", e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    public boolean isEmpty() {
        Long count = 0L;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
            String countSql = "select count(*) from TBanner";
            cursor = db.rawQuery(countSql, null);
            // A count query returns exactly one row, so the result is read from column 0 after
            // moving to the first row.
            cursor.moveToFirst();
            count = cursor.getLong(0);
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        } finally {
            DBHelper.getInstance().closeCursor(cursor);
        }
        // A failed count leaves count at 0, so an error reports the table as empty; BannerManage
        // then reseeds it from assets. For example, 3 rows give false.
        return count <= 0;
    }

}
