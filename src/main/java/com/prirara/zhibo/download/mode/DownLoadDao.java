/*
 * Reads and writes the two SQLite tables made by DBOpenHelper. downloadinfo has one row per video
 * keyed by id, and info holds per-thread progress keyed by path and thread id. All instances share
 * one static helper built from the Context of the first instance; mcontext is used only by
 * insert(DownloadFile). queryAll and deleteAll close the database, and a later getWritableDatabase
 * call opens it again.
 */
package com.prirara.zhibo.download.mode;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.misaro.zhibo.common.HuPuRes;
import com.misaro.zhibo.data.VideoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownLoadDao{
    
    private static DBOpenHelper helper = null;
    private Context mcontext;
    public DownLoadDao(Context context){
	if(helper == null)
	    helper = new DBOpenHelper(context);
	mcontext = context;
    }

    public void insert(DownloadFile info){
    	Log.e("papa","插入数据");
	SQLiteDatabase db = helper.getWritableDatabase();
	// The saved path is the external cache dir plus "/" plus fileName. downloadSize goes into
	// column thid and fileSize into done, and queryAll reads columns 7 and 8 back in that order.
	// Inserting an existing id throws SQLiteConstraintException.
	db.execSQL("insert into downloadinfo(id,title,url,time,cover,path,isdone,thid,done) values(?,?,?,?,?,?,?,?,?)", 
		new Object[]{info.entity.id, info.entity.title, info.entity.url,
			info.entity.time, info.entity.cover,HuPuRes.getExternalCacheDir(mcontext).toString()+"/"+info.fileName, 
			info.entity.isDownLoad ? 1 : 0, info.downloadSize, info.fileSize});
    }


  public void delete(String path, int thid){
      SQLiteDatabase db = helper.getWritableDatabase();
      db.execSQL("delete from info where path=? and thid=?", new Object[]{path, thid});
  }

  public void insert(DownLoadInfo info){
      SQLiteDatabase db = helper.getWritableDatabase();
      // Throws a constraint exception when a row for this path and thread id already exists; use
      // update for existing rows.
      db.execSQL("INSERT INTO info(path, thid, done) VALUES(?,?,?)", new Object[]{
              info.getPath(), info.getThid(), info.getDone()
          });
  }

  public void update(DownLoadInfo info){
      SQLiteDatabase db = helper.getWritableDatabase();
      // Changes nothing when no row matches, so the row has to be created first with
      // insert(DownLoadInfo).
      db.execSQL("UPDATE info SET done=? WHERE path=? AND thid=?", new Object[]{
              info.getDone(), info.getPath(), info.getThid()
          });
  }


  public DownLoadInfo query(String path, int thid){
      SQLiteDatabase db = helper.getWritableDatabase();
      Cursor c = db.rawQuery("SELECT path, thid, done FROM info WHERE path=? AND thid=?", new String[]{path, String.valueOf(thid)});
      DownLoadInfo info = null;
      // The primary key allows at most one match, and null is returned when there is none.
      if(c.moveToNext())
          info = new DownLoadInfo(c.getString(0), c.getInt(1), c.getLong(2));
      c.close();
      return info;
  }

  /**
   * 查询所有下载记录，以文件名为键返回
   */
  public Map<String, DownloadFile> queryAll(){
  	Log.e("papa","查询");
      Map<String, DownloadFile> fileMap = new HashMap<String, DownloadFile>();
      SQLiteDatabase db = helper.getWritableDatabase();
      Cursor cursor=db.rawQuery("select * from downloadinfo",null);
      if(cursor.getCount()>0){
      	while (cursor.moveToNext()) {
          	DownloadFile downInfo = new DownloadFile();
	          downInfo.entity=new VideoEntity();
	          downInfo.entity.id=cursor.getString(0);
	          downInfo.entity.title=cursor.getString(1);
	          downInfo.entity.url=cursor.getString(2);
	          downInfo.entity.time=cursor.getString(3);
	          downInfo.entity.cover=cursor.getString(4);
	      		downInfo.entity.path = cursor.getString(5);
	      		// fileName is taken only from a non-empty path, as the text after the last "/":
	      		// "/cache/a.mp4" gives "a.mp4".
	      		if(!downInfo.entity.path.equals("")){
	      			downInfo.fileName = downInfo.entity.path.substring(downInfo.entity.path.lastIndexOf("/")+1);
	      		}
	          downInfo.entity.isDownLoad = cursor.getInt(6) == 1;
	          downInfo.downloadSize=cursor.getInt(7);
	          downInfo.fileSize=cursor.getInt(8);
	          // Rows that share a file name collapse into one entry, and the row read later wins.
	          fileMap.put(downInfo.fileName, downInfo);
      	}
      }
        db.close();
        return fileMap;
  }

  public void deleteAll(){
	SQLiteDatabase db = helper.getWritableDatabase();
    db.execSQL("DELETE  FROM downloadinfo");
    db.close();
}

  /**
   * 获取数据库中去重后的path
   */
  public List<String> queryUndone(){
      SQLiteDatabase db = helper.getWritableDatabase();
      // DISTINCT gives one entry per file that still has thread progress rows, however many
      // threads it had.
      Cursor c = db.rawQuery("SELECT DISTINCT path FROM info", null);
      List<String> pathList = new ArrayList<String>();
      while(c.moveToNext())
          pathList.add(c.getString(0));
      c.close();
      return pathList;
  }

  public void deleteUndone(String path){
      SQLiteDatabase db = helper.getWritableDatabase();
      // Removes the progress rows of every thread of this file at once.
      db.execSQL("DELETE FROM info WHERE path=? ", new Object[]{path});
  }


}
