/*
 * Lays out the target list with the header above it and the footer below it, all shifted by one
 * offset: positive reveals the header, negative the footer. A drag mode is chosen once the finger
 * passes the touch slop at a list edge, and finger travel becomes half as much offset. On release
 * the layout either locks into refreshing or loading or returns to zero. Callers end those states
 * with setRefreshing(false) or setLoadMore(false); while either is set, no new drag starts.
 */
package com.jalsarix.trafficsafe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Wraps one scrolling list. Pulling down at its top reveals the header view and, released past the
 * header's height, refreshes; pushing up at its bottom reveals the footer view and, released past
 * the footer's height, loads more. The content follows the finger at half the distance.
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    private static final int NONE = 0, PULL = 1, PUSH = 2;
    private final int touchSlop;
    private View header, footer;
    private OnPullRefreshListener pullListener;
    private OnPushLoadMoreListener pushListener;
    private boolean refreshing, loadMore;
    /**
     * offset shifts every child vertically in onLayout; once set, mode stays fixed for the rest of
     * the gesture.
     */
    private int offset, mode;
    /**
     * Finger y that drag distance counts from; it is reset to where the mode was chosen, so the
     * content does not jump by the slop.
     */
    private float startY;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View view) {
        if (header != null) removeView(header);
        header = view;
        addView(view);
    }

    public void setFooterView(View view) {
        if (footer != null) removeView(footer);
        footer = view;
        addView(view);
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        pullListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        pushListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * false ends a refresh and hides the header.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // Only a positive offset is cleared, so ending a refresh leaves a visible footer alone.
        if (!refreshing && offset > 0) moveTo(0);
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    /**
     * false ends a load and hides the footer.
     */
    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
        if (!loadMore && offset < 0) moveTo(0);
    }

    /**
     * The target is the first child that is neither header nor footer, such as a list added in
     * XML; it is null if there is none.
     */
    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int w = width - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Header and footer measure to their natural height, while the target fills the padded
            // height exactly.
            int h = child == header || child == footer ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Offset moves the target, and the header and footer sit flush against it; for example,
        // offset 60 with a 100px header shows the header's bottom 60px.
        int left = getPaddingLeft(), top = getPaddingTop() + offset, right = getMeasuredWidth() - getPaddingRight();
        int bottom = getMeasuredHeight() - getPaddingBottom() + offset;
        View target = target();
        if (target != null) target.layout(left, top, right, bottom);
        if (header != null) header.layout(left, top - header.getMeasuredHeight(), right, top);
        if (footer != null) footer.layout(left, bottom, right, bottom + footer.getMeasuredHeight());
    }

    /**
     * Keeps the parents informed but still sees every move, so a pull at an edge is caught after
     * the list has scrolled to it.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
            mode = NONE;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mode == NONE) {
            startDrag(ev.getY());
        }
        // Takes the gesture from the target only once a mode is chosen; until then the list
        // scrolls normally.
        return mode != NONE;
    }

    private void startDrag(float y) {
        View target = target();
        float dy = y - startY;
        // No drag starts during a refresh or load, or within the touch slop.
        if (target == null || refreshing || loadMore || Math.abs(dy) < touchSlop) return;
        if (dy > 0 && header != null && !target.canScrollVertically(-1)) mode = PULL;
        else if (dy < 0 && footer != null && !target.canScrollVertically(1)) mode = PUSH;
        else startY = y;
        if (mode != NONE) startY = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                mode = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == NONE) startDrag(ev.getY());
                // Half the finger travel since the mode was set; for example, 120px down gives
                // offset 60.
                int distance = (int) ((ev.getY() - startY) / 2);
                if (mode == PULL) {
                    moveTo(Math.max(0, distance));
                    if (pullListener != null) {
                        pullListener.onPullDistance(offset);
                        // Enabled once the header is fully shown, the same threshold that
                        // release() uses.
                        pullListener.onPullEnable(offset >= header.getMeasuredHeight());
                    }
                } else if (mode == PUSH) {
                    // Mirror of the pull branch: offset stays at or below 0, and the listener gets
                    // the distance as a positive number.
                    moveTo(Math.min(0, distance));
                    if (pushListener != null) {
                        pushListener.onPushDistance(-offset);
                        pushListener.onPushEnable(-offset >= footer.getMeasuredHeight());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void release() {
        // Past the threshold, the content snaps to exactly the header's height and stays there
        // until setRefreshing(false).
        if (mode == PULL && offset >= header.getMeasuredHeight()) {
            refreshing = true;
            moveTo(header.getMeasuredHeight());
            if (pullListener != null) pullListener.onRefresh();
        } else if (mode == PUSH && -offset >= footer.getMeasuredHeight()) {
            loadMore = true;
            moveTo(-footer.getMeasuredHeight());
            if (pushListener != null) pushListener.onLoadMore();
        } else if (!refreshing && !loadMore) {
            moveTo(0);
        }
        mode = NONE;
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        requestLayout();
    }

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        void onPushEnable(boolean enable);
    }
}
