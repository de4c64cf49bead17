/*
 * Decides whether a stream URI is an .m3u8 playlist on a listed host and, if so, builds a
 * replacement stream URL from the playlist the server returns. doWith downloads the playlist on a
 * worker thread but waits for that thread to finish, so the listener is called before doWith
 * returns. A successful result is reported as type 1 with the new URL, and any failure as type 0
 * with an empty string.
 */
package com.misaro.zhibo.common;

import android.content.Context;
import android.net.Uri;

import com.apple.utils.SystemLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class VideoUtils {
	Uri uri;
	Context mContext;
	String videoContent;
	String changeUrl;
	VideoIntefaceClick click;
	String mPrefix="";
	String[] videoArray={
			"asp.cntv.lxdns.com"
	};

	public VideoUtils(Context mContext, Uri uri) {
		this.mContext = mContext;
		this.uri = uri;
	}
	public void setVideoIntefaceClick(VideoIntefaceClick click) {
		this.click = click;
	}
	
	public boolean checkVagueVide(){
		// A URI string without "://" returns false.
		if(uri==null||uri.toString().split("://").length<2||!uri.toString().contains(".m3u8")||uri.toString().equals("")||uri.toString().split("://")[1].toString().split("/")[0]==null||uri.toString().split("://")[1].toString().split("/")[0].toString().trim().equals("")){
			return false;
		}
		for(int i=0;i<videoArray.length;i++){
			if(uri.toString().split("://")[1].toString().split("/")[0].toString().equals(videoArray[i])){
				return true;
			}
		}
		return false;
	}

	public void doWith(final String url){
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				changeUrl=url.toString();
				try {
					// download returns "" on any network error, which fails the check below and
					// gives type 0.
					videoContent = download(url);
					if(!videoContent.equals("")&&videoContent.split("/").length>0&&videoContent.contains(".m3u8")){
						SystemLog.d("HU", "--videoUtils videoContent."+videoContent.split("/")[videoContent.split("/").length-1]);
						// Example: for the URL ".../a/main.m3u8" and content ending in
						// "/1200.m3u8", the last segment of the URL becomes "1200.m3u8". The text
						// before the first dot, "1200", then replaces every remaining "main" in
						// the URL.
						String changeUrlByType=url.toString().replace(url.split("/")[url.split("/").length-1], videoContent.split("/")[videoContent.split("/").length-1]);
						String maxVersionText = videoContent.split("/")[videoContent.split("/").length-1];
						// If the last segment has no dot, indexOf returns -1 and substring throws;
						// the catch below reports type 0.
						String maxVersion = maxVersionText.substring(0,maxVersionText.indexOf("."));
						changeUrl=changeUrlByType.toString().replace("main", maxVersion);
						click.onCheckVagueVide(1, changeUrl);
					}else{
						click.onCheckVagueVide(0,"");
					}
				} catch (Exception e) {
					click.onCheckVagueVide(0,"");
				}
			}
		});
		thread.start();
		try {
			// Blocks the caller until the worker finishes; an interrupt is only logged.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates an empty file at the path if it does not exist yet; an IOException is only printed.
	 */
	private void createCfg(String cfgPath){
		File file=new File(cfgPath);
		try {
			if(!file.exists()){
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void deleteCfg(String cfgPath){
		File file=new File(cfgPath);
		file.delete();
	}

	/**
	 * Joins all response lines without their line breaks. Returns "" for a malformed URL, a read
	 * error or a failure to close the reader.
	 */
	public String download(String urlStr) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection urlcon = (HttpURLConnection) url.openConnection();
			buffer = new BufferedReader(new InputStreamReader(urlcon.getInputStream()));
			while ( (line = buffer.readLine()) != null) { 
				sb.append(line);
			}
		} catch (MalformedURLException e) {
			return "";
		} catch (IOException e) {
			return "";
		} finally {
			try {
				if(buffer!=null)
					buffer.close();
			} catch (IOException e) {
				return "";
			}
		}
		return sb.toString();
	}
}
