/*
 * Backs a list that shows either match entries or video pages in one row layout, chosen once by
 * the type passed to the constructor. Callers fill the list for that type through setMatchData or
 * setVideoData. getCount and getItemData read only the list for the current type, giving zero rows
 * or null while it is unset. getView reuses rows through a League holder kept in the view tag and
 * writes the entry's channel or title into the text view.
 */
package com.misaro.zhibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apple.adapter.BaseListAdapter;
import com.misaro.zhibo.R;
import com.misaro.zhibo.data.MatchDetEntity;
import com.misaro.zhibo.data.VideoPage;

import java.util.ArrayList;

/**
 * Description: 比赛详情列表
 */
public class DetailAdapter extends BaseListAdapter {
	ArrayList<MatchDetEntity> matchList;
	ArrayList<VideoPage> videoList;
	// 1: match channels, 2: videos
	private int mType = 1;

	public DetailAdapter(Context context, int mType) {
		super(context);
		this.mType = mType;
	}

	public void setMatchData(ArrayList<MatchDetEntity> matchList) {
		this.matchList = matchList;
		this.notifyDataSetChanged();
	}

	public void setVideoData(ArrayList<VideoPage> videoList) {
		this.videoList = videoList;
		this.notifyDataSetChanged();
	}

	/**
	 * Returns null when the type is neither 1 nor 2 or its list is unset; otherwise pos must lie
	 * within the list or get throws.
	 */
	public Object getItemData(int pos) {
		if (mType == 1 && matchList != null)
			return matchList.get(pos);
		else if (mType == 2 && videoList != null)
			return videoList.get(pos);
		return null;
	}

	@Override
	public int getCount() {
		if (mType == 1 && matchList != null)
			return matchList.size();
		else if (mType == 2 && videoList != null)
			return videoList.size();
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		final League holder;
		if (contentView == null) {
			holder = new League();
			contentView = initLeague(holder);
		} else
			holder = (League) contentView.getTag();

		// Stays empty when the type is neither 1 nor 2, so the row then shows blank text.
		String Imgchannel = "";
		if (mType == 1) {
			MatchDetEntity entity = matchList.get(position);
			Imgchannel = entity.channel;
		} else if (mType == 2) {
			VideoPage entity = videoList.get(position);
			Imgchannel = entity.title;
		}

		// The last row hides its bottom divider: with three rows, position 2 hides it while
		// positions 0 and 1 show it.
		if (position == getCount() - 1) {
			holder.img_bottom.setVisibility(View.GONE);
		} else {
			holder.img_bottom.setVisibility(View.VISIBLE);
		}
		holder.txt_channel.setText(Imgchannel);
		return contentView;

	}

	private View initLeague(League holder) {
		View contentView = mInflater.inflate(R.layout.item_channel, null,
				false);
		holder.img_bottom = (ImageView) contentView
				.findViewById(R.id.img_bottom);
		holder.txt_channel = (TextView) contentView
				.findViewById(R.id.txt_channel);
		contentView.setTag(holder);

		return contentView;

	}

	class League {
		ImageView img_bottom;
		TextView txt_channel;
	}

}
