/*
 * Downloads one item when run. If the URL contains ".m3u8" or "m3u8?", it reads the playlist and
 * fetches each listed segment in turn on a one-thread executor, appending them to one file. Any
 * other URL is streamed into a file named by Md5GenUtils from the URL, resuming with a Range
 * header from the existing file's length. Progress is written into the shared info and reported
 * through DownloadManager.mInst.updateDownloadList. stop() and start() flip isRunning, which the
 * read loops poll, and failures go through endAsError.
 */
package com.apple.down.utils;

import android.os.Environment;
import android.util.Log;

import com.apple.down.assit.DownLoadInfo;
import com.apple.down.listener.Download_State;
import com.apple.down.service.DownloadManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/****
 * 下载任务，这个断点续传原理大家明白的，通过不断的append
 * 文件
 *
 *
 */
public class Task implements Runnable {
	/**下载信息 */

	public DownLoadInfo info;
	/**
	 * Volatile so that stop() called on another thread is seen by the read loops. While false, the
	 * loops keep cycling without reading, and end once the manager no longer holds the task (deleted).
	 */
	private volatile  boolean isRunning =  true;

	private volatile int mWriteIdx = 0;
	private Queue<byte[]> mBuffers = new ConcurrentLinkedQueue<byte[]>();

	public Task( DownLoadInfo info) {
		super();
		this.info = info;
	}
	public void stop() {
		isRunning = false;
	}
	public void start() {

		isRunning = true;
	}

	@Override
	public void run() {
		try {
			// path is the package-named folder on external storage, and fpaths is the target file
			// inside it; both branches write to fpaths.
			String path=Environment.getExternalStorageDirectory() + "/"
					+ DownloadManager.mcontext.getPackageName() ;

			String fpaths=Environment.getExternalStorageDirectory() + "/"
					+ DownloadManager.mcontext.getPackageName()+"/"+Md5GenUtils.generator(info.url) + "." + Md5GenUtils.resolve(info.url);



			if(info.url.contains(".m3u8")||info.url.contains("m3u8?")){

				File m3u8File = new File(path);
				m3u8File.mkdir();
				File file = new File(fpaths);
				if (file.exists()) {
					file.delete();
				}
				final List<String> urls=downloadM3u(info.url);

				// With a single thread the segments run in list order, which the write offset
				// below depends on.
				ExecutorService svc = Executors.newFixedThreadPool(1);
				for (int i = 0; i < urls.size(); i++) {
					final int fileIdx = i;
					svc.execute(new Runnable() {
						@Override
						public void run() {
							try {

								String s=urls.get(fileIdx);
								String downUrls ;
								if(new URI(s).isAbsolute()){
									downUrls= urls.get(fileIdx);
								}else{
									URI uri=new URI(info.url);
									downUrls=uri.resolve(urls.get(fileIdx)).toString();
								}

								URL url = new URL(downUrls);
								HttpURLConnection httpUrl = (HttpURLConnection) url.openConnection();

								httpUrl.setConnectTimeout(60 * 1000);
								httpUrl.setReadTimeout(60 * 1000);
								httpUrl.setDoInput(true);
								httpUrl.connect();
								if (httpUrl.getResponseCode() == 200) {

									InputStream input = httpUrl.getInputStream();
									BufferedInputStream bis = new BufferedInputStream(input);

									  // The first segment resets currentBytes to 0 and registers
									  // the item as downloading.
									  if(fileIdx==0){
										  info.curM3u8Index=fileIdx;
										  info.m3u8Count=urls.size();
										  info.isM3u8=1;
										  info.scale=0;
										  info.savePath=fpaths;
										  info.currentBytes=0;
										  info.state=Download_State.DOWNLOAD_GOING;
										  DownloadManager.mInst.updateDownloadList(info);
									  }


									int byteread = 0; // 读取的字节数
									int curLenth = 0;

									byte[] b = new byte[1024*4];
									File file = new File(fpaths);
									RandomAccessFile dstFile =new RandomAccessFile(file, "rw");
									// Each segment starts writing at info.currentBytes, the sum of
									// all earlier segments, so segment bytes are concatenated in
									// order.
									dstFile.skipBytes(info.currentBytes);
									long preTime = System.currentTimeMillis();
									// 暂停时空转等待，直到重新开始；删除后结束
									while (true) {
										if (isRunning) {
											byteread = bis.read(b);
											if (byteread == -1) {
												long intervalTime = System.currentTimeMillis()
														- preTime;
												// Segment progress is reported only when a segment
												// ends. downSpeed is bytes per millisecond by
												// integer division, e.g. 40960 bytes in 20 ms gives
												// 2048.
												if (curLenth != 0) {
													info.curM3u8Index=fileIdx;
													info.m3u8Count=urls.size();
													info.isM3u8=1;
													info.scale=1;
													info.downSpeed=intervalTime > 0 ? curLenth / intervalTime : 0;
													info.currentBytes+=curLenth;
													info.savePath=fpaths;
													info.state=Download_State.DOWNLOAD_GOING;
													DownloadManager.mInst.updateDownloadList(info);
												}
												dstFile.close();
												break;
											}
											dstFile.write(b, 0, byteread);
											curLenth += byteread;
										} else if (!DownloadManager.mInst.holds(Task.this)) {
											// 已删除(不再在下载队列里)：不再空转，后面的切片也不下载
											dstFile.close();
											// shutdownNow drops the segments still queued, so a
											// deleted item fetches nothing more.
											svc.shutdownNow();
											return;
										}
									}
								} else {
									// A non-200 segment ends up in the catch below.
									throw new IOException("segment " + fileIdx + ": " + httpUrl.getResponseCode());
								}

								// Runs after the last index once every segment was saved.
								// totalBytes takes the summed bytes because the playlist gives no
								// total size.
								if(fileIdx==urls.size()-1){
									info.curM3u8Index=fileIdx;
									info.m3u8Count=urls.size();
									info.isM3u8=1;
									info.scale=1;
									info.state=Download_State.DOWNLOAD_DONE;
									info.totalBytes=info.currentBytes;
									DownloadManager.mInst.updateDownloadList(info);
								}


							} catch (Exception e) {
								e.printStackTrace();
								// Any failed segment fails the whole item and cancels the rest.
								endAsError();
								svc.shutdownNow();
							}

						}

					});

				}

			}else {
			HttpURLConnection conn = (HttpURLConnection) new URL(info.url)
					.openConnection();

			conn.setConnectTimeout(60 * 1000);
			conn.setReadTimeout(60 * 1000);
			conn.setDoInput(true);
			// Resumes from the bytes already on disk; with no file or an empty file, the whole
			// body is requested.
			if (new File(fpaths).length() > 0) conn.setRequestProperty("Range", "bytes=" + new File(fpaths).length() + "-");
			conn.connect();
			Log.i("ZYN", "-Task==statue111==" + conn.getResponseCode()+"info.url"+info.url);
			if (conn.getResponseCode() == 200 || conn.getResponseCode() == 206) {
					InputStream is = conn.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is);
					byte[] b = new byte[4096];
					int byteread = 0; // 读取的字节数
					// getContentLength gives -1 when the server sends no length, which triggers
					// the counting pass.
					int totalSize = conn.getContentLength();

					// 服务器未给出长度时，读取整个流来计算，再重新请求一次用于写入
					if (totalSize <= 0) {

						while (byteread != -1) {
							byteread = bis.read(b);
							if (byteread == -1) {
								break;
							}
							totalSize += byteread;
						}
						is.close();
						// The counting pass used up the first stream, so a second connection with
						// the same Range header supplies the bytes to write.
						conn = (HttpURLConnection) new URL(info.url).openConnection();
						if (new File(fpaths).length() > 0) conn.setRequestProperty("Range", "bytes=" + new File(fpaths).length() + "-");
						is = conn.getInputStream();
						bis = new BufferedInputStream(is);
					}

					info.downMsg="马上开始下载";



			// totalSize is the response body length, so on a 206 resume it counts only the
			// remaining bytes. On a shortfall the item gets DOWNLOAD_NOSPACE and nothing is
			// written.
			long availableExternalMemorySize=MachineInfo.getAvailableExternalMemorySize();
			if(availableExternalMemorySize<totalSize){
				//本地可用空间不够
				DownloadManager.mInst.onReturnDownMsg(info,Download_State.DOWNLOAD_NOSPACE);
			}else{

				int curSize = info.currentBytes;
				File fpath = new File(fpaths);
				try {
					// The length of an existing file becomes the resume offset when the server sent
					// that range (206); a whole body (200) overwrites it from 0. A new file is
					// created and registered as downloading at 0 bytes.
					if (fpath.exists()) {
						FileInputStream fs=new FileInputStream(fpaths);
						FileChannel fc = fs.getChannel();
						// E.g. an existing 1000-byte file with a 206 reply gives curSize 1000, and
						// writing continues at byte 1000. A 200 reply gives 0, and the file is
						// rewritten from the start.
						curSize=info.currentBytes=conn.getResponseCode() == 206 ? (int) fc.size() : 0;
					} else {
						File m3u8File=new File(path);
						m3u8File.mkdirs();
						fpath.createNewFile();


						info.totalBytes=totalSize;
						info.savePath=fpaths;
						info.currentBytes=0;
						info.state=Download_State.DOWNLOAD_GOING;
						DownloadManager.mInst.updateDownloadList(info);
					}
				}catch(Exception e){
					// If reading the existing file fails, the item is registered as a new download
					// at 0 bytes, the same as the branch for a missing file.
					File m3u8File=new File(path);
					m3u8File.mkdirs();
					fpath.createNewFile();


					info.totalBytes=totalSize;
					info.savePath=fpaths;
					info.currentBytes=0;
					info.state=Download_State.DOWNLOAD_GOING;
					DownloadManager.mInst.updateDownloadList(info);

				}

				RandomAccessFile dstFile =new RandomAccessFile(fpath, "rw");
				Log.i("ZYN","-Task==totalBytes==" + info.totalBytes);
				dstFile.skipBytes(curSize);

					long preTime = System.currentTimeMillis();
					int curLenth = 0;
					// 暂停时空转等待，直到重新开始；删除后结束
					while (true) {
						if (isRunning) {
							byteread = bis.read(b);
							if (byteread == -1) {
								break;
							}
							dstFile.write(b, 0, byteread);

							curLenth += byteread;

							long interCurvalTime = System.currentTimeMillis() - preTime;
							// Progress is reported at most about every 800 ms. curLenth holds only
							// the bytes since the last report and is then cleared, e.g. 200000
							// bytes in 1000 ms gives downSpeed 200.
							if (interCurvalTime > 800) {
								info.downSpeed=curLenth / interCurvalTime;
								info.currentBytes+=curLenth;
								info.savePath=fpaths;
								info.state=Download_State.DOWNLOAD_GOING;
								DownloadManager.mInst.updateDownloadList(info);
								preTime = System.currentTimeMillis();
								curLenth = 0;
							}
						} else if (!DownloadManager.mInst.holds(Task.this)) {
							// 已删除(不再在下载队列里)：不再空转，也不记为完成
							bis.close();
							dstFile.close();
							return;
						}
					}

				// curLenth only grows from 0, so this runs after every full read. The unreported
				// bytes are added, and totalBytes takes the final byte count.
				if (curLenth > -1) {
					long intervalTime = System.currentTimeMillis() - preTime;
					info.downSpeed=intervalTime > 0 ? curLenth / intervalTime : 0;
					info.currentBytes+=curLenth;
					info.savePath=fpaths;
					info.totalBytes=info.currentBytes;
					info.state=Download_State.DOWNLOAD_DONE;
					DownloadManager.mInst.updateDownloadList(info);
				}

				bis.close();
				is.close();
				dstFile.close();
				}

			}  else {

				endAsError();

			}
			}


		} catch (IOException e) {
			e.printStackTrace();
			// A network or file error ends the item as an error, as a non-200 response does.
			endAsError();

		} catch (InterruptedException e) {
			// Only downloadM3u throws this; the item's state is left unchanged.
			e.printStackTrace();

		}

		return;

	}

	/** Ends the item as an error and removes it from the download list. */
	private void endAsError() {
		// Marks the item with state 8 before handing it to the manager.
		info.downMsg="下载出错";
		info.state=Download_State.DOWNLOAD_ERROR;
		DownloadManager.mInst.deleteDownloadList(info);
	}

	/**
	 * Reads the playlist as UTF-8 and keeps, in order, every non-empty line that does not start
	 * with "#". An interrupt is checked once per line. An empty result starts no segment tasks, so
	 * the item gets no further update.
	 */
	public ArrayList<String>  downloadM3u(String url) throws IOException,
			InterruptedException {
		BufferedReader br = new BufferedReader(new InputStreamReader(
				new URL(url).openStream(),"utf-8"));
		String line;
		ArrayList<String> urls = new ArrayList<String>();
		while ((line = br.readLine()) != null) {
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			if (line.startsWith("#"))
				continue;
			if (line.length() > 0)
				urls.add(line);
		}
		return urls;
	}

	/**
	 * The file goes in the public Movies folder, named from the cleaned title with ".mts" added.
	 */
	static File getDstFile(String title) {
		String fileName = convertFilename(title);
		File dir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
		dir.mkdirs();
		return new File(dir, fileName + ".mts");
	}

	static String convertFilename(String title) {
		// Replaces each of . / : * ? | < > with "_", e.g. "a/b.c" becomes "a_b_c".
		return title.replaceAll("[./:\\*\\?\\|<>]", "_");
	}

}
