/*
 * Fills a standings list, one row per item passed to setData. Each row is inflated from a layout
 * holding two alternative blocks: a team row and a medal-table row. The isOlympic flag fixed at
 * construction picks which block every row shows. For team rows, isBasket decides whether the draw
 * column is hidden and which value fills the last column. Inflated rows are reused through a
 * Holder kept in the view tag. Team logos load through the shared ImageLoadImpl, showing a
 * placeholder colour until the image arrives.
 */
package com.misaro.zhibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apple.images.AppImageOptions;
import com.misaro.zhibo.R;
import com.misaro.zhibo.common.ImageLoadImpl;
import com.misaro.zhibo.data.DataEntity;
import com.misaro.zhibo.util.DefaultColor;

import java.util.List;

public class DataAdapter extends BaseAdapter {
    private Context mContext;
    private List<DataEntity.DataBean.BoardBean.ItemsBean> mData;
    private boolean isBasket;
    private boolean isOlympic;
    private AppImageOptions options;
    private ImageLoadImpl imgLoad;

    public DataAdapter(Context context, boolean isBasket, boolean isOlympic) {
        this.mContext = context;
        this.isBasket = isBasket;
        this.isOlympic = isOlympic;
        options = new AppImageOptions();
        // While a logo is loading, the image view shows the colour returned by DefaultColor.
        options.showImageOnLoading(DefaultColor.getInstance().getColor());
        imgLoad = ImageLoadImpl.getInstance(context);
    }

    /**
     * Keeps the list reference as given, without copying it, and redraws. A null list is allowed
     * and shows as an empty list.
     */
    public void setData(List<DataEntity.DataBean.BoardBean.ItemsBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reporting 0 for a null list means getView, which reads mData without a null check, is
        // never called in that case.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null past the end of the list instead of throwing.
        return mData != null && i < mData.size() ? mData.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids are not stable across setData calls.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        // The eight team views and seven medal views are looked up only once per inflated row;
        // later binds take them from the Holder stored in the tag.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_data, null);
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.item_data_layout);
            holder.rankTv = (TextView) view.findViewById(R.id.item_data_rank);
            holder.nameTv = (TextView) view.findViewById(R.id.item_data_name);
            holder.winTv = (TextView) view.findViewById(R.id.item_data_win);
            holder.drawTv = (TextView) view.findViewById(R.id.item_data_draw);
            holder.loseTv = (TextView) view.findViewById(R.id.item_data_lose);
            holder.infoTv = (TextView) view.findViewById(R.id.item_data_info);
            holder.gulfTv = (TextView) view.findViewById(R.id.item_data_gulf);
            holder.teamIcon = (ImageView) view.findViewById(R.id.item_data_logo);

            holder.itemOlympic = (LinearLayout) view.findViewById(R.id.item_data_olympic_layout);
            holder.olympicRank = (TextView) view.findViewById(R.id.item_data_olympic_rank);
            holder.olympicCountry = (TextView) view.findViewById(R.id.item_data_olympic_country);
            holder.olympicGold = (TextView) view.findViewById(R.id.item_data_olympic_gold);
            holder.olympicSilver= (TextView) view.findViewById(R.id.item_data_olympic_silver);
            holder.olympicBronze= (TextView) view.findViewById(R.id.item_data_olympic_bronze);
            holder.olympicToTal= (TextView) view.findViewById(R.id.item_data_olympic_total);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // Even positions get pale grey and odd positions white; for example, row 0 is grey and row
        // 1 is white. Both blocks are coloured because a recycled row may show either one.
        if (i % 2 == 0) {
            holder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.pale_grey));
            holder.itemOlympic.setBackgroundColor(mContext.getResources().getColor(R.color.pale_grey));
        } else {
            holder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.itemOlympic.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        // The medal block reuses the item's fields: win fills gold, draw fills silver, lose fills
        // bronze, and score fills total. Both visibilities are set on every bind because a
        // recycled row keeps its earlier state.
        if (isOlympic) {
            holder.itemLayout.setVisibility(View.GONE);
            holder.itemOlympic.setVisibility(View.VISIBLE);
            holder.olympicRank.setText(mData.get(i).getRank());
            holder.olympicCountry.setText(mData.get(i).getTeamName());
            holder.olympicGold.setText(mData.get(i).getWin());
            holder.olympicSilver.setText(mData.get(i).getDraw());
            holder.olympicBronze.setText(mData.get(i).getLose());
            holder.olympicToTal.setText(mData.get(i).getScore());
        } else {
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.itemOlympic.setVisibility(View.GONE);
            holder.rankTv.setText(mData.get(i).getRank());
            holder.nameTv.setText(mData.get(i).getTeamName());
            holder.winTv.setText(mData.get(i).getWin());
            holder.loseTv.setText(mData.get(i).getLose());
            holder.infoTv.setText(mData.get(i).getInfo());
            imgLoad.displayImage(mData.get(i).getTeamLogo(), holder.teamIcon, options);

            // Basketball rows hide the draw column and show the gulf value in the last column.
            // Other rows show the draw column and show the score value there. Visibility is set in
            // both branches so recycled rows are correct.
            if (isBasket) {
                holder.drawTv.setVisibility(View.GONE);
                holder.gulfTv.setText(mData.get(i).getGulf());
            } else {
                holder.drawTv.setVisibility(View.VISIBLE);
                holder.drawTv.setText(mData.get(i).getDraw());
                holder.gulfTv.setText(mData.get(i).getScore());
            }
        }
        return view;
    }

    class Holder {
        LinearLayout itemLayout;
        TextView rankTv;
        ImageView teamIcon;
        TextView nameTv;
        TextView winTv;
        TextView drawTv;
        TextView loseTv;
        TextView infoTv;
        TextView gulfTv;

        LinearLayout itemOlympic;
        TextView olympicRank;
        TextView olympicCountry;
        TextView olympicGold;
        TextView olympicSilver;
        TextView olympicBronze;
        TextView olympicToTal;
    }
}
