/*
 * Claims a horizontal drag from its parent and releases the claim when the gesture ends, always
 * passing each event on to the pager.
 */
package com.apple.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that, once a drag turns sideways, keeps its parent (e.g. a list it sits in) from
 * taking the touch.
 */
public class CustomViewPager extends ViewPager {

    private float mDownX, mDownY;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Compares total travel since the down point: from (100,100) to (130,110), 30 >
                // 10, so the parent may no longer intercept. The claim is not withdrawn if the
                // drag later turns vertical.
                if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY) && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the claim lets the parent intercept the next gesture.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
