/*
 * Resumes a download on a worker. It asks the server for the byte range from the saved progress up
 * to the total size and writes the received bytes into the existing file at that offset. After
 * each chunk it stores the new position in the shared DownLoadInfo and passes the info to
 * DownloadManager.mInst.updateDownloadList. The file must already exist at savePath, or run does
 * nothing and isFinished stays false.
 */
package com.apple.down.utils;

import android.util.Log;

import com.apple.down.service.DownloadManager;
import com.apple.down.assit.DownLoadInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadThread implements Runnable {

	private static final int BUFFER_SIZE = 1024;

	private String url;
	private String filepath;
	private long startPosition;
	private long curPosition;
	private long endPosition;
	private boolean finished = false;

	private int downloadSize = 0;
	public DownLoadInfo info;

	/*
	 * 构造函数
	 */
	public FileDownloadThread(DownLoadInfo info) {
		this.info = info;
		this.url = info.downUrl;
		this.filepath = info.savePath;
		// Both positions start at the saved progress. startPosition fixes the request range and
		// the file offset, while curPosition advances with each chunk.
		this.startPosition = info.currentBytes;
		this.curPosition = info.currentBytes;
		this.endPosition = info.totalBytes;
		Log.v("jdoe*FileDownloadThread*二次下载开始", "currentBytes:" + this.curPosition);
	}

	@Override
	public void run() {
		BufferedInputStream bis = null;
		RandomAccessFile fos = null;
		byte[] buf = new byte[BUFFER_SIZE];
		URLConnection con = null;
		try {
			URL url = new URL(info.downUrl);
			File file = new File(filepath);
			// If the file does not exist, no connection is opened and the thread ends with
			// finished still false.
			if (file.exists()) {
				con = url.openConnection();
				con.setAllowUserInteraction(true);
				// 设置当前线程下载的起点，终点
				con.setRequestProperty("Range", "bytes=" + this.startPosition
						+ "-" + this.endPosition);
				// 使用java中的RandomAccessFile 对文件进行随机读写操作
				fos = new RandomAccessFile(file, "rw");
				// 设置开始写文件的位置
				fos.seek(this.startPosition);

				bis = new BufferedInputStream(con.getInputStream());

				// 开始循环以流的形式读写文件
				while (this.curPosition < this.endPosition) {
					// Each read returns at most 1024 bytes. A negative length means end of stream
					// and ends the loop before endPosition is reached.
					int len = bis.read(buf, 0, BUFFER_SIZE);
					if (len < 0) {
						break;
					}

					if (this.curPosition + len < this.endPosition) {
						fos.write(buf, 0, len);
						this.downloadSize += len;
					} else {
						// The last chunk is trimmed so nothing is written past endPosition. For
						// example, with curPosition 900, endPosition 1000 and len 1024, only 100
						// bytes are written.
						fos.write(buf, 0,
								(int) (this.endPosition - this.curPosition));
						this.downloadSize += this.endPosition
								- this.curPosition;
					}
					this.curPosition = this.curPosition + len;
					info.currentBytes = (int) this.curPosition;
					DownloadManager.mInst.updateDownloadList(info);
					Log.v("jdoe*FileDownloadThread*二次下载中",
							"currentBytes:" + info.currentBytes);
				}
				this.finished = true;
				bis.close();
				fos.close();
			}
		} catch (IOException e) {
			Log.v("jdoe*FileDownloadThreadError:", e.getMessage());
		} finally {
			try {
				if (bis != null) bis.close();
				if (fos != null) fos.close();
			} catch (IOException e) {
				Log.v("jdoe*FileDownloadThreadError:", e.getMessage());
			}
		}
	}

	public boolean isFinished() {
		return finished;
	}

	// 当前工作线程下载的总大小
	public synchronized long getDownloadSize() {
		return this.downloadSize;
	}

}
