/*
 * Holds a version number, a database file name and the DDL for the six menu-related tables as one
 * semicolon-joined string. The string can be split on ';' to get one statement per piece. Java's
 * split drops trailing empty pieces, so the final ';' yields no empty statement; DBHelper's script
 * runner splits scripts this way.
 */
package com.brinevik.mobile.common.function.menu.sqlite;

public class DBConstans{

    /**
     * These are mutable static fields, not compile-time constants, so any code may reassign them
     * at runtime.
     */
    public static int version = 1;
    public static String dbName = "YTMBankMenu.db";


    /***
     * 建表
     */
    public static String buildCreateTablesSql() {
        // Each table is appended as "CREATE TABLE name(cols);" with no separator other than the
        // semicolon.
        StringBuffer ddl = new StringBuffer();
        // This table has a single column and no primary key, so the same id can be stored more
        // than once.
        ddl.append("CREATE TABLE ").append("TGrayMenu")
                .append("(")
                .append("GRAY_MENU_ID TEXT")
                .append(")")
                .append(";");

        // MENU_ID is the key, and every other column is TEXT, so sort and level values compare as
        // strings: "10" orders before "9".
        ddl.append("CREATE TABLE ").append("TDynamicMenu")
                .append("(")
                .append("MENU_ID TEXT PRIMARY KEY,")
                .append("MENU_CLASS TEXT,")
                .append("MENU_SUB_CLASS TEXT,")
                .append("MENU_NAME TEXT,")
                .append("MENU_VER TEXT,")
                .append("PAR_MENU_ID TEXT,")
                .append("IS_HAS_CHILD TEXT,")
                .append("MENU_LVL TEXT,")
                .append("MENU_URL TEXT,")
                .append("MENU_ICON_PATH TEXT,")
                .append("MENU_HEADICON_PATH TEXT,")
                .append("MENU_SORT TEXT,")
                .append("IS_FAV TEXT,")
                .append("FAV_SORT TEXT,")
                .append("IS_NEW_STATUS TEXT,")
                .append("IS_NEED_LOGIN TEXT,")
                .append("MENU_USE_TYPE TEXT,")
                .append("IS_GRAY_MENU TEXT,")
                .append("MIN_ACCT_LVL TEXT,")
                .append("MIN_CUST_LVL TEXT,")
                .append("CLASS_NO TEXT,")
                .append("CLASS_NO_SORT TEXT,")
                .append("STATUS TEXT")
                .append(")")
                .append(";");

        // MENU_ID is also the primary key here, so each menu id has at most one class row.
        ddl.append("CREATE TABLE ").append("TDynamicMenuClass")
                .append("(")
                .append("MENU_ID TEXT PRIMARY KEY,")
                .append("CLASS_NO TEXT,")
                .append("CLASS_MENU_SORT TEXT,")
                .append("CLASS_NAME TEXT")
                .append(")")
                .append(";");

        // Unlike TDynamicMenu, MENU_SORT is INTEGER here, so ordering is numeric.
        ddl.append("CREATE TABLE ").append("TCustomFavorMenu")
                .append("(")
                .append("MENU_ID TEXT PRIMARY KEY,")
                .append("MENU_SORT INTEGER")
                .append(")")
                .append(";");

        // KEYWORD is the primary key, so a plain second insert of the same keyword fails with a
        // constraint error.
        ddl.append("CREATE TABLE ").append("TSearchHistory")
                .append("(")
                .append("KEYWORD TEXT PRIMARY KEY,")
                .append("AMOUNT INTEGER")
                .append(")")
                .append(";");

        // BANNER_SORT and BANNER_IMG_DEFAULT are INTEGER columns; the rest are TEXT.
        ddl.append("CREATE TABLE ").append("TBanner")
                .append("(")
                .append("BANNER_ID TEXT PRIMARY KEY,")
                .append("BANNER_NAME TEXT,")
                .append("BANNER_IMG TEXT,")
                .append("BANNER_LINK TEXT,")
                .append("BANNER_JUMP_TYPE TEXT,")
                .append("BANNER_SORT INTEGER,")
                .append("BANNER_CODE TEXT,")
                .append("BANNER_IMG_DEFAULT INTEGER,")
                .append("MEDIA_TYPE TEXT")
                .append(")")
                .append(";");

        return ddl.toString();
    }

}
