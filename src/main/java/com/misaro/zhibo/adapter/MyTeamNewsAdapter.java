/*
 * Lists news items for the user's teams, with each row showing a title, summary and cover image.
 * setData replaces the list and addData appends a further page to it, and both trigger a redraw.
 * Row views are recycled through a Holder kept in the view tag. Each row's layout carries its news
 * entry as its tag, so the fragment's click listener can tell which item was tapped.
 */
package com.misaro.zhibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apple.activity.BaseFragment;
import com.apple.adapter.BaseListAdapter;
import com.apple.images.AppImageOptions;
import com.misaro.zhibo.R;
import com.misaro.zhibo.common.ImageLoadImpl;
import com.misaro.zhibo.data.MyTeamNewsEntity;
import com.misaro.zhibo.util.DefaultColor;

import java.util.List;

public class MyTeamNewsAdapter extends BaseListAdapter<MyTeamNewsEntity.DataBean> {

    private Context mContext;
    private List<MyTeamNewsEntity.DataBean> mData;
    private BaseFragment.FragmentClick mClick;
    private AppImageOptions options;
    private ImageLoadImpl imgLoad;

    public MyTeamNewsAdapter(Context context,BaseFragment.FragmentClick fragmentClick) {
        super(context);
        this.mContext = context;
        this.mClick = fragmentClick;
        options = new AppImageOptions();
        options.showImageOnLoading(DefaultColor.getInstance().getColor());
        imgLoad = ImageLoadImpl.getInstance(context);
    }

    public void setData(List<MyTeamNewsEntity.DataBean> data){
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list given to setData, so setData must come first with a mutable list, and
     * the caller's own list grows as well.
     */
    public void addData(List<MyTeamNewsEntity.DataBean> data){
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null data counts as an empty list, so nothing is drawn before the first setData.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder ;
        if (convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_team_news,null);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_news_layout);
            holder.titleTv = (TextView) convertView.findViewById(R.id.item_news_titile);
            holder.dataTv = (TextView) convertView.findViewById(R.id.item_news_data);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_news_icon);

            convertView.setTag(holder);
        }else{
            holder = (Holder)convertView.getTag();
        }
        holder.titleTv.setText(mData.get(position).getTitle());
        holder.dataTv.setText(mData.get(position).getSummary());
        // The cover loads asynchronously and shows the shared placeholder colour until it arrives.
        imgLoad.displayImage(mData.get(position).getCover(),holder.icon,options);
        // The tag is reset on every bind so a recycled row hands the listener its current entry
        // and not an earlier one.
        holder.itemLayout.setTag(mData.get(position));
        holder.itemLayout.setOnClickListener(mClick);
        return convertView;
    }

    class Holder {
        TextView titleTv;
        TextView dataTv;
        ImageView icon;
        LinearLayout itemLayout;
    }
}
