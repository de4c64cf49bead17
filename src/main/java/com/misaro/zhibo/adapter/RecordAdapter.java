/*
 * Shows videos in sections keyed by the strings in mapKey, each with the RecordEntity list that
 * mapVal holds for that key; setData loads both from a RecordAll and refreshes. Each row binds a
 * cover image and a title and shows or hides a control bar from the entity's isShow flag. The
 * play, download and share views all get the one click listener passed to the constructor, plus a
 * tag of the form "section-position" naming their row. Headers show the section key, with
 * placeholder text while no keys are set.
 */
package com.misaro.zhibo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apple.adapter.SectionedBaseAdapter;
import com.apple.urlimageviewhelper.UrlImageViewHelper;
import com.misaro.zhibo.R;
import com.misaro.zhibo.data.RecordAll;
import com.misaro.zhibo.data.RecordEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Description: 比赛视频
 */
@SuppressLint("ResourceAsColor")
public class RecordAdapter extends SectionedBaseAdapter {
	LayoutInflater mInflater;
	/**
	 * Set on all nine clickable views of every row, so one handler receives taps for play,
	 * download and share across the whole list.
	 */
	View.OnClickListener mClickListener;
	
	public LinkedList<String> mapKey;
	public HashMap<String, ArrayList<RecordEntity>> mapVal;
	private RecordAll match;

	public RecordAdapter(Context context, View.OnClickListener mClickListener) {
		mInflater = LayoutInflater.from(context);
		this.mClickListener = mClickListener;
	}

	/**
	 * data must be non-null, since its fields are read directly.
	 */
	public void setData(RecordAll data) {
		match = data;
		mapKey = data.mapKey;
		mapVal = data.mapVal;
		this.notifyDataSetChanged();
	}

	public RecordAll getData() {
		return match;
	}

	@Override
	public RecordEntity getItem(int section, int position) {
		RecordEntity data = null;
		if (section == -1 || position == -1)
			return data;

		if (mapKey == null)
			return null;
		if (mapVal == null)
			return null;

		data = mapVal.get(mapKey.get(section)).get(position);
		if (data == null) {
			return null;
		}
		return data;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		if (mapKey != null)
			return mapKey.size();
		return 0;
	}

	@Override
	public int getCountForSection(int section) {
		// Reports 0 rows until setData has supplied both the key list and the map.
		if (mapKey != null && mapVal != null)
		
			return mapVal.get(mapKey.get(section)).size();
		return 0;
	}

	@Override
	public View getItemView(int section, int position, View contentView,
			ViewGroup parent) {
		final MatchHolder holder;
		// data is used below without a null check, so the requested row must exist.
		RecordEntity data = getItem(section, position);
		if (contentView == null) {
			holder = new MatchHolder();
			contentView = initMatchHolder(holder);
			contentView.setTag(holder);
		} else
			holder = (MatchHolder) contentView.getTag();

		// Stores the position under the lay_control id as a keyed tag, separate from the holder
		// kept in the default tag.
		contentView.setTag(R.id.lay_control, position);

		UrlImageViewHelper.setUrlDrawable(holder.avatar_img, data.cover);

		holder.news_content.setText(data.title);

		// isShow opens the control bar and hides the divider.
		if (data.isShow) {
			holder.lay_control.setVisibility(View.VISIBLE);
			holder.img_bottom.setVisibility(View.GONE);
		} else {
			holder.lay_control.setVisibility(View.GONE);
			holder.img_bottom.setVisibility(View.VISIBLE);
		}
		// This decides the divider's final state whatever isShow chose: only a section's last row
		// hides it, e.g. with 3 rows, position 2.
		if (getCountForSection(section) == position + 1) {
			holder.img_bottom.setVisibility(View.GONE);
		} else {
			holder.img_bottom.setVisibility(View.VISIBLE);
		}

		// every control is tagged "section-position" for the click listener
		holder.lay_play.setOnClickListener(mClickListener);
		holder.lay_down.setOnClickListener(mClickListener);
		holder.lay_share.setOnClickListener(mClickListener);
		holder.txt_play.setOnClickListener(mClickListener);
		holder.txt_down.setOnClickListener(mClickListener);
		holder.txt_share.setOnClickListener(mClickListener);
		holder.img_play.setOnClickListener(mClickListener);
		holder.img_down.setOnClickListener(mClickListener);
		holder.img_share.setOnClickListener(mClickListener);
		// Tags are rewritten on every bind because a reused view still carries its previous row's
		// tag; section 1, row 4 gives "1-4".
		holder.lay_play.setTag(section + "-" + position);
		holder.lay_down.setTag(section + "-" + position);
		holder.lay_share.setTag(section + "-" + position);
		holder.img_play.setTag(section + "-" + position);
		holder.img_down.setTag(section + "-" + position);
		holder.img_share.setTag(section + "-" + position);
		holder.txt_play.setTag(section + "-" + position);
		holder.txt_down.setTag(section + "-" + position);
		holder.txt_share.setTag(section + "-" + position);
		
		return contentView;
	}

	class MatchHolder {
		ImageView avatar_img;
		TextView news_content;
		ImageView img_bottom;

		LinearLayout lay_control;
		LinearLayout lay_play;
		LinearLayout lay_down;
		LinearLayout lay_share;
		ImageView img_share;
		ImageView img_down;
		ImageView img_play;

		TextView txt_share;
		TextView txt_down;
		TextView txt_play;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		final Header header;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_match_header, null);
			header = new Header();
			header.txtDate = (TextView) convertView.findViewById(R.id.txt_date);
			convertView.setTag(header);
		} else {
			header = (Header) convertView.getTag();
		} 
			// This text remains only while mapKey is null; otherwise the section key replaces it.
			header.txtDate.setText("123");

		if (mapKey != null){
			
			
			// section must be within mapKey's size or get throws.
			header.txtDate.setText(mapKey.get(section));
		}
		return convertView;
	}

	class Header {
		TextView txtDate;
	}

	private View initMatchHolder(MatchHolder holder) {
		// Inflates item_record without a parent and fills every holder field used for binding and
		// click handling.
		View contentView = mInflater.inflate(R.layout.item_record, null);
		holder.avatar_img = (ImageView) contentView
				.findViewById(R.id.avatar_img);
		holder.news_content = (TextView) contentView.findViewById(R.id.news_content);
		holder.img_bottom = (ImageView) contentView.findViewById(R.id.img_bottom);
		
		holder.lay_control = (LinearLayout) contentView.findViewById(R.id.lay_control);
		holder.lay_play = (LinearLayout) contentView.findViewById(R.id.lay_play);
		holder.lay_down = (LinearLayout) contentView.findViewById(R.id.lay_down);
		holder.lay_share = (LinearLayout) contentView.findViewById(R.id.lay_share);
		holder.img_share = (ImageView) contentView.findViewById(R.id.img_share);
		holder.img_down = (ImageView) contentView.findViewById(R.id.img_down);
		holder.img_play = (ImageView) contentView.findViewById(R.id.img_play);
		holder.txt_share = (TextView) contentView.findViewById(R.id.txt_share);
		holder.txt_down = (TextView) contentView.findViewById(R.id.txt_down);
		holder.txt_play = (TextView) contentView.findViewById(R.id.txt_play);
		
		contentView.setTag(holder);

		return contentView;
	}

}
