/*
 * On construction it adds a header row, whose inner container's height follows the finger, and a
 * footer row. Both are built in code and added as unselectable rows. Moves at the top of the list
 * grow or shrink that container. On release it starts a refresh if the container is taller than
 * its content, and collapses otherwise. Load more goes through one guarded method, startLoadMore,
 * which both the footer click and the idle-scroll check call. Boolean flags block duplicate calls
 * until the caller ends them with stopRefresh, stopLoadMore or stopNoDataMore. The list is
 * registered as its own scroll listener and forwards each event to any listener a caller sets.
 */
package com.misaro.zhibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apple.view.listview.IXListViewListener;
import com.misaro.zhibo.R;

/**
 * A ListView with pull to refresh and load more. Its refresh header is always header row 0 (its
 * one header row); the load-more footer shows "load more", "loading" or "no more data". Pulling
 * the header down past its height and releasing calls onRefresh; tapping the footer, or with
 * auto load stopping the scroll at the bottom, calls onLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Finger travel is divided by this, so a 90px drag grows the header by 50px.
     */
    private static final float PULL_RATIO = 1.8f;
    /**
     * These states only choose the hint text and whether the spinner shows. The boolean fields
     * below are what block or allow actions.
     */
    private static final int HEADER_NORMAL = 0, HEADER_READY = 1, HEADER_REFRESHING = 2;
    private static final int FOOTER_NORMAL = 0, FOOTER_LOADING = 1, FOOTER_NO_MORE = 2;

    private IXListViewListener mListener;
    private OnScrollListener mScrollListener;

    /**
     * Its layout height is the visible pull distance. Bottom gravity keeps the fixed-height
     * content at its lower edge, so the hint appears from the bottom as the header opens.
     */
    private LinearLayout mHeaderContainer;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderHint;
    /**
     * Set in init to 60dp in pixels. It is both the ready threshold and the height kept while
     * refreshing.
     */
    private int mHeaderContentHeight;

    private LinearLayout mFooterContent;
    private ProgressBar mFooterProgress;
    private TextView mFooterHint;

    private boolean mEnablePullRefresh = true;
    private boolean mRefreshing;
    /**
     * Starts false, so the footer stays hidden and no load starts until setPullLoadEnable turns it
     * on.
     */
    private boolean mEnablePullLoad;
    private boolean mAutoLoad;
    private boolean mLoading;
    private boolean mNoMore;
    /**
     * -1 means no touch is being tracked. The move handler then takes the current y as its start,
     * so that first move gives dy 0.
     */
    private float mLastY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The header is added first, so it is header row 0 before any header a caller adds.
     */
    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderContentHeight = (int) (60 * density);
        int pad = (int) (10 * density);

        LinearLayout header = new LinearLayout(context);
        mHeaderContainer = new LinearLayout(context);
        mHeaderContainer.setGravity(Gravity.BOTTOM);
        // Starts at height 0, so the header row takes no space until it is pulled.
        header.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        LinearLayout headerContent = new LinearLayout(context);
        headerContent.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderHint = new TextView(context);
        mHeaderHint.setPadding(pad, 0, 0, 0);
        headerContent.addView(mHeaderProgress);
        headerContent.addView(mHeaderHint);
        mHeaderContainer.addView(headerContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, mHeaderContentHeight));
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        mFooterContent = new LinearLayout(context);
        mFooterContent.setGravity(Gravity.CENTER);
        mFooterContent.setPadding(pad, pad, pad, pad);
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterHint = new TextView(context);
        mFooterHint.setPadding(pad, 0, 0, 0);
        mFooterContent.addView(mFooterProgress);
        mFooterContent.addView(mFooterHint);
        footer.addView(mFooterContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The click goes on the inner content because the footer row itself is added as
        // unselectable. Tapping it only asks startLoadMore, which applies its guards.
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);

        setHeaderState(HEADER_NORMAL);
        setFooterState(FOOTER_NORMAL);
        // Hidden after its text is set, and shown only by setPullLoadEnable(true, ...).
        mFooterContent.setVisibility(View.GONE);
        // super is used because this class's own setOnScrollListener only stores the caller's
        // listener. Registering this object keeps auto load and forwarding working whatever
        // listener a caller sets.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // A running refresh keeps its open header until stopRefresh, even when pull refresh is
        // turned off.
        if (!enable && !mRefreshing) {
            setHeaderHeight(0);
        }
    }

    /**
     * enable shows the load-more footer; autoLoad also loads when a scroll stops at the bottom.
     */
    public void setPullLoadEnable(boolean enable, boolean autoLoad) {
        mEnablePullLoad = enable;
        mAutoLoad = autoLoad;
        // Calling it again also clears an earlier loading or no-more state and resets the footer
        // text.
        mLoading = false;
        mNoMore = false;
        setFooterState(FOOTER_NORMAL);
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
        // Has no effect when no refresh is running.
        if (mRefreshing) {
            mRefreshing = false;
            setHeaderState(HEADER_NORMAL);
            setHeaderHeight(0);
        }
    }

    /**
     * Ends a load and makes the footer ready for the next page (also after "no more data").
     */
    public void stopLoadMore() {
        mLoading = false;
        mNoMore = false;
        setFooterState(FOOTER_NORMAL);
    }

    /**
     * Ends a load with "no more data"; no further loads until stopLoadMore.
     */
    public void stopNoDataMore() {
        mLoading = false;
        mNoMore = true;
        setFooterState(FOOTER_NO_MORE);
    }

    private void startLoadMore() {
        // Each guard refuses a second load: footer disabled, a load in flight, no more data, or a
        // refresh running.
        if (!mEnablePullLoad || mLoading || mNoMore || mRefreshing) {
            return;
        }
        // The flag is set before the callback, so a request made during onLoadMore is refused.
        mLoading = true;
        setFooterState(FOOTER_LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        // Negative heights clamp to 0, so dragging up past the top just closes the header. The
        // cast relies on the LinearLayout params given in init.
        lp.height = Math.max(0, height);
        mHeaderContainer.setLayoutParams(lp);
    }

    private int getHeaderHeight() {
        // The layout height is the current pull distance, 0 when closed.
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderState(int state) {
        mHeaderProgress.setVisibility(state == HEADER_REFRESHING ? View.VISIBLE : View.GONE);
        mHeaderHint.setText(state == HEADER_REFRESHING ? R.string.xlistview_header_hint_loading
                : state == HEADER_READY ? R.string.xlistview_header_hint_ready
                : R.string.xlistview_header_hint_normal);
    }

    private void setFooterState(int state) {
        mFooterProgress.setVisibility(state == FOOTER_LOADING ? View.VISIBLE : View.GONE);
        mFooterHint.setText(state == FOOTER_LOADING ? R.string.xlistview_footer_hint_loading
                : state == FOOTER_NO_MORE ? R.string.xlistview_footer_hint_no_more
                : R.string.xlistview_footer_hint_normal);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down y is recorded here too, because a row that takes the down event can keep it
            // from reaching onTouchEvent before the list starts handling the moves.
            mLastY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getY();
                }
                // dy is measured from the previous event, not from the down point, so each move
                // adds only its own step.
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                // Pulls only while row 0, the refresh header, is the first visible row. The header
                // must already be open, so dragging up shrinks it, or the finger must be moving
                // down.
                if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || dy > 0)) {
                    // For example, a header at 20px and a 36px move down give 20 + 36 / 1.8 =
                    // 40px.
                    setHeaderHeight(getHeaderHeight() + (int) (dy / PULL_RATIO));
                    // Ready only when strictly taller than the content height.
                    setHeaderState(getHeaderHeight() > mHeaderContentHeight ? HEADER_READY : HEADER_NORMAL);
                    // Keeps row 0 at the top so the growing header stays in view instead of the
                    // list scrolling.
                    setSelection(0);
                    // Consuming the move keeps ListView from also scrolling by it.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // Acts only when the header was pulled open and no refresh is running.
                if (!mRefreshing && getHeaderHeight() > 0) {
                    // Pull refresh is checked again because it can be turned off mid-pull; the
                    // header then just collapses.
                    if (mEnablePullRefresh && getHeaderHeight() > mHeaderContentHeight) {
                        mRefreshing = true;
                        setHeaderState(HEADER_REFRESHING);
                        // The header snaps to exactly its content height while the refresh runs.
                        setHeaderHeight(mHeaderContentHeight);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                        setHeaderState(HEADER_NORMAL);
                    }
                }
                break;
        }
        // Down, up and unconsumed moves still reach ListView, so normal scrolling and row clicks
        // keep working.
        return super.onTouchEvent(ev);
    }

    /**
     * The given listener is called as well; the list keeps its own scroll handling.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Auto load fires when a scroll stops with the last row, the footer, in view and at least
        // one adapter row besides the header and footer rows. An empty list therefore never loads
        // by itself.
        if (scrollState == SCROLL_STATE_IDLE && mAutoLoad
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() >= getCount() - 1) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (mListener != null) {
            // Called on every scroll callback, with no arguments.
            mListener.onScroll();
        }
    }
}
