/*
 * Draws, after the list's own children, a copy of the current section's header over the top of the
 * list. It reaches the SectionedBaseAdapter by unwrapping the header/footer wrapper adapter. On
 * each frame the header view is fetched again with the previous one passed as the convert view. It
 * is then measured and laid out to the content width by hand, because it is never added as a
 * child. When the next visible row is a section header that sits nearer the top than the pinned
 * header's height, the copy is shifted up by the overlap.
 */
package com.misaro.zhibo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.apple.adapter.SectionedBaseAdapter;

/**
 * An XListView over a SectionedBaseAdapter that keeps the header of the section at the top
 * pinned there, pushed up by the next section's header as it arrives.
 */
public class PinnedXListView extends XListView {

    private View mPinnedView;

    public PinnedXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns null for any other adapter, which turns pinning off.
     */
    private SectionedBaseAdapter sectioned() {
        ListAdapter a = getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) a : null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        SectionedBaseAdapter adapter = sectioned();
        // Subtracting the list's header rows, which include XListView's refresh header, turns a
        // list position into an adapter position. While that header is on screen, first is
        // negative and nothing is pinned.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (adapter == null || first < 0 || first >= adapter.getCount() || getChildCount() == 0) {
            return;
        }
        // Any row, header or item, maps to its section, so the pinned header is the section the
        // first visible row belongs to.
        int section = adapter.getSectionForPosition(first);
        if (section < 0) {
            return;
        }
        mPinnedView = adapter.getSectionHeaderView(section, mPinnedView, this);
        ViewGroup.LayoutParams lp = mPinnedView.getLayoutParams();
        // Uses a fixed height from the layout params when one is set. Otherwise the view picks its
        // own height.
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        mPinnedView.layout(0, 0, width, mPinnedView.getMeasuredHeight());

        int offset = 0;
        // Child 1 is the row right after the first visible one, at adapter position first + 1.
        if (getChildCount() > 1 && adapter.isSectionHeader(first + 1)) {
            int nextTop = getChildAt(1).getTop();
            if (nextTop < mPinnedView.getMeasuredHeight()) {
                // For example, a pinned height of 40 and a next header at top 25 give an offset of
                // -15, so the copy slides up 15px as the new header pushes it.
                offset = nextTop - mPinnedView.getMeasuredHeight();
            }
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), offset);
        mPinnedView.draw(canvas);
        canvas.restoreToCount(save);
    }
}
