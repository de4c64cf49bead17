package com.apple.down.utils;

import android.os.Environment;

/**
 * 设备存储信息.
 */
public class MachineInfo {

	/** Free bytes usable on external storage, where Task saves its files. */
	public static long getAvailableExternalMemorySize() {
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}
}
