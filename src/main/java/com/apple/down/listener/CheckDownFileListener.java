/*
 * Callback interface that receives a DownLoadInfo for an HTTP response code check and for download
 * status messages.
 */
package com.apple.down.listener;

import com.apple.down.assit.DownLoadInfo;

/**
 * 
 * @description:检查文件是否可以下载的接口监听器
 * @class:CheckDownFileListener
 */
public interface CheckDownFileListener {
	public void getHttpResponseCode(DownLoadInfo downloadInfo);
	public void onDownloadMessage(DownLoadInfo info, int downStatue);
}
