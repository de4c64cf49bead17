package com.apple.down.service;

import android.content.Context;

import com.apple.down.assit.DownLoadInfo;
import com.apple.down.listener.Download_State;
import com.apple.down.listener.DownloadListener;
import com.apple.down.utils.Task;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/***
 * 下载管理：每个下载(按 info.id)一个 Task，各自在自己的线程里运行；
 * Task 的进度和结果交给所有注册的 DownloadListener。
 * A paused Task (state 3) stays here and waits; adding the same id again resumes it.
 */
public class DownloadManager {
	public static DownloadManager mInst;
	public static Context mcontext;

	private final List<DownloadListener> mListeners = new CopyOnWriteArrayList<DownloadListener>();
	private final Map<Integer, Task> mTasks = new ConcurrentHashMap<Integer, Task>();
	private final Map<Integer, Thread> mThreads = new ConcurrentHashMap<Integer, Thread>();

	/** One manager per application context. */
	public static synchronized DownloadManager getInstance(Context context) {
		if (mInst == null || mcontext != context) {
			mInst = new DownloadManager();
			mcontext = context;
		}
		return mInst;
	}

	/** 下载队列: the downloads this manager holds now. */
	public LinkedList<DownLoadInfo> getDownloadList(Context context) {
		LinkedList<DownLoadInfo> list = new LinkedList<DownLoadInfo>();
		for (Task task : mTasks.values()) {
			list.add(task.info);
		}
		return list;
	}

	/** Whether the manager still holds this task; false once its download is deleted. */
	public boolean holds(Task task) {
		return mTasks.get(task.info.id) == task;
	}

	public static LinkedList<DownLoadInfo> onQueryData(Context context, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		return mInst == null ? new LinkedList<DownLoadInfo>() : mInst.getDownloadList(context);
	}

	/** Number of held downloads with this url (0: never downloaded). */
	public int getDownloadQuery(DownLoadInfo item) {
		int count = 0;
		for (Task task : mTasks.values()) {
			if (task.info.url != null && task.info.url.equals(item.url)) {
				count++;
			}
		}
		return count;
	}

	public void addDownloadListener(DownloadListener listener) {
		mListeners.add(listener);
	}

	public void removeDownloadListener(DownloadListener listener) {
		mListeners.remove(listener);
	}

	/** Starts a Task for the id, or lets its still running (or paused) Task go on. */
	public synchronized void addDownloadList(DownLoadInfo info) {
		Thread thread = mThreads.get(info.id);
		if (thread != null && thread.isAlive() && mTasks.containsKey(info.id)) {
			mTasks.get(info.id).start();
		} else {
			Task task = new Task(info);
			thread = new Thread(task, "download-" + info.id);
			mTasks.put(info.id, task);
			mThreads.put(info.id, thread);
			thread.start();
		}
		for (DownloadListener listener : mListeners) {
			listener.onAddDownload(info);
		}
	}

	/** Stops the id's Task; a pause (state 3) keeps it to be resumed. info.state is left as it is. */
	public synchronized void deleteDownloadList(DownLoadInfo info) {
		Task task = mTasks.get(info.id);
		if (task != null) {
			task.stop();
			if (info.state != Download_State.DOWNLOAD_PAUSED) {
				remove(info.id);
			}
		}
		for (DownloadListener listener : mListeners) {
			listener.onDeleteDownload(info, info.state);
		}
	}

	public void updateDownloadList(DownLoadInfo info) {
		if (info.state == Download_State.DOWNLOAD_DONE) {
			remove(info.id);
		}
		for (DownloadListener listener : mListeners) {
			listener.onUpdateDownload(info);
		}
	}

	public void onReturnDownMsg(DownLoadInfo info, int code) {
		remove(info.id);
		for (DownloadListener listener : mListeners) {
			listener.onDownloadMessage(info, code);
		}
	}

	private synchronized void remove(int id) {
		mTasks.remove(id);
		mThreads.remove(id);
	}
}
