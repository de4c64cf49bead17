/*
 * Renders the download list, one row per entity passed to setData: cover, title, a size or speed
 * text, a state label and icon, and a progress bar. The entity's statue value picks how the row is
 * drawn. Only the downloading state computes progress, from segment counters for m3u8 entries and
 * from a byte ratio otherwise. Each row's state area carries its entity as a tag and shares the
 * click listener given at construction, so the listener can tell which download was tapped from
 * the clicked view's tag. Inflated rows are reused through a Holder kept in the view tag.
 */
package com.misaro.zhibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apple.activity.BaseActivity;
import com.apple.adapter.BaseListAdapter;
import com.apple.images.AppImageOptions;
import com.apple.utils.FileUtils;
import com.apple.utils.SystemLog;
import com.misaro.zhibo.R;
import com.misaro.zhibo.common.ImageLoadImpl;
import com.misaro.zhibo.data.DownLoadEntity;
import com.misaro.zhibo.util.DefaultColor;

import java.math.BigDecimal;
import java.util.ArrayList;

public class DownloadAdapter extends BaseListAdapter<DownLoadEntity> {
    private Context mContext;
    private ArrayList<DownLoadEntity> data;
    private BaseActivity.Click mClick;
    private AppImageOptions options;
    private ImageLoadImpl imgLoad;

    public DownloadAdapter(Context context, BaseActivity.Click mClick) {
        super(context);
        this.mContext = context;
        this.mClick = mClick;
        options = new AppImageOptions();
        options.showImageOnLoading(DefaultColor.getInstance().getColor());
        imgLoad = ImageLoadImpl.getInstance(context);
    }

    @Override
    public void setData(ArrayList<DownLoadEntity> data) {
        // Keeps the list reference as given and redraws; null shows as an empty list through
        // getCount.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public DownLoadEntity getItem(int i) {
        // Returns null past the end of the list instead of throwing.
        return data != null && i < data.size() ? data.get(i) : null;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_download, null);
            holder.icon = (ImageView) view.findViewById(R.id.item_download_icon);
            holder.statueIcon = (ImageView) view.findViewById(R.id.item_download_statue_icon);
            holder.titleTv = (TextView) view.findViewById(R.id.item_download_text);
            holder.sizeTv = (TextView) view.findViewById(R.id.item_download_size);
            holder.statueTv = (TextView) view.findViewById(R.id.item_download_statue_txt);
            holder.statueLayout = (RelativeLayout) view.findViewById(R.id.item_download_statue_layout);
            holder.proBar = (ProgressBar) view.findViewById(R.id.item_download_pro);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Covers load through the shared loader, with the DefaultColor placeholder shown while
        // loading.
        imgLoad.displayImage(data.get(i).cover, holder.icon, options);
        holder.titleTv.setText(data.get(i).title);
        // statue: 2 waiting, 1 downloading, 3 paused
        if (data.get(i).statue == 2) {
            holder.statueLayout.setVisibility(View.VISIBLE);
            // A waiting download has no speed yet, so a fixed "0KB/S" is shown.
            holder.sizeTv.setText("0KB/S");
            holder.statueTv.setText(mContext.getString(R.string.download_wait));
            holder.statueIcon.setBackgroundResource(R.mipmap.download_waiting);
        } else if (data.get(i).statue == 1) {
            holder.statueLayout.setVisibility(View.VISIBLE);
            // The speed is rounded half-up to a whole number but kept as a double, so it prints
            // with ".0". For example, a speed of 12.5 becomes 13.0 and shows as "13.0KB/S".
            double speed = new BigDecimal(data.get(i).downSpeed)
                    .setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
            holder.sizeTv.setText(speed + "KB/S");

            // Progress is computed on a scale of 0 to 200.
            int proVal = 0;
            if (data.get(i).isM3u8 == 1) {
                if (data.get(i).m3u8Num > 1) {
                    // Counts the segments before the current one. For example, with m3u8Now 3 and
                    // m3u8Num 10, (3 - 1) * 200 / 10 = 40, using integer division. A segment count
                    // of 1 or less gives 0, which also avoids dividing by zero.
                    proVal = (data.get(i).m3u8Now - 1) * 200 / data.get(i).m3u8Num;
                } else {
                    proVal = 0;
                }
            } else {
                // Byte progress is curtotal / total scaled to 200. For example, 50 of 200 gives
                // 0.25 * 200 = 50. The total > 0 guard prevents division by zero; if total is not
                // positive, proVal stays 0.
                if (data.get(i).curtotal == 0) {
                    proVal = 0;
                } else if (data.get(i).total > 0) {
                    proVal = (int) (data.get(i).curtotal * 1.0
                            / data.get(i).total * 200);
                }
            }
            holder.proBar.setProgress(proVal);
            holder.statueTv.setText(mContext.getString(R.string.download_downloading));
            holder.statueIcon.setBackgroundResource(R.mipmap.download_downloading);
        } else if (data.get(i).statue == 3) {
            holder.statueLayout.setVisibility(View.VISIBLE);
            holder.statueTv.setText(mContext.getString(R.string.download_pause));
            // A paused row shows the total size, formatted by readCacheSize from the total passed
            // as a string.
            holder.sizeTv.setText("" + ImageLoadImpl.getInstance(mContext).readCacheSize(data.get(i).total + ""));
            holder.statueIcon.setBackgroundResource(R.mipmap.download_pause);
        } else {
            // Any statue other than 1, 2 or 3 hides the state area and shows only the total size.
            holder.statueLayout.setVisibility(View.GONE);
            holder.sizeTv.setText("" + ImageLoadImpl.getInstance(mContext).readCacheSize(data.get(i).total + ""));
        }

        SystemLog.e("HX", i + "=======>" + FileUtils.FormetFileSize(getItem(i).curtotal));
        // The tag and listener are set on every bind, so a recycled row's state area always points
        // at the entity it currently shows.
        holder.statueLayout.setTag(data.get(i));
        holder.statueLayout.setOnClickListener(mClick);
        return view;
    }

    class Holder {
        ImageView icon;
        TextView titleTv;
        TextView sizeTv;
        ImageView statueIcon;
        TextView statueTv;
        RelativeLayout statueLayout;
        ProgressBar proBar;
    }
}
