package com.apple.view.listview;

/**
 * Events of an XListView: pulled down and released, asked for the next page, scrolled.
 */
public interface IXListViewListener {

    void onRefresh();

    void onLoadMore();

    void onScroll();
}
