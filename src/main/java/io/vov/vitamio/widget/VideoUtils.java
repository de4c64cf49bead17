/*
 * Tests whether the Uri is an m3u8 link on a host in CommonHelper.videoArray, and resolves such a
 * playlist to the sub-playlist it names. doWith fetches the playlist on a new thread and calls the
 * listener on that thread without a null check. setVideoIntefaceClick must therefore come first.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class VideoUtils {
	public Uri uri;
	private Context mContext;
	private String videoContent;
	public String mPrefix = "";
	VideoIntefaceClick click;
	
	public VideoUtils(Context mcontext,Uri murl){
		this.mContext=mcontext;
		this.uri=murl;
	}
	
	public void setVideoIntefaceClick(VideoIntefaceClick listener){
		this.click=listener;
	}
	
	/**
	 * 此方法用于判断当前链接是否为 videoArray 中所列主机上的 m3u8 链接
	 * 是的话，返回true，否则返回false
	 * **/
	public boolean checkVagueVide(){
		if(uri==null||uri.toString().split("://").length<2||!uri.toString().contains(".m3u8")||uri.toString().equals("")||uri.toString().split("://")[1].toString().split("/")[0]==null||uri.toString().split("://")[1].toString().split("/")[0].toString().trim().equals("")){
			return false;
		}else{
			for(int i =0;i<CommonHelper.videoArray.length;i++){
				if(uri.toString().split("://")[1].toString().split("/")[0].toString().equals(CommonHelper.videoArray[i])){
					return true;
				}
			}
		}
		return false;
	}
	
	/**此方法用于读取m3u8文件，替换出实际播放的子m3u8地址并回调***/
	public void doWith(final String url){
		Thread thread=new Thread(new Runnable() {
			public void run() {
            	try {
					videoContent = download(url);
					// download joins lines with no separator, so everything after the file's last
					// "/" is taken as the sub-playlist name.
					if(!videoContent.equals("")&&videoContent.split("/").length>0&&videoContent.contains(".m3u8")){
						Log.i("HU", "--videoUtils videoContent."+videoContent.split("/")[videoContent.split("/").length-1]);
						// The URL's last segment is swapped for that name: ".../live/index.m3u8"
						// with a file ending in "sub/hi.m3u8" gives ".../live/hi.m3u8".
						// String.replace swaps every occurrence.
						click.onCheckVagueVide(1, url.toString().replace(url.split("/")[url.split("/").length - 1], videoContent.split("/")[videoContent.split("/").length-1]));
					}else{
						click.onCheckVagueVide(0, "");
					}
				} catch (Exception e) {
					click.onCheckVagueVide(0, "");
				}
			}
		});
		thread.start();
	}
	
	
	//文件不存在时创建该文件
	private void createCfg(String cfgPath) {
		File file = new File(cfgPath);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void deleteCfg(String cfgPath) {
		File file = new File(cfgPath);
		file.delete();
	}
	
	/**
	 * 读取m3u8文件*
	 * **/
	public   String download(String urlStr) {
		StringBuffer sb = new StringBuffer();
        String line = null;
        BufferedReader buffer = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlcon= (HttpURLConnection) url.openConnection();
            buffer = new BufferedReader(new InputStreamReader(urlcon.getInputStream()));
            while ((line = buffer.readLine()) != null)
                sb.append(line);

        }catch (MalformedURLException e) {
            // A bad URL or any read failure, such as an HTTP error status, yields "", which doWith
            // reports as 0.
            return "";
        } catch (IOException e) {
            return "";
        } finally {
            try {
                if (buffer != null)
                    buffer.close();
            } catch (IOException e) {
                return "";
            }
        }
        return sb.toString();
    }
}
