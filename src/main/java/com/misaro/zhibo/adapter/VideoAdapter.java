/*
 * Shows video entries in a sectioned list. setData takes a VideoAll, keeps its ordered key list
 * and its key-to-items map, and asks the list to redraw. The section and row counts, and each
 * row's item, are found by turning a section index into a key and then reading that key's list.
 * Headers show the key. Rows show either one title line, used when a team name is empty, or a
 * home-versus-away layout whose logos and cover load from URLs. Rows need setData to have run
 * first, since getItemView reads the item's fields directly.
 */
package com.misaro.zhibo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.apple.adapter.SectionedBaseAdapter;
import com.apple.urlimageviewhelper.UrlImageViewHelper;
import com.misaro.zhibo.R;
import com.misaro.zhibo.data.VideoAll;
import com.misaro.zhibo.data.VideoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

@SuppressLint("ResourceAsColor")
public class VideoAdapter extends SectionedBaseAdapter {

	/**
	 * Section keys in display order; the section index picks the key. This is the same list object
	 * the VideoAll holds, not a copy.
	 */
	public LinkedList<String> mapKey;
	/**
	 * Rows for each key in mapKey; getItem and getCountForSection always go through a key from
	 * mapKey to reach a list here.
	 */
	public HashMap<String, ArrayList<VideoItem>> mapVal;
	private LayoutInflater mInflater;
	private VideoAll match;
	/**
	 * Loaded once from the app's assets in the constructor and applied to the vs label of every
	 * row.
	 */
	Typeface typeFace = null;

	public VideoAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		typeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/eras_bold_itc.ttf");
	}

	/**
	 * Takes the entity's collections by reference and calls notifyDataSetChanged so the list asks
	 * again for counts and views.
	 */
	public void setData(VideoAll entity) {
		this.match = entity;
		this.mapKey = entity.mapKey;
		this.mapVal = entity.mapVal;
		notifyDataSetChanged();
	}

	public VideoAll getData() {
		return this.match;
	}

	/**
	 * Returns null for an index of -1 or before setData; otherwise, for example, section 1 and
	 * position 2 give the third item in the second key's list.
	 */
	public VideoItem getItem(int section, int position) {
		VideoItem data = null;
		if (section != -1 && position != -1) {
			if (null != mapKey && null != mapVal) {
				data = mapVal.get(mapKey.get(section)).get(position);
				if (null == data)
					data = null;
			}
		}
		return data;
	}

	public long getItemId(int section, int position) {
		return 0;
	}

	/**
	 * Zero until setData has supplied the keys.
	 */
	public int getSectionCount() {
		return mapKey != null ? mapKey.size() : 0;
	}

	/**
	 * Zero until setData has run; otherwise the size of the list stored under this section's key.
	 */
	public int getCountForSection(int section) {
		return (null != mapKey && null != mapVal) ? mapVal.get(mapKey
				.get(section)).size() : 0;
	}

	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		VideoItem entity = getItem(section, position);
		String homeTeamName = entity.home_team;
		String awayTeamName = entity.away_team;
		MatchHolder mholder;
		// Reuses a recycled row and its holder when the list provides one.
		if (convertView == null) {
			mholder = new MatchHolder();
			convertView = initMatchHolder(mholder);
			convertView.setTag(mholder);
		} else {
			mholder = (MatchHolder) convertView.getTag();
		}

		// New params on each call, so the margins set for one layout never carry over to the next
		// row.
		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Title-only layout: the vs label, both logos and the away name are hidden, and the home
		// name field shows the title over several lines with a left margin of 31.
		if (homeTeamName.equals("") || awayTeamName.equals("")) {
			mholder.img_vs.setVisibility(View.GONE);
			mholder.homeTeamName.setText(entity.title);
			mholder.homeTeamName.setTextSize(18);
			mholder.homeTeamName.setSingleLine(false);
			mholder.homeTeamLogo.setVisibility(View.GONE);
			mholder.awayTeamLogo.setVisibility(View.GONE);
			mholder.awayTeamName.setVisibility(View.GONE);
			params.leftMargin = 31;
			params.topMargin = 0;
		} else {
			// Inflating a fresh row here restores the away name, which the title layout hides and
			// this branch never sets back to visible.
			mholder = new MatchHolder();
			convertView = initMatchHolder(mholder);
			// An empty home logo URL hides both logos and raises the names from size 12 to 18.
			if (entity.home_team_logo.equals("")) {
				mholder.homeTeamLogo.setVisibility(View.GONE);
				mholder.awayTeamLogo.setVisibility(View.GONE);
				mholder.homeTeamName.setTextSize(18);
				mholder.awayTeamName.setTextSize(18);
			} else {
				mholder.homeTeamLogo.setVisibility(View.VISIBLE);
				mholder.awayTeamLogo.setVisibility(View.VISIBLE);
				mholder.homeTeamName.setTextSize(12);
				mholder.awayTeamName.setTextSize(12);
			}
			UrlImageViewHelper.setUrlDrawable(mholder.homeTeamLogo,
					entity.home_team_logo);
			mholder.homeTeamName.setText(entity.home_team);
			UrlImageViewHelper.setUrlDrawable(mholder.awayTeamLogo,
					entity.away_team_logo);
			// The cover uses record_noteam_bg as its default drawable while the URL image is
			// missing.
			UrlImageViewHelper.setUrlDrawable(mholder.coverPic, entity.cover,
					R.drawable.record_noteam_bg);
			mholder.img_vs.setVisibility(View.VISIBLE);
			mholder.awayTeamName.setText(entity.away_team);
			params.leftMargin = 0;
			params.topMargin = 4;
			params.gravity = Gravity.CENTER_HORIZONTAL;
		}
		// Applied in both layouts.
		mholder.img_vs.setTextSize(20);
		mholder.img_vs.setTypeface(typeFace);
		mholder.homeTeamName.setLayoutParams(params);
		// Hides the bottom image on a section's last row, for example position 2 in a section of 3
		// rows, since 3 equals 2 + 1.
		if (getCountForSection(section) == position + 1)
			mholder.imageBottom.setVisibility(View.GONE);
		else
			mholder.imageBottom.setVisibility(View.VISIBLE);
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		Header holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_match_header, null);
			holder = new Header();
			holder.txtDate = (TextView) convertView.findViewById(R.id.txt_date);
			convertView.setTag(holder);
		} else {
			holder = (Header) convertView.getTag();
		}
		// Replaced by the section key whenever data has been set.
		holder.txtDate.setText("123");
		if (null != mapKey)
			holder.txtDate.setText(mapKey.get(section));
		return convertView;
	}

	/**
	 * Inflates item_video, fills the holder with its child views and tags the row with the holder
	 * so later calls can recover it through getTag.
	 */
	private View initMatchHolder(MatchHolder mholder) {
		View convertView;
		convertView = mInflater.inflate(R.layout.item_video, null);
		mholder.homeTeamLogo = (ImageView) convertView
				.findViewById(R.id.home_team_logo);
		mholder.homeTeamName = (TextView) convertView
				.findViewById(R.id.home_team_name);
		mholder.awayTeamLogo = (ImageView) convertView
				.findViewById(R.id.away_team_logo);
		mholder.awayTeamName = (TextView) convertView
				.findViewById(R.id.away_team_name);
		mholder.imageBottom = (ImageView) convertView
				.findViewById(R.id.img_bottom);
		mholder.img_vs = (TextView) convertView.findViewById(R.id.txt_vs);
		mholder.coverPic = (ImageView) convertView
				.findViewById(R.id.default_cover);
		convertView.setTag(mholder);
		return convertView;
	}

	class Header {
		TextView txtDate;
	}

	class MatchHolder {
		ImageView homeTeamLogo;
		TextView homeTeamName;
		ImageView awayTeamLogo;
		TextView awayTeamName;
		TextView img_vs;
		TextView btn_jj;
		ImageView imageBottom;
		TextView btn_video;
		TextView leagueName;
		TextView startTime;
		ImageView coverPic;
	}

}
