/*
 * Watches every touch that passes through this vertical container without consuming any of them.
 * On down it records the position and whether the visible children can still scroll up. On
 * release, a vertical travel beyond a density-scaled threshold picks the header or the footer
 * listener. Both listeners are optional, and headerRefreshing can also be called directly to run
 * the header callback.
 */
package com.gary.update;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Pull-to-refresh container around a scrolling list: a downward drag that starts with the list
 * at its top asks for a header refresh, an upward drag that ends with the list at its bottom asks
 * for a footer refresh.
 */
public class RefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(RefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(RefreshView view);
    }

    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    private float downY;
    private boolean downAtTop;
    /**
     * This is 60 dp in pixels; at density 2.0 it is 120 px.
     */
    private final int threshold;

    public RefreshView(Context context) {
        this(context, null);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    /** Starts a header refresh now. */
    public void headerRefreshing() {
        if (headerListener != null) {
            headerListener.onHeaderRefresh(this);
        }
    }

    /**
     * A direction of -1 asks whether content can still scroll up (not at its top), and 1 whether
     * it can scroll down. One visible scrollable child is enough, and hidden children are ignored.
     */
    private boolean canChildrenScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && child.canScrollVertically(direction)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // The check is made at down time, so a drag that starts mid-list and only reaches
                // the top during the gesture does not count as a header pull.
                downAtTop = !canChildrenScroll(-1);
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (dy > threshold && downAtTop) {
                    headerRefreshing();
                } else if (dy < -threshold && !canChildrenScroll(1) && footerListener != null) {
                    footerListener.onFooterRefresh(this);
                }
                break;
        }
        // Every event is forwarded to super, so the children still receive and handle it.
        return super.dispatchTouchEvent(ev);
    }
}
