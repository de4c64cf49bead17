/*
 * Lists leagues from the base adapter's LeaguesEntity items, one row each, showing the league name
 * and logo. Rows are reused through a Holder kept in each view's tag, and the logo is loaded from
 * its URL with a fallback drawable.
 */
package com.misaro.zhibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apple.adapter.BaseListAdapter;
import com.apple.urlimageviewhelper.UrlImageViewHelper;
import com.misaro.zhibo.R;
import com.misaro.zhibo.data.LeaguesEntity;

public class MenuAdapter extends BaseListAdapter<LeaguesEntity> {

	public MenuAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int pos, View contentView, ViewGroup parent) {
		// item is read without a null check, so every position must hold an entity.
		LeaguesEntity item = getItem(pos);
		final Holder viewholder;
		if (contentView == null) {
			contentView = mInflater.inflate(R.layout.item_leagues_menu, null);
			viewholder = new Holder();
			viewholder.txt_name = (TextView) contentView.findViewById(R.id.txt_name);
			viewholder.img_logo = (ImageView) contentView.findViewById(R.id.img_logo);
			viewholder.img_mottom = (ImageView) contentView.findViewById(R.id.img_mottom);

			contentView.setTag(viewholder);
		} else
			viewholder = (Holder) contentView.getTag();

		viewholder.txt_name.setText(item.name);
		// match_noteam_bg is passed to the helper as the default resource for the logo view.
		UrlImageViewHelper.setUrlDrawable(viewholder.img_logo, item.logo, R.drawable.match_noteam_bg);

		return contentView;
	}

	class Holder {
		TextView txt_name;
		ImageView img_logo;
		ImageView img_mottom;
	}
}
