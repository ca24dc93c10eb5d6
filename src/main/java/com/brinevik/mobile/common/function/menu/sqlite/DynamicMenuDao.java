/*
 * Stores and reads a menu catalogue in an encrypted SQLite database: menus, menu categories, a
 * gray list of menu IDs, an ordered favorites list and keyword search history. saveMenuList writes
 * a server batch into TGrayMenu, TDynamicMenu and TDynamicMenuClass in one transaction, then
 * rebuilds TCustomFavorMenu from the favorites ranked after the fourth; clearMenus empties the
 * first three tables again. The query methods turn each row into a value object through
 * cursorToMenu or cursorToClass. queryChildMenus and queryClassMenus also add a visibility
 * condition built from the menuIdFilter field, or from the stored gray list when that field is
 * empty. Public methods log exceptions raised inside their try blocks instead of rethrowing them,
 * so callers get an empty, partial or default result.
 */
package com.brinevik.mobile.common.function.menu.sqlite;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.brinevik.mobile.common.function.menu.entity.DynamicMenuClassVo;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuList;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 动态菜单、分类、常用菜单及搜索记录的数据库访问
 */
public class DynamicMenuDao {

    private static final String TAG = "DynamicMenuDao";

    /**
     * Comma-separated list of SQL-quoted menu IDs built by setMenuIdFilter. When non-empty,
     * forContion uses it instead of the gray-list rule; the empty string means no explicit filter.
     */
    private String menuIdFilter = "";

    /**
     * 设置菜单ID过滤条件，将逗号分隔的ID转换为带引号的ID列表
     */
    public void setMenuIdFilter(String menuIdFilter) {
        // A null or empty argument leaves the previous filter in place; only clearMenuIdFilter
        // resets it.
        if (!TextUtils.isEmpty(menuIdFilter)) {
            // Each piece is quoted with sqlEscapeString so the result can be spliced into an IN
            // (...) list: "a,b" becomes 'a','b'. Pieces are not trimmed, so "a, b" becomes 'a','
            // b'.
            String[] menuIds = menuIdFilter.split(",");
            String result = "";
            if (menuIds != null) {
                for (int i = 0; i < menuIds.length; i++) {
                    if (i == 0) {
                        result += DatabaseUtils.sqlEscapeString(menuIds[i]);
                    } else {
                        result += "," + DatabaseUtils.sqlEscapeString(menuIds[i]);
                    }
                }
            }
            this.menuIdFilter = result;
        }
    }

    public void clearMenuIdFilter() {
        this.menuIdFilter = "";
    }

    /**
     * 批量保存菜单
     *
     */
    public void saveMenuList(DynamicMenuList dynamicMenuList) {
        // A null batch writes nothing.
        if (dynamicMenuList == null) {
            return;
        }

        // The handle is taken outside the try, so a failure to open the database reaches the
        // caller instead of being logged.
        SQLiteDatabase writableDatabase = DBHelper.getInstance().getWritableDatabase();
        try {
            // Everything below shares this transaction. If any step throws, the catch logs it and
            // endTransaction runs without setTransactionSuccessful, which rolls back the whole
            // batch.
            writableDatabase.beginTransaction();

            //存储灰度名单
            if (!TextUtils.isEmpty(dynamicMenuList.getGrayMenuIds())) {
                // The gray IDs are stored as one row holding the already-quoted list, in the same
                // form forContion splices into MENU_ID in (...).
                String[] grayIds = dynamicMenuList.getGrayMenuIds().split(",");
                String gray = "";
                if (grayIds != null) {
                    for (int i = 0; i < grayIds.length; i++) {
                        if (i == 0) {
                            gray += DatabaseUtils.sqlEscapeString(grayIds[i]);
                        } else {
                            gray += "," + DatabaseUtils.sqlEscapeString(grayIds[i]);
                        }
                    }
                }
                ContentValues values = new ContentValues();
                values.put("GRAY_MENU_ID", gray);
                // Each save inserts a new row rather than replacing one; queryGrayMenuIds reads
                // only the first row the query returns.
                writableDatabase.insert("TGrayMenu", null, values);
            }

            if (dynamicMenuList.getDataList() != null) {
                List<DynamicMenuVo> dataList = dynamicMenuList.getDataList();
                List<DynamicMenuVo> upgradeFavorList = new ArrayList<DynamicMenuVo>();
                List<DynamicMenuVo> afterFavorList = new ArrayList<DynamicMenuVo>();
                for (DynamicMenuVo vo : dataList) {
                    // A null IS_FAV value makes equals throw a NullPointerException, which aborts
                    // and rolls back the batch.
                    if (vo.getIsFavor().equals("Y")) {
                        upgradeFavorList.add(vo);
                    }
                    ContentValues menuValues = menuToValues(vo);
                    // Every menu is inserted, whether or not it is a favorite.
                    writableDatabase.insert("TDynamicMenu", null, menuValues);
                }
                queryFavorMenus();
                if (upgradeFavorList != null && upgradeFavorList.size() > 0) {
                    // Sorts by favorSort through order; a non-numeric sort value throws and rolls
                    // back the batch.
                    Collections.sort(upgradeFavorList, new order());
                    if (upgradeFavorList != null &&  !upgradeFavorList.isEmpty()) {//取出排在前4个之后的收藏菜单
                        // Keeps only sorted positions 4 and up. With six favorites, positions 4
                        // and 5 go into afterFavorList and the first four are left out.
                        for(int i=0;i<upgradeFavorList.size();i++){
                            if(i>3){
                                afterFavorList.add(upgradeFavorList.get(i));
                            }
                        }
                    }
                    // saveFavorMenus replaces all of TCustomFavorMenu with this list and opens its
                    // own transaction while this one is still open. With four or fewer favorites
                    // the list is empty, so the table is only cleared.
                    saveFavorMenus(afterFavorList);//保存为常用菜单

                }
            }

            if (dynamicMenuList.getClassList() != null) {
                List<DynamicMenuClassVo> classList = dynamicMenuList.getClassList();


                // One TDynamicMenuClass row per class entry, linking a MENU_ID to a CLASS_NO with
                // its sort and name.
                for (DynamicMenuClassVo vo : classList) {
                    ContentValues classValues = classToValues(vo);
                    writableDatabase.insert("TDynamicMenuClass", null, classValues);
                }
            }

            // Reached only after the gray list, menus, favorites and classes have all been
            // written.
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        } finally {
            if (writableDatabase != null) {
                writableDatabase.endTransaction();
            }
        }
    }

    /**
     * 合并本地不同的菜单
     */
    private ArrayList<DynamicMenuVo> mergeWithLocalMenus(ArrayList<DynamicMenuVo> afterFavorList){

        //查询本地所有菜单
        ArrayList<DynamicMenuVo> localMenus = queryAllMenus();
        if(localMenus==null) {
            return afterFavorList;
        }
        ArrayList<DynamicMenuVo> dataList = new ArrayList<DynamicMenuVo>();
        // For each favorite, the local menus are scanned in order. The first local menu with the
        // same name replaces the favorite. Otherwise the favorite is kept only if a local menu
        // seen earlier in the scan shares its MENU_ID; if not, it is dropped. Example: a favorite
        // {id 7, name "Pay"} with a local {id 9, name "Pay"} becomes the local id-9 entry.
        for (int i=0;i<afterFavorList.size();i++){
            DynamicMenuVo vo = afterFavorList.get(i);
            boolean flag = false;
            DynamicMenuVo d = null;
            for (int j = 0; j < localMenus.size(); j++) {
                DynamicMenuVo dynamicMenuVo = localMenus.get(j);
                // Names are compared before IDs in each step, and the break ends the scan, so a
                // name match wins over any ID match. A null local MENU_NAME throws here.
                if(dynamicMenuVo.getMenuName().equals(vo.getMenuName())){
                    d = dynamicMenuVo;
                    break;
                }
                if(dynamicMenuVo.getMenuId().equals(vo.getMenuId())){
                    flag = true;
                }

            }

            if (d != null) {//当本地包和新版本menuName一致时，采用本地包d
                dataList.add(d);
            } else if (flag){
                dataList.add(vo);
            }
        }
        return dataList;

    }
    /**
     * Appends the visibility condition from forContion with " where " if the query has no where
     * yet, or " and " if it does.
     */
    private void appendWhereClause(StringBuffer sql, boolean isFirst){
        String condition = forContion("");
        if(!StringUtil.isEmpty(condition)) {
            sql.append(isFirst?" where ": " and ").append(condition);
        }
        Logs.d(TAG, "GroupQuery :=> "+sql);
    }

    /**
     * Same as appendWhereClause, but prefixes the column with an alias so the condition stays
     * unambiguous in joins where both tables have MENU_ID.
     */
    private void appendAliasedWhereClause(StringBuffer sql, boolean isFirst, String alias){
        String condition = forContion(alias);
        if(!StringUtil.isEmpty(condition)) {
            sql.append(isFirst?" where ": " and ").append(condition);
        }
        Logs.d(TAG, "GroupQuery :=> "+sql);
    }

    /**
     * Chooses one of three conditions: the explicit menuIdFilter as MENU_ID in (...); otherwise
     * the stored gray list as MENU_ID in (...); otherwise IS_GRAY_MENU = 'N'. Example: alias "b"
     * with stored gray list 'm1','m2' gives "(b.MENU_ID in ('m1','m2'))".
     */
    private String forContion(String alias) {
        final StringBuffer sqlWhere = new StringBuffer();
        String sign = "";
        if (!TextUtils.isEmpty(alias)){
            sign = alias + ".";
        }

        sqlWhere.append("(");
        if(TextUtils.isEmpty(this.menuIdFilter)) {
            // Reads TGrayMenu from the database on every call that has no explicit filter.
            String grayMenuIds = queryGrayMenuIds();
            if(!TextUtils.isEmpty(grayMenuIds)) {
                sqlWhere.append(String.format("%sMENU_ID in (%s)", sign, grayMenuIds));
            }else {
                sqlWhere.append(String.format("%sIS_GRAY_MENU = '%s'", sign, "N"));
            }
        }else {
            sqlWhere.append(String.format("%sMENU_ID in (%s)", sign, this.menuIdFilter));
        }
        sqlWhere.append(")");
        return sqlWhere.toString();
    }

    /**
     * 保存常用功能菜单
     */
    public void saveFavorMenus(List<DynamicMenuVo> menus) {
        // The outer try also catches failures from opening the database; the inner try/finally
        // makes sure endTransaction runs.
        try {
            SQLiteDatabase writableDatabase = DBHelper.getInstance().getWritableDatabase();
            writableDatabase.beginTransaction();
            try {

            //清空之前常用
            writableDatabase.delete("TCustomFavorMenu", null, null);

            //添加菜单、排序到表中
            int i = 0;
            // A null list throws here, after the delete above, so the transaction ends
            // unsuccessful and the delete is rolled back.
            for (DynamicMenuVo vo : menus) {
                ContentValues values = new ContentValues();
                values.put("MENU_ID", vo.getMenuId());
                // The sort is the list position starting at 0; queryFavorMenus orders by this
                // column.
                values.put("MENU_SORT", i++);
                writableDatabase.insert("TCustomFavorMenu", null, values);
            }

            writableDatabase.setTransactionSuccessful();
            } finally {
                writableDatabase.endTransaction();
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    /**
     * 根据父id获取子菜单
     */
    public ArrayList<DynamicMenuVo> queryChildMenus(String parMenuId) {
        ArrayList<DynamicMenuVo> childList = new ArrayList<DynamicMenuVo>();
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDatabase = DBHelper.getInstance().getWritableDatabase();

            StringBuffer querySQL = new StringBuffer();
            querySQL.append(String.format("select * from %s where PAR_MENU_ID = ?",
                    "TDynamicMenu"));
            // isFirst is false because the query already has a where clause, so the visibility
            // condition is joined with " and ".
            appendWhereClause(querySQL, false);

            // parMenuId is bound as a parameter, while the visibility condition is spliced into
            // the SQL as literal text.
            cursor = readableDatabase.rawQuery(querySQL.toString(), new String[]{parMenuId});
            if (cursor == null) {
                return childList;
            }
            while (cursor.moveToNext()) {
                DynamicMenuVo menuVo = cursorToMenu(cursor);
                childList.add(menuVo);
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        } finally {
            DBHelper.getInstance().closeCursor(cursor);
        }
        return childList;
    }

    /**
     * 获取灰度名单
     */
    public String queryGrayMenuIds() {
        String grayId = "";
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDatabase = DBHelper.getInstance().getWritableDatabase();
            String querySql = "select * from TGrayMenu";
            cursor = readableDatabase.rawQuery(querySql, null);
            // Only the first row is read. The result is the empty string when the table is empty
            // or the query fails, and forContion then falls back to IS_GRAY_MENU = 'N'.
            if (null != cursor && cursor.moveToNext()) {
                grayId = cursor.getString(cursor.getColumnIndex("GRAY_MENU_ID"));
            }

        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        } finally {
            DBHelper.getInstance().closeCursor(cursor);
        }
        return grayId;
    }

    /**
     * 根据分类查询非常用菜单
     */
    public ArrayList<DynamicMenuVo> queryClassMenus(String classNo) {
        ArrayList<DynamicMenuVo> childList = new ArrayList<DynamicMenuVo>();
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDatabase = DBHelper.getInstance().getWritableDatabase();

            StringBuffer querySQL = new StringBuffer();
            // Joins class rows a to menu rows b on MENU_ID, keeping menus in the class whose
            // IS_FAV is 'N'. Alias "b" below qualifies the filter column, since both tables have
            // MENU_ID.
            querySQL.append(String.format("select b.* from %s a, %s b where a.CLASS_NO = ? and a.MENU_ID = b.MENU_ID and b.IS_FAV = 'N'",
                    "TDynamicMenuClass",
                    "TDynamicMenu"));
            appendAliasedWhereClause(querySQL, false, "b");
            // The order clause goes after the visibility condition so that the SQL stays valid;
            // rows follow the class's own menu sort.
            querySQL.append(" order by a.CLASS_MENU_SORT");

            cursor = readableDatabase.rawQuery(querySQL.toString(), new String[]{classNo});
            if (cursor == null) {
                return childList;
            }
            while (cursor.moveToNext()) {
                DynamicMenuVo menuVo = cursorToMenu(cursor);
                childList.add(menuVo);
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        } finally {
            DBHelper.getInstance().closeCursor(cursor);
        }
        return childList;
    }

    /**
     * 查询所有的菜单项
     */
    public ArrayList<DynamicMenuVo> queryAllMenus() {
        ArrayList<DynamicMenuVo> menuList = new ArrayList<DynamicMenuVo>();
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDatabase = DBHelper.getInstance().getWritableDatabase();

            StringBuffer querySQL = new StringBuffer();
            // No visibility condition is applied, so gray and filtered-out menus are included too.
            // Returns an empty list, never null.
            querySQL.append(String.format("select * from %s", "TDynamicMenu"));

            cursor = readableDatabase.rawQuery(querySQL.toString(), null);
            if (cursor == null) {
                return menuList;
            }
            while (cursor.moveToNext()) {
                DynamicMenuVo menuVo = cursorToMenu(cursor);
                menuList.add(menuVo);
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        } finally {
            DBHelper.getInstance().closeCursor(cursor);
        }
        return menuList;
    }

    /**
     * 根据二级分类查询菜单
     */
    public ArrayList<DynamicMenuVo> queryMenusBySubClass(String classNo2) {
        ArrayList<DynamicMenuVo> childList = new ArrayList<DynamicMenuVo>();
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDatabase = DBHelper.getInstance().getWritableDatabase();

            StringBuffer querySQL = new StringBuffer();
            // No visibility condition is applied here; rows follow MENU_SORT.
            querySQL.append("select * from TDynamicMenu where MENU_SUB_CLASS = ?");
            querySQL.append(" order by MENU_SORT");

            cursor = readableDatabase.rawQuery(querySQL.toString(), new String[]{classNo2});
            if (cursor == null) {
                return childList;
            }
            while (cursor.moveToNext()) {
                DynamicMenuVo menuVo = cursorToMenu(cursor);
                childList.add(menuVo);
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        } finally {
            DBHelper.getInstance().closeCursor(cursor);
        }
        return childList;
    }

    /**
     * 查询常用功能列表
     */
    public ArrayList<DynamicMenuVo> queryFavorMenus() {
        ArrayList<DynamicMenuVo> favorList = new ArrayList<DynamicMenuVo>();
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDatabase = DBHelper.getInstance().getWritableDatabase();

            StringBuffer queryFavorSql = new StringBuffer();
            // The inner join keeps only favorites whose MENU_ID still exists in TDynamicMenu,
            // ordered by the position saveFavorMenus stored.
            queryFavorSql.append("select a.* from ")
                    .append("TDynamicMenu")
                    .append(" a ,").append("TCustomFavorMenu")
                    .append(" b ").append("where a.MENU_ID = b.MENU_ID")
                    .append(" order by b.MENU_SORT");

            cursor = readableDatabase.rawQuery(queryFavorSql.toString(), null);
            if (cursor == null) {
                return favorList;
            }
            while (cursor.moveToNext()) {
                DynamicMenuVo cursorToMenu = cursorToMenu(cursor);
                favorList.add(cursorToMenu);
            }

            // If the merge throws, the assignment does not happen, so favorList still holds the
            // joined rows from above.
            favorList = mergeWithLocalMenus(favorList);

        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        } finally {
            DBHelper.getInstance().closeCursor(cursor);
        }
        return favorList;
    }

    /**
     * Orders menus by favorSort ascending. A null or empty sort counts as 100, so unranked menus
     * follow ranked ones below 100. Values are read as decimal, so "010" counts as 10. A non-numeric
     * value throws NumberFormatException.
     */
    class order implements Comparator{
        public int compareFavorSort(DynamicMenuVo o1, DynamicMenuVo o2) {
            String favorSort1 = o1.getFavorSort();
            String favorSort2 = o2.getFavorSort();
            String f1 = StringUtil.isEmpty(favorSort1)?"100":favorSort1;
            String f2 = StringUtil.isEmpty(favorSort2)?"100":favorSort2;
            // The difference of the parsed values gives the order: sorts "3" and "100" give -97,
            // so "3" comes first.
            int favorSort = Integer.parseInt(f1)-Integer.parseInt(f2);
            return favorSort;
        }

        /**
         * Raw Comparator: each argument is cast to DynamicMenuVo, so any other element type throws
         * ClassCastException.
         */
        @Override
        public int compare(Object o1, Object o2){
            return compareFavorSort((DynamicMenuVo)o1,(DynamicMenuVo)o2);
        }
    }

    /**
     * 根据分类号查询菜单列表
     */
    public ArrayList<DynamicMenuVo> queryMenusByClassNo(String classNo) {
        ArrayList<DynamicMenuVo> menusList = new ArrayList<DynamicMenuVo>();
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDatabase = DBHelper.getInstance().getWritableDatabase();

            StringBuffer querySQL = new StringBuffer();
            // Matches the CLASS_NO column of the menu table itself, not TDynamicMenuClass. No
            // visibility condition and no ordering are applied.
            querySQL.append("select * from TDynamicMenu where CLASS_NO = ?");

            cursor = readableDatabase.rawQuery(querySQL.toString(), new String[]{classNo});
            if (cursor == null) {
                return menusList;
            }
            while (cursor.moveToNext()) {
                DynamicMenuVo menuVo = cursorToMenu(cursor);
                menusList.add(menuVo);
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        } finally {
            DBHelper.getInstance().closeCursor(cursor);
        }
        return menusList;
    }


    /**
     * 保存一条搜索记录
     */
    public void saveSearchHistory(String text) {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = DBHelper.getInstance().getWritableDatabase();
            //之前是否有相同搜索关键字的记录，判定是否新增或修改
            cursor = database.rawQuery("select * from TSearchHistory where KEYWORD = ?",
                    new String[]{text});
            if (cursor == null) {
                return;
            }
            if (cursor.getCount() > 0) {
                // Only the first matching row's count is read; the update then sets every row with
                // that keyword to that count plus one.
                cursor.moveToFirst();
                int amount = cursor.getInt(cursor.getColumnIndex("AMOUNT"));
                database.execSQL("update TSearchHistory set AMOUNT = ? where KEYWORD = ?",
                        new Object[]{amount + 1, text});
            } else {
                database.execSQL("insert into TSearchHistory(KEYWORD, AMOUNT) values(?, ?)",
                        new Object[]{text, 1});
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        } finally {
            DBHelper.getInstance().closeCursor(cursor);
        }
    }

    /**
     * 查询历史搜索记录
     */
    public List<String> querySearchHistory() {
        List<String> searchList = new ArrayList<String>();
        Cursor cursor = null;
        try {
            SQLiteDatabase writableDatabase = DBHelper.getInstance().getWritableDatabase();
            // Most-searched keywords come first.
            String querySQL = "select * from TSearchHistory order by AMOUNT desc";
            cursor = writableDatabase.rawQuery(querySQL, null);
            if (cursor == null) {
                // Returns null in this case, while an exception still gives a possibly partial
                // list.
                return null;
            }
            while (cursor.moveToNext()) {
                String keyword = cursor.getString(cursor.getColumnIndex("KEYWORD"));
                searchList.add(keyword);
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        } finally {
            DBHelper.getInstance().closeCursor(cursor);
        }
        return searchList;
    }

    /**
     * 模糊搜索菜单
     */
    public ArrayList<DynamicMenuVo> searchMenusByName(String menuName) {
        ArrayList<DynamicMenuVo> dataList = new ArrayList<DynamicMenuVo>();
        Cursor cursor = null;
        try {
            SQLiteDatabase writableDatabase = DBHelper.getInstance().getWritableDatabase();

            // Wraps the input in % for a substring match. % or _ typed by the user still act as
            // LIKE wildcards, and a null name becomes the text "%null%".
            cursor = writableDatabase.rawQuery("select * from TDynamicMenu where MENU_NAME like ? ",
                    new String[]{"%" + menuName + "%"});
            if (cursor == null) {
                return dataList;
            }
            while (cursor.moveToNext()) {
                DynamicMenuVo vo = cursorToMenu(cursor);
                dataList.add(vo);
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        } finally {
            DBHelper.getInstance().closeCursor(cursor);
        }
        return dataList;
    }

    /**
     * 查询全部分类
     */
    public ArrayList<DynamicMenuClassVo> queryAllClasses() {
        ArrayList<DynamicMenuClassVo> classList = new ArrayList<DynamicMenuClassVo>();
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDatabase = DBHelper.getInstance().getWritableDatabase();
            StringBuffer querySQL = new StringBuffer();
            // All categories, with no visibility condition.
            querySQL.append(String.format("select * from %s", "TDynamicMenuClass"));
            cursor = readableDatabase.rawQuery(querySQL.toString(), null);
            if (cursor == null) {
                return classList;
            }
            while (cursor.moveToNext()) {
                DynamicMenuClassVo vo = cursorToClass(cursor);
                classList.add(vo);
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        } finally {
            DBHelper.getInstance().closeCursor(cursor);
        }
        return classList;
    }

    /**
     * 根据分类名称查询分类信息
     */
    public DynamicMenuClassVo queryClassByName(String classNo2Name) {
        // Starts as an empty object, so an unmatched name or an exception gives an empty
        // DynamicMenuClassVo. Null comes back only when rawQuery yields no cursor, and only the
        // first match is used.
        DynamicMenuClassVo menuVo = new DynamicMenuClassVo();
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDatabase = DBHelper.getInstance().getWritableDatabase();
            StringBuffer querySQL = new StringBuffer();
            querySQL.append("select * from ")
                    .append("TDynamicMenuClass")
                    .append(" where CLASS_NAME = ?");
            cursor = readableDatabase.rawQuery(querySQL.toString(), new String[]{classNo2Name});
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToNext()) {
                menuVo = cursorToClass(cursor);
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        } finally {
            DBHelper.getInstance().closeCursor(cursor);
        }
        return menuVo;
    }

    /**
     * 根据ID查询菜单项信息
     */
    public DynamicMenuVo queryMenuById(String menuId) {
        // As with queryClassByName: an unknown ID or an exception gives an empty DynamicMenuVo,
        // and null only when there is no cursor.
        DynamicMenuVo menuVo = new DynamicMenuVo();
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDatabase = DBHelper.getInstance().getWritableDatabase();
            StringBuffer querySQL = new StringBuffer();
            querySQL.append("select * from ")
                    .append("TDynamicMenu")
                    .append(" where MENU_ID = ?");
            cursor = readableDatabase.rawQuery(querySQL.toString(), new String[]{menuId});
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToNext()) {
                menuVo = cursorToMenu(cursor);
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        } finally {
            DBHelper.getInstance().closeCursor(cursor);
        }
        return menuVo;
    }

    /**
     * Columns are looked up by name, so column order does not matter. Every column listed must be
     * in the result set; the join queries select a.* or b.* of TDynamicMenu for this reason.
     */
    private DynamicMenuVo cursorToMenu(Cursor cursor) {
        DynamicMenuVo vo = new DynamicMenuVo();
        vo.setMenuId(cursor.getString(cursor.getColumnIndex("MENU_ID")));
        vo.setMenuSubClass(cursor.getString(cursor.getColumnIndex("MENU_SUB_CLASS")));
        vo.setMenuName(cursor.getString(cursor.getColumnIndex("MENU_NAME")));
        vo.setMenuVersion(cursor.getString(cursor.getColumnIndex("MENU_VER")));
        vo.setParMenuId(cursor.getString(cursor.getColumnIndex("PAR_MENU_ID")));
        vo.setHasChild(cursor.getString(cursor.getColumnIndex("IS_HAS_CHILD")));
        vo.setMenuLevel(cursor.getString(cursor.getColumnIndex("MENU_LVL")));
        vo.setMenuUrl(cursor.getString(cursor.getColumnIndex("MENU_URL")));
        vo.setMenuIconPath(cursor.getString(cursor.getColumnIndex("MENU_ICON_PATH")));
        vo.setMenuHeadIconPath(cursor.getString(cursor.getColumnIndex("MENU_HEADICON_PATH")));
        vo.setMenuSort(cursor.getString(cursor.getColumnIndex("MENU_SORT")));
        vo.setIsFavor(cursor.getString(cursor.getColumnIndex("IS_FAV")));
        vo.setFavorSort(cursor.getString(cursor.getColumnIndex("FAV_SORT")));
        vo.setNewStatus(cursor.getString(cursor.getColumnIndex("IS_NEW_STATUS")));
        vo.setIsNeedLogin(cursor.getString(cursor.getColumnIndex("IS_NEED_LOGIN")));
        vo.setMenuUseType(cursor.getString(cursor.getColumnIndex("MENU_USE_TYPE")));
        vo.setIsGrayMenu(cursor.getString(cursor.getColumnIndex("IS_GRAY_MENU")));
        vo.setMinAccountLevel(cursor.getString(cursor.getColumnIndex("MIN_ACCT_LVL")));
        vo.setMinCustomLevel(cursor.getString(cursor.getColumnIndex("MIN_CUST_LVL")));
        vo.setClass_no(cursor.getString(cursor.getColumnIndex("CLASS_NO")));
        vo.setClass_no_sort(cursor.getString(cursor.getColumnIndex("CLASS_NO_SORT")));
        vo.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
        return vo;
    }

    /**
     * Reads the four TDynamicMenuClass columns written by classToValues.
     */
    private DynamicMenuClassVo cursorToClass(Cursor cursor) {
        DynamicMenuClassVo menuVo = new DynamicMenuClassVo();
        menuVo.setMenuId(cursor.getString(cursor.getColumnIndex("MENU_ID")));
        menuVo.setClassNo(cursor.getString(cursor.getColumnIndex("CLASS_NO")));
        menuVo.setClassMenuSort(cursor.getString(cursor.getColumnIndex("CLASS_MENU_SORT")));
        menuVo.setClass_name(cursor.getString(cursor.getColumnIndex("CLASS_NAME")));
        return menuVo;
    }

    /**
     * Column names mirror cursorToMenu, so a saved menu reads back field for field.
     */
    private ContentValues menuToValues(DynamicMenuVo vo) {
        ContentValues values = new ContentValues();
        values.put("MENU_ID", vo.getMenuId());
        values.put("MENU_SUB_CLASS", vo.getMenuSubClass());
        values.put("MENU_NAME", vo.getMenuName());
        values.put("MENU_VER", vo.getMenuVersion());
        values.put("PAR_MENU_ID", vo.getParMenuId());
        values.put("IS_HAS_CHILD", vo.getHasChild());
        values.put("MENU_LVL", vo.getMenuLevel());
        values.put("MENU_URL", vo.getMenuUrl());
        values.put("MENU_ICON_PATH", vo.getMenuIconPath());
        values.put("MENU_HEADICON_PATH", vo.getMenuHeadIconPath());
        values.put("MENU_SORT", vo.getMenuSort());
        values.put("IS_FAV", vo.getIsFavor());
        values.put("FAV_SORT", vo.getFavorSort());
        values.put("IS_NEW_STATUS", vo.getNewStatus());
        values.put("IS_NEED_LOGIN", vo.getIsNeedLogin());
        values.put("MENU_USE_TYPE", vo.getMenuUseType());
        values.put("IS_GRAY_MENU", vo.getIsGrayMenu());
        values.put("MIN_ACCT_LVL", vo.getMinAccountLevel());
        values.put("MIN_CUST_LVL", vo.getMinCustomLevel());

        values.put("CLASS_NO", vo.getClass_no());
        values.put("CLASS_NO_SORT", vo.getClass_no_sort());
        values.put("STATUS", vo.getStatus());
        return values;
    }

    /**
     * Counterpart of cursorToClass for inserting category rows.
     */
    private ContentValues classToValues(DynamicMenuClassVo vo) {
        ContentValues values = new ContentValues();
        values.put("MENU_ID", vo.getMenuId());
        values.put("CLASS_NO", vo.getClassNo());
        values.put("CLASS_MENU_SORT", vo.getClassMenuSort());
        values.put("CLASS_NAME", vo.getClass_name());
        return values;
    }

    /**
     * 清空所有历史搜索记录
     */
    public void clearSearchHistory() {
        // The database is opened outside the try; later failures are logged at debug level only,
        // without a stack trace.
        SQLiteDatabase writableDatabase = DBHelper.getInstance().getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            writableDatabase.delete("TSearchHistory", null, null);
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Logs.d("", e.getMessage());
        } finally {
            if (writableDatabase != null) {
                writableDatabase.endTransaction();
            }
        }
    }

    /**
     * 清空菜单数据库
     */
    public void clearMenus() {
        // Empties the gray list, menus and classes together. TCustomFavorMenu and TSearchHistory
        // are kept, so saved favorites reappear in queryFavorMenus only for MENU_IDs that a later
        // saveMenuList inserts again.
        SQLiteDatabase writableDatabase = DBHelper.getInstance().getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            writableDatabase.delete("TGrayMenu", null, null);
            writableDatabase.delete("TDynamicMenu", null, null);
            writableDatabase.delete("TDynamicMenuClass", null, null);
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Logs.d("", e.getMessage());
        } finally {
            if (writableDatabase != null) {
                writableDatabase.endTransaction();
            }
        }
    }

}
