/*
 * Static wrappers over a Context's ContentResolver for querying, inserting, deleting and updating
 * against a content URI. The query helpers turn a Cursor into a boolean, a row count, a map of
 * per-row Bundles or a single string, and close the cursor after reading it. The write helpers
 * turn the provider's result into a boolean or into the id segment of the inserted row's URI.
 */
package com.apple.down.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;

/**
 * <pre>
 * 暴露给外界使用的ContentProvider操作帮助类
 * 提供增，删，改，查
 * </pre>
 */
public class ProviderHelper {

	/**
	 * <pre>
	 * 通过uri执行查询操作，checkQuery转换成booble类型的值
	 */
	public static boolean checkQuery(Context context, String selection,
			String[] selectionArgs, Uri localUri, String sortOrder) {

		ContentResolver crr = context.getContentResolver();
		// All columns are requested here only so the rows can be counted; the result is true when
		// one or more rows match.
		Cursor cursor = crr.query(localUri, null, selection, selectionArgs,
				sortOrder);
		boolean result = cursor.getCount() == 0 ? false : true;
		cursor.close();// 查询结束关闭游标
		return result;
	}

	/**
	 * <pre>
	 * 通过uri执行查询操作，mountQuery转换成int类型的值
	 */
	public static int mountQuery(Context context, String selection,
			String[] selectionArgs, Uri localUri, String sortOrder) {

		ContentResolver crr = context.getContentResolver();
		Cursor cursor = crr.query(localUri, null, selection, selectionArgs,
				sortOrder);
		// Both branches yield getCount, so the result is just the number of matching rows, and 0
		// when none match.
		int mount = cursor.getCount() == 0 ? 0 : cursor.getCount();
		cursor.close();// 查询结束关闭游标
		return mount;
	}

	/**
	 * <pre>
	 * ContentResolver的query()方法返回Cursor类型的值，查询多列值时Cursor需要转换成可存储的数据类型机构
	 * 这里用MapList数据机构，遍历整张表，把数据列表放入MapList
	 * 
	 * @param context
	 *            application 的上下文关系
	 * @param selection
	 *            表的字段名称
	 * @param selectionArgs
	 *            查询语句的上下文关系域
	 * @param localUri
	 *            存储数据表的路径UUUri地址
	 * @param sortOrder
	 *            存储数据表列集合的顺序问题
	 */
	public static HashMap<Integer, Bundle> findQuery(Context context,
			String[] projection, String selection, String[] selectionArgs,
			Uri localUri, String sortOrder) {
		ContentResolver crr = context.getContentResolver();

		HashMap<Integer, Bundle> bundleCollection = new HashMap<Integer, Bundle>();
		if (crr != null) {

			Cursor cursor;
			try {
				cursor = crr.query(localUri, projection, selection,
						selectionArgs, sortOrder);
				// A null cursor, or a NullPointerException thrown by query, gives back an empty
				// map instead of null.
				if (cursor == null) {
					return bundleCollection;
				}
			} catch (NullPointerException crash) {
				return bundleCollection;
			}
			bundleCollection.clear();
			int bundleIndex = 0;
			// Rows are keyed 0, 1, 2 and so on in cursor order, and every column value is stored
			// as a String under its column name. For example, two matching rows give keys 0 and 1.
			while (cursor.moveToNext()) {
				Bundle bdl = new Bundle();
				for (String column : cursor.getColumnNames()) {
					bdl.putString(column, cursor.getString(cursor
							.getColumnIndex(column)));
				}
				bundleCollection.put(bundleIndex, bdl);
				bundleIndex++;
			}
			cursor.close();
		}
		bundleCollection = bundleCollection == null ? null : bundleCollection;
		return bundleCollection;
	}

	/**
	 * <pre>
	 * 通过ContentResolver的query()方法得到 （中转站）
	 * Cursor类型的数据再转换成所需的类型
	 * 这里只是用到Cursor数据转换而已，query本身的方法还是核心
	 */
	public static String findQueryVal(Context context, String[] projection,
			String selection, String[] selectionArgs, Uri localUri) {

		ContentResolver crr = context.getContentResolver();
		String value = null;
		if (!projection.equals(null)) {
			Cursor cursor = crr.query(localUri, projection, selection,
					selectionArgs, null);
			// The loop visits every row and overwrites value each time, so the result is the first
			// projected column of the last row, or null when no row matches.
			while (cursor.moveToNext()) {
				value = cursor.getString(cursor.getColumnIndex(projection[0]));
			}
			cursor.close();
		}
		return value;
	}

	/**
	 * <pre>
	 * 通过Uri插入一条记录
	 * 返回值是插入后得到的Uri地址中第二段路径的值
	 * 
	 * @param context
	 *            application 的上下文关系
	 * @param value
	 *            存储列的值
	 * @param localUri
	 *            存储数据表的路径URI地址
	 */
	public static String insertDatabase(Context context, ContentValues value,
			Uri localUri) {
		ContentResolver cr = context.getContentResolver();
		Uri uri = cr.insert(localUri, value);
		String id = uri.getPathSegments().get(1);
		id = id.equals("") ? "" : id;
		return id;
	}

	/**
	 * <pre>
	 * 通过Uri删除记录
	 * 
	 * @param context
	 *            application 的上下文关系
	 * @param selection
	 *            表的字段名称
	 * @param selectionArgs
	 *            查询语句的上下文关系域
	 * @param localUri
	 *            存储数据表的URI地址
	 */
	public static boolean deleteDatabase(Context context, String selection,
			String[] selectionArgs, Uri localUri) {
		ContentResolver cr = context.getContentResolver();
		int result = cr.delete(localUri, selection, selectionArgs);
		// True when at least one row was deleted.
		return result == 0 ? false : true;
	}

	/**
	 * <pre>
	 * 通过Uri更新记录
	 *
	 * @param context
	 *            application 的上下文关系
	 * @param values
	 *            存储列的值
	 * @param selection
	 *            表的字段名称
	 * @param selectionArgs
	 *            查询语句的上下文关系域
	 * @param localUri
	 *            存储数据表的URI地址
	 */
	public static boolean updateDatabase(Context context, ContentValues values,
			String selection, String[] selectionArgs, Uri localUri) {
		ContentResolver cr = context.getContentResolver();
		int result = cr.update(localUri, values, selection, selectionArgs);
		// True when at least one row was updated.
		return result == 0 ? false : true;
	}
}
