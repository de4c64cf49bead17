/*
 * Runs as an Android service: on creation it fetches the shared download manager and has it load
 * its download list, then gives bound clients a binder. The binder forwards listener registration,
 * list additions and deletions, and lookups to that manager.
 */
package com.apple.down.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.apple.down.assit.DownLoadInfo;
import com.apple.down.listener.DownloadListener;

import java.util.LinkedList;

public class DownloadService extends Service {
	private DownloadBinder mBinder = new DownloadBinder();
	/**
	 * Set in onCreate, which Android runs before onBind, so binder methods called by clients see
	 * it non-null.
	 */
	public DownloadManager mInst;

	// service在第一次创建时回调该函数
	public void onCreate() {
		super.onCreate();
		/* 初始化下载管理 */
		mInst = DownloadManager.getInstance(getApplicationContext());
		mInst.getDownloadList(getApplicationContext());// 添加下载队列
		Log.i("HU", "--PushService->onCreate--->");
	}

	// 返回mBinder对象给Activity，具体拿到对象后可以自由掉取其资源
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	// 实现onStart()方法
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
		Log.i("HU", "--PushService->onStart--->");
	}

	/* 获取下载对象 */
	// 声明一个自己的Binder对象，用于返回给Activity
	public class DownloadBinder extends Binder {
		public void addDownloadListener(DownloadListener downLoadListener) {
			Log.i("HU", "--DownloadService->DownloadBinder--->");
			mInst.addDownloadListener(downLoadListener);
		}

		public void removeDownloadListener(DownloadListener downLoadListener) {
			mInst.removeDownloadListener(downLoadListener);
		}

		public void addDownloadList(DownLoadInfo item) {
			mInst.addDownloadList(item);
		}

		public void deleteDownloadList(DownLoadInfo item) {
			mInst.deleteDownloadList(item);
		}

		public LinkedList<DownLoadInfo> onGetAllDownloadInfo(Context cont,
				String option) {
			// This static query ignores mInst and passes only the option, with the three other
			// arguments null.
			return DownloadManager.onQueryData(cont, null, null, null, option);
		}

		public boolean getHasDownloadUrl(DownLoadInfo item) {
			// Any nonzero result, negative included, is reported as already downloaded.
			if(mInst.getDownloadQuery(item)==0){//没有下载过
				return false;
			}else{//下载过
				return true;
			}
		}
	}
}
