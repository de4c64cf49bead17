/*
 * Static helpers for dp/pixel conversion, storage and network checks, and date, size and count
 * formatting. It also holds the host list that VideoUtils matches stream links against.
 * getProxyAddr builds on getConnectType.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommonHelper {


	private static List<PackageInfo> mPackageList = new ArrayList<PackageInfo>();
	public static ArrayList<String> mAppDownloadPathCache = new ArrayList<String>();

	
/**
* 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	*/
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results: 3dp at density 1.5 is 4.5 + 0.5,
		// giving 5px.
		return (int) (dipValue * scale + 0.5f);
	}

/**
* 根据手机的分辨率从 px(像素) 的单位 转成为 dp
*/
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding the other way: 5px at density 1.5 is 3.33 + 0.5, cast to 3dp.
		return (int) (pxValue / scale + 0.5f);
	}

/**
* 检查是否有 SDCard
* 
* @return true, if successful
*/
	public static boolean checkSDCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}




	
/**
	* Retreives any proxy information if not wifi
	* 
	* @param context
	* @return string containing proxy information
	*/
	public static String getProxyAddr(Context context) {
		String connectType = getConnectType(context);
		// Any result but "wifi", including "" when nothing is connected, goes on to the APN
		// lookup.
		if(!"wifi".equals(connectType)){
		String proxyHost = "";
		String retString = null;
		ConnectivityManager connMgr = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo _info = connMgr.getActiveNetworkInfo();
		if (_info != null) {
		String apn = _info.getExtraInfo();
		// A CTWAP APN, in any letter case, returns a fixed proxy address without querying the APN
		// table.
		if(apn!=null && apn.toUpperCase().equals("CTWAP"))
			return "10.0.0.200";
		}
		Cursor cursor = context.getContentResolver().query(
		Uri.parse("content://telephony/carriers/preferapn"), null,
		null, null, null);
		// Only the first row of the preferred-APN query counts. Its proxy column is returned, or
		// null when there is no cursor or no row.
		if (cursor != null && cursor.moveToFirst()) {
			int apnIdx = cursor.getColumnIndex("apn");
			int proxyIdx = cursor.getColumnIndex("proxy");
			proxyHost = cursor.getString(proxyIdx);
			cursor.getString(apnIdx);
			retString = proxyHost;
		}
		if (cursor != null)
			cursor.close();
		return retString;
		}else{
		return null;
		}
	}
	
/**
* 时间戳 --> 时间
* exactly-是否精确到秒，true-精确
*/
	public static String formatTime(long timeStamp, boolean exactly) {
		// hh is the 12-hour clock with no AM/PM marker; both patterns use the default locale and
		// time zone.
		String type = "yy-MM-dd hh:mm:ss";
		String s = "";
		if (exactly) {
			SimpleDateFormat sdf = new SimpleDateFormat(type);
			s = sdf.format(new Date(timeStamp));
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			s = sdf.format(new Date(timeStamp));
		}
		return s;
	}
	
/**
	 * 根据单位为KB的size得到是KB或者MB格式的size
*/
	public static String formatSize(int size){
		// Input is in KB: 512 gives "512KB", and 1536 gives 1536 / 1024 = "1.50MB".
		if(size < 1024)
			return size + "KB";
		else
			return String.format("%.2fMB",(size + 0.0f)/1024.0f);
	}
	
	public static String formatDownloadCount(int size){
		// The result starts with a space and rounds down: 350 gives " >300", 2500 gives " >2K",
		// and 25000 gives " >2W".
		String count = " ";
		if(size < 50)
			count += "<50";
		else if(size < 100)
			count += ">50";
		else if(size < 1000)
			count += ">"+(size/100)+"00";
		else if(size < 10000)
			count += ">"+(size/1000)+"K";
		else
			count += ">"+(size/10000)+"W";

		return count;
	}
	
/**
* 获取网络连接类型
	*/
	public static String getConnectType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State mobile = null, wifi = null;
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo info1 = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (null != info)
			mobile = info.getState();
			if (null != info1)
			wifi = info1.getState();
			
			String strResult = "";
			// Mobile is tested first, so with both networks up the result is "mobile". A
			// connecting network counts as connected, and with neither the result is "".
			if ((NetworkInfo.State.CONNECTED == mobile || NetworkInfo.State.CONNECTING == mobile)) {
			strResult = "mobile";
			} else if ((NetworkInfo.State.CONNECTED == wifi || NetworkInfo.State.CONNECTING == wifi)) {
			strResult = "wifi";
			}
			
			return strResult;
			}

	/**
	 * Matched exactly against the text between "://" and the next "/" in
	 * VideoUtils.checkVagueVide, so a host with a port does not match.
	 */
	public static String[] videoArray =new String[]{      
		"asp.cntv.lxdns.com"
	};

	
	
	
	
	
}
