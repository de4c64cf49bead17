/*
 * Static logging helpers that print only while the shared isDebug flag is true, and it starts out
 * false; p writes to standard output, while d and e write to the Android log.
 */
package com.apple.utils;

import android.util.Log;

public class SystemLog {

	//是否debug模式
	public static boolean isDebug = false;
	

	public static void p(String info){
		if(isDebug){
			System.out.println(info);
			}
		}
	
	/**
	 * The int overloads turn the number into text before logging it under the given tag.
	 */
	public static void d(String TAG, int text) {
		if (isDebug) {
				Log.d(TAG, text + "");
		}
	}

	public static void d(String TAG, String text) {
		if (isDebug) {
				Log.d(TAG, text);
		}
	}

	public static void e(String TAG, int text) {
		if (isDebug) {
			Log.e(TAG, text + "");
		}
	}

	public static void e(String TAG, String text) {
		if (isDebug) {
			Log.e(TAG, text);
		}
	}

	/**
	 * Logs under a fixed tag, for callers that have no tag of their own.
	 */
	public static void d(String text) {
		if (isDebug) {
			Log.d("HUPUAPP", text);
		}
	}
}
