/*
 * Holds one download's mutable record (source and resolved URLs, save path, byte counts, speed, a
 * state code from Download_State, playlist-segment fields), which Task updates in place and passes
 * to DownloadManager after each change.
 */
package com.apple.down.assit;

/***
 *
 * 这是一个下载实体的基本信息
 *
 */
public class DownLoadInfo  {
	
	public int id;
	public String url;
	public String savePath;
	public String group;
	public String title;
	public String cover;
	public String thrid;
	
	//你当前下载的大小，用做断点续传
	public int currentBytes=0;
	
	//你文件总大小
	public int totalBytes;
	
	//下载速度
	public double downSpeed=0;
	
	//下载状态 1-正在下载，2-等待下载，3-暂停下载，4-下载成功，5-无下载，6-删除下载,7-下载中网络异常，8-下载错误，9-本地可用空间不足
	public int state;
	
    //保存实际下载url
	public String downUrl;
	
	//保存下载消息
	public String downMsg;
	
	//是否为m3u8切片 0 不是 1是
	public int isM3u8 = 0;
	//第几个切片
	public int curM3u8Index;
	
	/**
	 * Number of playlist segments, set by Task together with curM3u8Index and isM3u8.
	 */
	public int m3u8Count;
	
	//当前进度
	public double scale ;
	
	public DownLoadInfo(){
		
	}
	
	/**
	 * Leaves id, isM3u8 and the segment fields at their defaults.
	 */
	public DownLoadInfo(String url, int currentBytes, int totalBytes,
			int state, String savePath, String downUrl,double downSpeed,String downMsg,String group,String thrid,String title,String cover) {
		super();
		this.url = url;
		this.currentBytes = currentBytes;
		this.totalBytes = totalBytes;
		this.state = state;
		this.savePath = savePath;
		this.downUrl = downUrl;
		this.downSpeed = downSpeed;
		this.downMsg = downMsg;
		this.group = group;
		this.thrid = thrid;
		this.title = title;
		this.cover = cover;
	}

}
