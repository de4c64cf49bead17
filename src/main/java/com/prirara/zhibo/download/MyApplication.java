/*
 * An Application subclass that creates one HashMap from file name to DownloadFile in onCreate, so
 * that components can share the same download-state map through the application object.
 */
package com.prirara.zhibo.download;

import android.app.Application;

import com.prirara.zhibo.download.mode.DownloadFile;

import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application {
	private Map<String, DownloadFile> fileMap;

	public Map<String, DownloadFile> getFileMap() {
		return fileMap;
	}

	public void setFileMap(Map<String, DownloadFile> fileMap) {
		this.fileMap = fileMap;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		fileMap = new HashMap<String, DownloadFile>();
	}
}
