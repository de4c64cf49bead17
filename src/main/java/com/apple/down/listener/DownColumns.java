package com.apple.down.listener;

/**
 * 
 * @description: 需要下载的文件对象属性封装存储在数据库中对应的列
 * @class:DownColumns
 */
public interface DownColumns {
	/**
	 * 文件在服务器上的名字，唯一
	 */
	public static final String ID = "id";
	/**
	 * 文件的下载URL
	 */
	public static final String URL = "down_load_url";
	/**
	 * 下载文件保存的路径名
	 */
	public static final String SAVE_FILE_PATH = "save_file_path";
	/**
	 * 文件的大小
	 */
	public static final String TOTAL_BYTES = "total_bytes";

	/**
	 * 当前已经下载多大文件
	 */
	public static final String CURRENT_BYTES = "current_bytes";
	/**
	 * 当前下载的状态 eg: 暂停 下载中 已完成 已删除
	 */
	public static final String STATE = "state";
	/**
	 * 下载的标题名称
	 */
	public static final String TILE = "title";
	/**
	 * 下载内容的图片URL
	 */
	public static final String IMG_URL = "img_url";
	/**
	 * 下载的开始时间
	 */
	public static final String START_TIME = "start_time";

	/**
	 * 文件类别:媒体或应用
	 */
	public static final String FILE_TYPE = "file_type";
	/**
	 * 下载文件的唯一ID号
	 */
	public static final String URL_KEY = "url_key";
	/**
	 * 文件的下载速度
	 */
	public static final String DOWN_SPEED = "down_speed";

	/**
	 * 文件协议头给出的下一个URL
	 */
	public static final String DOWN_LAST_URL = "down_last_url";
	/**
	 * 需要进行分享的URL地址
	 */
	public static final String SHARE_URL = "share_url";
}
