package com.prirara.zhibo.download.mode;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    public DBOpenHelper(Context context) {
	super(context, "misaro.db", null, 1);
    }

    /**
     * Runs only when misaro.db is first created; id is the primary key, so inserting an existing
     * id fails. info holds each download thread's progress (path, thread id, bytes done).
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
	//创建下载信息表 downloadinfo
	db.execSQL("CREATE TABLE downloadinfo ( " +
		"id varchar(100)," +
		"title varchar(256)," +
		"url varchar(256)," +
		"time varchar(100)," +
		"cover varchar(128)," +
		"path varchar(256)," +
		"isdone integer," +
		"thid integer," +
		"done integer,primary key(id))");
	//创建各线程下载进度表 info
	db.execSQL("CREATE TABLE info ( " +
		"path varchar(1024)," +
		"thid integer," +
		"done integer,primary key(path,thid))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){

    }

}
