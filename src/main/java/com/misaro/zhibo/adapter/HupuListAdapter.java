/*
 * Generic list adapter that keeps its items in a LinkedList and hands row building to a
 * CallbackViewAdapter supplied by the caller. setData replaces the list and addData appends to it,
 * and both then call notifyDataSetChanged so the ListView reads getCount and getItem again.
 * getView only forwards to the callback, so setCallViewListener must be called before the adapter
 * draws rows. A FinalBitmap on the HuPuRes cache path is exposed for callbacks that load images.
 */
package com.misaro.zhibo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.misaro.zhibo.common.FinalBitmap;
import com.misaro.zhibo.common.HuPuRes;

import java.util.LinkedList;

public class HupuListAdapter<T> extends BaseAdapter {
    public LayoutInflater mInflater;
    private LinkedList<T> mListData;
    public FinalBitmap fb;

    public HupuListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        fb = FinalBitmap.create(context, HuPuRes.getCahePath(context));
    }

    public LinkedList<T> getData() {
        return mListData;
    }

    public void setData(LinkedList<T> List) {
        Log.e("papa", "setData" + mListData);
        mListData = List;
        Log.e("papa", "setData" + mListData.size());
        this.notifyDataSetChanged();
    }

    /**
     * Appends in order and keeps duplicates. If either the new list or the current list is null it
     * does nothing and skips the refresh, so setData has to come first.
     */
    public void addData(LinkedList<T> List) {
        if (List != null && mListData != null) {
            for (T  header : List) {
                mListData.add(header);
            }

            this.notifyDataSetChanged();
        }
    }

    public void setCallViewListener(CallbackViewAdapter listener) {

        calls = listener;
    }

    CallbackViewAdapter calls;

    /** Item view */
    public interface CallbackViewAdapter {
        /** @return a View instance. */
        public View getView(int position, View convertView, ViewGroup parent);
    }

    @Override
    public T getItem(int position) {
        Log.e("papa", "size====" + " " + "getItem" + mListData);
        return mListData == null ? null : mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows empty until setData is called.
        int size;
        if (mListData == null) {
            size = 0;
        } else {
            Log.e("papa", "size====" + " " + "getCount" + mListData.size());
            size = mListData.size();
        }
        return size;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.e("papa", "size====" + " " + "getView" + "");
        return calls.getView(position, convertView, parent);
    }
}
