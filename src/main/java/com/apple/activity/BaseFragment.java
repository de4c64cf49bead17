/*
 * Gives fragments a fixed setup sequence on each view creation, delivers HTTP replies only while
 * the fragment is added, and sends clicks through one shared listener into treatClickEvent. Device
 * id and analytics calls go through the host activity, which must be a BaseActivity.
 */
package com.apple.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apple.http.common.BaseHttpClient;
import com.apple.http.common.BaseParams;
import com.apple.http.entity.DownEntity;
import com.apple.http.listener.BaseCallback;

/**
 * Base fragment. mAct is set in onAttach; onCreateView runs initParameter, initView, initData,
 * initLisitener and initStyle in that order. Replies to requests sent with httpClick reach this
 * fragment's onSuccess / onError on the main thread while it is added.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach; before that it is null, so getDeviceId returns null and sendUmeng does
     * nothing.
     */
    protected BaseActivity mAct;
    protected BaseParams mParams;
    protected FragmentClick click = new FragmentClick();
    private View mRootView;
    protected BaseCallback httpClick = new BaseCallback() {
        @Override
        public void onSuccess(String content, BaseHttpClient client, Object parse) {
            // Replies that arrive after the fragment was removed are dropped, so subclass handlers
            // never touch a detached fragment.
            if (isAdded()) {
                BaseFragment.this.onSuccess(content, client, parse);
            }
        }

        @Override
        public void onError(Throwable e, BaseHttpClient client) {
            if (isAdded()) {
                BaseFragment.this.onError(e, client);
            }
        }

        @Override
        public void downProgress(DownEntity obj) {
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not a BaseActivity.
        mAct = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mParams is replaced each time the view is created, so params put before a recreation are
        // lost. Here initData runs before initLisitener.
        initParameter();
        // mRootView is set only after initView returns. Call setOnClickListener from initLisitener
        // or later; on a first creation, calls made inside initView find no root and do nothing.
        mRootView = initView(inflater, container, savedInstanceState);
        initData(savedInstanceState);
        initLisitener();
        initStyle();
        return mRootView;
    }

    /**
     * Starts a fresh set of request params.
     */
    public void initParameter() {
        mParams = new BaseParams();
    }

    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initLisitener();

    protected abstract void initData(Bundle savedInstanceState);

    protected void initStyle() {
    }

    protected void onSuccess(String content, BaseHttpClient client, Object parse) {
    }

    protected void onError(Throwable e, BaseHttpClient client) {
    }

    public void setOnClickListener(int id) {
        // Searches only this fragment's root view; an id that is not found is ignored silently.
        View v = mRootView == null ? null : mRootView.findViewById(id);
        if (v != null) {
            v.setOnClickListener(click);
        }
    }

    public void treatClickEvent(View v) {
        treatClickEvent(v.getId());
    }

    public void treatClickEvent(int id) {
    }

    public void sendUmeng(String eventId) {
        if (mAct != null) {
            mAct.sendUmeng(eventId);
        }
    }

    public String getDeviceId() {
        return mAct == null ? null : mAct.mDeviceId;
    }

    public class FragmentClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            treatClickEvent(v);
        }
    }
}
