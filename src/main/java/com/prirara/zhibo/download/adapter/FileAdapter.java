/*
 * Feeds a ListView with one row per download record from a caller-supplied LinkedList. Each row
 * shows the record's title, cover image, state label and percentage bar, and the adapter handles
 * the row's share, play and delete buttons. getView reuses recycled rows through a DownloadView
 * holder stored as the row's tag, and writes the row position into each button's tag. onClick
 * reads that tag back to find the record. The list is held by reference, so changes to it or a
 * setList call appear when the list next redraws.
 */
package com.prirara.zhibo.download.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.apple.down.DownloadInterface;
import com.apple.down.assit.DownLoadInfo;
import com.apple.down.listener.Download_State;
import com.misaro.zhibo.R;
import com.misaro.zhibo.common.FinalBitmap;
import com.misaro.zhibo.common.HuPuRes;
import com.misaro.zhibo.view.VideoViewActivity;

import java.io.File;
import java.util.LinkedList;

/**
 * One listener instance serves the buttons of all rows and tells them apart by view id.
 */
public class FileAdapter extends BaseAdapter implements View.OnClickListener{
	
	private  FinalBitmap finaBitmap;
    /**
     * Held by reference, not copied; it may be null until set, which getCount reports as zero
     * rows.
     */
    private   LinkedList<DownLoadInfo> list = null;
    private Context mContext;
    /**
     * Used to start the player and show the toast, while the share chooser starts from mContext.
     */
    private Activity mactivity;
	
    public FileAdapter(Context c, LinkedList<DownLoadInfo> list,Activity activtiy ){
		this.mactivity = activtiy;
		finaBitmap = FinalBitmap.create(c, HuPuRes.getCahePath(c));
    	this.mContext = c;
    	this.list = list;
	}
    public void setList(LinkedList<DownLoadInfo> list){
    	this.list = list;
    }

	@Override
	public int getCount() {
		// No list yet (no downloads) counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row returns id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		DownloadView downview;
		// A null convertView means no recycled row is available, so one is inflated and its holder
		// filled. Otherwise the holder saved in the tag is reused, and every field below is
		// overwritten because the recycled row still shows another record.
		if(view==null){
			downview = new DownloadView();
			view= initDownload(downview);
		}else{
			downview= (DownloadView)view.getTag();
		}
		downview.news_content.setText(list.get(position).title);
		finaBitmap.display(downview.avatar_img, list.get(position).imgUrl);
		finaBitmap.configLoadingImage(R.drawable.no_video_bg);
		finaBitmap.configLoadfailImage(R.drawable.no_video_bg);
		
		// Truncated whole percentage: 250 of 1000 bytes gives 0.25 * 100 = 25. With totalBytes 0
		// the double division yields NaN or Infinity, which the int cast turns into 0 or
		// Integer.MAX_VALUE.
		int percentage = (int)((((list.get(position).currentBytes*1.0)/list.get(position).totalBytes))*100);
		// Only a finished download shows the finished label; every other state shows the downloading label.
		downview.downState.setText(list.get(position).state==Download_State.DOWNLOAD_DONE?"下载完成":"下载中");
		downview.downPercentage.setText(percentage+"%");
		downview.downProBar.setProgress(percentage);
		
		// Tags are set on every bind, since a recycled button would otherwise keep the position of
		// the row it showed before.
		downview.play_btn.setTag(position);
	 	downview.play_btn.setOnClickListener(this);
	 	
	 	downview.share_btn.setTag(position);
	 	downview.share_btn.setOnClickListener(this);

	 	downview.del_video_btn.setTag(position);
	 	downview.del_video_btn.setOnClickListener(this);
	 	
		return view;
	}
	
	/**
	 * 初始化下载列表项
	 */
	private View initDownload(DownloadView downloadView){
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.download_list_item, null);
		downloadView.item_box = (LinearLayout) convertView.findViewById(R.id.video_item);
		downloadView.news_content = (TextView) convertView.findViewById(R.id.news_content);
		downloadView.avatar_img = (ImageView) convertView.findViewById(R.id.avatar_img);
		downloadView.time_content = (TextView) convertView.findViewById(R.id.time_content);
		downloadView.bottom_box = (LinearLayout) convertView.findViewById(R.id.bottom_box);
		downloadView.play_btn = (ImageButton) convertView.findViewById(R.id.play_video_btn);
		downloadView.share_btn = (ImageButton) convertView.findViewById(R.id.share_video_btn);
		downloadView.del_video_btn = (ImageButton) convertView.findViewById(R.id.del_video_btn);
		downloadView.downProBar = (ProgressBar) convertView.findViewById(R.id.downpro);
		downloadView.downPercentage = (TextView) convertView.findViewById(R.id.down_percentage);
		downloadView.downState= (TextView) convertView.findViewById(R.id.down_state);
		// The holder rides on the row as its tag so getView can reuse these lookups.
		convertView.setTag(downloadView);
		return convertView;
	}
	
	/**
	 * Holds one row's child views, filled by initDownload and reused by getView so that
	 * findViewById runs once per inflated row.
	 */
	class DownloadView {
		LinearLayout item_box;
		TextView news_content;
		ImageView light_view;
		ImageView avatar_img;
		TextView time_content;
		LinearLayout bottom_box;
		ImageButton play_btn;
		ImageButton download_btn;
		ImageButton	del_video_btn;
		ImageButton	share_btn;
		ProgressBar downProBar;
		TextView downPercentage;
		TextView downState;
	}
	
	

	@Override
	public void onClick(View v) {
		// Tags hold the Integer positions set in getView; toString then Integer.valueOf turns them
		// back into list indexes.
		if(v.getId() == R.id.share_video_btn){//  分享
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, "我正在用#示例频道安卓客户端#观看#"+list.get(Integer.valueOf(v.getTag().toString())).title+"#,地址："+list.get(Integer.valueOf(v.getTag().toString())).share_url+" , @示例频道 ,http://share.example/app");
	    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	mContext.startActivity(Intent.createChooser(intent,"分享到"));
		}else if(v.getId() == R.id.play_video_btn){// 播放
			Log.v("devuser*FileAdapter***","play_video_btnplay_video_btnplay_video_btn"+list.get(Integer.valueOf(v.getTag().toString())).savePath);
			// Playing needs a non-null, non-empty savePath; otherwise the record counts as still
			// downloading and a toast asks the user to wait.
			if((list.get(Integer.valueOf(v.getTag().toString())).savePath != null)&&!list.get(Integer.valueOf(v.getTag().toString())).savePath.equals("")){
			    Intent myIntent = new Intent(mactivity, VideoViewActivity.class);
			    myIntent.putExtra("type","1");
			    myIntent.putExtra("url",list.get(Integer.valueOf(v.getTag().toString())).savePath);
			    myIntent.putExtra("title",list.get(Integer.valueOf(v.getTag().toString())).title);
			    Log.v("devuser*FileAdapter*传送信息",":"+list.get(Integer.valueOf(v.getTag().toString())).title);
			    mactivity.startActivity(myIntent);
			}else{
			    Toast.makeText(mactivity, "请耐心等待视频下载完毕", Toast.LENGTH_SHORT).show();
			}
		}else if(v.getId() == R.id.del_video_btn){// 删除
		    // The local file is removed when a path is set and the file exists, and File.delete's
		    // result is ignored. The record goes to DownloadInterface.deleteDownloadList whether
		    // or not a file was removed.
		    if((list.get(Integer.valueOf(v.getTag().toString())).savePath != null)){
		        File file=new File(list.get(Integer.valueOf(v.getTag().toString())).savePath);
		        if(file.exists()){
		            file.delete();
		        }
		    }
			DownloadInterface.deleteDownloadList(list.get(Integer.valueOf(v.getTag().toString())));
		}
	}


}
