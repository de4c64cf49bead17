package com.apple.down.listener;

import com.apple.down.assit.DownLoadInfo;

/***
 * 下载状态监听者
 */
public interface DownloadListener {

	//在你下载之前调用此方法
	public void onAddDownload(DownLoadInfo info);


	//更新你的当前下载
	public void onUpdateDownload(DownLoadInfo info);



	//下载时的返回信息
	public void onDownloadMessage(DownLoadInfo info,int code);






	//删除下载任务
	public void onDeleteDownload(DownLoadInfo info,int code);



}
