/*
 * A Thread subclass that only keeps the file name, download URL and context passed to its
 * constructor, and defines no run method of its own.
 */
package com.prirara.zhibo.download;

import android.content.Context;

public class DownLoadThread extends Thread {
	private int fileSize; // 文件大小
	private String downUrl;
	private String fileName; // 文件名称
	private int downSize; // 已经下载的大小
	private Context mContext;

	public DownLoadThread(String downFileName, String downUrl, Context context) {
		fileName = downFileName;
		this.downUrl = downUrl;
		mContext = context;
	}
}
