/*
 * Sectioned adapter for the match schedule: each MatchDateRes is a section with its date as the
 * header, and each MatchEntity in its matchList is a row. A row whose type is 1 uses the match
 * layout with teams, logos and a hot mark, and any other type uses the video layout with a title
 * and a hot mark. Row views are recycled through holder objects stored in the view tag, and a
 * recycled view of the wrong kind is replaced by a newly inflated one. setData also sets
 * FinalBitmap's loading and failure images before any logos load.
 */
package com.misaro.zhibo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaro.zhibo.R;
import com.misaro.zhibo.common.FinalBitmap;
import com.misaro.zhibo.common.HuPuRes;
import com.misaro.zhibo.data.MatchDateRes;

import java.util.LinkedList;

public class ZhiboMatchListAdapter extends SectionedBaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * One entry per section; null means zero sections.
	 */
	private LinkedList<MatchDateRes> MatchList;

	FinalBitmap finalBitmap;

	public ZhiboMatchListAdapter(Context context) {

		mInflater = LayoutInflater.from(context);

		finalBitmap = FinalBitmap.create(context,
				HuPuRes.getCahePath(context));

	}

	public void setData(LinkedList<MatchDateRes> list) {

		if (list == null) {

			MatchList = null;
		} else {

			MatchList = list;
		}

		// The loading image and the failure image are both no_team_bg for team logos shown later
		// through display.
		finalBitmap.configLoadingImage(R.drawable.no_team_bg);
		finalBitmap.configLoadfailImage(R.drawable.no_team_bg);

		Log.e("papa", "list" + "   " + "set" + "  " + "MatchList sise"
				+ "===" + (MatchList == null ? 0 : MatchList.size()));
	}

	public void addData(LinkedList<MatchDateRes> list) {

		finalBitmap.configLoadingImage(R.drawable.no_team_bg);
		finalBitmap.configLoadfailImage(R.drawable.no_team_bg);

	}

	/**
	 * Public wrapper over the inherited position mapping; it turns a flat list position into its
	 * section index.
	 */
	public int getSection(int pos) {
		return getSectionForPosition(pos);
	}

	/**
	 * Same as getSection, but returns the row's index inside its section.
	 */
	public int getChildPosition(int pos) {
		return getPositionInSectionForPosition(pos);
	}

	@Override
	public Object getItem(int section, int position) {
		// Row data is not served through this method; getItemView reads it straight from
		// MatchList.
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {

		return (MatchList != null ? MatchList.size() : 0);
	}

	@Override
	public int getCountForSection(int section) {
		// MatchDateRes leaves matchList null when a date has no matches array; that section has
		// no rows.
		return (MatchList != null && MatchList.get(section).matchList != null ? MatchList.get(section).matchList.size() : 0);
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		// Only one of the two holders is filled on each call, chosen by the row's type; the other
		// stays null.
		MatchHolder matchHolder = null;

		VideoHolder videoHolder = null;

		if (convertView == null) {

			// For a new view, type 1 inflates item_zhibo_match and any other type inflates
			// item_zhibo_video.
			if (MatchList.get(section).matchList.get(position).type == 1) { // 直播列表

				matchHolder = new MatchHolder();
				convertView = initMatchHolder(matchHolder);
			} else {
				videoHolder = new VideoHolder();

				convertView = initVideoHolder(videoHolder);
			}

		} else {

			Object object = convertView.getTag();

			// a recycled view may hold the other row type; inflate a new one then
			if (MatchList.get(section).matchList.get(position).type == 1) {


				if (object instanceof VideoHolder) {
					
					matchHolder = new MatchHolder();
					convertView = initMatchHolder(matchHolder);
				} else {
					
					matchHolder = (MatchHolder) object;
				}

			} else {

				
				if (object instanceof MatchHolder) {

					videoHolder = new VideoHolder();

					convertView = initVideoHolder(videoHolder);
				} else {

					videoHolder = (VideoHolder) object;
				}
			}
		}

		// This is the same type test as above, so the holder used here is the one set earlier in
		// this call.
		if (MatchList.get(section).matchList.get(position).type == 1) {

			matchHolder.startTime
					.setText(MatchList.get(section).matchList.get(position).startTime);
			matchHolder.leagueName.setText(MatchList.get(section).matchList.get(position).league);
			
			finalBitmap.display(matchHolder.homeTeamLogo, MatchList.get(section).matchList.get(position).home_team_logo);

			matchHolder.homeTeamName.setText(MatchList.get(section).matchList.get(position).home_team);
			
			

			finalBitmap.display(matchHolder.awayTeamLogo, MatchList.get(section).matchList.get(position).away_team_logo);
			
			matchHolder.awayTeamName.setText(MatchList.get(section).matchList.get(position).away_team);

			// highlight_style 1 shows the hot-match icon and any other value hides it. Hiding it
			// also clears an icon left over from a recycled row.
			if (MatchList.get(section).matchList.get(position).highlight_style == 1) {
				matchHolder.hotmatch.setVisibility(View.VISIBLE);
			} else {
				matchHolder.hotmatch.setVisibility(View.GONE);
			}
		} else {

			videoHolder.startTime
					.setText(MatchList.get(section).matchList.get(position).startTime);
			videoHolder.leagueName.setText(MatchList.get(section).matchList.get(position).league);
			if (MatchList.get(section).matchList.get(position).highlight_style == 1) {
				videoHolder.hotmatch.setVisibility(View.VISIBLE);
			} else {
				videoHolder.hotmatch.setVisibility(View.GONE);
			}

			videoHolder.title.setText(MatchList.get(section).matchList.get(position).title);

		}

		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		Header header = null;

		// The header holder keeps the date TextView so recycled headers skip findViewById.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_match_header, null);
			header = new Header();
			header.txtDate = (TextView) convertView.findViewById(R.id.txt_date);
			convertView.setTag(header);
		} else {
			header = (Header) convertView.getTag();
		}

		header.txtDate.setText(MatchList.get(section).date);

		return convertView;
	}

	private View initMatchHolder(MatchHolder matchHolder) {

		View v = mInflater.inflate(R.layout.item_zhibo_match, null);

		matchHolder.startTime = (TextView) v
				.findViewById(R.id.start_time);
		matchHolder.leagueName = (TextView) v.findViewById(R.id.leagu_name);
		matchHolder.hotmatch = (ImageView) v.findViewById(R.id.hot_match);
		matchHolder.homeTeamLogo = (ImageView) v.findViewById(R.id.home_team_logo);
		matchHolder.homeTeamName = (TextView) v.findViewById(R.id.home_team_name);
		matchHolder.awayTeamLogo = (ImageView) v.findViewById(R.id.away_team_logo);
		matchHolder.awayTeamName = (TextView) v.findViewById(R.id.away_team_name);
		// The holder class stored in the tag is how getItemView tells the two row layouts apart
		// when it recycles a view.
		v.setTag(matchHolder);
		return v;
	}

	private View initVideoHolder(VideoHolder videoHolder) {

		View v = mInflater.inflate(R.layout.item_zhibo_video, null);

		videoHolder.startTime = (TextView) v.findViewById(R.id.start_time);
		videoHolder.leagueName = (TextView) v.findViewById(R.id.leagu_name);
		videoHolder.hotmatch = (ImageView) v.findViewById(R.id.hot_match);
		videoHolder.title = (TextView) v.findViewById(R.id.match_title);

		v.setTag(videoHolder);
		return v;
	}

	class VideoHolder {

		TextView startTime, leagueName, title;
		ImageView hotmatch;

	}

	class MatchHolder {
		TextView startTime, leagueName;
		ImageView homeTeamLogo, awayTeamLogo ;
		TextView homeTeamName, awayTeamName ;
		ImageView hotmatch;

	}

	class Header {
		TextView txtDate;
	}

}
