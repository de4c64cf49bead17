package com.apple.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over an ArrayList of T; subclasses give getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected ArrayList<T> mList;

    public BaseListAdapter(Context context) {
    }

    /**
     * Keeps the given list (not a copy) and redraws.
     */
    public void setData(ArrayList<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * The element at position, or null when there is none.
     */
    @Override
    public T getItem(int position) {
        if (mList == null || position < 0 || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
