/*
 * Binds topic columns to grid cells. setData swaps the list and redraws. getView fills each cell
 * through a Holder kept in the view's tag, then loads the cover through the shared ImageLoadImpl
 * with a placeholder color taken from DefaultColor.
 */
package com.misaro.zhibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apple.adapter.BaseListAdapter;
import com.apple.images.AppImageOptions;
import com.misaro.zhibo.R;
import com.misaro.zhibo.common.ImageLoadImpl;
import com.misaro.zhibo.data.VideoListEntity;
import com.misaro.zhibo.util.DefaultColor;

import java.util.List;

/**
 * Topic grid above the video list, each cell showing a cover and a name. The item id is the
 * column id the server sends: -1 highlights, -2 top ten, any other a topic id.
 */
public class VideoGridAdapter extends BaseListAdapter<VideoListEntity.DataBean.ColumnsBean> {

    private Context mContext;
    private List<VideoListEntity.DataBean.ColumnsBean> mData;
    /**
     * One options object serves every cell, and its loading setting is applied again before each
     * image request.
     */
    private AppImageOptions options;
    /**
     * The app-wide loader, so all grids share the same image caches.
     */
    private ImageLoadImpl imgLoad;

    public VideoGridAdapter(Context context) {
        super(context);
        mContext = context;
        options = new AppImageOptions();
        imgLoad = ImageLoadImpl.getInstance(context);
    }

    public void setData(List<VideoListEntity.DataBean.ColumnsBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public VideoListEntity.DataBean.ColumnsBean getItem(int position) {
        return mData == null || position < 0 || position >= mData.size() ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes straight from the column bean, so it is only as unique as the ids the reply
        // sends.
        return mData.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // On first use of a cell, it is inflated, its two views are looked up once and they are
        // stored in the tag, so recycled cells skip findViewById.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_grid, null);
            holder.itemImg = (ImageView) convertView.findViewById(R.id.item_video_grid_img);
            holder.itemTv = (TextView) convertView.findViewById(R.id.item_video_grid_txt);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Set on every bind, so the placeholder follows whatever color DefaultColor returns at
        // that moment.
        options.showImageOnLoading(DefaultColor.getInstance().getColor());
        imgLoad.displayImage(mData.get(position).getCover(), holder.itemImg, options);
        holder.itemTv.setText(mData.get(position).getName());
        return convertView;
    }

    /**
     * The two views of one cell, kept in its tag for reuse.
     */
    class Holder {
        ImageView itemImg;
        TextView itemTv;
    }
}
