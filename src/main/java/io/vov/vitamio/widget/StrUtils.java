/*
 * String check: null and zero-length count as empty, but whitespace does not.
 */
package io.vov.vitamio.widget;

public class StrUtils {

	static final String digits = "0123456789ABCDEF";
	/**
	* 检测字符串是否为空
	*/
	public static boolean isStringEmpty(String str) {
	if (null == str || str.length() == 0)
	return true;
	else
	return false;
	}

	 
	

}
