/*
 * Static helpers for downloading to external storage: a mounted-storage check, creation of a
 * folder under the storage root that also records it in savePath1 and savePath2, a network check,
 * and two download routines that report through a Handler. fileDown1 saves a whole URL as path
 * plus the name taken from the URL. It sends what 1 with the running byte count after each
 * 1024-byte chunk, what -1 with the total as a string at the end, 0 for an empty or unknown
 * length, and 2 on an exception. fileDown2 writes one byte range at startPosition in a
 * random-access file and sends what 10 with the static running total.
 */
package com.prirara.zhibo.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class DownUtil {

	public static String fileName; // 文件名称
	public static int fileSize = 0; // 文件大小
	public static int fileSize2 = 0; // 文件大小
	public static String savePath1;
	public static String savePath2;
	public static String path1 = "/down1/";
	public static String path2 = "/down2/";

	public static int downLoadSize;
	public static boolean finished = false;
	private static int curPosition;

	/**
	 * 检测是否安装了SDCARD
	 */
	public static boolean isExistSdCard() {

		boolean flag = true;
		if (!android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 创建文件夹
	 */
	public static boolean creatDir(String dir) {
		boolean flag = false;
		// dir is appended directly to the storage root, so it needs its own leading slash, as
		// path1 and path2 have; mkdir creates only the last level, and flag is true only if the
		// folder exists afterwards.
		File fileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + dir);
		if (!fileDir.exists()) {
			fileDir.mkdir();
			if (fileDir.exists()) {
				flag = true;
				savePath1 = fileDir.getAbsolutePath();
				savePath2 = fileDir.getAbsolutePath();
			}
		} else {
			flag = true;
			savePath1 = fileDir.getAbsolutePath();
			savePath2 = fileDir.getAbsolutePath();
		}
		return flag;
	}

	/**
	 * 网络状态
	 */
	public static boolean checkNet(Context context) {
		boolean flag = false;
		ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = manger.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = manger.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// 没有某种网络的设备会返回null
		if ((wifi != null && wifi.isConnectedOrConnecting()) || (mobile != null && mobile.isConnectedOrConnecting())) {
			flag = true;
		}

		return flag;
	}

	/**
	 * 下载文件
	 */

	public static void fileDown1(String url, String path, Handler h) {

		Log.v("=path=", path + "=");
		// 网络文件
		InputStream is = null;
		FileOutputStream fos = null;
		Message msg = new Message();
		if (!"".equals(url)) {
			fileName = url.substring(url.lastIndexOf("/") + 1);
			try {
				URL myuUrl = new URL(url);
				URLConnection conn = myuUrl.openConnection();
				conn.connect();
				is = conn.getInputStream();
				fileSize = conn.getContentLength();
				Log.v("=fileSize=", "" + fileSize + "=");
				// 读取大小
				if (fileSize <= 0) {
					// 文件大小为0
					msg.what = 0;
					h.sendMessage(msg);
					return;
				}
				fos = new FileOutputStream(path + "/" + fileName);
				byte[] buf = new byte[1024];
				int len = 0;
				int progress = 0;
				Log.v("=available=", "" + is.available() + "=");
				while ((len = is.read(buf)) != -1) {
					fos.write(buf, 0, len);
					progress += len;
					Message progressMsg = new Message();
					progressMsg.what = 1;
					progressMsg.obj = progress;
					h.sendMessage(progressMsg);
				}
				// 文件下载完成
				Message finishMsg = new Message();
				finishMsg.what = -1;
				finishMsg.obj = fileSize + "";
				h.sendMessage(finishMsg);
			} catch (Exception ex) {
				msg.what = 2;
				h.sendMessage(msg);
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
	}

	/**
	 * 断点下载
	 */

	public static void fileDown2(String url, File file, int startPosition, int endPosition, Handler h) {
		RandomAccessFile raf = null;
		BufferedInputStream bis = null;
		InputStream is = null;

		try {
			URL fileUrl = new URL(url);
			URLConnection conn = fileUrl.openConnection();
			conn.setAllowUserInteraction(true);
			// Both Range ends are inclusive, so a start of 0 and an end of 1023 ask for 1024
			// bytes.
			conn.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
			is = conn.getInputStream();

			// fileSize2 is not set in this method, so the caller must make it positive first;
			// otherwise the method returns after opening the stream and writes nothing.
			if (fileSize2 <= 0) {
				// 文件为空
				return;
			}

			raf = new RandomAccessFile(file, "rw");
			raf.seek(startPosition);
			bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];

			int len = 0;

			while ((len = is.read(buffer)) != -1) {
				raf.write(buffer, 0, len);
				// downLoadSize is static and is not reset here, so successive or concurrent calls
				// add into one total; a caller that wants a fresh count must reset it.
				downLoadSize += len;
				Message msg = new Message();
				msg.what = 10;
				msg.obj = downLoadSize;
				h.sendMessage(msg);

			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (is != null || raf != null || bis != null) {
				try {
					bis.close();
					raf.close();
					is.close();
				} catch (Exception ex) {
				}
			}
		}

	}

}
