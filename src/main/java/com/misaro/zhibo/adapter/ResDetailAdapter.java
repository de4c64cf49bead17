/*
 * Lists VideoPage items in two groups: the first videoSize positions form one group and the rest
 * another. videoSize comes from the constructor, and every separator choice compares the position
 * against it and against getCount. Each row shows the item's title after a bracketed label chosen
 * by its type.
 */
package com.misaro.zhibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apple.adapter.BaseListAdapter;
import com.misaro.zhibo.R;
import com.misaro.zhibo.data.VideoPage;

/**
 * Description: 比赛详情列表
 */
public class ResDetailAdapter extends BaseListAdapter<VideoPage> {
	Context mContext;

	public ResDetailAdapter(Context context, int videoSize) {
		super(context);
		this.mContext = context;
		this.videoSize = videoSize;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		final League holder;
		if (contentView == null) {
			holder = new League();
			contentView = initLeague(holder);
		} else
			holder = (League) contentView.getTag();

		VideoPage entity = getItem(position);
		// the first item after the videos starts a new group
		if (this.videoSize == position) {
			holder.view_top.setVisibility(View.VISIBLE);
		} else {
			holder.view_top.setVisibility(View.GONE);
		}
		// Uses the same condition as above, so the top image and the top view appear together.
		if (this.videoSize == position) {
			holder.img_top.setVisibility(View.VISIBLE);
		} else {
			holder.img_top.setVisibility(View.GONE);
		}
		
		// The middle divider shows inside a group but not after its last row: with videoSize 2 and
		// 5 rows, positions 0, 2 and 3 show it, while 1 and 4 hide it.
		if ((position >= 0 && position < videoSize - 1) || (position >= videoSize && position < (getCount() - 1))) {
			holder.img_mottom.setVisibility(View.VISIBLE);
		} else {
			holder.img_mottom.setVisibility(View.GONE);
		}
		
		// The bottom image closes each group; in that example it shows at positions 1 and 4.
		if (position == getCount() - 1 || videoSize - 1 == position) {
			holder.img_bottom.setVisibility(View.VISIBLE);
		} else {
			holder.img_bottom.setVisibility(View.GONE);
		}

		// type 1 takes res_detail_video and any other value res_detail_record, giving text such as
		// 【label】 followed by a space and the title.
		holder.txt_channel.setText("【" + (entity.type == 1 ? mContext.getString(R.string.res_detail_video) : mContext.getString(R.string.res_detail_record)) + "】" + " " + entity.title);
		
		return contentView;

	}

	private View initLeague(League holder) {
		View contentView = mInflater.inflate(R.layout.item_res_detail, null, false);
		holder.img_bottom = (ImageView) contentView.findViewById(R.id.img_bottom);
		holder.img_mottom = (ImageView) contentView.findViewById(R.id.img_mottom);
		holder.img_top = (ImageView) contentView.findViewById(R.id.img_top);
		holder.txt_channel = (TextView) contentView.findViewById(R.id.txt_channel);
		holder.txt_channel = (TextView) contentView.findViewById(R.id.txt_channel);
		holder.view_top = contentView.findViewById(R.id.view_top);

		contentView.setTag(holder);

		return contentView;

	}

	/**
	 * With 0, the first group is empty and position 0 opens the second group, so it shows the top
	 * separator.
	 */
	int videoSize = 0;

	class League {
		ImageView img_bottom;
		ImageView img_mottom;
		ImageView img_top;
		TextView txt_channel;
		View view_top;
	}

}
