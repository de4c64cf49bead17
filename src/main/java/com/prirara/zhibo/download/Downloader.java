/*
 * Splits one download across several threads that write into a single preallocated file and keep
 * resumable progress in DownLoadDao. download POSTs to the URL to learn its length, creates a file
 * of that size with the same name in the storage root, sends what 0 with fileLen, and then starts
 * threadNum DownloadThreads, each owning one contiguous slice. Each thread resumes from its own
 * stored count, requests its slice with a Range header, writes at the matching offset, saves
 * progress after every chunk, and sends what 1 with the combined total. The dao object serves as
 * both the store and the monitor that pause, resume and delete use.
 */
package com.prirara.zhibo.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.prirara.zhibo.download.mode.DownLoadDao;
import com.prirara.zhibo.download.mode.DownLoadInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class Downloader {
	private DownLoadDao dao;
	private boolean isPause;
	private boolean isDelete;
	private Long fileLen;
	/**
	 * The combined byte count of all this downloader's threads, including bytes restored from the
	 * database; updates lock on Downloader.this.
	 */
	private Long done = 0L;
	private Context context;
	private Handler handler;

	/**
	 * 构造函数
	 */
	public Downloader(Context context, Handler handler) {
		this.isPause = false;
		this.context = context;
		this.dao = new DownLoadDao(context);
		this.handler = handler;
	}

	/**
	 * 开始下载
	 */
	public void download(String path, int threadNum) throws Exception {
		URL url = new URL(path);
		// 开始下载文件，获取文件信息
		HttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 20 * 1000);
		HttpPost post = new HttpPost(path);
		HttpResponse response = client.execute(post);
		this.fileLen = response.getEntity().getContentLength();
		String filename = path.substring(path.lastIndexOf("/") + 1);
		File file = new File(Environment.getExternalStorageDirectory(), filename);
		// Mode "rws" writes content and metadata synchronously, and setLength sizes the file up
		// front so that every thread can seek to its own offset on its own.
		RandomAccessFile filecreate = new RandomAccessFile(file, "rws");
		filecreate.setLength(fileLen);// 创建一个本地文件，用于存储下载的数据
		filecreate.close();
		Message msg = new Message();
		msg.what = 0;
		msg.getData().putLong("fileLen", fileLen);
		handler.sendMessage(msg);

		// 计算每个线程下载的长度
		Long threadLen = (fileLen + threadNum - 1) / threadNum;
		for (int i = 0; i < threadNum; i++) {
			new DownloadThread(url, file, threadLen, i).start();// 启条线程下载
		}
	}

	/**
	 * 暂停下载
	 */
	public void pause() {
		this.isPause = true;
	}

	/**
	 * 恢复下载
	 */
	public void resumeDownload() {
		this.isPause = false;
		synchronized (dao) {
			dao.notifyAll();// 唤醒暂停的线程
		}
	}

	/**
	 * 删除下载
	 */
	public void delete(String path) {
		// Threads stop at their next chunk; paused ones are woken to stop and close their streams.
		this.isPause = true;
		synchronized (dao) {
			// 删除数据库中的信息
			dao.deleteUndone(path);
			this.isDelete = true;
			dao.notifyAll();
		}
	}

	private final class DownloadThread extends Thread {
		private URL url;
		private File file;
		private Long threadLen;
		private int id;// 线程id

		public DownloadThread(URL url, File file, Long threadLen, int id) {
			this.url = url;
			this.file = file;
			this.threadLen = threadLen;
			this.id = id;
		}

		@Override
		public void run() {
			// 根据每个下载线程，从数据库获取下载开始位置
			DownLoadInfo info = dao.query(url.toString(), id);
			if (info != null) {
				// Adding the stored per-thread count lets the reported total include bytes fetched
				// in an earlier run.
				synchronized (Downloader.this) {
					done += info.getDone();// 获取已下载完成的数据
				}
			} else {
				info = new DownLoadInfo(url.toString(), id, 0L);
				// A new record starting at 0 lets later updates persist this thread's progress.
				dao.insert(info);
			}

			// This thread's part of the file starts at id * threadLen.
			Long start = id * threadLen + info.getDone();
			// Example: with threadLen 4, id 1 and 2 bytes already done, start is 6 and end is 7.
			Long end = id * threadLen + threadLen - 1;
			try {
				HttpClient client = new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(client.getParams(), 20 * 1000);
				HttpPost post = new HttpPost(url.toString());
				post.setHeader("Range", "bytes=" + start + "-" + end);
				HttpResponse response = client.execute(post);
				RandomAccessFile raf = new RandomAccessFile(file, "rws");
				raf.seek(start);// 把写入文件的指针定位到正确的位置
				InputStream in = response.getEntity().getContent();
				byte[] buffer = new byte[10 * 1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					raf.write(buffer, 0, len);// 将读取的数据写入文件
					// done is shared by all threads of this Downloader, so the reported value is
					// their combined count; info keeps this thread's own.
					synchronized (Downloader.this) {
						done += len;
					}
					info.setDone(info.getDone() + len);
					// Progress is saved after every chunk, so a later run resumes from the last
					// written chunk.
					dao.update(info);// 将线程的下载进度写入数据库
					Message msg = new Message();
					msg.what = 1;
					msg.getData().putLong("done", done);
					handler.sendMessage(msg);// 将已下载的进度数据发给主线程，以更新
					// The flag is read only after a chunk has been written and saved, so a pause
					// takes effect at a chunk boundary.
					if (Downloader.this.isPause) {
						synchronized (dao) {
							try {
								// After a resume, the range is requested again from this thread's
								// position and the file pointer moves there, replacing the old stream.
								// After a delete the thread stops.
								if (!isDelete) {
									// Checking isDelete before waiting keeps a thread that arrives
									// after delete's notifyAll from waiting for a wakeup that has
									// already happened.
									dao.wait();// 线程暂停
								}
								if (isDelete) {
									break;
								}
								HttpClient client2 = new DefaultHttpClient();
								HttpConnectionParams.setConnectionTimeout(client2.getParams(), 20 * 1000);
								HttpPost post2 = new HttpPost(url.toString());
								post2.setHeader("Range", "bytes=" + (id * threadLen + info.getDone()) + "-" + end);
								HttpResponse response2 = client2.execute(post2);
								raf.seek(id * threadLen + info.getDone());
								in = response2.getEntity().getContent();
								// Returns to the read loop so that reading goes on from the new
								// stream.
								continue;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				in.close();
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
