package com.apple.down.utils;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 下载文件名: the MD5 of the download url, with the extension the url names.
 */
public class Md5GenUtils {

	/** MD5 of the text as 32 hex digits. */
	public static String generator(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The extension of the url's last path segment ("mp4" when it has none). A playlist's segments
	 * are saved one after another into a single file, so an .m3u8 url gives "ts".
	 */
	public static String resolve(String url) {
		String path = url.split("[?#]")[0];
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		String ext = dot < 0 || dot == name.length() - 1 ? "mp4" : name.substring(dot + 1).toLowerCase();
		return ext.equals("m3u8") ? "ts" : ext;
	}
}
