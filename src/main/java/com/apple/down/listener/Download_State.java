package com.apple.down.listener;

/***
 * 下载状态
 */
public interface Download_State {
	
	 //正在下载 1
	  public int DOWNLOAD_GOING=1;
	  
	  //等待下载 2
	  public int DOWNLOAD_WATING=2;
	  
	  //暂停下载 3
	  public int DOWNLOAD_PAUSED=3;
	  
	  //下载完成 4
	  public int DOWNLOAD_DONE=4;
	  
	  //无下载 5
	  public int DOWNLOAD_NONE=5;
	  
	  //删除下载 6
	  public int DOWNLOAD_DELE=6;
	   
	   //下载网络异常 7
	  public int DOWNLOAD_LIMIT=7;

	//下载错误 8
	public int DOWNLOAD_ERROR=8;

	//本地可用空间不足 9
	public int DOWNLOAD_NOSPACE=9;

}
