/*
 * Shows the league menu, one row per league with its name and a logo loaded through FinalBitmap.
 * The row at position tagNum gets the pressed background. Rows reuse their views through a League
 * holder stored as the view tag. setData must run before the list asks for getCount, because the
 * count reads leagues directly.
 */
package com.misaro.zhibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaro.zhibo.R;
import com.misaro.zhibo.common.FinalBitmap;
import com.misaro.zhibo.common.HuPuRes;
import com.misaro.zhibo.data.LeaguesEntity;
import com.pyj.adapter.BaseListAdapter;

import java.util.LinkedList;

public class MenuListAdapter extends BaseListAdapter<LeaguesEntity> {

	LinkedList<LeaguesEntity> leagues;
	private FinalBitmap finaBitmap;
	int tagNum = 0 ;
	
	public MenuListAdapter(Context context) {
		super(context);
		
		finaBitmap = FinalBitmap.create(context, HuPuRes.getCahePath(context));
	}
	
    public void setData(LinkedList<LeaguesEntity> list) {
		// leagues ends up pointing at the caller's list object, so later changes to that list show
		// up in this adapter.
		leagues = new LinkedList<LeaguesEntity>() ;
		leagues = list ;
    }
	/**
	 * Only stores the position; the highlight appears the next time rows are drawn.
	 */
	public void setSelectNum(int tag ){
		tagNum = tag ;
	}

	@Override
	public int getCount() {
		return leagues.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		League league = null ;

		if (convertView == null) {
			
			league = new League();
			convertView = initLeague(league);
		} else {
			
			league = (League) convertView.getTag();
		}
		
		league.name.setText(leagues.get(position).name);
		finaBitmap.display(league.logo, leagues.get(position).logo);
		
		// highlight the selected league
		if(tagNum == position){
			convertView.setBackgroundResource(R.drawable.menu_list_bg_down);
		}else{
			
			convertView.setBackgroundResource(R.drawable.bg_menu_list_selector);
		}

		return convertView;
	}
	
	private View initLeague(League league) {

		View content = mInflater.inflate(R.layout.item_menu, null, false);

		league.logo = (ImageView) content.findViewById(R.id.leagu_logo);
		league.name = (TextView) content.findViewById(R.id.txt_name);
		
		// The holder is kept as the view tag so a recycled row skips findViewById.
		content.setTag(league);

		return content;
	}

	class League {
		ImageView logo;
		TextView name;

	}

}
