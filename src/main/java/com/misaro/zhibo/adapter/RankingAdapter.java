/*
 * Renders a league table from the base adapter's RankEntity items, one team per row with rank,
 * name, logo, wins, draws, losses, the info column and a final points column. setType picks what
 * that last column shows. Rows are reused through a League holder stored in the view tag, and the
 * last row hides its divider.
 */
package com.misaro.zhibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apple.adapter.BaseListAdapter;
import com.apple.urlimageviewhelper.UrlImageViewHelper;
import com.misaro.zhibo.R;
import com.misaro.zhibo.data.RankEntity;

public class RankingAdapter extends BaseListAdapter<RankEntity> {
	// 1: show goal difference instead of score
	private int type = 0;

	public RankingAdapter(Context context) {
		super(context);
	}

	/**
	 * Does not refresh the list, so rows already on screen keep the old column until they are
	 * bound again.
	 */
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		final League holder;
		if (contentView == null) {
			holder = new League();
			contentView = initLeague(holder);
		} else
			holder = (League) contentView.getTag();

		RankEntity entity = getItem(position);
		// With ten teams, only position 9 hides the divider.
		if (position == getCount() - 1) {
			holder.img_bottom.setVisibility(View.GONE);
		} else {
			holder.img_bottom.setVisibility(View.VISIBLE);
		}

		holder.team_rank.setText(entity.rank);
		holder.team_name.setText(entity.teamName);
		holder.team_win.setText(entity.win);
		// A null or blank draw count shows as "0": " " trims to "" and prints 0, while "3" prints
		// unchanged.
		holder.team_ping.setText((entity.draw == null || entity.draw.trim().equals("") ? "0" : entity.draw));
		holder.team_lose.setText(entity.lose);
		holder.team_in_out.setText(entity.info);
		// Any type other than 1, including the default 0, falls back to score.
		holder.team_score.setText(type == 1 ? entity.gulf : entity.score);

		UrlImageViewHelper.setUrlDrawable(holder.team_logo, entity.teamLogo);

		return contentView;

	}

	private View initLeague(League holder) {
		// Inflates item_ranking without a parent, looks up every holder view and stores the holder
		// as the view's tag.
		View contentView = mInflater.inflate(R.layout.item_ranking, null, false);
		holder.img_bottom = (ImageView) contentView.findViewById(R.id.img_bottom);
		holder.team_rank = (TextView) contentView.findViewById(R.id.team_rank);
		holder.team_name = (TextView) contentView.findViewById(R.id.team_name);
		holder.team_win = (TextView) contentView.findViewById(R.id.team_win);
		holder.team_ping = (TextView) contentView.findViewById(R.id.team_ping);
		holder.team_lose = (TextView) contentView.findViewById(R.id.team_lose);
		holder.team_in_out = (TextView) contentView.findViewById(R.id.team_in_out);
		holder.team_score = (TextView) contentView.findViewById(R.id.team_score);
		holder.team_logo = (ImageView) contentView.findViewById(R.id.team_logo);
		holder.lay_ranking_top = (LinearLayout) contentView.findViewById(R.id.lay_ranking_top);

		contentView.setTag(holder);

		return contentView;

	}

	class League {
		ImageView img_bottom;

		TextView team_rank, team_name, team_win, team_ping, team_lose;
		TextView team_in_out, team_score;

		ImageView team_logo;
		LinearLayout lay_ranking_top;

	}

}
