package com.jalsarix.trafficsafe.utils.decoration;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the current group's header row pinned at the top of the list; the next header pushes it
 * up as it arrives. A header is a row of view type 1 whose view carries the tag true.
 */
public class StickyItemDecoration extends RecyclerView.ItemDecoration {

    private final StickyView stickyView = new StickyView() {
        @Override
        public boolean isStickyView(View view) {
            return Boolean.TRUE.equals(view.getTag());
        }

        @Override
        public int getStickViewType() {
            return 1;
        }
    };
    private RecyclerView.ViewHolder holder;
    private int boundPosition = RecyclerView.NO_POSITION;

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) return;
        int sticky = parent.getChildAdapterPosition(parent.getChildAt(0));
        while (sticky >= 0 && adapter.getItemViewType(sticky) != stickyView.getStickViewType()) sticky--;
        if (sticky < 0) return;
        if (holder == null) holder = adapter.createViewHolder(parent, stickyView.getStickViewType());
        View header = holder.itemView;
        if (boundPosition != sticky) {
            adapter.bindViewHolder(holder, sticky);
            boundPosition = sticky;
            header.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (stickyView.isStickyView(child)) {
                offset = Math.min(0, child.getTop() - header.getHeight());
                break;
            }
        }
        c.save();
        c.translate(0, offset);
        header.draw(c);
        c.restore();
    }
}
