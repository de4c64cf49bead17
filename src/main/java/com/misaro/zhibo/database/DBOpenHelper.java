/*
 * Creates the SQLite database misaro.db at schema version 1, holding the single downloadinfo table
 * that DownLoadDao reads and writes. SQLiteOpenHelper calls onCreate only when the file does not
 * yet exist.
 */
package com.misaro.zhibo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String Db_NAME = "misaro.db";
    private static final int DB_VERSION = 1;

    /**
     * No cursor factory is passed, so SQLite's default cursor factory is used.
     */
    public DBOpenHelper(Context context) {
        super(context, Db_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names here must match the string keys DownLoadDao uses in ContentValues and
        // getColumnIndex, such as ism3u8, m3u8now and statue. id is assigned by AUTOINCREMENT, so
        // inserted rows never supply it.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE downloadinfo (");
        builder.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        builder.append("downSpeed varchar(100),");
        builder.append("thirdid varchar(100),");
        builder.append("title varchar(256),");
        builder.append("third1 varchar(200),");
        builder.append("third2 varchar(100),");
        builder.append("content varchar(300),");
        builder.append("downtime varchar(100),");
        builder.append("url varchar(256),");
        builder.append("time varchar(100),");
        builder.append("cover varchar(128),");
        builder.append("path varchar(256),");
        builder.append("total integer,");
        builder.append("curtotal integer,");
        builder.append("statue integer,");
        builder.append("ism3u8 integer,");
        builder.append("m3u8num integer,");
        builder.append("m3u8scale integer,");
        builder.append("m3u8now integer)");
        db.execSQL(builder.toString());
    }

    /**
     * SQLiteOpenHelper calls this only when DB_VERSION is higher than the version stored in an
     * existing file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
