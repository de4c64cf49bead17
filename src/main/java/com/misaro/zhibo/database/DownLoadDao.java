/*
 * Stores download records in the downloadinfo table and reads them back. Each method gets the
 * shared connection through open(), runs one insert, update, delete or query, and then closes the
 * connection, so nothing stays open between calls. Inserts copy fields from a DownLoadEntity, and
 * updates copy progress from a DownLoadInfo onto the row with the same id. Lookups by title return
 * the first matching row's status, id or path, and fall back to -1 or an empty string when no row
 * matches or the query throws.
 */
package com.misaro.zhibo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.apple.down.assit.DownLoadInfo;
import com.misaro.zhibo.data.DownLoadEntity;

import java.util.ArrayList;

public class DownLoadDao {

    /**
     * Source of every connection, built from the context given to the constructor.
     */
    private DBOpenHelper helper;
    private Context mcontext;

    public DownLoadDao(Context context) {
        if (helper == null) {
            helper = new DBOpenHelper(context);
        }
        mcontext = context;
    }

    /**
     * Cached connection reused by open(); each method closes it at the end, so the next call
     * reopens it.
     */
    SQLiteDatabase db;

    /**
     * Acquires a writable connection only when none is held or the held one was closed. If
     * getWritableDatabase throws, the error is printed and the previous value, possibly null, is
     * returned.
     */
    public SQLiteDatabase open() {
        if (db == null || !db.isOpen()) {
            try {
                db = helper.getWritableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return db;
    }

    public void close() {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * The new row's id comes from AUTOINCREMENT, so info.id is ignored. The path column is not
     * written here; updatePath and updateDownSize fill it in later.
     */
    public void insertDownload(DownLoadEntity info) {
        open();
        db.beginTransaction();
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", info.title);
        contentValues.put("url", info.url);
        Log.i("HU", "===insertDownload==" + info.url);
        contentValues.put("downtime", info.downtime);
        contentValues.put("cover", info.cover);
        contentValues.put("total", info.total);
        contentValues.put("curtotal", info.curtotal);
        contentValues.put("statue", info.statue);
        contentValues.put("thirdid", info.thridId);

        contentValues.put("ism3u8", info.isM3u8);
        contentValues.put("m3u8num", info.m3u8Num);
        contentValues.put("m3u8scale", info.m3u8Scale);
        contentValues.put("m3u8now", info.m3u8Now);

        db.insert("downloadinfo", null, contentValues);
        db.setTransactionSuccessful();
        db.endTransaction();
        close();
    }

    /**
     * Deletes the row whose id equals info.id; an id with no matching row deletes nothing.
     */
    public void delete(DownLoadEntity info) {
        open();
        db.beginTransaction();
        String[] str = {String.valueOf(info.id)};
        db.delete("downloadinfo", "id=?", str);
        db.setTransactionSuccessful();
        db.endTransaction();
        close();
    }

    /**
     * Writes only status, save path, total size and speed. Current bytes and m3u8 fields stay as
     * they were, unlike updateDownSize.
     */
    public void updatePath(DownLoadInfo info) {
        open();
        db.beginTransaction();
        ContentValues cv = new ContentValues();
        cv.put("statue", info.state);
        cv.put("path", info.savePath);
        cv.put("total", info.totalBytes);
        cv.put("downSpeed", info.downSpeed);
        String[] str = {String.valueOf(info.id)};
        db.update("downloadinfo", cv, "id=?", str);
        db.setTransactionSuccessful();
        db.endTransaction();
        close();
    }

    /**
     * Full progress update matched on id. DownLoadInfo's m3u8Count, scale and curM3u8Index are
     * stored in m3u8num, m3u8scale and m3u8now, the columns queryAll reads back.
     */
    public void updateDownSize(DownLoadInfo info) {
        open();
        db.beginTransaction();
        ContentValues cv = new ContentValues();
        cv.put("statue", info.state);
        cv.put("path", info.savePath);
        cv.put("curtotal", info.currentBytes);
        cv.put("total", info.totalBytes);
        cv.put("downSpeed", info.downSpeed);

        cv.put("ism3u8", info.isM3u8);
        cv.put("m3u8num", info.m3u8Count);
        cv.put("m3u8scale", info.scale);
        cv.put("m3u8now", info.curM3u8Index);

        String[] str = {String.valueOf(info.id)};
        db.update("downloadinfo", cv, "id=?", str);
        db.setTransactionSuccessful();
        db.endTransaction();
        close();
    }

    /**
     * Returns the statue column of the first row with this title. When several rows share a title,
     * only the first one the cursor returns counts. Gives -1 when no row matches or on any
     * exception, and finally closes the connection.
     */
    public int getDownloadStatue(String title) {
        open();
        int res = -1;
        // This local connection shadows the field and runs the query; close() in finally acts on
        // the field that open() set.
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            StringBuilder sqls = new StringBuilder();
            sqls.append("select statue ");
            sqls.append("from downloadinfo where downloadinfo.title=?");
            String sql = sqls.toString();
            String[] params = {title};
            Cursor c = db.rawQuery(sql, params);
            Log.i("HU", "===queryAllqueryAlldddd=Exception=" + c.getCount());
            if (c.getCount() > 0) {
                c.moveToFirst();
                res = c.getInt(0);
                Log.i("HU", "===queryAllqueryAlldddd=Exception=" + c.getInt(0));
                c.close();
                return res;
            } else {
                c.close();
            }
        } catch (Exception e) {
            Log.i("HU", "===getDownloadStatue=Exception=");
            e.printStackTrace();
            return -1;
        } finally {
            close();
        }
        return -1;
    }

    /**
     * Same title lookup as getDownloadStatue but returns the row id, or -1 when no row matches or
     * the query throws.
     */
    public int getDownloadId(String title) {
        open();
        int res = -1;
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            StringBuilder sqls = new StringBuilder();
            sqls.append("select id ");
            sqls.append("from downloadinfo where downloadinfo.title=?");
            String sql = sqls.toString();
            String[] params = {title};
            Cursor c = db.rawQuery(sql, params);
            Log.i("HU", "===queryAllqueryAlldddd=Exception=" + c.getCount());
            if (c.getCount() > 0) {
                c.moveToFirst();
                res = c.getInt(0);
                Log.i("HU", "===queryAllqueryAlldddd=Exception=" + c.getInt(0));
                c.close();
                return res;
            } else {
                c.close();
            }
        } catch (Exception e) {
            Log.i("HU", "===getDownloadId=Exception=");
            e.printStackTrace();
            return -1;
        } finally {
            close();
        }
        return -1;
    }

    /**
     * Same title lookup returning the path column; an empty string means no match or an exception.
     */
    public String getDownloadPath(String title) {
        open();
        String res = "";
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            StringBuilder sqls = new StringBuilder();
            sqls.append("select path ");
            sqls.append("from downloadinfo where downloadinfo.title=?");
            String sql = sqls.toString();
            String[] params = {title};
            Cursor c = db.rawQuery(sql, params);
            if (c.getCount() > 0) {
                c.moveToFirst();
                res = c.getString(0);
                c.close();
                return res;
            } else {
                c.close();
            }
        } catch (Exception e) {
            Log.i("HU", "===getDownloadPath=Exception=");
            e.printStackTrace();
            return "";
        } finally {
            close();
        }
        return "";
    }

    /**
     * Reads every row into a new DownLoadEntity, finding columns by name. downtime and thridId are
     * not read back, so they keep their default values. If reading throws partway, the rows
     * collected so far are still returned, because list is the object being filled.
     */
    public ArrayList<DownLoadEntity> queryAll() {
        ArrayList<DownLoadEntity> list = new ArrayList<DownLoadEntity>();
        open();
        try {
            StringBuilder sqls = new StringBuilder();
            sqls.append("select * ");
            sqls.append("from downloadinfo");
            String sql = sqls.toString();
            Cursor c = db.rawQuery(sql, null);
            list = new ArrayList<DownLoadEntity>();
            DownLoadEntity downInfo;
            while (c.moveToNext()) {
                downInfo = new DownLoadEntity();
                downInfo.id = c.getInt(c.getColumnIndex("id"));
                downInfo.title = c.getString(c.getColumnIndex("title"));
                downInfo.url = c.getString(c.getColumnIndex("url"));
                downInfo.cover = c.getString(c.getColumnIndex("cover"));
                downInfo.path = c.getString(c.getColumnIndex("path"));
                downInfo.total = c.getInt(c.getColumnIndex("total"));
                downInfo.curtotal = c.getInt(c.getColumnIndex("curtotal"));
                downInfo.statue = c.getInt(c.getColumnIndex("statue"));
                downInfo.downSpeed = c.getString(c.getColumnIndex("downSpeed"));

                downInfo.isM3u8 = c.getInt(c.getColumnIndex("ism3u8"));
                downInfo.m3u8Num = c.getInt(c.getColumnIndex("m3u8num"));
                downInfo.m3u8Scale = c.getInt(c.getColumnIndex("m3u8scale"));
                downInfo.m3u8Now = c.getInt(c.getColumnIndex("m3u8now"));

                Log.i("HU", "===queryAll=statue="+downInfo.statue+" id=="+downInfo.id);
                list.add(downInfo);
            }
            c.close();
        } catch (Exception e) {
            Log.i("HU", "===queryAll=Exception=");
            e.printStackTrace();
        } finally {
            close();
        }
        return list;
    }

    /**
     * Empties the table through its own writable connection instead of open(), then closes that
     * connection.
     */
    public void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("DELETE  FROM downloadinfo");
        db.close();
    }
}
