/*
 * Shows every download in a ListView and keeps the list current as downloads change. In onCreate
 * it registers a DownloadListener whose update and delete callbacks post a Message carrying the
 * download's state and object to a Handler. For the going, done and delete states, the Handler
 * reloads all download info and pushes it into the FileAdapter. The listener is removed in
 * onDestroy, and clicking showLeft closes the screen.
 */
package com.misaro.zhibo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.apple.down.DownloadInterface;
import com.apple.down.assit.DownLoadInfo;
import com.apple.down.listener.DownloadListener;
import com.apple.down.listener.Download_State;
import com.misaro.zhibo.R;
import com.prirara.zhibo.download.adapter.FileAdapter;

import java.util.LinkedList;

public class DownLoadListActivity extends HupuBaseActivity {

	private FileAdapter fileAdapter;
	private ListView downloadList;
	private LinkedList<DownLoadInfo> list;
	private DownloadListener mListener;
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Each of the three handled states does the same full reload; any other state value is
			// ignored.
			switch (msg.what) {
			case Download_State.DOWNLOAD_GOING:
			/**
			 * 刷新数据
			 */
				list = DownloadInterface.onGetAllDownloadInfo(
						DownLoadListActivity.this, null);
				fileAdapter.setList(list);
				fileAdapter.notifyDataSetChanged();
				break;
			case Download_State.DOWNLOAD_DONE:
				/**
				 * 刷新数据
				 */
				list = DownloadInterface.onGetAllDownloadInfo(
						DownLoadListActivity.this, null);
				fileAdapter.setList(list);
				fileAdapter.notifyDataSetChanged();
				break;
			case Download_State.DOWNLOAD_DELE:
				/**
				 * 刷新数据
				 */
				list = DownloadInterface.onGetAllDownloadInfo(
						DownLoadListActivity.this, null);
				fileAdapter.setList(list);
				fileAdapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.download_layout);

		initUI();

		mListener = new DownloadListener() {

			@Override
			public void onAddDownload(DownLoadInfo downloadInfo) {

			}

			// 数据更新后时触发此函数
			@Override
			public void onUpdateDownload(DownLoadInfo downloadInfo) {
				// Posting through the Handler runs the refresh on the thread whose Looper the
				// Handler was built with, which is the main thread for an Activity field.
				Message msg = new Message();
				msg.what = downloadInfo.state;
				msg.obj = downloadInfo;
				handler.sendMessage(msg);
			}

			@Override
			public void onDeleteDownload(DownLoadInfo downloadInfo,
					int errorOccured) {
				Message msg = new Message();
				msg.what = downloadInfo.state;
				msg.obj = downloadInfo;
				handler.sendMessage(msg);
			}

			@Override
			public void onDownloadMessage(DownLoadInfo info, int downStatue) {

			}
		};
		// 注册侦听器
		DownloadInterface.addDownloadListener(mListener);
	}

	/**
	 * <pre>
	 * 初始化界面
	 * 1.得到系统已经下载文件的信息
	 * 2.创建ListView，并填入适配器数据源
	 * 3.添加左侧退出按钮
	 * </pre>
	 */
	public void initUI() {

		// The initial list is loaded before the adapter is built, so existing downloads appear as
		// soon as the screen opens.
		list = DownloadInterface.onGetAllDownloadInfo(this, null);
		// 没有下载任务时列表先为空，下载更新时再填入数据
		downloadList = (ListView) findViewById(R.id.list_download);
		fileAdapter = new FileAdapter(this, list, this);
		downloadList.setAdapter(fileAdapter);
		// 添加左侧退出按钮
		setOnClickListener(R.id.showLeft);
	}

	@Override
	public void onDestroy() {
		// 注销侦听器
		DownloadInterface.removeDownloadListener(mListener);
		super.onDestroy();
	}

	@Override
	public void treatClickEvent(int ID) {
		super.treatClickEvent(ID);
		if (R.id.showLeft == ID) {
			finish();
		}
	}
}
