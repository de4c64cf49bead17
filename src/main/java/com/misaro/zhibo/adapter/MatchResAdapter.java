/*
 * Shows fixtures and results grouped into sections, one section per key in mapKey, each holding
 * the ResultEntity list that mapVal stores under that key. setData takes both structures from a
 * ResultAll and refreshes the list. The section count, per-section row counts, headers and rows
 * all read these two fields. Each row is bound through a MatchHolder cached in the view tag, with
 * scores drawn in a font loaded once from assets in the constructor. Headers show the section key
 * as text.
 */
package com.misaro.zhibo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apple.adapter.SectionedBaseAdapter;
import com.apple.urlimageviewhelper.UrlImageViewHelper;
import com.misaro.zhibo.R;
import com.misaro.zhibo.data.ResultAll;
import com.misaro.zhibo.data.ResultEntity;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Description: 赛程赛果
 */
@SuppressLint("ResourceAsColor")
public class MatchResAdapter extends SectionedBaseAdapter {
	private LayoutInflater mInflater;
	Typeface score_world_type;
	/**
	 * Section keys in display order; a key's index is its section number, and the key itself is
	 * the lookup into mapVal.
	 */
	public LinkedList<String> mapKey;
	/**
	 * Rows per section key; every key in mapKey needs an entry here, because counting and lookup
	 * dereference the result of get.
	 */
	public HashMap<String, LinkedList<ResultEntity>> mapVal;
	private ResultAll match;
	private Context mContext;

	public MatchResAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// Loaded once per adapter, so every row reuses the same Typeface instead of reading the
		// asset again.
		score_world_type = Typeface.createFromAsset(mContext.getAssets(), "fonts/eras_bold_itc.ttf");
	}

	/**
	 * data must be non-null, since its fields are read directly; the adapter keeps the same key
	 * list and map objects that data holds.
	 */
	public void setData(ResultAll data) {
		match = data;
		mapKey = data.mapKey;
		mapVal = data.mapVal;
		this.notifyDataSetChanged();
	}

	public ResultAll getData() {
		return match;
	}

	@Override
	public ResultEntity getItem(int section, int position) {
		ResultEntity data = null;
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
		// Only mapKey is checked; setData assigns mapKey and mapVal together.
		if (mapKey != null) {
			return mapVal.get(mapKey.get(section)).size();
		}
		return 0;
	}

	@Override
	public View getItemView(int section, int position, View contentView,
			ViewGroup parent) {
		final MatchHolder holder;
		if (contentView == null) {
			holder = new MatchHolder();
			contentView = initMatchHolder(holder);
			contentView.setTag(holder);
		}else{
			holder = (MatchHolder) contentView.getTag();
		}
		

		// entity and its fields, including home_team_logo, are used below without null checks, so
		// every shown row must carry them.
		ResultEntity entity = getItem(section, position);
		
		// without team logos the names get more room
		if(entity.home_team_logo.equals("")) {
			holder.homeTeamLogo.setVisibility(View.GONE);
			holder.awayTeamLogo.setVisibility(View.GONE);
			holder.homeTeamName.setTextSize(15);
			holder.awayTeamName.setTextSize(15);
		} else {
			// With logos present, both image views are shown and the names shrink to 12 to fit
			// beside them.
			holder.homeTeamLogo.setVisibility(View.VISIBLE);
			holder.awayTeamLogo.setVisibility(View.VISIBLE);
			holder.homeTeamName.setTextSize(12);
			holder.awayTeamName.setTextSize(12);
		}

		// The highlight tag turns blue only when hasHighlights is exactly 1; any other value, such
		// as 0 or 2, shows grey.
		if (!(entity.hasHighlights == 1))
			holder.btn_jj
					.setBackgroundResource(R.drawable.tag_left_grey);
		else
			holder.btn_jj
					.setBackgroundResource(R.drawable.tag_left_blue);

		// The same rule applies to the tape tag: only hasTape == 1 gives blue.
		if (!(entity.hasTape == 1))
			holder.btn_video
					.setBackgroundResource(R.drawable.tag_right_grey);
		else
			holder.btn_video
					.setBackgroundResource(R.drawable.tag_right_blue);
		holder.home_score.setText(entity.home_score);
		holder.home_score.setTypeface(score_world_type);
		holder.away_score.setText(entity.away_score);
		holder.away_score.setTypeface(score_world_type);

		holder.startTime.setText(entity.startTime);
		holder.leagueName.setText(entity.league);
		// Both logos are requested from their URLs even when the views were hidden above.
		UrlImageViewHelper.setUrlDrawable(holder.homeTeamLogo,
				entity.home_team_logo);
		holder.homeTeamName.setText(entity.home_team);
		UrlImageViewHelper.setUrlDrawable(holder.awayTeamLogo,
				entity.away_team_logo);
		holder.awayTeamName.setText(entity.away_team);

		// The bottom view shows only under a section's last row: with 4 rows, position 3 gives 3 +
		// 1 == 4.
		if (getCountForSection(section) == position + 1) {
			holder.view_bottom.setVisibility(View.VISIBLE);
		} else {
			holder.view_bottom.setVisibility(View.GONE);
		}

		return contentView;
	}

	class MatchHolder {
		TextView startTime;
		TextView leagueName;
		ImageView homeTeamLogo;
		TextView homeTeamName;
		ImageView awayTeamLogo;
		TextView awayTeamName;
		View view_bottom;
		TextView btn_jj;
		TextView btn_video;
		TextView home_score;
		TextView away_score;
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

		// Any exception while setting the header text, such as a section outside mapKey, is
		// swallowed, and a recycled header then keeps its previous text.
		try {
			if (mapKey == null)
				return convertView;
			header.txtDate.setText(mapKey.get(section));
		} catch (Exception e) {

		}
		return convertView;
	}

	class Header {
		TextView txtDate;
	}

	/**
	 * Inflates item_match_result without a parent and fills every holder field, then stores the
	 * holder as the view's tag.
	 */
	private View initMatchHolder(MatchHolder holder) {
		View convertView = mInflater.inflate(R.layout.item_match_result, null);

		holder.startTime = (TextView) convertView.findViewById(R.id.start_time);
		holder.leagueName = (TextView) convertView
				.findViewById(R.id.leagu_name);
		holder.homeTeamLogo = (ImageView) convertView
				.findViewById(R.id.home_team_logo);
		holder.homeTeamName = (TextView) convertView
				.findViewById(R.id.home_team_name);
		holder.awayTeamLogo = (ImageView) convertView
				.findViewById(R.id.away_team_logo);
		holder.awayTeamName = (TextView) convertView
				.findViewById(R.id.away_team_name);

		holder.view_bottom = convertView.findViewById(R.id.view_bottom);

		holder.btn_jj = (TextView) convertView.findViewById(R.id.btn_jj);
		holder.btn_video = (TextView) convertView.findViewById(R.id.btn_video);

		holder.home_score = (TextView) convertView.findViewById(R.id.home_score);
		holder.away_score = (TextView) convertView.findViewById(R.id.away_score);

		convertView.setTag(holder);

		return convertView;
	}

}
