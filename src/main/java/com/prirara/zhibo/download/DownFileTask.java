/*
 * Downloads one URL into a file under a given directory on an AsyncTask background thread, and
 * records its progress in a map keyed by file name that other code can read. onPreExecute puts a
 * fresh DownloadFile into the map and carries over the entity of the entry already stored under
 * fileName. doInBackground takes the URL from the first execute argument and streams the body in
 * 1024-byte chunks, re-putting the record after each one. onPostExecute marks the record finished
 * only for the completion result. The returned string also reports an empty body, a pause or a
 * failure.
 */
package com.prirara.zhibo.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.prirara.zhibo.download.mode.DownloadFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class DownFileTask extends AsyncTask<String, Integer, String> {
	String fileName = "";
	/**
	 * Checked before each chunk is written; when it is false the loop returns the pause result and
	 * leaves the partial file on disk.
	 */
	boolean isDown;
	Context context;
	String url = "";
	int fileSize;
	String path = "";
	private boolean isFinished = false;
	Handler handler;
	DownloadFile downloadFile;
	ProgressDialog pdialog;
	Message msg;

	Map<String, DownloadFile> fileMap;

	public DownFileTask(Context context, String path, String fileName, Map<String, DownloadFile> fileMap) {
		this.context = context;
		this.path = path;
		this.fileName = fileName;
		isDown = true;
		this.fileMap = fileMap;
		downloadFile = new DownloadFile();

	}

	@Override
	protected void onPreExecute() {
		Log.i("==fileSize==", "调用了onPreExecute");
		downloadFile.setFileName(fileName);
		downloadFile.setFileSize(fileSize);
		downloadFile.setDownLoadAddress(url);
		downloadFile.setDownloadState("下载");
		// An entry for fileName must already be in the map, because its entity is carried onto the
		// new record before the new record replaces it.
		downloadFile.setEntity(fileMap.get(fileName).entity);
		fileMap.put(fileName, downloadFile);
	}

	@Override
	protected void onPostExecute(String result) {
		Log.i("==fileSize==", "调用了onPostExecute");
		// Only the completion text changes the state; the empty, pause and error results leave the
		// record at the downloading state set earlier.
		if (result.equals("下载完成")) {
			Log.i("==fileSize==", "现在完成");
			downloadFile.setDownloadState(result);
			fileMap.put(fileName, downloadFile);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		Log.i("==fileSize==", "调用了onProgressUpdate");
	}

	@Override
	protected void onCancelled() {
		Log.i("==fileSize==", "调用了取消操作");
		super.onCancelled();
	}

	@Override
	protected String doInBackground(String... params) {
		Log.i("params", params.length + "");
		url = params[0];
		Log.i("params", url);

		new Message();
		if (!"".equals(url)) {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL myuUrl = new URL(url);
				URLConnection conn = myuUrl.openConnection();
				conn.connect();
				is = conn.getInputStream();
				fileSize = conn.getContentLength();

				// 读取大小
				if (fileSize <= 0) {
					return "文件为空";
				}
				Log.i("==fileSize==", "调用了doInBackground");
				// 创建下载对象
				downloadFile.setFileName(fileName);
				downloadFile.setFileSize(fileSize);
				downloadFile.setDownLoadAddress(url);
				downloadFile.setDownloadState("下载");
				// 创建字节流
				File target = new File(path + "/" + fileName);
				// Canonical paths resolve ".." and links, so a fileName like "../x" that lands
				// outside path gives the error result before any file is opened.
				if (!isWithin(new File(path + "/"), target)) {
					return "出错了";
				}
				fos = new FileOutputStream(target);
				byte[] buf = new byte[1024];
				int len = 0;
				int progress = 0;
				while ((len = is.read(buf)) != -1) {
					if (isDown) {
						fos.write(buf, 0, len);
						progress += len;
						downloadFile.setDownloadSize(progress);
						// Putting the same object again after every chunk keeps the map entry on
						// this record, so readers of the map see the growing download size.
						fileMap.put(fileName, downloadFile);
					} else {
						return "暂停下载";
					}

				}
				return "下载完成";
			} catch (Exception ex) {
				return "出错了";
			} finally {
				if (is != null || fos != null) {
					try {
						fos.close();
						is.close();
					} catch (Exception ex) {
					}
				}
			}
		}
		// An empty URL also reaches this point and reports completion without any transfer.
		return "下载完成";
	}

	private static boolean isWithin(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		// The trailing separator stops a sibling such as "/a/bc" from passing as inside base
		// "/a/b".
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return target.getCanonicalPath().startsWith(basePath);
	}
}
